/*
 * Thin presenter binding CardPickPresenter's shared behaviour to the choose-card view type.
 */
package com.evtetec.offer.home.apply.mvp;

import offer.ui.CardPickPresenter;
import offer.ui.ChooseCardView;

public class CardPickSchoolPresenter extends CardPickPresenter<ChooseCardView> {

    public CardPickSchoolPresenter(ChooseCardView cardView) {
        super(cardView);
    }

}
