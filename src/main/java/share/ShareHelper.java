/*
 * Builds and opens a OnekeyShare sheet from a title, text, URL and image, and adjusts the content
 * for each platform. The URL is split at its fragment, normalized, tagged with a channel for each
 * target and rejoined with the fragment, and the text is shortened. Two custom entries copy the
 * composed text to the clipboard or hand it to the system chooser, and each pick is reported to a
 * ShareCallback. The sheet is shown only after ShareImageLoader has fetched the image on the main
 * thread. shareImage opens a plain sheet for a local image.
 */
package share;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import analytics.Analytics;
import util.ClipboardUtil;
import app.util.ToastUtil;

import res.ShareDrawables;
import res.ShareStrings;

import java.util.HashMap;
import java.util.regex.Pattern;

public class ShareHelper {
	private final Context context;

	private final ShareData shareData;

	public ShareHelper(Context context, ShareData shareData) {
		this.context = context;
		this.shareData = shareData;
	}

	/**
	 * Opens the share sheet for the share data. The picked platform is reported under the data's
	 * key and ids, with the share map as extras.
	 */
	public void share() {
		share(context, shareData.title, shareData.url, shareData.content, shareData.image,
				shareData.userName, shareData.type, shareData.path, shareData.miniCover,
				new ShareCallback() {
					@Override
					public void onPlatformSelected(String platformName) {
						// A fresh map is made for each pick, so the platform entry is never
						// written into shareData.shareMap.
						HashMap<String, String> extras = new HashMap<String, String>();
						if (shareData.shareMap != null) {
							extras.putAll(shareData.shareMap);
						}
						extras.put("platform", platformName);
						Analytics.trackWithExtras(context, shareData.key, shareData.shareIds, extras);
					}
				},
				new ShareActionListener(context));
	}

	/**
	 * Default result listener that shows a toast for each outcome, using the application context
	 * rather than the one it was given.
	 */
	public static class ShareActionListener implements PlatformActionListener {
		protected final Context appContext;

		public ShareActionListener(Context context) {
			appContext = context.getApplicationContext();
		}

		@Override
		public void onCancel(Platform platform, int action) {
			ToastUtil.show(appContext, ShareStrings.shareCancelled, Toast.LENGTH_SHORT);
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			ToastUtil.show(appContext, ShareStrings.shareSuccess, Toast.LENGTH_SHORT);
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			// The exception is matched by its simple class name only. These three Wechat cases get
			// the unavailable message at the default duration and return; every other error gets
			// the short generic failure toast.
			String simpleName = throwable.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(simpleName)
					|| "WechatTimelineNotSupportedException".equals(simpleName)
					|| "WechatFavoriteNotSupportedException".equals(simpleName)) {
				ToastUtil.show(appContext, appContext.getString(ShareStrings.wechatUnavailable));
				return;
			}
			ToastUtil.show(appContext, ShareStrings.shareFailed, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Adds a channel tag for known platforms, then the suffix. For example, ("QQ", "a?x=1", "#f")
	 * gives "a?x=1&channel=qq_friend#f". Other names get only the suffix. The tag starts with "&",
	 * which assumes the URL already has a query. An empty url (an image shared alone) stays empty.
	 */
	public static String appendChannel(String platform, String url, String suffix) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		if (TextUtils.equals(platform, SinaWeibo.NAME)) {
			StringBuilder sb = new StringBuilder();
			sb.append(url);
			sb.append("&channel=weibo");
			url = sb.toString();
		} else if (TextUtils.equals(platform, QQ.NAME)) {
			StringBuilder sb = new StringBuilder();
			sb.append(url);
			sb.append("&channel=qq_friend");
			url = sb.toString();
		} else if (TextUtils.equals(platform, QZone.NAME)) {
			StringBuilder sb = new StringBuilder();
			sb.append(url);
			sb.append("&channel=qZone");
			url = sb.toString();
		} else if (TextUtils.equals(platform, "copy")) {
			StringBuilder sb = new StringBuilder();
			sb.append(url);
			sb.append("&channel=copy");
			url = sb.toString();
		} else if (TextUtils.equals(platform, "system")) {
			StringBuilder sb = new StringBuilder();
			sb.append(url);
			sb.append("&channel=system");
			url = sb.toString();
		} else if (TextUtils.equals(platform, Wechat.NAME) || TextUtils.equals(platform, WechatMoments.NAME)) {
			StringBuilder sb = new StringBuilder();
			sb.append(url);
			sb.append("&channel=wx");
			url = sb.toString();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(suffix);
		return sb.toString();
	}

	/**
	 * Joins the non-empty parts as a bracketed title line, a text line and the URL with no
	 * trailing newline. For example, ("T", "hi", "u") gives "【T】\nhi\nu", and all-empty input
	 * gives "".
	 */
	private static String buildShareText(String title, String text, String url) {
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			builder.append("【");
			builder.append(title);
			builder.append("】");
			builder.append("\n");
		}
		if (!TextUtils.isEmpty(text)) {
			builder.append(text);
			builder.append("\n");
		}
		if (!TextUtils.isEmpty(url)) {
			builder.append(url);
		}
		return builder.toString();
	}

