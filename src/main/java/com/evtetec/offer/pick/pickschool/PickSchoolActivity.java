/*
 * Lets the user browse schools grouped by plan template and category. onCreate wires the toolbar,
 * views and presenter, registers a local receiver for the switch_purpose_school action, and then
 * asks the presenter to load. showSchools takes a single-template path, which sets the title and
 * shows that template at once, or a multi-template path, which fills a spinner whose selections go
 * to TemplateItemSelectedListener. showSchoolInfo rebuilds the category fragments and tabs for one
 * template and rebinds the ViewPager, opening the page at selectedTabIndex. onStart refreshes the
 * wish count each time the screen becomes visible, and onDestroy unregisters the receiver.
 */
package com.evtetec.offer.pick.pickschool;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import com.evtetec.appcompat.permission.PermissionCallback;
import com.evtetec.appcompat.permission.PermissionHelper;
import com.evtetec.core.util.CollectionUtils;
import com.evtetec.model.pickschool.PickSchoolInfo;
import com.evtetec.model.pickschool.PickSearchSchoolEntity;
import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.home.HomeActivity;
import com.evtetec.offer.pick.pickschool.category.PickSchoolCategoryFragment;
import com.evtetec.offer.pick.pickschool.single.PickSchoolSingleFragment;
import com.evtetec.offer.pick.pickschool.presenter.PickSchoolPresenter;
import com.evtetec.offer.pick.pickschool.presenter.PickSchoolView;
import com.evtetec.offer.pick.purpose.PurposeActivity;
import com.evtetec.offer.search.SearchActivity;
import com.evtetec.offer.search.strategy.impl.SearchPickSchoolModel;
import com.evtetec.offer.view.PlaceHolderLayout;
import com.evtetec.offer.view.PlaceholderBuilder;

import java.util.ArrayList;
import java.util.List;

public class PickSchoolActivity extends BaseActivity implements View.OnClickListener, PermissionCallback, PickSchoolView {

