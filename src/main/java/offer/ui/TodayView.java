/*
 * Contract for the today screen; the presenter pushes the header date, offer tips, refresh calls
 * and empty-state calls through it.
 */
package offer.ui;

import app.mvp.PresenterView;
import app.view.Callback2;

import com.evtetec.model.apply.OfferTip;

import java.util.List;

public interface TodayView extends PresenterView, Callback2 {

    int getTotalOffers();

    boolean isNewbieBoard();

    void showEmpty(boolean isEmpty);

    void notifyDataChanged();

    void showDate(String month, String day);

    void showOfferTips(List<OfferTip> tips);

    void showTitle(String title);

    void showRecommend(String data);

    String getCountryId();
}
