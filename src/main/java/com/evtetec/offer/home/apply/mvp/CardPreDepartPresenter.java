/*
 * Thin presenter binding CardPickPresenter's shared behaviour to the pre-departure card view type.
 */
package com.evtetec.offer.home.apply.mvp;

import offer.ui.CardPickPresenter;
import offer.ui.PreDepartCardView;

public class CardPreDepartPresenter extends CardPickPresenter<PreDepartCardView> {

    public CardPreDepartPresenter(PreDepartCardView cardView) {
        super(cardView);
    }

}
