/*
 * Thin presenter binding CardPickPresenter's shared behaviour to the material-card view type.
 */
package com.evtetec.offer.home.apply.mvp;

import offer.ui.MaterialCardView;
import offer.ui.CardPickPresenter;

public class CardMaterialPresenter extends CardPickPresenter<MaterialCardView> {

    public CardMaterialPresenter(MaterialCardView cardView) {
        super(cardView);
    }

}
