/*
 * Posts show and dismiss requests for a loading dialog to a main-looper handler, so they run on
 * the main thread in the order they were made; a show followed by a dismiss from a worker thread
 * is handled in that order. HolderDialog supplies the loading layout and reads the holder's
 * cancelable flag.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evtetec.offer.R;

/**
 * Holds one loading dialog for a context; show and dismiss may be called from any thread and run
 * on the main thread.
 */
public final class DialogHolder
{
    final Context context;

    final boolean cancelable;

    Dialog dialog;

    private final Handler handler = new Handler( Looper.getMainLooper() );

    public DialogHolder( Context context, boolean cancelable )
    {
        this.context = context;
        this.cancelable = cancelable;
    }

    public void show()
    {
        handler.post( new ShowDialogTask( this ) );
    }

    public void dismiss()
    {
        handler.post( new DismissDialogTask( this ) );
    }

    final class HolderDialog extends Dialog
    {
        /**
         * An inner class, so it reads cancelable from the holder that created it.
         */
        HolderDialog( Context context )
        {
            super( context, R.style.LoadingDialog );
        }

        @Override
        protected void onCreate( Bundle savedInstanceState )
        {
            super.onCreate( savedInstanceState );
            setContentView( R.layout.loading_dialog );
            // A touch outside never closes the dialog, cancelable or not.
            setCanceledOnTouchOutside( false );
            // A holder that is not cancelable also keeps the back key from closing it.
            if ( !cancelable )
                setOnKeyListener( new BackKeyBlocker() );
        }
    }
}
