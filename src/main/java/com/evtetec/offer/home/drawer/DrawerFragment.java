/*
 * Shows a drawer with the user's header (name, avatar, VIP badge), a list of entries that each
 * open a screen or toggle a setting, and a banner image supplied by a BannerPresenter.
 * onViewCreated binds the views and makes this fragment the click listener for every entry. It
 * fills the header from stored user info and registers for preference changes, so the header is
 * rebuilt whenever the "user_info" key is written. onResume asks the presenter for banners, which
 * come back through showBanner. One MediaPlayer, created with the view, is reused for VIP voice
 * clips and released in onDestroy.
 */
package com.evtetec.offer.home.drawer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import app.device.AppInfo;
import app.region.ListUtils;
import app.debug.menu.DebugMenu;
import app.storage.PrefsMigration;
import analytics.Analytics;
import task.TaskLauncher;
import banner.presenter.BannerPresenter;
import banner.presenter.BannerView;

import com.evtetec.appcompat.view.BadgeView;
import com.evtetec.model.UserInfo;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.vip.Vip;
import com.evtetec.offer.R;
import com.evtetec.offer.aboutme.AboutMeActivity;
import com.evtetec.offer.accountsecurity.AccountSecurityActivity;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.consultant.ConsultantListActivity;
import com.evtetec.offer.h5.H5StaticActivity;
import com.evtetec.offer.h5.ordersign.OrderSignStaticActivity;
import com.evtetec.offer.myfavorite.MyFavoriteActivity;
import com.evtetec.offer.mymsg.MyMsgActivity;
import com.evtetec.offer.share.ShareWithFriendsActivity;
import com.evtetec.offer.userinfo.UserInfoActivity;
import com.evtetec.offer.vip.MemberRulesActivity;
import com.evtetec.offer.vip.VipBuyActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import app.user.UserInfoStore;