	/**
	 * Removes "in_app=1" and any "&" before it from the query, then appends channel_number.
	 * Because of that append, the result always has a query for appendChannel to extend. An
	 * empty url (an image shared alone) passes through unchanged.
	 */
	private static String normalizeUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon();
		// The leading &* also removes a separator before the match: "a=1&in_app=1" becomes "a=1",
		// but "in_app=1&b=2" becomes "&b=2".
		Pattern pattern = Pattern.compile("(&*)in_app=1");
		String query = uri.getQuery();
		if (!TextUtils.isEmpty(query)) {
			// encodedQuery puts the remaining query back as it was, without encoding it again.
			builder.encodedQuery(pattern.matcher(query).replaceAll(""));
		}
		builder.appendQueryParameter("channel_number", "232560");
		return builder.build().toString();
	}

	/**
	 * Null, empty or at most 100 chars is returned as is. Longer text is cut at
	 * getOffsetBefore(str, 95), which is 94 for plain text, so a 120-char string becomes 94 chars
	 * plus "...", 97 in all, without splitting a surrogate pair.
	 */
	private static String truncateText(String str) {
		if (!TextUtils.isEmpty(str) && str.length() > 100) {
			int i = TextUtils.getOffsetBefore(str, 95);
			StringBuilder sb = new StringBuilder();
			sb.append(str.substring(0, i));
			sb.append("...");
			return sb.toString();
		}
		return str;
	}

