/*
 * Callbacks NewsPresenter drives on the news screen: the search hint, list refresh and paging
 * state, the empty state, and showing or hiding the join-group prompt with its task, avatars and
 * remark.
 */
package app.community;

import android.view.View;

import app.mvp.PresenterView;
import app.view.Callback2;

import com.evtetec.model.Task;
import com.evtetec.model.news.NewsColumnsModel;

import java.util.List;

public interface NewsView extends PresenterView, Callback2 {
    void showColumn(NewsColumnsModel column, View view);

    void showTask(Task task);

    void showSearchResult(String result);

    void refreshNewsList();

    void setHasMore(boolean hasMore);

    void showNewsEmpty();

    void showJoinGroup(Task join_wx_group, List<String> wx_group_avatars, String remark);

    void hideJoinGroup();
}
