// Stand-in for the screen ShareSDK opens its sheet in when it is shown from a non-Activity
// context (the SDK's own UI shell): shows the pending OnekeyShare sheet and closes with it.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

public class ShareSheetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnekeyShare share = OnekeyShare.pending;
        OnekeyShare.pending = null;
        if (share == null) {
            finish();
            return;
        }
        share.showSheet(this).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
