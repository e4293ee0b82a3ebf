/*
 * Shows one destination city: a collapsing header with the city's two names (mCityCName and
 * mCityEName) and a tip, above a list of its schools. onCreate sets up the toolbar and a scroll
 * listener, then passes the Destination_city extra to SchoolDestinationPresenter. showDestination
 * is the SchoolDestinationView callback that fills the header and the list. Tapping a school opens
 * SchoolInfoActivity with a shared-element transition and records an analytics event.
 */
package com.evtetec.offer.school.destination;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import com.google.android.material.appbar.AppBarLayout;
import com.evtetec.model.school.SchoolDestination;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;

import destination.SchoolDestinationPresenter;
import destination.SchoolDestinationView;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import school.SchoolAdapter;

import app.core.TransitionLauncher;

import display.DisplayUtils;

public class DestinationActivity extends OFRBaseActivity implements SchoolDestinationView {

  private Toolbar toolbar;
  /**
   * Holds the current icon state, so the toolbar is updated only when the header crosses the
   * threshold, not on every offset change.
   */
  private boolean isCollapsed = false;
  private SchoolDestinationPresenter presenter;
  private SchoolAdapter adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_school_destination);
    toolbar = (Toolbar) findViewById(R.id.school_city_toolbar);
    toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    AppBarLayout appbar = (AppBarLayout) findViewById(R.id.school_city_appbar);
    appbar.computeScroll();
    appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // k is the collapsed fraction: with a scroll range of 300 and an offset of -240 it is 0.8,
        // which is above 0.7, so the title and dark arrow appear. A range of 0 with offset 0 gives
        // NaN, and then neither branch runs.
        double k = (float) Math.abs(verticalOffset) / totalScrollRange;
        if (k > 0.7 && !isCollapsed) {
          updateToolbarIcon(true);
          isCollapsed = true;
        } else if (k <= 0.7 && isCollapsed) {
          updateToolbarIcon(false);
          isCollapsed = false;
        }
      }
    });

    Intent intent = getIntent();
    // The presenter is created only when an intent exists, and the extra is passed to
    // loadDestination as its URL.
    if (intent != null) {
      presenter = new SchoolDestinationPresenter(this);
      String url = intent.getStringExtra("Destination_city");
      presenter.loadDestination(url);
    }
  }

  private void updateToolbarIcon(boolean inverse) {
    // In the collapsed state the title and black arrow are shown; in the expanded state the title
    // is hidden and the arrow is white.
    getSupportActionBar().setDisplayShowTitleEnabled(inverse);
    if (inverse) toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_black);
    else toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white);
  }

  private void showCityInfo(SchoolDestination schoolDestination) {
    // A null destination or city leaves the header as laid out; trimToEmpty turns null names and a
    // null tip into empty text.
    if (schoolDestination == null) return;
    if (schoolDestination.city == null) return;
    getSupportActionBar().setTitle(StringUtils.trimToEmpty(schoolDestination.city.mCityCName));
    ((AppCompatTextView) findViewById(R.id.school_city_name_cn)).setText(
        StringUtils.trimToEmpty(schoolDestination.city.mCityCName));
    ((AppCompatTextView) findViewById(R.id.school_city_name_en)).setText(
        StringUtils.trimToEmpty(schoolDestination.city.mCityEName));
    ((AppCompatTextView) findViewById(R.id.school_city_tip)).setText(
        StringUtils.trimToEmpty(schoolDestination.tip));
  }

  @Override public void showDestination(SchoolDestination schoolDestination) {
    try {
      // If DisplayUtils.checkContext throws, the result is dropped and nothing is drawn.
      DisplayUtils.checkContext(this);
    } catch (Exception e) {
      return;
    }
    showCityInfo(schoolDestination);
    RecyclerView list = (RecyclerView) findViewById(R.id.school_city_rl);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setSmoothScrollbarEnabled(true);
    list.setLayoutManager(layoutManager);
    list.setHasFixedSize(true);
    // A new adapter is built on each call, replacing any earlier list.
    adapter = new SchoolAdapter(this, schoolDestination.schoolList);
    list.setAdapter(adapter);
  }

  @Override public void onSchoolClicked(final String schoolId, View sharedView) {
    Intent intent = new Intent(this, SchoolInfoActivity.class);
    // CLEAR_TOP brings back an existing SchoolInfoActivity in the task by closing the activities
    // above it.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // The id travels as an int, so a non-numeric schoolId throws NumberFormatException before
    // anything starts.
    intent.putExtra("com.evtetec.offerschool_info_id",
        Integer.parseInt(schoolId));
    TransitionLauncher.startActivityWithView(this, intent, sharedView);
    // The extras map is an anonymous HashMap subclass whose initializer puts the school id.
    Analytics.trackWithExtras(this, getPageName(), "schoolV2_city_school",
        new HashMap<String, String>() {
          {
            put("app_school_id", String.valueOf(schoolId));
          }
        });
  }
}
