/*
 * Shows a school summary in a popup drawn over this activity's window. onCreate builds a
 * PopupController and applies a cancelable, otherwise empty parameter set to it through an inline
 * PopBuilder. It then finds the school id and asks SchoolInfoPresenter to load the data. The
 * presenter calls back showLoading and showSchoolInfo, which fill in the photo, title, message and
 * one button that opens the full school page. The id is saved again so that a recreated activity
 * loads the same school.
 */
package com.evtetec.offer.pop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import analytics.Analytics;
import app.region.ListUtils;
import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.model.schoolinfo.SchoolInfoContent;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import schoolinfo.SchoolInfoPresenter;
import schoolinfo.SchoolInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopSchoolActivity extends OFRBaseActivity implements SchoolInfoView {
    private PopupController<PopDialog> dialogView;
    private SchoolInfoPresenter presenter;
    /**
     * On recreation the saved id wins over the intent. Otherwise the id is the last path segment
     * of the intent's data URI, so a path of /school/123 gives "123".
     */
    private void loadSchool(Bundle savedInstanceState) {
        String schoolId = null;
        if (savedInstanceState != null){
            schoolId = savedInstanceState.getString("pop_school_school_id");
        }else {
            Intent intent = getIntent();
            if (intent != null){
                Uri uri = intent.getData();
                // Without a data URI no presenter is made, so nothing loads and openSchoolDetail
                // later returns early.
                if (uri == null)return;
                List<String> list = uri.getPathSegments();
                schoolId = list.get(list.size()-1);
            }
        }
        // A null intent leaves schoolId null, and that null is still handed to the presenter.
        presenter = new SchoolInfoPresenter(this,schoolId);
        presenter.loadSchoolInfo();
    }

    @Override
    public void showLoading(boolean isLoadShow) {
        dialogView.setLoading(isLoadShow);
    }

    @Override
    public void showSchoolInfo(final SchoolInfoContent schoolInfoContent) {
        String pic_url = null;
        // Only the first photo is used, and only if it and its URL exist; otherwise loadPhoto
        // receives null.
        if (ListUtils.isNotEmpty(schoolInfoContent.schoolPhotos) && schoolInfoContent.schoolPhotos.get(0) != null && !TextUtils.isEmpty(schoolInfoContent.schoolPhotos.get(0).pic_url)){
            pic_url = schoolInfoContent.schoolPhotos.get(0).pic_url;
        }
        dialogView.loadPhoto(pic_url);
        CharSequence title = null;
        if (!TextUtils.isEmpty(schoolInfoContent.schoolNameCN) && !TextUtils.isEmpty(schoolInfoContent.schoolNameEN)){
            title = schoolInfoContent.schoolNameCN+"\n"+schoolInfoContent.schoolNameEN;
            SpannableString spannableString = new SpannableString(title);
            // The smaller size covers the newline and the English name. For CN "ABC" and EN "Xyz",
            // the title "ABC\nXyz" has length 7, so the span runs from 3 to 7 and the Chinese name
            // keeps the default size.
            spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.size_content_text4)),schoolInfoContent.schoolNameCN.length(),title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title = spannableString;
        }else if (!TextUtils.isEmpty(schoolInfoContent.schoolNameCN) || !TextUtils.isEmpty(schoolInfoContent.schoolNameEN)){
            // With only one name present, that name becomes the plain title; with neither, the
            // title stays null.
            title = TextUtils.isEmpty(schoolInfoContent.schoolNameCN) ? schoolInfoContent.schoolNameEN : schoolInfoContent.schoolNameCN;
        }
        dialogView.setTitle(title);
        StringBuilder builder = new StringBuilder();
        ArrayList<OFRKeyNameValueModel> schoolRankingList = schoolInfoContent.schoolRankings;
        if (ListUtils.isNotEmpty(schoolRankingList)){
            for (OFRKeyNameValueModel model:schoolRankingList){
                // Each ranking becomes its own "name:value" line, and the features follow on the
                // line after the last ranking.
                builder.append(model.name).append(":").append(model.value).append("\n");
            }
        }
        ArrayList<String> feartureList = schoolInfoContent.schoolFeatureList;
        if (ListUtils.isNotEmpty(feartureList)){
            int size = feartureList.size();
            String string;
            // Features are joined with a middle dot and no trailing one, so [A, B, C] gives
            // "A·B·C".
            for (int i = 0;i < size;i++){
                if (i < size - 1){
                    string = feartureList.get(i)+"·";
                }else {
                    string = feartureList.get(i);
                }
                builder.append(string);
            }
        }
        dialogView.setMessage(builder);
        // The detail button goes into slot 0, the slot PopParams.apply uses for the negative
        // button.
        dialogView.setButtonByRes(0, R.string.action_show_school_detail, new PopDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(PopDialog dialog) {
                openSchoolDetail();
                // Because dismissPop() here calls finish(), the popup activity closes right after
                // the detail page starts.
                dialog.dismissPop();
            }
        });
    }

    public void openSchoolDetail(){
        // Returns when there is no presenter or id. Past this check the id must be a decimal
        // integer, since Integer.valueOf parses it for the extra.
        if (presenter == null || TextUtils.isEmpty(presenter.getSchoolId()))return;
        Intent intent = new Intent(this,SchoolInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);//跳转学校详情页，如果开过就关闭重开，如果没开就普通开
        intent.putExtra("com.evtetec.offerschool_info_id",Integer.valueOf(presenter.getSchoolId()));
        startActivity(intent);//跳转学校详情
        Analytics.trackWithExtras(this,getPageName(),"article_school_detail",new HashMap<String, String>(){{
            put("app_school_id",presenter.getSchoolId());
        }});
    }

    @Override
    public void dismissPop() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogView = new PopupController<>(this,this,getWindow());
        // The anonymous builder's create() returns this activity as the PopDialog. Cancelable is
        // the only value set, so apply passes null for the photo, title, message and buttons until
        // the school data arrives.
        new PopDialog.PopBuilder<PopDialog.PopParams, PopDialog>(this, PopDialog.PopParams.class) {
            @Override
            public PopDialog create() {
                dialogView.show();
                params.apply(dialogView);
                return PopSchoolActivity.this;
            }

            @Override
            public PopDialog createAndShow() {
                return create();
            }
        }.setCancelable(true).create();
        loadSchool(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes loadSchool(null) read the new URI instead of the one the activity
        // started with.
        setIntent(intent);
        loadSchool(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Without a presenter nothing is saved, so on recreation loadSchool reads a null id from
        // the bundle.
        if (presenter != null)outState.putString("pop_school_school_id",presenter.getSchoolId());
        super.onSaveInstanceState(outState);
    }
}
