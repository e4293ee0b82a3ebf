/*
 * Shows the advisor returned by a single request. onCreate wires the toolbar and looks up the
 * views, then loadAdvisor asks the server for the advisor and showAdvisor fills the views. The
 * content and empty views are swapped so that only one of them shows, depending on whether data
 * came back. Tapping the WeChat line either warns that there is no id, or copies the id and offers
 * through a dialog to open the WeChat app directly.
 */
package com.evtetec.offer.advisorpickschool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.util.ToastUtil;

import com.evtetec.model.OFRModel;
import com.evtetec.model.zenbelio.Consultant;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.pop.OFRPopDialog;
import com.evtetec.offer.pop.PopDialog;

import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import util.ClipboardUtil;

/**
 * The advisor's school pick: the advisor who picks the schools, the advice, and the WeChat id to
 * reach the advisor. Started by the consult link.
 */
public class AdvisorPickSchoolActivity extends OFRBaseActivity {

    private ImageView avatarView;
    private TextView nameView;
    private TextView remarkView;
    private TextView detailView;
    private TextView wechatView;
    /**
     * contentView and emptyView are always set as a pair, one VISIBLE and the other GONE.
     */
    private View contentView;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_pick_school);

        Toolbar toolbar = (Toolbar) findViewById(R.id.advisor_pick_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns this toolbar only because setSupportActionBar ran just
        // above; moving these calls earlier would dereference a missing action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.title_advisor_pick_school);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        avatarView = (ImageView) findViewById(R.id.advisor_pick_avatar);
        nameView = (TextView) findViewById(R.id.advisor_pick_name);
        remarkView = (TextView) findViewById(R.id.advisor_pick_remark);
        detailView = (TextView) findViewById(R.id.advisor_pick_detail);
        wechatView = (TextView) findViewById(R.id.advisor_pick_wechat);
        contentView = findViewById(R.id.advisor_pick_content);
        emptyView = findViewById(R.id.advisor_pick_empty);

        // Called last, after every view field is assigned, because the success callback writes
        // into those fields.
        loadAdvisor();
    }

    private void loadAdvisor() {
        // The indicator shown here is the same instance handed to the callback below.
        getLoadingIndicator().show();
        // The anonymous TypeToken subclass keeps the full generic type OFRModel<Consultant> at
        // runtime, so the response can be parsed into it. Only onSuccess is overridden here.
        RequestApi.getNewCounselorSelectSchool(this, new LoadingModelCallback<Consultant>(this, getLoadingIndicator(),
                new TypeToken<OFRModel<Consultant>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Consultant> model) {
                // A response without an advisor shows the empty view instead of a screen of blank
                // fields.
                if (model.data == null) {
                    contentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    showAdvisor(model.data);
                }
            }
        });
    }

    private void showAdvisor(final Consultant consultant) {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The default avatar is the placeholder while the image loads.
        getImageLoader().load(consultant.avatar).placeholder(R.mipmap.avatar_default).into(avatarView);
        nameView.setText(consultant.name);
        remarkView.setText(consultant.remark);
        detailView.setText(consultant.detail);
        // The listener is rebuilt on every showAdvisor call and captures this consultant, so taps
        // always act on the data currently shown.
        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the today card: an empty id only says so; otherwise it is copied and WeChat
                // can be opened from the dialog.
                if (TextUtils.isEmpty(consultant.wechat)) {
                    ToastUtil.show(v.getContext(), R.string.pick_purpose_no_consultant_wechat);
                    return;
                }
                // The id is copied before the dialog appears, so it is on the clipboard whether or
                // not the user goes on to open WeChat.
                ClipboardUtil.copyToClipboard(getApplicationContext(), consultant.wechat);
                new OFRPopDialog.Builder(AdvisorPickSchoolActivity.this)
                        .setTitleRes(R.string.pick_purpose_dialog_title)
                        .setMessageRes(R.string.pick_purpose_dialog_message)
                        .setNegativeButtonRes(R.string.pick_purpose_dialog_btn, new PopDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(PopDialog popDialog) {
                                popDialog.dismissPop();
                                // The intent names the WeChat launcher screen as an explicit
                                // component. NEW_TASK starts that app in its own task.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // startActivity throws when the component does not exist, for
                                // example when WeChat is not installed; the toast then takes the
                                // place of a crash.
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    ToastUtil.show(AdvisorPickSchoolActivity.this, R.string.share_wechat_unavailable);
                                }
                            }
                        })
                        .createAndShow();
            }
        });
    }
}
