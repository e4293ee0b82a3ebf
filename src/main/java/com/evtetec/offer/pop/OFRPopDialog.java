/*
 * Wraps a themed AppCompat dialog around a PopupController that owns the popup's views, so title
 * calls and builder params all land on that controller. The nested Builder gathers text, buttons
 * and listeners into DialogParams through PopBuilder. Its create() builds the dialog, runs the
 * controller's show step, applies the params and wires the cancel, dismiss and key listeners.
 * createAndShow() does the same and then also shows the dialog.
 */
package com.evtetec.offer.pop;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialog;

import com.evtetec.offer.R;

public class OFRPopDialog extends AppCompatDialog implements PopDialog {
    private PopupController<PopDialog> dialogView;

    OFRPopDialog(Context context) {
        super(context, R.style.OFRPop);
        // The controller is built in the constructor from this dialog and its window, so it exists
        // before any setTitle call reaches it.
        dialogView = new PopupController<>(context, this, getWindow());
    }

    @Override
    public void dismissPop() {
        dismiss();
    }

    @Override
    public void setTitle(int titleId) {
        dialogView.setTitleRes(titleId);
    }

    @Override
    public void setTitle(CharSequence title){
        dialogView.setTitle(title);
    }

    static class DialogParams extends PopParams{
        public boolean dialogCancelable = true;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener keyListener;
    }

    public static final class Builder extends PopBuilder<DialogParams,OFRPopDialog>{

        public Builder(Context context){
            super(context, DialogParams.class);
        }

        @Override
        public OFRPopDialog create() {
            OFRPopDialog dialog = new OFRPopDialog(params.context);
            // The controller's show step runs before the params are applied, the same order
            // PopSchoolActivity uses.
            dialog.dialogView.show();
            params.apply(dialog.dialogView);
            dialog.setCancelable(params.dialogCancelable);
            // Dialog.setCanceledOnTouchOutside(true) also turns cancelable back on, so it is
            // called only when cancelable. With dialogCancelable false, neither back nor an
            // outside touch cancels.
            if (params.dialogCancelable){
                dialog.setCanceledOnTouchOutside(true);
            }
            // The cancel and dismiss listeners are set even when null, while the key listener is
            // set only if one was given.
            dialog.setOnCancelListener(params.cancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }
            return dialog;
        }

        @Override
        public OFRPopDialog createAndShow() {
            OFRPopDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }
}
