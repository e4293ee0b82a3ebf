/*
 * LoadingView backed by one LoadingDialog, created on the first show() and reused until hide()
 * dismisses a showing dialog and drops the reference; the next show() then builds a new one.
 */
package app.login;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import app.dialog2.LoadingDialog;
import display.DisplayUtils;
import app.view.LoadingView;

public class LoadingDialogView implements LoadingView{
    private Context context;
    private AppCompatDialog dialog;

    public LoadingDialogView ( Context context )
    {
        this.context = context;
    }

    @Override
    public void show()
    {
        // 上下文不可用时只关闭已有对话框
        try
        {
            DisplayUtils.checkContext( this.context );
        }
        catch ( Exception e )
        {
            hide();
            return;
        }
        // A missing dialog is created; an existing one, showing or hidden, is reused.
        AppCompatDialog dialog = this.dialog == null ? ( this.dialog = new LoadingDialog( this.context ) ) : this.dialog;
        dialog.show();
    }

    @Override
    public void hide()
    {
        // Only a showing dialog is dismissed and released, so a second hide() call does nothing.
        if ( this.dialog != null && this.dialog.isShowing() )
        {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
