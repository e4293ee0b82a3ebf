/*
 * Loads the school PK list of one country page by page into a PageList and reports each load to
 * SolnoTiaView. refresh asks for page 1 and loadMore for the page PageList gives next. Success
 * merges the reply and reports whether more pages exist, while errors only stop the refresh
 * indicator.
 */
package solnotia;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.listing.PageList;
import app.mvp.BasePresenter;

import com.evtetec.model.OFRModel;
import com.evtetec.model.school.SolnoTiaListItemInfo;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Pages through the school PKs of a country, 10 a page.
 */
public class SolnoTiaPresenter extends BasePresenter<SolnoTiaView> {

    /**
     * Given only to the PageList; the request itself carries just the country and the page number.
     */
    private static final int PAGE_SIZE = 10;

    private final String countryId;
    private final PageList<SolnoTiaListItemInfo> votes = new PageList<>(PAGE_SIZE);

    public SolnoTiaPresenter(SolnoTiaView view, String countryId) {
        super(view);
        this.countryId = countryId;
    }

    public String getCountryId() {
        return countryId;
    }

    public List<SolnoTiaListItemInfo> getVotes() {
        return votes.getItems();
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        load(votes.nextPage());
    }

    /**
     * requestPage is captured so the reply is merged under the page that was asked for.
     */
    private void load(final int requestPage) {
        Activity activity = getView().getActivity2();
        RequestApi.getSchoolPkList(activity, countryId, requestPage, new OFRModelCallback<List<SolnoTiaListItemInfo>>(activity,
                new TypeToken<OFRModel<List<SolnoTiaListItemInfo>>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<SolnoTiaListItemInfo>> response) {
                getView().stopRefreshing();
                // Unlike the media lists, an empty result here still goes to onLoadFinished; there
                // is no placeholder handling.
                boolean hasMore = votes.merge(requestPage, response.data);
                getView().onLoadFinished(hasMore);
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<List<SolnoTiaListItemInfo>> body) {
                // On errors the list keeps what it already has, and the view only stops
                // refreshing.
                super.onBusinessError(context, call, body);
                getView().stopRefreshing();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                getView().stopRefreshing();
            }
        });
    }
}
