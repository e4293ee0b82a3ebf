/*
 * A hidden debug menu opened by a tap-and-long-press gesture on a given view. setupDebugTrigger
 * counts rapid taps in two instance fields that its click and long-click listeners share, and
 * opens a bottom sheet after exactly five quick taps followed by a long press. Each sheet button
 * either switches the API base URL through ApiHosts, opens a further dialog (domain entry,
 * app/user info, analytics settings), or just closes the sheet. Every dialog is built on demand
 * from the Context passed in, and the sheet keeps no state between openings.
 */
package app.debug.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtetec.offer.R;
import com.evtetec.offer.pop.OFRPopDialog;
import com.evtetec.offer.pop.PopDialog;

import analytics.Analytics;
import app.device.AppInfo;
import app.network.ApiHosts;
import app.user.UserInfoStore;

public class DebugMenu {
    /**
     * Length of the current run of quick taps; the click listener sets it and the long-click
     * listener reads and resets it.
     */
    private int clickCount = 0;
    /**
     * SystemClock.elapsedRealtime() value of the most recent tap, so it is not affected by changes
     * to the wall clock.
     */
    private long lastClickTime = 0;

    /**
     * Joins the version text, the channel info and the user info into one message and shows it
     * with a single confirm button that only closes the dialog.
     */
    private void showAboutDialog(Context context) {
        StringBuilder msgBuilder = new StringBuilder();

        //版本信息
        msgBuilder.append("").append("5.6.3").append("");

        //渠道信息
        String channelInfo = AppInfo.getChannelInfo().toString();
        msgBuilder.append(channelInfo).append("\n");

        //用户信息
        String userInfo = UserInfoStore.getUserInfo(context).toString();
        msgBuilder.append(userInfo);

        new OFRPopDialog.Builder(context).setTitleRes(R.string.app_id).setMessage(msgBuilder).setPositiveButtonRes(R.string.action_confirm, null).createAndShow();
    }


    /**
     * Shows the analytics upload settings; the positive button turns analytics debug mode on and
     * the negative button turns it off, and both close the dialog first.
     */
    private void showAnalyticsDialog(Context context) {

        StringBuilder msgBuilder = new StringBuilder();

        msgBuilder.append("" + Analytics.Settings.getUrl()).append("\n");
        msgBuilder.append("发送数据阀值：" + Analytics.Settings.getMaxCount()).append("\n");
        msgBuilder.append("" + Analytics.Settings.getMaxSeconds()).append("\n");
        msgBuilder.append("" + Analytics.Settings.isDebug());

        new OFRPopDialog.Builder(context).setTitle("").setMessage(msgBuilder.toString())
                .setPositiveButton("", new PopDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(PopDialog popDialog) {
                        popDialog.dismissPop();
                        Analytics.Settings.setDebug(true);
                    }
                })
                .setNegativeButton("", new PopDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(PopDialog popDialog) {
                        popDialog.dismissPop();
                        Analytics.Settings.setDebug(false);
                    }
                })
                .setFooter("").createAndShow();
    }

    /**
     * Asks for a free-form base URL and stores it through ApiHosts against the application
     * context, so the stored value does not depend on this screen's lifetime.
     */
    private void showDomainEditDialog(final Context context) {
        final AppCompatEditText editText = new AppCompatEditText(context);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AppDialog);

        builder.setTitle("").setView(editText)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input leaves the current base URL unchanged; cancel also changes
                        // nothing.
                        if (!TextUtils.isEmpty(editText.getText().toString())) {
                            ApiHosts.setBaseUrl(context.getApplicationContext(), editText.getText().toString());
                        }
                    }
                })
                .setNegativeButton(R.string.action_cancel, null).show();
    }

    /**
     * Builds and shows the debug bottom sheet, with the current base URL as its title and one
     * shared listener on every button.
     */
    private void showDebugSheet(Context context) {

        final com.google.android.material.bottomsheet.BottomSheetDialog sheet = new com.google.android.material.bottomsheet.BottomSheetDialog(
                context);
        final View sheetView = View.inflate(context, R.layout.bottom_sheet_debug, null);
        AppCompatTextView debugTitle = sheetView.findViewById(R.id.debug_title);

        String baseUrl = ApiHosts.getBaseUrl(context.getApplicationContext());

        debugTitle.setText("" + baseUrl);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null tag means the tapped button does not switch hosts.
                String tag = null;
                int viewId = view.getId();
                if (viewId == R.id.debug_edit_domain) {
                    showDomainEditDialog(view.getContext());
                } else if (viewId == R.id.debug_about) {
                    showAboutDialog(view.getContext());
                } else if (viewId == R.id.debug_default_test) {
                    tag = "test";
                } else if (viewId == R.id.debug_default_preview) {
                    tag = "";
                } else if (viewId == R.id.debug_default_official) {
                    tag = "official";
                } else if (viewId == R.id.debug_cancel) {
                    // 仅关闭弹窗
                } else if (viewId == R.id.debug_bi_analytics) {
                    showAnalyticsDialog(view.getContext());
                }

                // Only a non-empty tag replaces the base URL with the host that ApiHosts maps that
                // tag to.
                if (!TextUtils.isEmpty(tag)) {
                    ApiHosts.setBaseUrl(view.getContext().getApplicationContext(), ApiHosts.getHost(tag));
                }
                // Runs after every branch, so each button, cancel included, closes the sheet once
                // its action is done.
                if (sheet != null && sheet.isShowing()) {
                    sheet.dismiss();
                }
            }
        };

        sheetView.findViewById(R.id.debug_edit_domain)
                .setOnClickListener(clickListener);
        sheetView.findViewById(R.id.debug_about)
                .setOnClickListener(clickListener);

        sheetView.findViewById(R.id.debug_default_test).setOnClickListener(clickListener);
        sheetView.findViewById(R.id.debug_default_preview).setOnClickListener(clickListener);
        sheetView.findViewById(R.id.debug_default_official).setOnClickListener(clickListener);

        sheetView.findViewById(R.id.debug_cancel).setOnClickListener(clickListener);
        sheetView.findViewById(R.id.debug_bi_analytics).setOnClickListener(clickListener);

        sheet.setContentView(sheetView);
        sheet.show();
    }

    /**
     * Installs the trigger gesture; it replaces any click and long-click listeners already set on
     * the target, and a null target is ignored.
     */
    public void setupDebugTrigger(final View target) {
        if (target == null) {
            return;
        }
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long sinceBoot = SystemClock.elapsedRealtime();
                // Taps at most 500 ms apart extend the run. For example, taps at 1000, 1300 and
                // 1700 ms give counts 1, 2 and 3, and a tap at 2300 ms (600 ms gap) starts over at
                // 1.
                if (sinceBoot - lastClickTime > 500) {
                    clickCount = 1;
                } else {
                    clickCount++;
                }
                lastClickTime = sinceBoot;
            }
        });

        // 连续点击五次后长按打开调试菜单
        target.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press that comes more than 2 s after the last tap discards the run
                // without opening anything.
                if (SystemClock.elapsedRealtime() - lastClickTime > 2000) {
                    clickCount = 0;
                    // Returning true consumes the long press, so no click is delivered for the
                    // same touch and the count is not changed by it.
                    return true;
                }
                // The count must be exactly five: six quick taps followed by a long press do
                // nothing and only reset the count.
                if (clickCount == 5) {
                    showDebugSheet(target.getContext());
                }
                // The count is reset after every long press, whether or not the sheet opened, so
                // the next attempt needs five fresh taps.
                clickCount = 0;
                return true;
            }
        });
    }
}
