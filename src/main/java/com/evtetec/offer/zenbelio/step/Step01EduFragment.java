/*
 * Shows the education step as two tabs, study and work, each a FlowFragment built from one grade
 * list of the step's first info, and keeps a single grade choice across both. A tap in either tab
 * clears both tab fragments, records that tab's label while blanking the other, and rewrites the
 * title as the tab name plus the label. onViewCreated reads the step index and wires the next
 * button. When the host has an info for that index, it also wires the previous button and builds
 * the tabs, which preselect the grade already in the host's first result.
 */
package com.evtetec.offer.zenbelio.step;

import app.region.ListUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import analytics.Analytics;

import com.google.android.material.tabs.TabLayout;
import com.evtetec.model.zenbelio.step.Step01FirstInfo;
import com.evtetec.model.zenbelio.step.Step01Wish;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;

import app.user.UserInfoStore;

import display.DisplayUtils;
import app.util.ToastUtil;

import ixnelor.IxneLorPresenter;
import ixnelor.IxneLorView;

import pager.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Step01EduFragment extends OFRBaseFragment implements IxneLorView
{
	private int index;
	private Step01EduHost host;
	private IxneLorPresenter presenter;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private ImageView previousButton;
	private TextView nextButton;
	private TextView titleText;
	/**
	 * After any choice at most one of eduLabel and workLabel is non-empty; the title shows the one
	 * that belongs to the selected tab.
	 */
	private String eduLabel;
	private String workLabel;

	private void applyGradeSelection(Step01FirstInfo info)
	{
		// grade_id is matched against the study list first, then the work list. A work match
		// blanks eduLabel and moves the pager to the work tab, whose selection handler sets the
		// title. For example, a grade_id equal to the second work item's key sets workLabel to
		// that item's name and shows page 1.
		if (!TextUtils.isEmpty(host.getFirstResult().grade_id))
		{
			if (ListUtils.isNotEmpty(info.grade_study_list))
			{
				for (int i = 0; i < info.grade_study_list.size(); i++)
				{
					Step01Wish wish = info.grade_study_list.get(i);
					if (TextUtils.equals(wish.key, host.getFirstResult().grade_id))
					{
						eduLabel = wish.name;
						workLabel = "";
						titleText.setText(getString(R.string.step01_wish_education_type1) + (TextUtils.isEmpty(eduLabel) ? "" : ("-" + eduLabel)));
						break;
					}
				}
			}
			if (ListUtils.isNotEmpty(info.grade_work_list))
			{
				for (int i = 0; i < info.grade_work_list.size(); i++)
				{
					Step01Wish wish = info.grade_work_list.get(i);
					if (TextUtils.equals(wish.key, host.getFirstResult().grade_id))
					{
						workLabel = wish.name;
						eduLabel = "";
						viewPager.setCurrentItem(1);
						break;
					}
				}
			}
		}
	}

	private void buildTabs(Step01FirstInfo info)
	{
		// grade_study_list needs at least one item. Without an earlier pick its first key becomes
		// grade_id before applyGradeSelection reads it.
		if (TextUtils.isEmpty(host.getFirstResult().grade_id))
		{
			host.getFirstResult().grade_id = info.grade_study_list.get(0).key;
		}
		final List<FlowFragment> fragments = new ArrayList<>(2);

		// Both tabs share info.key, so a tap in either tab saves its value under the same key.
		FlowFragment studyTab = FlowFragment.newInstance((ArrayList<Step01Wish>) info.grade_study_list, info.key);
		studyTab.setSelectionListener(new FlowFragment.FlowSelectionListener()
		{
			@Override
			public void onSelectionCleared()
			{
				// Clearing every tab, not just this one, keeps a single selection across study and
				// work.
				for (FlowFragment item : fragments)
				{
					item.clearSelection();
				}
			}

			@Override
			public void onSelectionChanged(String label)
			{
				eduLabel = label;
				workLabel = "";
				titleText.setText(getString(R.string.step01_wish_education_type1) + "-" + label);
			}
		});
		fragments.add(studyTab);

		FlowFragment workTab = FlowFragment.newInstance((ArrayList<Step01Wish>) info.grade_work_list, info.key);
		workTab.setSelectionListener(new FlowFragment.FlowSelectionListener()
		{
			@Override
			public void onSelectionCleared()
			{
				for (FlowFragment item : fragments)
				{
					item.clearSelection();
				}
			}

			@Override
			public void onSelectionChanged(String label)
			{
				workLabel = label;
				eduLabel = "";
				titleText.setText(getString(R.string.step01_wish_education_type2) + "-" + label);
			}
		});
		fragments.add(workTab);

		FragmentListPagerAdapter<FlowFragment> eduPagerAdapter = new FragmentListPagerAdapter<FlowFragment>(getChildFragmentManager(), fragments)
		{
			@Override
			public CharSequence getPageTitle(int position)
			{
				if (position == 0)
				{
					return getString(R.string.step01_wish_education_type1);
				} else
				{
					return getString(R.string.step01_wish_education_type2);
				}
			}
		};
		// Keeping every page alive lets clearSelection reach each FlowFragment's layout.
		viewPager.setOffscreenPageLimit(fragments.size());
		// The margin is 10 dp converted to pixels; at density 3.0 it is 30 px.
		viewPager.setPageMargin((int) (10 * DisplayUtils.getDisplayMetrics(getContext()).density));
		viewPager.setAdapter(eduPagerAdapter);

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabReselected(TabLayout.Tab tab)
			{
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab)
			{
				// The tab is identified by its text, so the title uses eduLabel for the study tab
				// and workLabel for any other tab.
				if (TextUtils.equals(tab.getText(), getString(R.string.step01_wish_education_type1)))
				{
					titleText.setText(tab.getText() + (TextUtils.isEmpty(eduLabel) ? "" : ("-" + eduLabel)));
				} else
				{
					titleText.setText(tab.getText() + (TextUtils.isEmpty(workLabel) ? "" : ("-" + workLabel)));
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab)
			{
			}
		});

		// Linking the tabs to the pager makes swipes and setCurrentItem fire the tab listener
		// added above.
		tabLayout.setupWithViewPager(viewPager);
		viewPager.setCurrentItem(0);
		// This must run after the pager is linked, so that its setCurrentItem(1) also updates the
		// title.
		applyGradeSelection(info);
	}

	public static Step01EduFragment newInstance(int index)
	{
		Step01EduFragment fragment = new Step01EduFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}
	private void setupPrevious(final Step01FirstInfo info)
	{
		// The button is hidden on the first step. Going back also clears the value saved under
		// this step's key.
		previousButton.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
		previousButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				host.goBack(index);
				host.saveWish(info.key, "");
			}
		});
		host.setTitle(info.title);
	}

	private void setupNext()
	{
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// An empty grade_id stops here with a warning toast, so finishStep and the
				// tracking event run only after a grade is chosen.
				if (TextUtils.isEmpty(host.getFirstResult().grade_id))
				{
					ToastUtil.show(getContext(), R.string.step01_wish_education_warning);
					return;
				}
				host.finishStep();
				Analytics.trackWithExtras(getContext(), getPageName(), "aischoolV4_stepone_degree_next", new HashMap<String, String>()
				{
					{
						put("category", host.getCategory());
						// The type field is one of two fixed labels, picked by whether the stored
						// user info is null.
						put("type", UserInfoStore.getUserInfo(getContext()) == null ? "未登录" : "已登录");
					}
				});
			}
		});
		nextButton.setText(getString(R.string.step01_wish_next));
	}
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof Step01WishFragment.WishHost)
		{
			host = (Step01EduHost) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_step01_education, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("index", index);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		tabLayout = view.findViewById(R.id.step01_edu_tab_layout);
		viewPager = view.findViewById(R.id.step01_edu_view_pager);
		previousButton = view.findViewById(R.id.step01_edu_previous);
		nextButton = view.findViewById(R.id.step01_edu_next);
		titleText = view.findViewById(R.id.step01_edu_txt);
		presenter = new IxneLorPresenter(this);
		// Saved state wins over the arguments, so a recreated fragment keeps its step index.
		Bundle b = savedInstanceState != null ? savedInstanceState : getArguments();
		index = b.getInt("index");
		// Wired before the info check, so Next still responds when the host has no info for this
		// index; the tabs and Previous then stay unset.
		setupNext();
		Step01FirstInfo info = host.getInfo(index);
		if (info == null)
		{
			return;
		}
		setupPrevious(info);
		buildTabs(info);

	}

	public interface Step01EduHost extends Step01WishFragment.WishHost
	{
	}
}
