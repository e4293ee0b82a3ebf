/*
 * Keeps the inbox as a list of items fetched 30 per page and drives a list screen. refresh
 * requests page 1, replaces the list and sets the next page to 2. loadMore requests the current
 * page, appends its items and advances the page. Both report whether more may exist when a page
 * comes back full. markRead tells the server a mail was read, then sends a local broadcast so
 * other parts of the app can update.
 */
package mailbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.RequestApi;
import app.callback.LoadingDialogCallback;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.mail.MailListItem;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MailListPresenter extends BasePresenter<MailListView> {
    private final List<MailListItem> mails;
    /**
     * Next page to request. It starts at 1 and changes only through setPage.
     */
    private int page = 1;

    public MailListPresenter(MailListView view) {
        super(view);
        mails = new ArrayList<>();
    }

    private synchronized void setPage(int page) {
        this.page = page;
    }

    public List<MailListItem> getMails() {
        return mails;
    }

    public void loadMore() {
        final MailListView view = getView();
        Activity context = view.getActivity2();
        RequestApi.getMailInbox(context, null, null, null, page, 30, new OFRModelCallback<List<MailListItem>>(context, new TypeToken<OFRModel<List<MailListItem>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<MailListItem>> model) {
                // An empty or missing page leaves the list, the page and the has-more flag as they
                // were.
                if (model.data != null && ListUtils.isNotEmpty(model.data)) {
                    mails.addAll(model.data);
                    // For example, after refresh sets page to 2, loadMore requests page 2 and then
                    // moves page to 3.
                    setPage(page + 1);
                    // A full page of 30 means more may follow: 30 items sets true, 12 sets false.
                    view.setHasMore(model.data.size() >= 30);
                }
            }
        });
    }

    public void markRead(int id) {
        Activity context = getView().getActivity2();
        RequestApi.putMailById(context, id, new OFRModelCallback<Object>(context, new TypeToken<OFRModel<Object>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> model) {
                //如果刷新成功，则发送更新未读邮件的广播通知
                Intent intent = new Intent("com.evtetec.offer.email.read");
                // A local broadcast stays inside this app process and reaches only receivers
                // registered for this action string.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    public void refresh() {
        MailListView view = getView();
        Activity context = view.getActivity2();
        // A refresh always starts again from the first page.
        RequestApi.getMailInbox(context, null, null, null, 1, 30, new LoadingDialogCallback<List<MailListItem>>(context, view, new TypeToken<OFRModel<List<MailListItem>>>() {
        }) {
            @Override
            public void onFailure(Call call, IOException e) {
                // super runs first so the base callback's own failure handling still happens.
                super.onFailure(call, e);
                // showLoading puts up the error placeholder, whose tap refreshes again.
                view.showLoading();
            }

            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<MailListItem>> model) {
                if (model.data != null && ListUtils.isNotEmpty(model.data)) {
                    mails.clear();
                    mails.addAll(model.data);
                    // page 1 is shown, so the next load asks for page 2
                    setPage(2);
                    view.setHasMore(model.data.size() >= 30);
                } else {
                    // When page 1 comes back empty, the empty state is shown and mails keeps its
                    // earlier items.
                    view.showEmpty();
                }
            }
        });
    }
}
