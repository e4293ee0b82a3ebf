/*
 * Account security screen: it shows the stored user id and phone number, refreshed on every
 * resume, and routes taps to password change, feedback, phone rebinding, logout and account
 * closure. Logout and a successful closure end the same way: the stored user is cleared, the push
 * client is rebound, the login route is launched as a VIEW task, and the activity finishes.
 * Closure runs through an OfrPresenter built in onCreate with this activity as its OfrView.
 * Success is handled in showMessage and failure in showNotFound.
 */
package com.evtetec.offer.accountsecurity;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import analytics.Analytics;
import ofr.presenter.OfrPresenter;
import ofr.presenter.OfrView;
import task.TaskLauncher;
import app.util.ToastUtil;
import app.user.UserInfoStore;

import com.evtetec.model.Task;
import com.evtetec.model.UserInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.h5.H5FeedBackActivity;
import com.evtetec.offer.phonereplace.PhoneReplaceActivity;
import com.evtetec.offer.pop.OFRPopDialog;
import com.evtetec.offer.pop.PopDialog;
import com.evtetec.offer.push.OFRPushReceiveService;
import com.evtetec.offer.userpassword.UserPasswordActivity;
import com.igexin.sdk.PushManager;

/**
 * 账户安全中心
 */

public class AccountSecurityActivity extends OFRBaseActivity implements OfrView, View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);

		Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
		final AppCompatButton logoutButton = (AppCompatButton) findViewById(R.id.account_security_logout);
		setupToolbar(toolbar);
		getToolbarHelper().setDisplayHomeAsUpEnabled(true);
		getToolbarHelper().setDisplayShowTitleEnabled(true);
		getToolbarHelper().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		accountIdView = (AppCompatTextView) findViewById(R.id.account_security_id_txt);
		bindPhoneView = (AppCompatTextView)findViewById(R.id.me_account_security_bind_phone);

		closePresenter = new OfrPresenter(this);
		logoutButton.setOnClickListener(this);
		findViewById(R.id.me_account_security_modfiy).setOnClickListener(this);
		findViewById(R.id.me_account_security_feedback).setOnClickListener(this);
		findViewById(R.id.me_account_security_close).setOnClickListener(this);
		findViewById(R.id.me_account_security_bind).setOnClickListener(this);
	}

	private void showCloseAccountDialog(){
		// Cancel only dismisses; the commit-labelled button starts account closure.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.me_account_security_close_tag))
				.setMessage(getString(R.string.me_account_security_close_tag_msg))
				.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(getString(R.string.school_filter_commit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closure starts only after this confirmation, and the presenter is handed
						// the activity's loading indicator.
						if(closePresenter != null){

							closePresenter.loadOfr(AccountSecurityActivity.this.getLoadingIndicator());
						}
					}
				})
				.create()
				.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The info is re-read on every resume, so values changed on screens opened from here, such
		// as phone rebinding, show when the user returns.
		refreshAccountInfo();
	}

	private void refreshAccountInfo(){
		// Skips the refresh if the views have not been looked up yet.
		if(accountIdView==null || bindPhoneView==null){
			return;
		}
		UserInfo userInfo = UserInfoStore.getUserInfo(this);
		accountIdView.setText(userInfo.uid);
		bindPhoneView.setText(userInfo.mobile);
	}

	@Override
	public void showNotFound(String message) {
		// Both buttons only dismiss, so after a failure the user stays on this screen and remains
		// logged in.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.me_account_security_close_tag_fail))
				.setMessage(message)
				.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(getString(R.string.school_filter_commit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

					}
				})
				.create()
				.show();
	}

	@Override
	public void showMessage(String message) {
		// The message argument is ignored, and a fixed success toast is shown instead.
		ToastUtil.show(this, getString(R.string.me_account_security_close_tag_success));
		Application application = getApplication();
		// The stored user is cleared before the push rebind and the login launch, in the same
		// order as the logout path.
		UserInfoStore.clearUserInfo(application);
		OFRPushReceiveService.bindPushClient(application, PushManager.getInstance().getClientid(application));
		// Builds the app's login route URI as a VIEW task; finish then ends this screen.
		Task task = new Task.Builder().setKeyType("VIEW").setUri(new Uri.Builder().scheme("horizon").authority("51offer").appendPath("login").build().toString()).build();
		TaskLauncher.launchTask(getApplication(), task, getPageName());
		finish();
	}


	/**
	 * Created in onCreate; the null check in the close dialog guards against use before that.
	 */
	private OfrPresenter closePresenter;
	/**
	 * Both stay null until onCreate looks them up, which refreshAccountInfo checks for.
	 */
	private AppCompatTextView accountIdView,bindPhoneView;

	public void showLogoutDialog() {
		new OFRPopDialog.Builder(this)
				.setTitleRes(R.string.warm_prompt)
				.setMessageRes(R.string.alert_logout)
				.setNegativeButtonRes(R.string.action_confirm, new PopDialog.ButtonClickListener() {
					@Override
					public void onButtonClick(PopDialog popDialog) {
						popDialog.dismissPop();
						Application application = getApplication();
						UserInfoStore.clearUserInfo(application);
						OFRPushReceiveService.bindPushClient(application, PushManager.getInstance().getClientid(application));
						Task task = new Task.Builder().setKeyType("VIEW").setUri(new Uri.Builder().scheme("horizon").authority("51offer").appendPath("login").build().toString()).build();
						TaskLauncher.launchTask(getApplication(), task, getPageName());
						finish();
						// Runs after finish, which only schedules the activity's end, so the
						// logout event is still tracked.
						Analytics.track(getApplication(), getPageName(), "logout");
					}
				})
				.createAndShow();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Ids are compared in an if-else chain; taps on any other id do nothing.
		final int id = v.getId();
		if ( id == R.id.account_security_logout ) {
			showLogoutDialog();
		} else if( id == R.id.me_account_security_modfiy){
			intent =new Intent(v.getContext(), UserPasswordActivity.class);
			startActivity(intent);
		}else if( id == R.id.me_account_security_feedback){
			startActivity(new Intent(v.getContext(), H5FeedBackActivity.class));
			// Feedback taps are tracked under the name suggest.
			Analytics.track(v.getContext(),getPageName(),"suggest");

		}	else if( id == R.id.me_account_security_close){
			showCloseAccountDialog();
		}else if( id == R.id.me_account_security_bind){
			intent =new Intent(v.getContext(), PhoneReplaceActivity.class);
			startActivity(intent);
		}

	}
}
