/*
 * Loads a school's videos page by page into one PageList and reports each load to the
 * SchoolDetailHost. It also fetches a mini-program card before handing a share to that host.
 * refresh asks for page 1 and loadMore for the page PageList gives next, and both go through load.
 * Its callbacks merge the page, stop the refresh indicator and choose between the placeholder and
 * the list. getMediaList returns PageList's items, so the host reads the same list the callbacks
 * merge into.
 */
package school;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.listing.PageList;
import app.mvp.BasePresenter;

import com.evtetec.model.OFRModel;
import com.evtetec.model.ShareInfo;
import com.evtetec.model.media.MediaLibrary;
import com.evtetec.model.media.MediaPlayBean;
import com.evtetec.model.miniprogram.MiniProgramBean;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Pages through the videos of a school's media library, and fetches a video's mini-program card
 * for sharing.
 */
public class SchoolVideoPresenter extends BasePresenter<SchoolDetailHost> {

    /**
     * Sent as the page size with every request, and also given to the PageList.
     */
    private static final int PAGE_SIZE = 10;

    private final int schoolId;
    private final PageList<MediaPlayBean> mediaList = new PageList<>(PAGE_SIZE);

    public SchoolVideoPresenter(SchoolDetailHost view, int schoolId) {
        super(view);
        this.schoolId = schoolId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public List<MediaPlayBean> getMediaList() {
        return mediaList.getItems();
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        load(mediaList.nextPage());
    }

    /**
     * requestPage is final so each callback merges its reply under the page that call asked for,
     * even when another load is started before it returns.
     */
    private void load(final int requestPage) {
        Activity activity = getView().getActivity2();
        RequestApi.getMediaLibraryVideo(activity, schoolId, requestPage, PAGE_SIZE,
                new OFRModelCallback<List<MediaLibrary>>(activity, new TypeToken<OFRModel<List<MediaLibrary>>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<List<MediaLibrary>> response) {
                        getView().stopRefreshing();
                        // Each MediaLibrary is wrapped in a MediaPlayBean, and a reply without
                        // data yields an empty page rather than null, so merge always gets a list.
                        List<MediaPlayBean> beans = new ArrayList<>();
                        if (response.data != null) {
                            for (MediaLibrary media : response.data) {
                                beans.add(new MediaPlayBean(media));
                            }
                        }
                        boolean hasMore = mediaList.merge(requestPage, beans);
                        // When the merged list is still empty, only hidePlaceholder is called and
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
                        // The error placeholder shows only while the list is empty; items already
                        // on screen stay, and only the refresh indicator stops.
                        if (mediaList.getItems().isEmpty()) {
                            getView().showPlaceholderError();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        getView().stopRefreshing();
                        // A transport failure follows the same rule as a business error.
                        if (mediaList.getItems().isEmpty()) {
                            getView().showPlaceholderError();
                        }
                    }
                });
    }

    /**
     * Shares the video with the mini-program card the server gives for it; without one the plain
     * share is used.
     */
    public void loadShareInfo(final ShareInfo shareInfo, String videoId, final String videoUrl) {
        Activity activity = getView().getActivity2();
        RequestApi.shareVideoMiniProgram(activity, videoId, videoUrl,
                new OFRModelCallback<MiniProgramBean>(activity, new TypeToken<OFRModel<MiniProgramBean>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<MiniProgramBean> response) {
                        // response.data may be null, and then the host shares without a card, as
                        // on a business error.
                        getView().share(shareInfo, response.data, videoUrl);
                    }

                    @Override
                    public void onBusinessError(Context context, Call call, OFRModel<MiniProgramBean> body) {
                        getView().share(shareInfo, null, videoUrl);
                    }
                });
    }
}
