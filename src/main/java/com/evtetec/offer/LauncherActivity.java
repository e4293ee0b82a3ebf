/*
 * Routes each start to a page and then finishes, so it never stays open. onCreate prepares Global
 * and loads the store, which onStart and openHome then read. A plain start restores cached state
 * or opens page 0. A start carrying pushviewkey 114 instead opens the target that
 * PushMessageReceiver put on its notification intent.
 */
package com.evtetec.offer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hz.common.Global;
import com.hz.common.Utils;
import com.hz.core.Account;
import com.hz.core.AccountExtra;
import com.hz.core.Navigator;
import com.hz.service.ResponseListener;
import com.hz.service.cache.DataCache;
import com.hz.service.request.MessageRequest;

public final class LauncherActivity extends Activity implements ResponseListener {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Global.needInit) Utils.init(this);
		if (Global.account == null) {
			Global.account = new Account();
			Global.accountExtra = new AccountExtra();
		}
		// 初始化配置
		Global.store.load();
	}

	@Override
	public final void onStart() {
		super.onStart();

		Intent intent = this.getIntent();
		// 114 is the pushviewkey that PushMessageReceiver sets on its notification intents.
		short pushViewkey = intent.getShortExtra("pushviewkey", (short) 0);
		// 推送消息
		if (pushViewkey == 114) this.handlePushIntent(intent);
		else this.openHome();
		this.finish();
	}

	/**
	 * Stored value 9 is compared in milliseconds. A value recorded 300000 ms ago passes the 600000
	 * ms check, and a successful restore then skips opening page 0.
	 */
	private final void openHome() {
		// 距上次记录不足10分钟
		if (System.currentTimeMillis() - Global.store.getLong((short) 9) < 600000l) {
			DataCache cache = new DataCache(this);
			if (cache.restore()) return;
		}
		Navigator.open(this, (short) 0);
	}

	private final void handlePushIntent(Intent intent) {
		// 是否打开目标页
		boolean onFinish = true;
		// 需要打开的"Activity"
		short target = intent.getShortExtra("target", (short) 0);
		// Target 5 opens directly. Message targets first set pageKeys[0] and upToDate[1] and send
		// a MessageRequest for a non-zero msgid. Any other target, including a missing one (0),
		// opens nothing.
		switch (target) {
			case 5:
				break;
			case 18:
			case 19:
			case 20:
			case 49:
				{
					// 消息编号
					int msgId = intent.getIntExtra("msgid", 0);
					Global.pageKeys[0] = 17;
					Global.upToDate[1] = false;
					if (msgId != 0) new MessageRequest(null, String.valueOf(msgId)).send();
				}
				break;
			default:
				onFinish = false;
				break;
		}
		if (onFinish) Navigator.open(this, target);
	}

	@Override
	public final void onResponse(short msgId, String[] codes) {
		switch (msgId) {
			case 9:
				// Only response 9 is handled. Status "200" saves the account and routes by
				// codes[2] and the parsed extra info; anything else opens page 0.
				if (codes != null && codes[0].equals("200")) {
					Global.account.save(this, false);
					Global.extraInfo = Global.parseExtraInfo(codes[3]);
					if (codes[2] != null && codes[2].equals("1")) Navigator.open(this, (short) 3);
					else if (Global.extraInfo != null) Navigator.open(this, (short) 115);
					else {
						Global.upToDate[2] = false;
						Navigator.open(this, (short) 17);
					}
				} else Navigator.open(this, (short) 0);
			default:
				break;
		}
	}
}
