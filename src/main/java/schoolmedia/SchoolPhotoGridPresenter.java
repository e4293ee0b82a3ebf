/*
 * Loads the photos of one school and one category tag page by page into a PageList, 20 at a time,
 * and reports each load to the SchoolPhotoGridView. refresh asks for page 1 and loadMore for the
 * page PageList gives next. The callbacks merge the reply, stop refreshing and choose between the
 * error placeholder and the grid. getMediaList returns PageList's items, so the grid reads what
 * the callbacks merge.
 */
package schoolmedia;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.listing.PageList;
import app.mvp.BasePresenter;

import com.evtetec.model.OFRModel;
import com.evtetec.model.media.MediaLibrary;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Pages through the photos of one category of a school.
 */
public class SchoolPhotoGridPresenter extends BasePresenter<SchoolPhotoGridView> {

    private static final int PAGE_SIZE = 20;

    private final int schoolId;
    /**
     * Sent with every request to narrow the photos to one category.
     */
    private final String tagKey;
    private final PageList<MediaLibrary> mediaList = new PageList<>(PAGE_SIZE);

    public SchoolPhotoGridPresenter(SchoolPhotoGridView view, int schoolId, String tagKey) {
        super(view);
        this.schoolId = schoolId;
        this.tagKey = tagKey;
    }

    public List<MediaLibrary> getMediaList() {
        return mediaList.getItems();
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        load(mediaList.nextPage());
    }

    private void load(final int requestPage) {
        Activity activity = getView().getActivity2();
        RequestApi.getMediaLibrary(activity, schoolId, tagKey, requestPage, PAGE_SIZE,
                new OFRModelCallback<List<MediaLibrary>>(activity, new TypeToken<OFRModel<List<MediaLibrary>>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<List<MediaLibrary>> response) {
                        getView().stopRefreshing();
                        // The reply's data goes to merge as it is, without being wrapped or
                        // copied, so it may be null at this point.
                        boolean hasMore = mediaList.merge(requestPage, response.data);
                        // With nothing loaded at all, only hidePlaceholder is called and
                        // onLoadFinished is skipped.
                        if (mediaList.getItems().isEmpty()) {
                            getView().hidePlaceholder();
                            return;
                        }
                        getView().onLoadFinished(hasMore);
                    }

                    @Override
                    public void onBusinessError(Context context, Call call, OFRModel<List<MediaLibrary>> body) {
                        super.onBusinessError(context, call, body);
                        getView().stopRefreshing();
                        // Errors show the placeholder only while the grid is still empty; photos
                        // already loaded stay on screen.
                        if (mediaList.getItems().isEmpty()) {
                            getView().showPlaceholderError();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        getView().stopRefreshing();
                        if (mediaList.getItems().isEmpty()) {
                            getView().showPlaceholderError();
                        }
                    }
                });
    }
}
