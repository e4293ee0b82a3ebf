/*
 * Shows a pager of school-category pages for one application template, with a radio group to
 * switch categories when there is more than one, and a title checkbox that opens a template-switch
 * popup. onCreate binds the views, hides several header controls, installs an empty pager adapter
 * and asks the presenter to load data; onNewIntent reloads the same way. showCategories rebuilds
 * the page list, the category buttons and the adapter from a PickSchoolInfo. The firstLoad flag
 * and selectedIndex are shared with onCheckedChanged, so checks made while buttons are rebuilt
 * only record the page index and do not move the pager. The presenter's update and empty-state
 * callbacks run their tasks on the UI thread.
 */
package com.evtetec.offer.pickschool.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evtetec.app.base.PageFragment;
import display.DisplayUtils;
import com.evtetec.offer.R;
import com.evtetec.offer.dialog.AlertDialogBuilder;
import com.evtetec.offer.abroadinfo.ui.AbroadInfoActivity;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.prefs.AppPrefs;
import com.evtetec.offer.pickschool.singlepick.page.SingleCategoryPageFactory;
import com.evtetec.offer.pickschool.presenter.PickSchoolPresenter;
import com.evtetec.offer.pickschool.defaultpick.page.DefaultPickPageFactory;
import com.evtetec.offer.pickschool.model.PickSchoolInfo;
import com.evtetec.offer.pickschool.searchschool.ui.SearchSchoolActivity;
import com.evtetec.offer.purpose.ui.PurposeActivity;
import com.evtetec.view.pager.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickSchoolActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PickSchoolView {
    /**
     * Acts as the tappable title; onClick routes its clicks to showTemplatePopup.
     */
    AppCompatCheckBox titleCheckBox;

    RadioGroup categoryGroup;

    ViewPager viewPager;

    /**
     * Handed to every FragmentAdapter built in setupPager; showCategories clears and refills it
     * and then builds a new adapter over it.
     */
    private List<PageFragment> pages;

    ViewStub emptyStub;

    View placeholderView;

    RelativeLayout myWishLayout;

    /**
     * 模板切换
     */
    private RelativeLayout templateLayout;

    PickSchoolPresenter presenter;

    RelativeLayout editUserInfoLayout;

    RelativeLayout searchLayout;

    /**
     * Created on the first showTemplatePopup call; while it exists and is hidden it is shown again
     * as is, so its menu items are not rebuilt.
     */
    ListPopupWindow popupWindow;

    /**
     * Child index of the checked category button, used as the pager page after a rebuild; it
     * starts at 0, so a single-category screen shows the first page.
     */
    private int selectedIndex = 0;

    /**
     * True while the categories are rebuilt, so onCheckedChanged records the index without moving
     * the pager; showCategories sets it to false once the page is set.
     */
    boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window to keep the focused view visible when the soft keyboard
        // opens, instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_pick_school);

        titleCheckBox = (AppCompatCheckBox) findViewById(R.id.pic_school_common_title_tv);
        categoryGroup = (RadioGroup) findViewById(R.id.pick_school_category_rg);
        viewPager = (ViewPager) findViewById(R.id.pick_school_view_pager);
        emptyStub = (ViewStub) findViewById(R.id.pick_school_empty_stub);
        myWishLayout = (RelativeLayout) findViewById(R.id.pick_school_my_wish);
        templateLayout = (RelativeLayout) findViewById(R.id.pick_school_template_rl);
        editUserInfoLayout = (RelativeLayout) findViewById(R.id.pick_school_common_edit_user_info_iv);
        searchLayout = (RelativeLayout) findViewById(R.id.pick_school_common_title_search_rlv);

        /**
         * 隐藏个人信息编辑，右上角搜索
         */
        editUserInfoLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        categoryGroup.setVisibility(View.GONE);
        myWishLayout.setVisibility(View.GONE);

        // Must exist before setupPager, which hands it to the adapter.
        pages = new ArrayList<PageFragment>();

        // Installs an adapter at once, so showCategories can call
        // getAdapter().notifyDataSetChanged() without a null adapter.
        setupPager();

        myWishLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        editUserInfoLayout.setOnClickListener(this);

        // Must be created before loadData below and before any click reaches onClick, which calls
        // into it.
        presenter = new PickSchoolPresenter();

        /**
         * 切换模板
         */
        titleCheckBox.setOnClickListener(this);

        /**
         * 返回
         */
        findViewById(R.id.pick_school_common_title_back_rl).setOnClickListener(this);

        /**
         * 类目切换
         */
        categoryGroup.setOnCheckedChangeListener(this);

        /**
         * 加载数据
         */
        presenter.loadData(this, getTemplateLayoutOrNull(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends a local broadcast with the free_apply refresh action each time this screen is
        // destroyed, so receivers registered for that action can reload.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.evtetec.offer.refresh.free_apply"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resets firstLoad before reloading, so category checks made during the next rebuild do
        // not move the pager.
        firstLoad = true;
        presenter.loadData(this, getTemplateLayoutOrNull(), this);
    }

    /**
     * Rebuilds the screen from info: one category gives one page with no buttons, several give one
     * button and one page each; a null or empty list leaves an empty pager.
     */
    final void showCategories(PickSchoolInfo info) {
        final ArrayList<PickSchoolInfo.Category> category_list = info.category_list;

        // Empties the list and notifies the current adapter first, so the pager drops the old
        // fragments before the new adapter is installed.
        pages.clear();
        viewPager.getAdapter().notifyDataSetChanged();
        firstLoad = true;
        // clearCheck reports checkedId -1 to onCheckedChanged; firstLoad is already true, so that
        // call does not move the pager.
        categoryGroup.clearCheck();
        categoryGroup.removeAllViews();

        viewPager.setVisibility(View.VISIBLE);

        // On an empty or null list the method returns with firstLoad still true and the emptied
        // adapter in place.
        if (null == category_list || category_list.size() <= 0)
            return;

        /**
         * 只有一个分类
         */
        if (category_list.size() == 1) {
            addSingleCategory(info);
        } else {
            addCategoryButtons(info);
        }

        // A fresh adapter is built over the refilled list; selectedIndex comes from the default
        // check in addCategoryButtons or keeps its previous value.
        setupPager();
        viewPager.setCurrentItem(selectedIndex, false);
        // Cleared only after the page is set, so later user checks move the pager.
        firstLoad = false;
    }

    /**
     * 多个分类
     *
     * @param info 数据
     */
    private void addCategoryButtons(PickSchoolInfo info) {
        // Each button's id is its category_id, and buttons are added in the same order as pages,
        // so a button's child index equals its page index; for category ids 1, 3 and 5, checking
        // id 5 gives index 2 and page 2.
        categoryGroup.setVisibility(View.VISIBLE);
        for (PickSchoolInfo.Category category : info.category_list) {
            // Inflated without a parent; its layout params are supplied by addView below.
            AppCompatRadioButton button = (AppCompatRadioButton) LayoutInflater.from(this).inflate(R.layout.pick_school_category_radiobutton, null);
            button.setId(category.category_id);
            button.setText(category.category_name);
            button.setCompoundDrawablesWithIntrinsicBounds(0, presenter.getCategoryIcon(category.category_id), 0, 0);

            // Zero width with weight 1 splits the group's width equally, so three buttons each
            // take a third.
            RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT);
            param.weight = 1;
            categoryGroup.addView(button, param);

            pages.add(DefaultPickPageFactory.newInstance(category, info.country_id, info.template_id));

            // Runs after addView, so onCheckedChanged can find the button's index; with firstLoad
            // true it only stores selectedIndex.
            if (category.category_id == info.default_category_id)
                categoryGroup.check(button.getId());
        }
    }

    /**
     * 单一分类
     *
     * @param info 数据
     */
    private void addSingleCategory(PickSchoolInfo info) {
        categoryGroup.setVisibility(View.GONE);
        // Only the first category of the list is used.
        pages.add(SingleCategoryPageFactory.newInstance(info.category_list.get(0), info.country_id, info.template_id));
    }

    private void setupPager() {
        // A new adapter is built on every call and replaces the previous one.
        viewPager.setAdapter(new FragmentAdapter<PageFragment>(getSupportFragmentManager(), pages));

        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        // Converts 10 dp to pixels and truncates: density 2.0 gives 20 px, density 1.5 gives 15
        // px.
        viewPager.setPageMargin((int) (10 * DisplayUtils.getDisplayMetrics(getApplication()).density));
    }

    /**
     * 跳转至目的
     *
     * @param info 目的传递的数据
     */
    @Override
    public void openPurposePage(PickSchoolInfo info) {
        Intent intent = new Intent(this, PurposeActivity.class);
        // If PurposeActivity is already in the task, the activities above it are finished and that
        // instance gets onNewIntent instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("pick_school_countryid_key", info.country_id);
        startActivity(intent);
    }

    /**
     * 选校状态更新
     *
     * @param info          选择的对象
     * @param selectedCount 选校数量
     */
    @Override
    public void updateSchoolItem(PickSchoolInfo info, int selectedCount) {
        // runOnUiThread runs the task at once when called on the UI thread and posts it to the UI
        // thread otherwise.
        runOnUiThread(new UpdateSchoolItemTask(this, selectedCount, info));
    }

    /**
     * 跳转至搜索页面
     *
     * @param info 搜索传递的参数
     */
    @Override
    public void openSearchPage(PickSchoolInfo info) {
        Intent intent = new Intent(this, SearchSchoolActivity.class);
        intent.putExtra("search_template_id", info.template_id);
        intent.putExtra("search_country_id", info.country_id);
        intent.putExtra("search_country_name", info.country_name);
        intent.putExtra("search_template_name", info.template_name);
        startActivity(intent);
    }

    @Override
    public void refreshEmptyState() {
        // Same UI-thread dispatch as updateSchoolItem.
        runOnUiThread(new RefreshEmptyStateTask(this));
    }

    /**
     * 模板切换
     */
    public void showTemplatePopup() {
        ArrayList<PickSchoolInfo> allTemplates = presenter.getTemplates();
        PickSchoolInfo currentTemplateInfo = presenter.getCurrentTemplate();
        // Does nothing when there is at most one template or when the current template or its
        // category list is missing.
        if (allTemplates.size() <= 1 || currentTemplateInfo == null || currentTemplateInfo.category_list == null)
            return;

        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.show();
            return;
        }

        List<String> menuData = new ArrayList<String>();
        for (PickSchoolInfo info : allTemplates) {
            // Each label joins country name and template name with no separator; item positions
            // follow the order of allTemplates.
            menuData.add(info.country_name + info.template_name);
        }

        popupWindow = new ListPopupWindow(this);
        popupWindow.setAnchorView(templateLayout);
        // A modal popup takes focus and touch input, so a tap outside it dismisses it rather than
        // reaching the activity.
        popupWindow.setModal(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.common_ppw_item, R.id.ppw_item_tv, menuData);
        popupWindow.setAdapter(adapter);
        popupWindow.setOnItemClickListener(new PopupItemClickListener(this));
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        popupWindow.show();

    }

    /**
     * 分类切换
     *
     * @param group     for category
     * @param checkedId 选中的id
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // findViewById(-1) returns null, so a cleared check gives index -1.
        int index = group.indexOfChild(group.findViewById(checkedId));
        switch (group.getId()) {
            case R.id.pick_school_category_rg:
                selectedIndex = index;
                if (!firstLoad)
                    viewPager.setCurrentItem(selectedIndex, false);
                // checkedId is a category_id because the buttons take the category ids as view
                // ids; only ids 1 and 5 have tips.
                switch (checkedId) {
                    case 1: //难
                        // The tip is shown only while AppPrefs says so, and is marked right after
                        // being shown, so it appears once.
                        if (AppPrefs.shouldShowDifficultTip(this)) {
                            AlertDialogBuilder.create(this,
                                    getString(R.string.pick_school_difficult_title),
                                    getString(R.string.pick_school_difficult_content),
                                    getString(R.string.pick_school_positive),
                                    null).show();
                            AppPrefs.markDifficultTipShown(this);
                        }
                        break;
                    case 5: //易
                        if (AppPrefs.shouldShowEasyTip(this)) {
                            AlertDialogBuilder.create(this,
                                    getString(R.string.pick_school_easy_title),
                                    getString(R.string.pick_school_easy_content),
                                    getString(R.string.pick_school_positive),
                                    null).show();
                            AppPrefs.markEasyTipShown(this);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; unmatched views are ignored.
        switch (v.getId()) {
            case R.id.pick_school_my_wish://我的志愿
                presenter.onMyWishClick(this);
                break;
            case R.id.pick_school_common_title_back_rl://返回
                onBackPressed();
                break;
            case R.id.pick_school_common_edit_user_info_iv://修改信息
                startActivity(new Intent(this, AbroadInfoActivity.class));
                break;
            case R.id.pick_school_common_title_search_rlv://搜索学校
                presenter.onSearchClick(this);
                break;
            case R.id.pic_school_common_title_tv://选择模板
                showTemplatePopup();
                break;
        }
    }
}
