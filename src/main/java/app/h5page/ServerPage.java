/*
 * Service page with a telephone menu item. Tapping it shows a confirmation dialog, and confirming
 * places a call to the service number once the CALL_PHONE permission is available. The dialog's
 * message and the dialled number come from the same string resource, so changing that resource
 * changes both.
 */
package app.h5page;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseH5Activity;
import com.evtetec.offer.pop.OFRPopDialog;
import com.evtetec.offer.pop.PopDialog;

import app.network.WebUrls;
import permission.Callback2;

public class ServerPage extends BasePage {

    ServerPage(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.our_service_title);
    }

    @Override
    public String getUrl() {
        return WebUrls.getServerUrl(context);
    }

    @Override
    public Toolbar.OnMenuItemClickListener getMenuListener() {
        // Only the telephone item is handled, and it returns true after showing the dialog. Other
        // items return false so the host can handle them.
        return new androidx.appcompat.widget.Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_service_telephone_action) {
                    new OFRPopDialog.Builder(context)
                            .setTitleRes(R.string.call_customer_service_phone)
                            .setMessageRes(R.string.telephone_server)
                            .setNegativeButtonRes(R.string.action_confirm, new PopDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(PopDialog dialog) {
                                    dialog.dismissPop();
                                    // On Android M and later, the runtime permission is requested
                                    // through the host activity, which calls onGranted. This
                                    // happens only when the context is an OFRBaseH5Activity;
                                    // otherwise confirming just closes the dialog. Earlier
                                    // versions grant permissions at install time, so the call is
                                    // placed directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (context instanceof OFRBaseH5Activity) {
                                            ((OFRBaseH5Activity) context).requestCallPhonePermission(new Callback2() {
                                                @Override
                                                public void onGranted() {
                                                    callServicePhone();
                                                }

                                            });
                                        }
                                    } else {
                                        callServicePhone();
                                    }
                                }


                            }).createAndShow();
                    return true;
                }

                return false;
            }
        };
    }


    @Override
    public int getMenuRes() {
        return R.menu.menu_service_telephone;
    }


    /**
     * Checks the permission again before dialling, because starting ACTION_CALL without it throws
     * a SecurityException; without the grant nothing happens. The context must be an Activity for
     * the cast to succeed.
     */
    private void callServicePhone() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + context.getString(R.string.telephone_server)));
            ContextCompat.startActivity((Activity) context, intent, null);
        }

    }

}
