/*
 * Hosts the trade, offer, message and option screens selected by the businesskey extra, passing
 * the flags extra to the page's setup. setupView maps the key to a view and marks it with the
 * rootview id so currentState and sendEvent can find it. It keeps that view as the back handler,
 * and as the receiver of activity results when it implements ResultHandler. onAttachedToWindow
 * finishes any edit-info activity and any earlier business activity but leaves the base activity
 * in place. On resume the page gets events 2 and 3, and onDestroy drops the page references.
 */
package com.evtetec.offer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.c.a.g;
import com.hz.common.Global;
import com.hz.common.Utils;
import com.hz.core.Navigator;
import com.hz.layout.message.MessageCenterView;
import com.hz.layout.offers.BuyHistoryView;
import com.hz.layout.offers.CartView;
import com.hz.layout.offers.MyOffersView;
import com.hz.layout.offers.OfferListView;
import com.hz.layout.offers.SellHistoryView;
import com.hz.layout.offers.SupplierView;
import com.hz.layout.option.AddressView;
import com.hz.layout.option.PreviewView;
import com.hz.layout.trade.BrowseView;
import com.hz.layout.trade.CommentView;
import com.hz.layout.trade.MyAdsView;
import com.hz.layout.trade.PublishAdView;
import com.hz.layout.trade.SoldOffersView;
import com.hz.layout.trade.TradeView;
import com.hz.service.ThemeHelper;
import com.hz.ui.Page;
import com.hz.ui.ResultHandler;
import com.hz.ui.UiState;

public final class BusinessActivity extends Activity {
	private short businessKey;
	private int flags;
	private Page pageView;
	private ResultHandler resultListener;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		this.businessKey = intent.getShortExtra("businesskey", (short) 0);
		// Flags default to 0 and reach the page only through setup in setupView.
		this.flags = intent.getIntExtra("flags", 0);
		super.onCreate(savedInstanceState);

		if (Global.needInit) Utils.init(this);
		ThemeHelper.apply(this, Global.theme);
		Global.actionBarHeight = Utils.dimension(this, R.dimen.actionbar_height);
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
		Global.businessActivity = this;
	}

	private final void setupView() {
		View contentView = null;
		switch (this.businessKey) {
			case 1:
			case 5:
				// Keys 1 and 5 share TradeView; the flag passed is true only for key 5.
				contentView = new TradeView(this, this.businessKey == 1 ? false : true);
				break;
			case 2:
				contentView = new BrowseView(this);
				break;
			case 3:
				contentView = new PublishAdView(this);
				break;
			case 4:
				contentView = new CommentView(this);
				break;
			case 6:
				contentView = new MyAdsView(this);
				break;
			// 全屏显示
			case 8:
				// Fullscreen is set before setContentView so the preview is laid out without the
				// status bar.
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				contentView = new PreviewView(this);
				break;
			case 9:
				contentView = new SoldOffersView(this);
				break;
			case 18:
				contentView = new MyOffersView(this);
				break;
			case 19:
				contentView = new SellHistoryView(this);
				break;
			case 20:
				contentView = new BuyHistoryView(this);
				break;
			case 21:
				contentView = new SupplierView(this);
				break;
			case 22:
				contentView = new CartView(this);
				break;
			case 49:
				contentView = new MessageCenterView(this);
				break;
			case 65:
				contentView = new AddressView(this);
				break;
			default:
				// Any unlisted key finishes the activity; contentView stays null, so nothing below
				// runs.
				this.finish();
				break;
		}
		if (contentView != null) {
			this.setContentView(contentView);
			contentView.setId(R.id.rootview);
			UiState.busy = false;
			if (contentView instanceof Page) {
				this.pageView = (Page) contentView;
				this.pageView.setup(this.flags);
			}
			// A view can be both a Page and a ResultHandler, so each role is checked separately.
			if (contentView instanceof ResultHandler) this.resultListener = (ResultHandler) contentView;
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
		return this.businessKey;
	}

	public final void sendEvent(byte event) {
		// Keys 18 to 20 forward the event to an OfferListView, so the views built for them must be
		// OfferListView instances or the cast fails. Key 49 reloads system messages whatever the
		// event value is.
		switch (this.businessKey) {
			case 18:
			case 19:
			case 20:
				((OfferListView) this.findViewById(R.id.rootview)).onEvent(event);
				break;
			case 49:
				((MessageCenterView) this.findViewById(R.id.rootview)).getSysmsg();
				break;
			default:
				break;
		}
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (this.resultListener != null) {
			// A missing result intent is reported as code 0 with null data, whatever code the
			// child returned. For example, a child that set RESULT_OK without an intent reaches
			// the handler as 0.
			if (data == null) this.resultListener.onResult(0, null);
			else this.resultListener.onResult(resultCode, data);
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();
		g.b(this);
		this.sendEvent((byte) 2);
		this.sendEvent((byte) 3);
		if (Global.isDue((byte) 6)) Navigator.open(this, (short) 5);
	}

	@Override
	protected final void onPause() {
		super.onPause();
		g.a(this);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		this.pageView = null;
		this.resultListener = null;
	}
}
