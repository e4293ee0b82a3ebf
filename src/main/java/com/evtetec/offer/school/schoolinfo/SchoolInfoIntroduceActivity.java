/*
 * Shows a school's introduction as swipeable pages, each paired with a tab in a scrollable strip.
 * onCreate reads the school id and a JSON list of SelectIntroLink entries from the intent, hands
 * both to a SchoolIntroPresenter and asks it to load. The loaded sections arrive in showIntroList,
 * which builds one fragment per section, attaches the adapter, the page transformer and custom tab
 * views. Tab i reads introLinks entry i, so that list needs at least as many entries as there are
 * sections.
 */
package com.evtetec.offer.school.schoolinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evtetec.model.schoolinfo.SchoolIntro;
import com.evtetec.model.schoolinfo.SelectIntroLink;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import com.google.gson.reflect.TypeToken;

import app.school2.SchoolIntroPresenter;
import app.school2.SchoolIntroView;

import java.util.ArrayList;
import java.util.List;

import app.region.ListUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

/**
 * 学校介绍Introduce
 */

public class SchoolInfoIntroduceActivity extends OFRBaseActivity implements SchoolIntroView {

	private SchoolIntroPresenter presenter;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private IntroPagerAdapter pagerAdapter;

	/**
	 * Parsed once in onCreate and shared with the presenter; an entry's isSelected flag marks the
	 * tab to open on.
	 */
	private List<SelectIntroLink> introLinks;

	@Override
	public void showIntroList(List<SchoolIntro> introList) {
		// With an empty list nothing is built, so the pager and tab strip stay blank.
		if (ListUtils.isNotEmpty(introList)) {
			List<Fragment> fragments = new ArrayList<>();
			for (SchoolIntro intro : introList) {
				fragments.add(SchoolInfointroFragment.newInstance(intro.title, intro.pic, intro.content));
			}

			// A limit equal to the page count keeps every section's fragment alive, so swiping
			// back never rebuilds a page.
			viewPager.setOffscreenPageLimit(fragments.size());
			pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager(), fragments);
			viewPager.setAdapter(pagerAdapter);
			// Passing true draws pages in reverse order, which suits a transformer that overlaps
			// neighbouring pages.
			viewPager.setPageTransformer(true, new IntroPageTransformer());
			viewPager.setOffscreenPageLimit(fragments.size());

			// Creates one default tab per adapter page; the loop below swaps each for a custom
			// view showing the section title.
			tabLayout.setupWithViewPager(viewPager);
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
			int len = pagerAdapter.getCount();
			for (int i = 0; i < len; i++) {
				//Replace Default Title View
				TabLayout.Tab tab = tabLayout.getTabAt(i);
				tab.setCustomView(R.layout.item_school_intro_sub);

				// If several links are selected, every one is marked selected, and the last of
				// them becomes the current page, because setCurrentItem runs once for each in
				// order.
				if (introLinks.get(i).isSelected) {
					View view = tab.getCustomView();
					view.findViewById(R.id.item_school_intro_page).setSelected(true);
					viewPager.setCurrentItem(i);
				}

				((TextView) tab.getCustomView().findViewById(R.id.item_school_intro_page)).
						setText(introList.get(i).title);
			}

			// Keeps the custom view's selected state in step with the tab strip and moves the
			// pager to the tapped tab.
			tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabReselected(TabLayout.Tab tab) {
				}

				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					tab.getCustomView().findViewById(R.id.item_school_intro_page).setSelected(true);
					viewPager.setCurrentItem(tab.getPosition());
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
					tab.getCustomView().findViewById(R.id.item_school_intro_page).setSelected(false);
				}
			});
		}
	}

	@Override
	public void showNoData() {

	}

	/**
	 * Serves a fixed fragment list built once in showIntroList; the page count is that list's
	 * size.
	 */
	public class IntroPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public IntroPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override public int getCount() {
			return fragments.size();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_intro);
		Toolbar toolbar = (Toolbar)findViewById(R.id.common_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				SchoolInfoIntroduceActivity.this.onBackPressed();
			}
		});

		// Both extras use the same key prefix as the list fragments that launch school screens;
		// IDENTITY naming means JSON keys must match SelectIntroLink field names exactly.
		String schoolId = getIntent().getStringExtra("com.evtetec.offerschool_info_id");
		String json = getIntent()
				.getStringExtra("com.evtetec.offerschool_info_data");
		GsonBuilder gsonBuilder = new GsonBuilder();
		introLinks = gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create().fromJson(json, new TypeToken<List<SelectIntroLink>>() {
		}.getType());

		presenter = new SchoolIntroPresenter(this, schoolId, introLinks);

		tabLayout = (TabLayout)findViewById(R.id.school_intro_tablayout);
		viewPager = (ViewPager)findViewById(R.id.school_intro_viewpager);
		presenter.loadIntroList();
	}

	/**
	 * Shrinks and fades pages as they slide. Scale is held at MIN_SCALE or above, so any page more
	 * than 0.05 of a width from centre is drawn at 0.95.
	 */
	private static class IntroPageTransformer implements ViewPager.PageTransformer {

		private static final float MIN_SCALE = 0.95f;

		private static final float MIN_ALPHA = 0.35f;

		@Override public void transformPage(View page, float position) {
			int pageWidth = page.getWidth();
			int pageHeight = page.getHeight();

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				page.setAlpha(0);

			} else if (position <= 1) { // [-1,1]
				// Modify the default slide transition to shrink the page as well
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				// Example: a 1000x2000 page at scale 0.95 gives horzMargin 25 and vertMargin 50,
				// so the translation below is 25 - 25 = 0.
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				if (position < 0) {
					// A page left of centre moves right and one right of centre moves left,
					// pulling neighbours toward the middle as they shrink.
					page.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					page.setTranslationX(-horzMargin + vertMargin / 2);
				}

				// Scale the page down (between MIN_SCALE and 1)
				page.setScaleX(scaleFactor);
				// Alpha maps scale 0.95..1 onto 0.35..1; at scale 0.975 it is 0.35 + 0.5 * 0.65 =
				// 0.675.
				page.setScaleY(scaleFactor);

				// Fade the page relative to its size.
				page.setAlpha(MIN_ALPHA +
						(scaleFactor - MIN_SCALE) /
								(1 - MIN_SCALE) * (1 - MIN_ALPHA));

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				page.setAlpha(0);
			}
		}
	}

}
