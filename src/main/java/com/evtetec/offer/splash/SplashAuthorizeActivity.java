/*
 * Shows a full-screen consent screen and reports the user's choice through in-process local
 * broadcasts. Agree sends a success action and disagree sends a failure action, and both then
 * finish the activity. The two links open H5StaticActivity, with an extra that selects the page.
 * Back opens a confirm dialog built once in onCreate: one button closes the dialog and the other
 * sends the failure action and finishes.
 */
package com.evtetec.offer.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.h5.H5StaticActivity;

public class SplashAuthorizeActivity extends OFRBaseActivity {

    private AlertDialog dialog;
    private View dialogView;

    private AppCompatButton agreeButton;
    private AppCompatButton disagreeButton;
    private TextView agreementLink;
    private TextView privacyLink;

    /**
     * Uses the dialog and dialogView fields, so onCreate must run before this. The listeners are
     * attached again on every back press, each replacing the last.
     */
    private void showExitDialog() {
        View sureButton = dialogView.findViewById(R.id.sure);
        View cancelButton = dialogView.findViewById(R.id.cancel);

        dialog.setView(dialogView);
        dialog.show();

        sureButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only closes the dialog, so the user stays on the consent screen.
                        dialog.dismiss();
                    }
                });

        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the same action as the disagree button, so receivers handle
                        // leaving by back the same way as refusing.
                        LocalBroadcastManager.getInstance(SplashAuthorizeActivity.this).sendBroadcast(new Intent("com.evtetec.offer.agree.fail.close.splash"));

                        SplashAuthorizeActivity.this.finish();
                    }
                });
    }

    /**
     * Runs from onCreate before super.onCreate and setContentView.
     */
    private void setFullScreen() {
        View decorView = getWindow().getDecorView();
        // Hide the navigation bar; also the status bar where supported, sticky-immersive on KitKat and up.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so back never finishes the activity directly;
        // leaving goes through the dialog.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_authorize);

        dialog = new AlertDialog.Builder(this).create();
        // Only taps outside the dialog are ignored; the back key can still dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        // Inflated once with no parent and reused for every showExitDialog call.
        dialogView = LayoutInflater.from(SplashAuthorizeActivity.this).inflate(R.layout.splashauthorize_dialog, null);

        agreeButton = findViewById(R.id.splash_authorize_agreementBtn);
        disagreeButton = findViewById(R.id.splash_authorize_noagreementBtn);
        agreementLink = findViewById(R.id.splash_authorize_agree_terms_1);
        privacyLink = findViewById(R.id.splash_authorize_agree_terms_2);

        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent locIntent = new Intent(SplashAuthorizeActivity.this, H5StaticActivity.class);
                // The value of static_h5_type picks which page H5StaticActivity shows. This
                // activity stays open beneath it.
                locIntent.putExtra("static_h5_type", "agreement_h5");
                startActivity(locIntent);
            }
        });

        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent locIntent = new Intent(SplashAuthorizeActivity.this, H5StaticActivity.class);
                locIntent.putExtra("static_h5_type", "privacy_h5");
                startActivity(locIntent);
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LocalBroadcastManager delivers only to receivers registered with it in this
                // app's process.
                LocalBroadcastManager.getInstance(SplashAuthorizeActivity.this).sendBroadcast(new Intent("com.evtetec.offer.agree.success.back.splash"));

                SplashAuthorizeActivity.this.finish();
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same failure action as the dialog's cancel button.
                LocalBroadcastManager.getInstance(SplashAuthorizeActivity.this).sendBroadcast(new Intent("com.evtetec.offer.agree.fail.close.splash"));

                SplashAuthorizeActivity.this.finish();
            }
        });
    }
}