public class DrawerFragment extends OFRBaseFragment
        implements BannerView, View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Intent extra key under which openH5Static and openOrderSign pass the page type; the three
     * constants below are its values.
     */
    private static final String STATIC_H5_TYPE = "static_h5_type";
    private static final String STATIC_H5_TYPE_INVITE_FRIEND = "invite_friend_h5";
    private static final String STATIC_H5_TYPE_MY_COUPON = "my_coupons_h5";
    private static final String STATIC_H5_TYPE_ORDER_CENTURY = "order_century";

    /**
     * Created lazily by updateMessageBadge only once a positive unread count is seen, so it stays
     * null until then.
     */
    private BadgeView messageBadge;
    private CircleImageView avatarView;
    private AppCompatTextView usernameView;
    private AppCompatTextView messageText;
    private ImageView vipIcon;
    private TextView vipText;
    private TextView versionText;
    private ImageView followView;
    /**
     * Kept so onDestroy can unregister the listener from the same instance it was registered on.
     */
    private SharedPreferences preferences;
    /**
     * A single player reused across VIP clicks: it is reset before each new source and released
     * and nulled in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Set in onViewCreated; onResume checks it for null, but checkForUpdate assumes it is set.
     */
    private BannerPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarView = view.findViewById(R.id.me_user_avatar);
        usernameView = view.findViewById(R.id.me_username);
        messageText = view.findViewById(R.id.navigation_message);
        vipIcon = view.findViewById(R.id.me_vip_icon);
        vipText = view.findViewById(R.id.me_vip_text);
        versionText = view.findViewById(R.id.me_version);
        followView = view.findViewById(R.id.me_follow);
        // The presenter must exist before onResume, which loads banners through it; results return
        // to this fragment as the BannerView.
        presenter = new BannerPresenter(this);

        avatarView.setOnClickListener(this);
        usernameView.setOnClickListener(this);
        // Every entry shares this fragment's onClick, which dispatches on the view id.
        view.findViewById(R.id.me_favorite_contain).setOnClickListener(this);
        view.findViewById(R.id.me_message_contain).setOnClickListener(this);
        view.findViewById(R.id.me_praise_contain).setOnClickListener(this);
        view.findViewById(R.id.me_account_security).setOnClickListener(this);
        view.findViewById(R.id.me_about_contain).setOnClickListener(this);
        view.findViewById(R.id.me_share_contain).setOnClickListener(this);
        view.findViewById(R.id.me_consultant_contain).setOnClickListener(this);
        view.findViewById(R.id.me_preferential_contain).setOnClickListener(this);
        view.findViewById(R.id.me_order_contain).setOnClickListener(this);
        view.findViewById(R.id.me_update_contain).setOnClickListener(this);
        SwitchCompat pushSwitch = view.findViewById(R.id.me_push_switch);
        pushSwitch.setOnClickListener(this);
        // The switch shows the stored push flag at creation; on click it toggles itself visually
        // while togglePush flips the stored value, so the two stay in step.
        pushSwitch.setChecked(PrefsMigration.getUserPrefs().isPushEnabled(getContext()));

        // The header is filled once here and afterwards only through onSharedPreferenceChanged.
        refreshUserInfo();
        preferences = PrefsMigration.getUserPrefs().getPreferences(view.getContext());
        // From here on, any write to the "user_info" key rebuilds the header.
        preferences.registerOnSharedPreferenceChangeListener(this);

        new DebugMenu().setupDebugTrigger(view.findViewById(R.id.me_header));

        // The player starts idle; bindVipClick resets it before every use.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Banners are reloaded on every resume, so returning to the drawer can change or hide
            // the banner.
            presenter.loadBanners();
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onViewCreated ran; this pairs with the
        // registration there.
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();

        if (mediaPlayer != null) {
            // Nulling after release stops a later VIP click from reusing a released player, though
            // such a click would then fail on the null field.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onClick(final View v) {
        // Assigned only in the tracked branches; the user info, update, order and push entries
        // send no analytics event.
        String eventName;
        int id = v.getId();
        // The avatar and the name open the same screen.
        if (id == R.id.me_username || id == R.id.me_user_avatar) {
            openUserInfo();
        } else if (id == R.id.me_favorite_contain) {
            openMyFavorite();
            eventName = "favorite";
            Analytics.track(getContext(), getPageName(), eventName);
        } else if (id == R.id.me_message_contain) {
            openMyMsg();
            eventName = "message";
            Analytics.track(getContext(), getPageName(), eventName);
        } else if (id == R.id.me_praise_contain) {
            openH5Static(STATIC_H5_TYPE_INVITE_FRIEND);
            eventName = "invite";
            Analytics.track(getContext(), getPageName(), eventName);
        } else if (id == R.id.me_account_security) {
            startActivity(new Intent(getContext(), AccountSecurityActivity.class));
            eventName = "account_security";
            Analytics.track(getContext(), getPageName(), eventName);
        } else if (id == R.id.me_about_contain) {
            startActivity(new Intent(getContext(), AboutMeActivity.class));
            eventName = "about";
            Analytics.track(getContext(), getPageName(), eventName);
        } else if (id == R.id.me_share_contain) {
            startActivity(new Intent(getContext(), ShareWithFriendsActivity.class));
            eventName = "my51offerApp";
            Analytics.track(getContext(), getPageName(), eventName);
        } else if (id == R.id.me_update_contain) {
            checkForUpdate();
        } else if (id == R.id.me_consultant_contain) {
            startActivity(new Intent(getContext(), ConsultantListActivity.class));
            eventName = "myadviser";
            Analytics.track(getContext(), getPageName(), eventName);
        } else if (id == R.id.me_preferential_contain) {
            openH5Static(STATIC_H5_TYPE_MY_COUPON);
            eventName = "mycoupon";
            Analytics.track(getContext(), getPageName(), eventName);
        } else if (id == R.id.me_order_contain) {
            openOrderSign(STATIC_H5_TYPE_ORDER_CENTURY);
        } else if (id == R.id.me_push_switch) {
            togglePush();
        }
    }

    private void refreshUserInfo() {
        // Guards against calls before the views are bound or after the fragment has lost its
        // context, since a preference change can arrive at any time.
        if (usernameView == null || avatarView == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        // A logged-in user gets name, avatar and VIP badge from stored UserInfo; otherwise the
        // header is reset to a sign-in prompt.
        if (PrefsMigration.getUserPrefs().isLoggedIn(context)) {
            UserInfo userInfo = UserInfoStore.getUserInfo(context);
            usernameView.setText(userInfo.username);
            getImageLoader()
                    .load(userInfo.avatar)
                    .placeholder(R.mipmap.avatar_default)
                    .error(R.mipmap.avatar_default)
                    .centerCrop()
                    .into(avatarView);
            // Only the first Vip in the list drives the badge: level 2, for example, shows the
            // bought icon in bold VIP colour; level 0 shows the normal icon in the primary colour.
            if (ListUtils.isNotEmpty(userInfo.vips)) {
                Vip vip = userInfo.vips.get(0);
                if (vip.level > 0) {
                    vipIcon.setBackgroundResource(R.mipmap.me_vip_buyed);
                    vipText.setText(getString(R.string.me_vip_buyed, vip.name));
                    vipText.setTextColor(getResources().getColor(R.color.colorVipText));
                    vipText.getPaint().setFakeBoldText(true);
                } else {
                    vipIcon.setBackgroundResource(R.mipmap.me_vip_normal);
                    vipText.setText(getString(R.string.me_vip_normal, vip.name));
                    vipText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    vipText.getPaint().setFakeBoldText(false);
                }
                vipIcon.setVisibility(View.VISIBLE);
                vipText.setVisibility(View.VISIBLE);
                // The click is rebound on each refresh, so the listener always holds the latest
                // Vip.
                bindVipClick(vip);
            } else {
                vipIcon.setVisibility(View.GONE);
                vipText.setVisibility(View.GONE);
            }
        } else {
            usernameView.setText(R.string.sign_login);
            // Cancels any pending avatar load so it cannot overwrite the default image set on the
            // next line.
            Glide.clear(avatarView);
            avatarView.setImageResource(R.mipmap.avatar_default);
            vipIcon.setVisibility(View.GONE);
            vipText.setVisibility(View.GONE);
            // Drops the VIP click bound while logged in, even though the text is now hidden.
            vipText.setOnClickListener(null);
        }

        // The version line is set whatever the login state.
        versionText.setText(getString(R.string.me_version, AppInfo.getClientInfo().buildType));
    }

    public void updateMessageBadge() {
        // Unread total is system messages plus mail; for example, 2 and 3 give 5, and the badge is
        // shown.
        int count = UserInfoStore.getUnreadSysCount(getActivity2()) + UserInfoStore.getUnreadMailCount(getContext());
        // With nothing unread and no badge yet, no badge view is created at all.
        if (count <= 0 && messageBadge == null) {
            return;
        }
        if (messageBadge == null) {
            messageBadge = new BadgeView(getContext(), messageText);
            // The badge is anchored to the message text view.
            messageBadge.setTextSize(7);
        }
        if (count > 0) {
            messageBadge.show();
        } else {
            messageBadge.hide();
        }
    }

    public void openUserInfo() {
        startActivity(new Intent(getContext(), UserInfoActivity.class));
    }

    public void checkForUpdate() {
        // Checking for an update is handed entirely to the presenter.
        presenter.refreshIfAttached();
    }

    public void openOrderSign(String type) {
        // Same extra key as openH5Static, but a different target activity.
        Intent intent = new Intent(getContext(), OrderSignStaticActivity.class);
        intent.putExtra(STATIC_H5_TYPE, type);
        startActivity(intent);
    }

    public void openMyFavorite() {
        startActivity(new Intent(getContext(), MyFavoriteActivity.class));
    }

    public void openH5Static(String type) {
        Intent intent = new Intent(getContext(), H5StaticActivity.class);
        intent.putExtra(STATIC_H5_TYPE, type);
        startActivity(intent);
    }

    public void openMyMsg() {
        startActivity(new Intent(getContext(), MyMsgActivity.class));
    }

    private void togglePush() {
        String tip;
        // Reads the stored flag and writes its opposite; the toast tells the user whether
        // personalised recommendation pushes were turned off or on.
        if (PrefsMigration.getUserPrefs().isPushEnabled(getContext())) {
            PrefsMigration.getUserPrefs().setPushEnabled(getContext(), false);
            tip = "个性化推荐推送已关闭";
        } else {
            PrefsMigration.getUserPrefs().setPushEnabled(getContext(), true);
            tip = "个性化推荐推送已开启";
        }
        Toast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();
    }

    /**
     * 绑定VIP跳转
     *
     * @param vip Vip信息
     */
    private void bindVipClick(final Vip vip) {
        vipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice clip is optional. Navigation below runs whether or not a clip exists,
                // and even if setDataSource throws, because the exception is only printed.
                if (!TextUtils.isEmpty(vip.voice_url)) {
                    try {
                        // reset returns the player to idle so setDataSource is allowed even while
                        // an earlier clip is playing or finished.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(vip.voice_url);
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                            }
                        });
                        // Preparation runs asynchronously so the click doesn't block; playback
                        // starts in onPrepared.
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent intent;
                // A level above 0 opens the member rules with type and level as strings; otherwise
                // the buy screen receives vip.type unconverted, unlike the branch above.
                if (vip.level > 0) {
                    intent = new Intent(getContext(), MemberRulesActivity.class);
                    intent.putExtra("vip_type", String.valueOf(vip.type));
                    intent.putExtra("vip_level", String.valueOf(vip.level));
                } else {
                    intent = new Intent(getContext(), VipBuyActivity.class);
                    intent.putExtra("vip_type", vip.type);
                }
                startActivity(intent);

                // The double-brace map is an anonymous HashMap subclass that holds a reference to
                // the enclosing listener.
                Analytics.trackWithExtras(getActivity2(), getPageName(), "legal_enter", new HashMap<String, String>() {
                    {
                        put("type", String.valueOf(vip.type));
                    }
                });
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Empty or null keys are ignored, and only "user_info" rebuilds the header; other keys
        // fall through the switch.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (key) {
            case "user_info":
                refreshUserInfo();
                break;
        }
    }

    @Override
    public void showBanner(final Banner banner) {
        // The banner is hidden when the fragment is detached, no banner came back, or it has no
        // picture URL.
        if (getActivity2() == null || banner == null || !isAdded() || TextUtils.isEmpty(banner.pic_url)) {
            followView.setVisibility(View.GONE);
            return;
        }

        followView.setVisibility(View.VISIBLE);
        getImageLoader().load(banner.pic_url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide; followView stays
                        // visible.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                                   Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Keeps the image's aspect ratio at the view's width: a 600x200 image
                        // gives ratio 0.333, so with a measured width of 900 px the height becomes
                        // 300.
                        float ratio = (float) resource.getIntrinsicHeight() / (float) resource.getIntrinsicWidth();
                        ViewGroup.LayoutParams layoutParams = followView.getLayoutParams();
                        layoutParams.height = Math.round(followView.getMeasuredWidth() * ratio);
                        followView.setLayoutParams(layoutParams);
                        // Returning false lets Glide still put the drawable into followView.
                        return false;
                    }
                })
                .into(followView);
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a task the click does nothing; with one, the task is launched and
                // tracked with its uri and the fixed source "App_mine".
                if (banner.task != null) {
                    TaskLauncher.launchTask(v.getContext(), banner.task, "");
                    Analytics.trackWithExtras(v.getContext(), getPageName(), "mine_banner", new HashMap<String, String>() {{
                        put("url", banner.task.uri);
                        put("from", "App_mine");
                    }});
                }
            }
        });
    }
}
