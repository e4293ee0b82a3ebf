/*
 * Calls from SchoolPresenter into the school square tab; each one either passes data the presenter
 * has loaded or tells the tab to rebuild itself from presenter getters.
 */
package school;

import app.mvp.PresenterView;

import com.evtetec.model.Task;

import java.util.List;

/**
 * The school square tab as SchoolPresenter drives it.
 */
public interface SchoolView extends PresenterView {

    /**
     * The four pop-up lists as JSON: coupons, new functions, petitions and subscription banners.
     */
    void showPopList(String couponList, String showFunctionOrNewList, String petitionList, String subscribeList);

    void setSearchHint(String schoolHint);

    void showCustomerService();

    /**
     * The WeChat group entry with its task, four avatars and the tip text.
     */
    void showGroupEntry(Task groupTask, List<String> imageList, String groupTip);

    /**
     * The rank types of the country are loaded; the tabs are built from getRankTypes().
     */
    void setupTabs();
}
