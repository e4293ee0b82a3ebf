/*
 * Thin presenter binding CardPickPresenter's shared behaviour to the apply-card view type.
 */
package com.evtetec.offer.home.apply.mvp;

import offer.ui.ApplyCardView;
import offer.ui.CardPickPresenter;

public class CardApplyPresenter extends CardPickPresenter<ApplyCardView> {

    public CardApplyPresenter(ApplyCardView cardView) {
        super(cardView);
    }

}
