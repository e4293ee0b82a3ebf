/*
 * Shows a fixed notice that the mailbox is not activated, as a dialog built with
 * PopDialog.PopBuilder on this activity's window with a single acknowledge button. The activity
 * itself is the returned PopDialog, so dismissing it finishes the activity.
 */
package com.evtetec.offer.pop;

import android.os.Bundle;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

public class PopMailBoxUnactivatedActivity extends OFRBaseActivity implements PopDialog {

    @Override
    public void dismissPop() {
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Class<PopParams> paramClazz = PopDialog.PopParams.class;
        final PopupController popupController = new PopupController<>(this, this, this.getWindow());
        new PopDialog.PopBuilder<PopParams, PopDialog>(this, paramClazz) {
            @Override
            public PopDialog create() {
                // create shows the controller first and then applies the builder's collected
                // params to it. createAndShow only delegates to create.
                popupController.show();
                this.params.apply(popupController);
                return PopMailBoxUnactivatedActivity.this;
            }

            @Override
            public PopDialog createAndShow() {
                return create();
            }
        }.setTitleRes(R.string.mail_box_unactivated)
                .setMessageRes(R.string.mail_box_unactivated_tip)
                .setNegativeButtonRes(R.string.i_known, null)
                .createAndShow();
    }
}
