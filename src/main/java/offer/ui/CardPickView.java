/*
 * Contract for card-picking screens: the presenter calls notifyDataChanged after refilling its
 * card list and showEmpty to toggle the empty state.
 */
package offer.ui;

import androidx.core.util.Pair;

import app.mvp.PresenterView;
import app.view.Callback2;

import com.evtetec.model.apply.ItemCardChild;

import java.util.List;

public interface CardPickView extends PresenterView, Callback2 {

    void showKnowledge(String knowledgeUrl);

    void showAdvisor(String advisorChooseSchool);

    void showEmpty(boolean isEmpty);

    void notifyDataChanged();

    void showTitle(String title);

    List<Pair<String, ItemCardChild>> getCards();
}
