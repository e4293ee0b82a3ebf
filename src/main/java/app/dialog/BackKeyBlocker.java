/*
 * Consumes back-key events, press and release alike, so back cannot close the dialog; other keys
 * pass through.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyBlocker implements DialogInterface.OnKeyListener
{
    @Override
    public final boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
    {
        return ( keyCode == KeyEvent.KEYCODE_BACK );
    }
}
