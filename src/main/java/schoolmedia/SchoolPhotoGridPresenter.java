package schoolmedia;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.media.MediaLibrary;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Pages through the photos of one category of a school.
 */
public class SchoolPhotoGridPresenter extends BasePresenter<SchoolPhotoGridView> {

    private static final int PAGE_SIZE = 20;

    private final int schoolId;
    private final String tagKey;
    private final List<MediaLibrary> mediaList = new ArrayList<>();
    private int page = 1;

    public SchoolPhotoGridPresenter(SchoolPhotoGridView view, int schoolId, String tagKey) {
        super(view);
        this.schoolId = schoolId;
        this.tagKey = tagKey;
    }

    public List<MediaLibrary> getMediaList() {
        return mediaList;
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        load(page + 1);
    }

    private void load(final int requestPage) {
        Activity activity = getView().getActivity2();
        RequestApi.getMediaLibrary(activity, schoolId, tagKey, requestPage, PAGE_SIZE,
                new OFRModelCallback<List<MediaLibrary>>(activity, new TypeToken<OFRModel<List<MediaLibrary>>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<List<MediaLibrary>> response) {
                        getView().stopRefreshing();
                        List<MediaLibrary> list = response.data;
                        if (requestPage == 1) {
                            mediaList.clear();
                        }
                        if (ListUtils.isNotEmpty(list)) {
                            mediaList.addAll(list);
                            page = requestPage;
                        }
                        if (mediaList.isEmpty()) {
                            getView().hidePlaceholder();
                            return;
                        }
                        getView().onLoadFinished(list != null && list.size() >= PAGE_SIZE);
                    }

                    @Override
                    public void onBusinessError(Context context, Call call, OFRModel<List<MediaLibrary>> body) {
                        super.onBusinessError(context, call, body);
                        getView().stopRefreshing();
                        if (mediaList.isEmpty()) {
                            getView().showPlaceholderError();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        getView().stopRefreshing();
                        if (mediaList.isEmpty()) {
                            getView().showPlaceholderError();
                        }
                    }
                });
    }
}
