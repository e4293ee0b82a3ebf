/*
 * Builds an AlertDialog with up to two buttons, shows it at once and returns it to the caller. The
 * static positiveButtonFirst flag decides which label takes the positive slot, and the title and
 * message are set exactly as given. Touches outside the dialog do not cancel it, and
 * BackKeyBlocker consumes the back key.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public final class DialogFactory
{
    //为 true 时 cancelBtn 作为 positive 按钮，okBtn 作为 negative 按钮
    private static boolean positiveButtonFirst = true;

    public static Dialog createDialog( Context context, String title, String message, String okBtn, DialogInterface.OnClickListener okListener, String cancelBtn,
                                       DialogInterface.OnClickListener cancelListener )
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( context );

        if ( positiveButtonFirst )
        {
            // A null or empty label leaves that button out, so passing both empty gives a dialog
            // with no buttons.
            if ( !TextUtils.isEmpty( cancelBtn ) )
                alertDialogBuilder.setPositiveButton( cancelBtn, cancelListener );

            if ( !TextUtils.isEmpty( okBtn ) )
                alertDialogBuilder.setNegativeButton( okBtn, okListener );
        }
        else
        {
            if ( !TextUtils.isEmpty( okBtn ) )
                alertDialogBuilder.setPositiveButton( okBtn, okListener );

            if ( !TextUtils.isEmpty( cancelBtn ) )
                alertDialogBuilder.setNegativeButton( cancelBtn, cancelListener );
        }

        alertDialogBuilder.setTitle( title );
        alertDialogBuilder.setMessage( message );

        Dialog dialog = alertDialogBuilder.create();

        dialog.setCanceledOnTouchOutside( false );
        dialog.setOnKeyListener( new BackKeyBlocker() );
        // Any Throwable from show() is caught and dropped, and the dialog is still returned,
        // possibly unshown.
        try
        {
            dialog.show();
        }
        catch ( Throwable e )
        {
        }
        return dialog;
    }
}