	/**
	 * Prepares the sheet at once but shows it later, because the image load posted at the end
	 * calls show once the file is ready or the load fails. callback may be null.
	 */
	public static void share(final Context context, final String title, String url, final String text, final String imageUrl,
			final String wxUserName, final String wxProgramType, final String wxPath, final String wxImageUrl,
			final ShareCallback callback,
			PlatformActionListener listener) {
		String normalizedUrl;
		String fragment;
		// The fragment is split off first so the query edits land before "#": "p?a=1#top" is
		// normalized as "p?a=1", and "#top" is passed to appendChannel as the suffix.
		if (!TextUtils.isEmpty(url) && url.contains("#")) {
			String urlWithoutFragment = url.substring(0, url.indexOf("#"));
			fragment = url.substring(url.indexOf("#"));
			normalizedUrl = normalizeUrl(urlWithoutFragment);
		} else {
			normalizedUrl = normalizeUrl(url);
			fragment = "";
		}
		final String shareUrl = normalizeUrl(normalizedUrl);
		final String shareText = truncateText(text);
		final OnekeyShare share = new OnekeyShare();
		share.disableSSOWhenAuthorize();
		share.setTitle(title);
		share.setText(shareText);
		// The default URL carries the wx channel tag; onShare below changes the link only for QQ,
		// QZone and Weibo.
		share.setUrl(appendChannel(Wechat.NAME, shareUrl, fragment));
		ShareContentCustomizeCallback customizeCallback = new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams shareParams) {
				// Reported before any per-platform change, for every platform, including ones the
				// switch leaves alone.
				if (callback != null) {
					callback.onPlatformSelected(platform.getName());
				}
				String channelUrl = appendChannel(platform.getName(), shareUrl, fragment);
				String name = platform.getName();
				switch (name) {
					case "Wechat":
						// Share as a mini program card when its user name and path are given
						if (!TextUtils.isEmpty(wxUserName) && !TextUtils.isEmpty(wxPath)) {
							shareParams.setShareType(11);
							int miniProgramType = 1;
							// A null or non-numeric program type throws NumberFormatException here
							// and keeps the default of 1.
							try {
								miniProgramType = Integer.parseInt(wxProgramType);
							} catch (NumberFormatException ignored) {
							}
							shareParams.setWxMiniProgramType(miniProgramType);
							shareParams.setWxUserName(wxUserName);
							shareParams.setWxPath(wxPath);
							shareParams.setWxWithShareTicket(true);
							// With a cover URL, the card uses that URL and the image path is
							// cleared.
							if (!TextUtils.isEmpty(wxImageUrl)) {
								shareParams.setImageUrl(wxImageUrl);
								shareParams.setImagePath(null);
							}
						}
						return;
					case "QQ":
					case "QZone":
						// QQ and QZone keep the default URL and get the channel-tagged link as
						// their title link.
						shareParams.setTitleUrl(channelUrl);
						return;
					case "SinaWeibo":
						// Weibo gets the link inside the text instead of a URL field; without an
						// image URL, the image path is cleared as well.
						shareParams.setText(buildShareText(title, shareText, channelUrl));
						shareParams.setUrl(null);
						if (!TextUtils.isEmpty(imageUrl)) {
							return;
						}
						shareParams.setImagePath(null);
						return;
					default:
						return;
				}
			}
		};
		share.setShareContentCustomizeCallback(customizeCallback);
		// The localized label is reported as the platform name, then the composed text with a
		// copy-tagged link goes to the clipboard.
		View.OnClickListener copyLinkListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onPlatformSelected(context.getString(ShareStrings.copyLink));
				}
				ClipboardUtil.copyToClipboard(context, buildShareText(title, shareText, appendChannel("copy", shareUrl, fragment)));
				ToastUtil.show(context, ShareStrings.copySuccess);
			}
		};
		// Each custom entry is registered right after its listener, and its bitmap is decoded from
		// resources on every call.
		new ShareLogoBuilder(share).setLogo(BitmapFactory.decodeResource(context.getResources(), ShareDrawables.iconLink)).setLogoText(context.getString(ShareStrings.copyLink)).setLogoClickListener(copyLinkListener).apply();
		View.OnClickListener systemShareListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onPlatformSelected(context.getString(ShareStrings.systemShare));
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				// NEW_TASK lets the chooser start from a context that is not an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(Intent.EXTRA_TEXT, buildShareText(title, shareText, appendChannel("system", shareUrl, fragment)));
				intent.setType("text/plain");
				Intent chooser = Intent.createChooser(intent, context.getString(ShareStrings.shareChooserTitle));
				// The flags are set again on the chooser because the chooser is the intent that is
				// actually started.
				chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(chooser);
			}
		};
		new ShareLogoBuilder(share).setLogo(BitmapFactory.decodeResource(context.getResources(), ShareDrawables.iconSystem)).setLogoText(context.getString(ShareStrings.systemShare)).setLogoClickListener(systemShareListener).apply();
		share.setCallback(listener);
		// Posting to the main looper runs the image load, and so show, on the main thread after
		// this method returns, whatever thread called it.
		new Handler(Looper.getMainLooper()).post(new ShareImageLoader(context, imageUrl, share));
	}

	/**
	 * Shares a local image file without any text or URL changes; the sheet opens at once, and each
	 * pick is still reported when callback is non-null.
	 */
	public static void shareImage(Context context, String imagePath, final ShareCallback callback, PlatformActionListener listener) {
		OnekeyShare share = new OnekeyShare();
		share.disableSSOWhenAuthorize();
		share.setImagePath(imagePath);
		share.setCallback(listener);
		share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (callback != null) {
					callback.onPlatformSelected(platform.getName());
				}
			}
		});
		share.show(context);
	}
}
