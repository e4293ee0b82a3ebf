/*
 * Hosts the profile, extra-info and editor screens picked by the editinfokey extra, and opens only
 * while a base or business activity is registered in Global. It registers itself in
 * Global.editinfoActivity, finishing any earlier one, and exposes the same currentState check as
 * the other activities.
 */
package com.evtetec.offer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hz.common.Global;
import com.hz.layout.editor.EditorView;
import com.hz.layout.info.ExtraInfoView;
import com.hz.layout.option.ProfileEditView;
import com.hz.ui.Page;
import com.hz.ui.UiState;

public final class EditinfoActivity extends Activity {
	private short editinfoKey;
	private Page pageView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		this.editinfoKey = this.getIntent().getShortExtra("editinfokey", (short) 0);
		// Key 116 keeps the activity's declared theme; every other key switches to the normal
		// theme before super.onCreate.
		switch (this.editinfoKey) {
			case 116:
				break;
			default:
				this.setTheme(R.style.themeNormal);
				break;
		}
		super.onCreate(savedInstanceState);
		// With neither a base nor a business activity registered in Global, this screen closes at
		// once instead of building its view.
		if (Global.basewinActivity == null && Global.businessActivity == null) this.finish();
		else this.setupView();
	}

	@Override
	public final void onAttachedToWindow() {
		if (Global.editinfoActivity != null) Global.editinfoActivity.finish();
		Global.editinfoActivity = this;
	}

	private final void setupView() {
		View contentView = null;
		switch (this.editinfoKey) {
			case 67:
				contentView = new ProfileEditView(this);
				break;
			case 116:
				contentView = new ExtraInfoView(this);
				break;
			case 113:
				contentView = new EditorView(this);
				break;
			default:
				break;
		}
		if (contentView != null) {
			this.setContentView(contentView);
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
		if (this.pageView == null || !this.pageView.onBack()) super.onBackPressed();
	}

	public final short currentState() {
		// 监视器是否可见
		View decorView = this.getWindow().getDecorView();
		if (decorView == null || !decorView.isShown()) return -1;
		// 监视根容器是否在
		if (decorView.findViewById(R.id.rootview) == null) return -1;
		return this.editinfoKey;
	}

	public final void refreshPage() {
		// Valid only for key 116, where setupView made the root view an ExtraInfoView; for other
		// keys the cast fails.
		ExtraInfoView insPage = (ExtraInfoView) this.findViewById(R.id.rootview);
		insPage.reload();
	}
}