    static int CALL_PERMISSION_REQUEST_CODE = 103;
    private Toolbar toolbar;
    /**
     * Holds one fragment per category of the template on screen. The loop that adds tabs fills it
     * in the same order, so tab i and page i match.
     */
    private List<com.evtetec.appcompat.app.fragment.BaseFragment> categoryFragments;
    private AppCompatSpinner templateSpinner;
    PickSchoolPresenter presenter;
    private PlaceHolderLayout placeholderLayout;
    private TabLayout categoryTabs;
    ViewPager viewPager;
    private AppCompatTextView wishCountView;
    /**
     * Gives the page opened after a rebuild. It is 0 for a single category and the index of
     * default_category_id otherwise; when no id matches, the earlier value is kept.
     */
    int selectedTabIndex = 0;
    /**
     * Counts repeat permission prompts after a denial; it is never reset, so at most three per
     * instance.
     */
    private int permissionRequestCount = 0;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * this activity exists.
     */
    private BroadcastReceiver purposeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_PAN the window pans rather than resizes when the soft keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_pick_school);
        toolbar = (Toolbar)findViewById(R.id.pick_school_toolbar);
        setSupportActionBar(toolbar);
        g().a(true);
        g().b(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.pick_school_action_search:
                        presenter.search();
                        break;
                    default:
                        break;
                }
                // Returning false reports the menu click as not consumed by this listener.
                return false;
            }
        });

        templateSpinner = (AppCompatSpinner)findViewById(R.id.pick_school_switch_template);
        placeholderLayout = (PlaceHolderLayout) findViewById(R.id.pick_school_contain);
        categoryTabs = (TabLayout) findViewById(R.id.pick_school_category_contain);
        viewPager = (ViewPager)findViewById(R.id.pick_school_view_pager);
        wishCountView = (AppCompatTextView)findViewById(R.id.pick_school_my_wish_count);
        categoryFragments = new ArrayList<>();
        presenter = new PickSchoolPresenter(this);
        findViewById(R.id.pick_school_my_wish).setOnClickListener(this);
        purposeReceiver = new PurposeSwitchReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this exact action string reach the receiver.
        intentFilter.addAction("com.evtetec.offer.switch_purpose_school");
        LocalBroadcastManager.getInstance(this).registerReceiver(purposeReceiver, intentFilter);

        // Loading comes last so every field the view methods use is already assigned.
        presenter.load(getRequestTag());

    }

    @Override
    protected String getPageName() {
        return getString(R.string.activity_pick_school);
    }

    @Override
    protected void onDestroy() {
        if (purposeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(purposeReceiver);
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).a(new Intent("com.evtetec.offer.home.free_apply"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.load(getRequestTag());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the count is refreshed, for example
        // after coming back from PurposeActivity.
        presenter.refreshWishCount();
    }

    @Override
    public void showSchools(ArrayList<PickSchoolInfo> infos) {
        // An empty list returns at once, leaving the placeholder, menu and title unchanged.
        if(CollectionUtils.isEmpty(infos))return;
        int size = infos.size();
        placeholderLayout.showContent();
        // The search menu is added only when no item is visible, so repeated loads from
        // onNewIntent do not add it twice. showAbroadError clears the menu, so the next successful
        // load adds it again.
        if(!toolbar.getMenu().hasVisibleItems()){
            toolbar.a(R.menu.menu_pick_school);
        }
        if(size == 1){
            showSingleSchool(infos);
        } else {
            showMultipleSchools(infos);
        }

    }

    private void showSingleSchool(ArrayList<PickSchoolInfo> infos) {
        templateSpinner.setVisibility(View.GONE);
        PickSchoolInfo info = infos.get(0);
        String title;
        // For country_id 81 the title is the country name alone. Otherwise the template name
        // follows, plus "-" and the major when one is set: country "A", template "B" and major "C"
        // give "AB-C", and an empty major gives "AB".
        if(info.country_id == 81){
            title = info.country_name;
        } else {
            title = info.country_name + info.template_name
                    + (TextUtils.isEmpty(info.apply_major_name) ? "" : "-" + info.apply_major_name);
        }
        toolbar.setTitle(title);
        showSchoolInfo(info);
    }


    private void showMultipleSchools(ArrayList<PickSchoolInfo> infos) {
        // The spinner is built only when the first entry and its category list are non-null. This
        // method fills no pager; it only sets up the spinner.
        if(infos.size() > 1
                && infos.get(0) != null && infos.get(0).category_list != null) {
            toolbar.setTitle("");
            templateSpinner.setVisibility(View.VISIBLE);
            ArrayList<String> items = new ArrayList<>();
            for (PickSchoolInfo info : infos) {
                // Labels join country and template with no separator, and spinner position i
                // matches infos index i.
                items.add(info.country_name + info.template_name);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_common_title_spinner, items);
            templateSpinner.setAdapter(adapter);
            templateSpinner.setOnItemSelectedListener(new TemplateItemSelectedListener(this));
        }
    }

    @Override
    public void showSchoolInfo(PickSchoolInfo info) {
        ArrayList<PickSchoolInfo.Category> categories = info.category_list;
        // The list is cleared before the rebuild so pages from a previously shown template are not
        // kept; an empty category list leaves the pager as it was.
        categoryFragments.clear();
        categoryTabs.b();
        if(CollectionUtils.isNotEmpty(categories)){
            if(categories.size() == 1){
                addSingleCategory(info, categories);
            } else {
                addCategoryTabs(info, categories);
            }
            // The pager is set up after the list is filled, because its adapter and offscreen
            // limit are built from that list.
            setupPager(info);
            viewPager.a(selectedTabIndex,false);
        }
    }

    private void addSingleCategory(PickSchoolInfo info, ArrayList<PickSchoolInfo.Category> categories) {
        // With a single category the tab strip is hidden and PickSchoolSingleFragment is used
        // instead of the category fragment.
        categoryTabs.setVisibility(View.GONE);
        selectedTabIndex = 0;
        categoryFragments.add(PickSchoolSingleFragment.newInstance(categories.get(0), info.country_id, info.template_id));
    }

    private void addCategoryTabs(PickSchoolInfo info, ArrayList<PickSchoolInfo.Category> categories) {
        categoryTabs.setVisibility(View.VISIBLE);
        int size = categories.size();
        for (int i = 0; i < size ;i++) {
            PickSchoolInfo.Category category = categories.get(i);
            int color = presenter.getCategoryColor(category.category_id);
            categoryTabs.a(categoryTabs.a().a(category.category_name).c(color));
            // TextUtils.equals treats two nulls as equal. If several categories match, the last
            // match sets the index and gets the true flag.
            if(TextUtils.equals(category.category_id, info.default_category_id)){
                selectedTabIndex = i;
                categoryFragments.add(PickSchoolCategoryFragment.newInstance(category, info.country_id, info.template_id, true));
            } else {
                categoryFragments.add(PickSchoolCategoryFragment.newInstance(category, info.country_id, info.template_id, false));
            }
        }
    }

    private void setupPager(PickSchoolInfo info) {
        viewPager.setAdapter(new com.evtetec.appcompat.view.pager.adapter.FragmentListPagerAdapter<>(f(), categoryFragments));
        // The limit equals the page count, so every category fragment stays alive; with 4
        // categories the limit is 4.
        viewPager.setOffscreenPageLimit(categoryFragments.size());
        // Converts a 10dp margin to pixels. A density of 3.0 gives 30px, and 2.625 gives 26.25,
        // which the cast truncates to 26.
        viewPager.setPageMargin((int) (10.0F * display.DisplayUtils.getDisplayMetrics(this.getApplication()).density));
        /* 设置该属性能让滑动下面的按钮也支持 */
        viewPager.a(new TabLayout.TabLayoutOnPageChangeListener(categoryTabs));
        // Tab selection is handed to a listener that holds the pager and the current template.
        categoryTabs.setOnTabSelectedListener(new CategoryTabSelectedListener(this, viewPager, info));
    }

    @Override
    public void openSearch(PickSearchSchoolEntity searchCriteriaEntity) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("param_search", new SearchPickSchoolModel(searchCriteriaEntity));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pick_school_my_wish:
                presenter.onMyWishClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void openPurpose(PickSchoolInfo info) {
        Intent intent = new Intent(this, PurposeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing PurposeActivity, which gets onNewIntent,
        // instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("pick_school_countryid_key", info.country_id);
        startActivity(intent);
    }

    @Override
    public void showWishCount(int schoolWishCount) {
        // A count of 3 appends " (3)" to the my_purpose label.
        wishCountView.setText(getString(R.string.my_purpose) + " (" + schoolWishCount + ")");
    }

    @Override
    public void showAbroadError() {
        // Resets the template-specific header: restores the plan title, removes the search item
        // and hides the spinner before the abroad-info placeholder is shown.
        toolbar.setTitle(R.string.title_pick_plans);
        toolbar.getMenu().clear();
        templateSpinner.setVisibility(View.GONE);
        String errorMsg = getString(R.string.error_telephone_abroad_service);
        Spannable spannable = new SpannableString(errorMsg + getString(R.string.telephone_server));
        // Colors only the appended service number, from the end of errorMsg to the end of the
        // text.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), errorMsg.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        PlaceholderBuilder builder = new PlaceholderBuilder();
        builder.setTitle(getString(R.string.error_abroad_info_not_support));
        builder.setContent(spannable);
        builder.setContentClickListener(new PickSchoolContentClickListener(this));
        builder.setActionText(getString(R.string.action_modify_abroad_info));
        builder.setActionClickListener(new PickSchoolActionClickListener(this));
        placeholderLayout.setPlaceholderEmpty(builder.build());
        placeholderLayout.showEmpty();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper gets this activity as the callback, so the result arrives at
        // onPermissionGranted or onPermissionDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions) {
        dialServer();
    }

    @Override
    public void onPermissionDenied(final int requestCode, final String[] permissions) {
        // After a denial the same permissions are requested again, at most three times per
        // instance.
        if (permissionRequestCount < 3) {
            permissionRequestCount++;
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    final void dialServer() {
        // ACTION_CALL needs CALL_PHONE, so the call starts only when the grant is present;
        // otherwise nothing happens.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.telephone_server))));
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP removes screens above an existing HomeActivity, so back leaves the whole
        // picking flow.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("has_abroad_wish", 1);
        intent.putExtra("pager_item", "\u514d\u8d39\u7533\u8bf7");
        startActivity(intent);
        finish();
    }

}
