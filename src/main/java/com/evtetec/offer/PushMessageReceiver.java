/*
 * Receives push callbacks. Two of them record or clear the push binding in Global, and the message
 * callback passes a non-empty payload to handleMessage. handleMessage parses the JSON payload and
 * ignores it unless its uid matches the loaded account. It then refreshes the open screen through
 * the activities registered in Global, builds a status-bar notification, or does both. The
 * notification intent carries pushviewkey 114, target and msgid, which LauncherActivity.onStart
 * reads.
 */
package com.evtetec.offer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.a.b.a.a_2;
import com.hz.common.Global;
import com.hz.common.Utils;
import com.hz.core.Account;
import com.hz.core.AccountExtra;
import com.hz.core.Navigator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageReceiver extends a_2 {
	@Override
	public final void a(Context context, int errorCode, List subscriptions, String requestID) {}

	@Override
	public final void a(Context context, int errorCode, List subscriptions, List failSubscriptions, String requestID) {}

	@Override
	public final void b(Context context, int errorCode, List subscriptions, List failSubscriptions, String requestID) {}

	@Override
	public final void a(Context context, int errorCode, String requestID) {
		// Clearing channelId makes the next BasewinActivity or BusinessActivity onCreate call
		// com.a.a.a.c.a again.
		Global.bindState = (short) 0;
		Global.channelId = null;
	}

	@Override
	public final void a(Context context, String title, String description, String customContentString) {}

	@Override
	public final void a(Context context, String message, String customContentString) {
		if (message != null && !message.isEmpty()) this.handleMessage(message, context);
	}

	@Override
	public final void a(Context context, int errorCode, String appId, String openId, String channelId, String requestId) {
		// Ignores failed results and repeats of the stored channel id; a new channel id replaces
		// the stored one along with the user id.
		if (errorCode != 0 || Global.channelId != null && channelId.equals(Global.channelId)) return;
		Global.channelId = channelId;
		Global.userId = openId;
		Global.bindState = (short) 1;
	}

	private final void handleMessage(String content, Context context) {
		// 目标页键值
		int notifyRequest = 0;
		// 通知编号
		int notifyId = 1180992048;
		// 定制intent
		Intent prepareIntent = null;
		// 推送时间戳
		long pushTime;
		// 简要内容
		String brief;
		// 处理消息内容
		try {
			// A missing uid, pushtime, pushtype or content key throws JSONException, which ends
			// handling with no notification.
			JSONObject msg_content = new JSONObject(content);
			// 推送用户编号
			String sellerUid = msg_content.getString("uid");
			pushTime = msg_content.getLong("pushtime");
			// 消息类型
			int msgType = msg_content.getInt("pushtype");
			brief = msg_content.getString("content");
			// 初始化服务
			if (Global.needInit) Utils.init(context);
			if (Global.account == null) {
				Global.account = new Account();
				Global.accountExtra = new AccountExtra();
			}
			// 初始化配置
			Global.store.load();
			// 是否为当前用户的推送
			if (!sellerUid.equals(Global.account.uid)) return;
			switch (msgType) {
				case 4:
					{
						// Type 4 resets Global and saves the store. If a page is showing
						// (currentPage not negative), page 5 opens at once; otherwise upToDate[6]
						// is cleared and a notification targeting 5 is prepared.
						Global.reset();
						Global.store.save();
						if (Global.currentPage() >= 0) {
							Navigator.open(context, (short) 5);
							// 不显示状态栏通知
							break;
						}
						Global.upToDate[6] = false;
						prepareIntent = new Intent();
						notifyRequest = 5;
						notifyId = 1180992052;
					}
					break;
				case 1:
				case 2:
				case 3:
					{
						// 消息页键值
						short viewKey = 0;
						// Type 3 always uses action 0, so it goes to the message center (49).
						// Types 1 and 2 read applytype, where 1, 2 and 3 pick views 18, 19 and 20
						// and anything else also means 49.
						boolean isInfo = 3 == msgType;
						// 操作标识
						int actionType = isInfo ? 0 : msg_content.has("applytype") ? msg_content.getInt("applytype") : 0;
						// 消息编号
						int msgId = msg_content.has("msgid") ? msg_content.getInt("msgid") : 0;
						// 已加载的消息编号，更新时戳
						int msgId_local;
						long pushTime_local;
						// Each view compares against its own stored time slot (5, 6, 7 or 2). The
						// three offer views share stored message id 4, while the message center
						// uses 0.
						switch (actionType) {
							case 1:
								pushTime_local = Global.store.getLong((short) 5);
								msgId_local = Global.store.getInt((short) 4);
								viewKey = (short) 18;
								break;
							case 2:
								pushTime_local = Global.store.getLong((short) 6);
								msgId_local = Global.store.getInt((short) 4);
								viewKey = (short) 19;
								break;
							case 3:
								pushTime_local = Global.store.getLong((short) 7);
								msgId_local = Global.store.getInt((short) 4);
								viewKey = (short) 20;
								break;
							default:
								pushTime_local = Global.store.getLong((short) 2);
								msgId_local = Global.store.getInt((short) 0);
								viewKey = (short) 49;
								break;
						}
						// 判断是否有新的推送消息
						if (msgId > msgId_local || pushTime > pushTime_local) {
							// Either value counts as newer, e.g. a stored id of 10 with an
							// incoming id of 10 still passes if pushtime is later than the stored
							// time.
							short state = Global.currentPage();
							// On page 17 the page is refreshed with event 1, and only
							// message-center pushes also notify.
							if (state == 17) {
								Global.upToDate[1] = false;
								Global.basewinActivity.sendEvent((byte) 1);
								if (viewKey == 49) {
									notifyRequest = 49;
									notifyId = 1180992050;
									prepareIntent = new Intent();
								}
							}
							else if (viewKey == 49) {
								if (!isInfo) Global.upToDate[1] = false;
								if (Global.unreadCounter != null) Global.unreadCounter.count++;
								// Already on the message center, the list is refreshed with event
								// 3 and no notification is shown; from any other page the
								// notification targets 49.
								if (state == 49) {
									Global.upToDate[3] = false;
									Global.businessActivity.sendEvent((byte) 3);
								} else {
									switch (state) {
										case 18:
										case 19:
										case 20:
											// On an offer list, type 3 pushes send event 2, while
											// other types clear upToDate[4] and send event 3.
											if (isInfo) {
												Global.businessActivity.sendEvent((byte) 2);
												break;
											}
											Global.upToDate[4] = false;
											Global.businessActivity.sendEvent((byte) 3);
											break;
										default:
											break;
									}
									notifyRequest = 49;
									notifyId = 1180992050;
									prepareIntent = new Intent();
								}
							} else {
								switch (state) {
									case 18:
									case 19:
									case 20:
										// An offer-list push refreshes whichever list is open. For
										// example, applytype 2 while on 19 refreshes with no
										// notification, while on 18 it refreshes and notifies with
										// target 19.
										Global.upToDate[1] = false;
										Global.upToDate[4] = false;
										Global.businessActivity.sendEvent((byte) 3);
										// 当前不在目标页时才通知
										if (state != viewKey) {
											notifyRequest = viewKey;
											// All offer-list notifications share this id, so a
											// newer one replaces the earlier one on the status
											// bar.
											notifyId = 1180992049;
											prepareIntent = new Intent();
										}
										break;
									default:
										notifyRequest = viewKey;
										notifyId = 1180992049;
										prepareIntent = new Intent();
										break;
								}
							}
						}
						// 设置携带参数
						if (notifyRequest > 0) {
							prepareIntent.putExtra("msgid", msgId);
							break;
						}
					}
				default:
					break;
			}
		} catch (JSONException e) {
			return;
		}
		// 发布状态栏推送消息
		if (notifyRequest > 0) {
			// 通知构造器
			Notification.Builder builder = new Notification.Builder(context);
			// 小图标
			builder.setSmallIcon(android.R.drawable.ic_dialog_info);
			// 状态栏显示的通知文本提示
			builder.setTicker(brief);
			// 点击后自动清除
			builder.setAutoCancel(true);
			// 声音提示
			builder.setDefaults(Notification.DEFAULT_SOUND);
			// 获取传递信息
			Intent intent = null;
			// Using notifyRequest as the request code with FLAG_UPDATE_CURRENT gives each target
			// its own pending intent, and a later message replaces that intent's extras.
			if (prepareIntent != null) {
				intent = prepareIntent;
				intent.setAction("com.evtetec.offer.action.RECEIVE");
				// 定制键值
				intent.putExtra("pushviewkey", (short) 114);
				// 定制时戳
				intent.putExtra("time", pushTime);
				// 目标页键值
				intent.putExtra("target", (short) notifyRequest);
			}
			// 需要打开的页面
			PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(context, notifyRequest, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// 设置通知内容，并关联子页
			builder.setContentTitle(context.getString(R.string.app_name)).setContentText(brief).setContentIntent(pendingIntent);
			// 构建通知
			Notification notify = builder.build();
			// 更新通知
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyId, notify);
		}
	}
}
