/*
 * Hosts the screens chosen by the launcherkey intent extra, and the same key later drives
 * currentState and sendEvent. onCreate prepares the shared Global state before setupView builds
 * the intro, review or upload page. onAttachedToWindow registers this instance in
 * Global.basewinActivity after finishing any edit-info, business or older base activity. Resume
 * pushes refresh events to the page, and stop saves Global.store.
 */
package com.evtetec.offer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.c.a.g;
import com.hz.common.Global;
import com.hz.common.Utils;
import com.hz.core.Account;
import com.hz.core.AccountExtra;
import com.hz.core.Navigator;
import com.hz.layout.offers.ReviewView;
import com.hz.layout.option.IntroView;
import com.hz.layout.upload.UploadPage;
import com.hz.service.ThemeHelper;
import com.hz.ui.Page;
import com.hz.ui.UiState;

public final class BasewinActivity extends Activity {
	private short launcherKey;
	private Page pageView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		this.launcherKey = this.getIntent().getShortExtra("launcherkey", (short) 0);
		// Keys 0 (also the value when the extra is absent) and 7 use the full theme. setTheme has
		// to run before super.onCreate so the window is created with it.
		switch (this.launcherKey) {
			case 0:
			case 7:
				this.setTheme(R.style.themeFull);
				break;
			default:
				break;
		}
		super.onCreate(savedInstanceState);

		if (Global.needInit) Utils.init(this);
		ThemeHelper.apply(this, Global.theme);
		Global.actionBarHeight = Utils.dimension(this, R.dimen.actionbar_height);
		if (Global.account == null) {
			Global.account = new Account();
			Global.accountExtra = new AccountExtra();
		}
		// 初始化布局服务
		this.setupView();
		// 初始化推送服务
		if (Global.channelId == null) com.a.a.a.c.a(this.getApplicationContext(), 0, "YOUR_PUSH_API_KEY");
		Global.prepare();
		if (Global.isDue((byte) 5)) Utils.report(this);
	}

	@Override
	public final void onAttachedToWindow() {
		if (Global.editinfoActivity != null) Global.editinfoActivity.finish();
		if (Global.businessActivity != null) Global.businessActivity.finish();
		// Finishing any older instance keeps Global.basewinActivity pointing at the instance
		// attached last.
		if (Global.basewinActivity != null) Global.basewinActivity.finish();
		Global.basewinActivity = this;
	}

	private final void setupView() {
		View contentView = null;
		switch (this.launcherKey) {
			case 7:
				contentView = new IntroView(this, (byte) 1);
				break;
			case 17:
				contentView = new ReviewView(this);
				break;
			// 此页面不作为内容视图设置
			case 115:
				// Kept only as pageView so back presses reach it. No content view is set, so this
				// method gives no view the rootview id and does not call setup.
				this.pageView = new UploadPage(this);
				break;
			default:
				contentView = new IntroView(this, (byte) 0);
				break;
		}
		if (contentView != null) {
			this.setContentView(contentView);
			// currentState and sendEvent find the page through this id.
			contentView.setId(R.id.rootview);
			UiState.busy = false;
			if (contentView instanceof Page) {
				this.pageView = (Page) contentView;
				this.pageView.setup(0);
			}
		}
	}

	@Override
	public final void onBackPressed() {
		// The page gets the first chance at back presses; default handling runs only when there is
		// no page or onBack returns false.
		if (this.pageView == null || !this.pageView.onBack()) super.onBackPressed();
	}

	/**
	 * Returns -1 when the window is hidden or the root view is missing, otherwise the launcher
	 * key, e.g. 17 while the review page is shown.
	 */
	public final short currentState() {
		// 监视器是否可见
		View decorView = this.getWindow().getDecorView();
		if (decorView == null || !decorView.isShown()) return -1;
		// 监视根容器是否在
		if (decorView.findViewById(R.id.rootview) == null) return -1;
		return this.launcherKey;
	}

	public final void sendEvent(byte event) {
		// Only key 17 takes events; the cast relies on setupView having made the root view a
		// ReviewView for that key.
		switch (this.launcherKey) {
			case 17:
				((ReviewView) this.findViewById(R.id.rootview)).handleEvent(event);
				break;
			default:
				break;
		}
	}

	public final short getLauncherKey() {
		return this.launcherKey;
	}

	@Override
	protected final void onResume() {
		super.onResume();
		g.b(this);
		// Events go out as 2, 4, then 1, and they are dropped unless the launcher key is 17.
		this.sendEvent((byte) 2);
		this.sendEvent((byte) 4);
		this.sendEvent((byte) 1);
		if (Global.isDue((byte) 6)) Navigator.open(this, (short) 5);
	}

	@Override
	protected final void onPause() {
		super.onPause();
		g.a(this);
	}

	@Override
	protected final void onStop() {
		super.onStop();
		Global.store.save();
	}
}
