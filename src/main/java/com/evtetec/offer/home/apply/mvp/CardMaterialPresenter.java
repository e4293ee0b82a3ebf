package com.evtetec.offer.home.apply.mvp;

import cards.CardMaterialView;
import offer.ui.CardPickPresenter;

/**
 * Binds the shared card-picking presenter to the material card view.
 */
public class CardMaterialPresenter extends CardPickPresenter<CardMaterialView> {

    public CardMaterialPresenter(CardMaterialView cardView) {
        super(cardView);
    }

}
