/*
 * Fetches the user's system message list and refills one ArrayList in place, so an adapter holding
 * that list sees the new rows once the view is told. Every outcome ends the refresh indicator:
 * success, business error, failure, or RequestApi returning a null URL.
 */
package sysmsgpresenter;

import android.app.Activity;
import android.content.Context;

import com.evtetec.model.OFRModel;
import com.evtetec.model.sysmsg.SysMsgList;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;

import okhttp3.Call;

/**
 * Loads the user's system messages, newest as the server orders them.
 */
public class SysMsgPresenter extends BasePresenter<SysMsgView> {

    /**
     * The same instance for the presenter's whole lifetime; it is only cleared and refilled, never
     * reassigned.
     */
    private final List<SysMsgList.SysMsg> messages = new ArrayList<>();

    public SysMsgPresenter(SysMsgView view) {
        super(view);
    }

    /**
     * The live list the adapter shows.
     */
    public List<SysMsgList.SysMsg> getMessages() {
        return messages;
    }

    public void refresh() {
        Activity activity = getView().getActivity2();
        String url = RequestApi.getSysMsgList(activity, new OFRModelCallback<SysMsgList>(activity,
                new TypeToken<OFRModel<SysMsgList>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<SysMsgList> entity) {
                getView().stopRefreshing();
                // Cleared before the null check, so a reply without data empties the list rather
                // than keeping the old messages.
                messages.clear();
                if (entity.data != null && entity.data.syslist != null) {
                    messages.addAll(Arrays.asList(entity.data.syslist));
                }
                // onDataLoaded always comes before showEmpty, so the view redraws the emptied list
                // before it shows the empty state.
                getView().onDataLoaded();
                if (messages.isEmpty()) {
                    getView().showEmpty();
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<SysMsgList> body) {
                super.onBusinessError(context, call, body);
                getView().stopRefreshing();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                getView().stopRefreshing();
            }
        });
        // no request went out (no stored user)
        if (url == null) {
            getView().stopRefreshing();
        }
    }
}
