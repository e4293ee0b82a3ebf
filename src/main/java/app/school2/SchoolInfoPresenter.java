/*
 * Presents one school's detail page: it fetches the page's cells, keeps favorite and share state,
 * and prepares native share tasks. loadItems is the main entry. Each page response is filtered by
 * cell type. The share and photo-album cells are kept aside in fields, and the rest are merged
 * into allItems. The photo album becomes a header model, and the view is told to show it. Favorite
 * toggling, the two mini-program lookups and the share methods read the fields filled by these
 * responses. This is why share() expects a loaded school_share cell and sharePhoto() prefers a
 * prior loadShareMiniProgram result.
 */
package app.school2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtetec.model.OFRModel;
import com.evtetec.model.Task;
import com.evtetec.model.miniprogram.MiniProgramBean;
import com.evtetec.model.school.SchoolInfo;
import com.evtetec.model.schoolinfo.SchoolInfoAdvantageSubjects;
import com.evtetec.model.schoolinfo.SchoolInfoHead;
import com.evtetec.model.schoolinfo.SchoolInfoModel;
import com.evtetec.model.schoolinfo.SchoolInfoPhoto;
import com.evtetec.model.schoolinfo.SchoolInfoShare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.Analytics;
import app.api.RequestApi;
import app.callback.OFRModelCallback;
import com.google.gson.GsonBuilder;
import app.mvp.BasePresenter;
import com.google.gson.reflect.TypeToken;
import app.region.ListUtils;
import app.util.ToastUtil;
import deserializers.SchoolInfoModelDeserializer;
import task.TaskLauncher;

import okhttp3.Call;
import okhttp3.Response;

public class SchoolInfoPresenter extends BasePresenter<SchoolInfoView> {
    private final int schoolId;
    private int countryId;
    /**
     * Combined list that getItems exposes. It is cleared at the start of every loadItems call and
     * refilled as page 1 and page 2 results arrive.
     */
    private List<SchoolInfoModel> allItems = new ArrayList<>();
    /**
     * Items of the most recent page-1 response, kept so that a later page-2 response can tell
     * whether page 1 has already arrived.
     */
    private List<SchoolInfoModel> firstGroup = new ArrayList<>();
    /**
     * Items of the most recent page-2 response, held back here until page 1 is present so that the
     * page order is preserved in allItems.
     */
    private List<SchoolInfoModel> secondGroup = new ArrayList<>();

    /**
     * Result of loadMiniProgram, used by share(); it stays null until that request succeeds.
     */
    private MiniProgramBean miniProgram;
    /**
     * Result of loadShareMiniProgram for the cover photo's link, used by sharePhoto().
     */
    private MiniProgramBean shareMiniProgram;
    private SchoolInfoShare shareInfo;
    private SchoolInfoPhoto photoInfo;
    private SchoolInfoHead headInfo;
    private SchoolInfo schoolInfo;
    /**
     * Seeded from the share cell's has_favorite flag and flipped only in the favorite request
     * callbacks, so it changes only after the server answers.
     */
    private boolean favorited;
    /**
     * Set when a page-1 response with items has been merged, and reset by every loadItems call;
     * page-2 handling checks it before appending.
     */
    private boolean loaded = false;

    public SchoolInfoPresenter(SchoolInfoView view, int schoolId, SchoolInfo schoolInfo) {
        super(view);

        this.schoolId = schoolId;
        this.schoolInfo = schoolInfo;
    }

    /**
     * Requests mini-program data for a page URL and stores it without notifying the view. A failed
     * request leaves the previous shareMiniProgram value in place.
     */
    private void loadShareMiniProgram(String baseMiniCode, String pageUrl) {
        Activity activity = getView().getActivity2();

        RequestApi.shareVideoMiniProgram(activity, baseMiniCode, pageUrl,
                new OFRModelCallback<MiniProgramBean>(activity, new TypeToken<OFRModel<MiniProgramBean>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<MiniProgramBean> ofrModel) {
                        if (ofrModel != null) {
                            shareMiniProgram = ofrModel.data;
                        }
                    }
                });
    }

    public void addFavorite() {
        if (schoolId <= 0) return;

        final Activity activity = getView().getActivity2();
        RequestApi.addFavoriteSchool(activity, schoolId, new OFRModelCallback<Object>(activity, new TypeToken<OFRModel<Object>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> ofrModel) {
                // The flag flips only here, so calling toggleFavorite again before this response
                // arrives sends another add request.
                favorited = true;

                getView().showLoading();

                if (!TextUtils.isEmpty(ofrModel.message)) {
                    ToastUtil.show(context, ofrModel.message, Toast.LENGTH_SHORT);
                }
            }
        });

        // The analytics event is logged as soon as the request is issued, whether or not it later
        // succeeds.
        Analytics.trackWithExtras(getView().getActivity2(), getView().getPageName(), "favorite", new HashMap<String, String>() {
            {
                put("key", "add");
            }
        });
    }

    /**
     * Chooses the request from the last confirmed state; a new page starts unfavorited until a
     * school_share cell reports has_favorite.
     */
    public void toggleFavorite() {

        if (!favorited) {
            addFavorite();
        } else {
            removeFavorite();
        }
    }

    public void removeFavorite() {
        if (schoolId <= 0) return;

        final Activity activity = getView().getActivity2();
        // The removal endpoint takes a list of ids, so the single school id is wrapped in a
        // one-element list.
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(schoolId);

        RequestApi.addFavoriteSchools(activity, ids, new OFRModelCallback<Object>(activity, new TypeToken<OFRModel<Object>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> ofrModel) {
                favorited = false;

                getView().showLoading();

                if (!TextUtils.isEmpty(ofrModel.message)) {
                    ToastUtil.show(context, ofrModel.message, Toast.LENGTH_SHORT);
                }
            }
        });

        Analytics.trackWithExtras(getView().getActivity2(), getView().getPageName(), "favorite", new HashMap<String, String>() {
            {
                put("key", "cancel");
            }
        });
    }

    public int getCountryId() {
        return countryId;
    }

    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    public int getSchoolId() {
        return schoolId;
    }

    /**
     * Each call fetches one page and resets the shared state. Page 1 and page 2 responses can
     * arrive in either order. If page 2 comes first, it is parked in secondGroup and appended when
     * page 1 lands. If page 1 comes first, page 2 appends itself because loaded is then true. Page
     * numbers other than 1 and 2 are requested but their items are dropped.
     */
    public void loadItems(final int page, int pageSize) {
        if (schoolId <= 0) return;

        loaded = false;
        allItems.clear();

        Activity activity = getView().getActivity2();

        RequestApi.getNewSchools(activity, String.valueOf(schoolId), page, pageSize, new OFRModelCallback<List<SchoolInfoModel>>(activity,
                new TypeToken<OFRModel<List<SchoolInfoModel>>>() {
                }) {

            @Override
            public void onError(Context context, Call call, Response response) throws IOException {
                super.onError(context, call, response);

                // UI updates have to run on the main thread
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getView().showError();
                    }
                });
            }

            @Override
            protected OFRModel<List<SchoolInfoModel>> parseModel(Response response) throws IOException {
                // The body stream can be read only once, so it is read into a string here and
                // parsed by hand with the custom deserializer instead of the base parser.
                String body = null;
                if (response != null && response.body() != null) {
                    body = response.body().string();
                }

                GsonBuilder gsonHelper = new GsonBuilder();
                // The registered deserializer decides the concrete type of each cell's
                // school_info, which the casts in onSuccess rely on.
                gsonHelper.registerTypeAdapter(SchoolInfoModel.class, new SchoolInfoModelDeserializer());
                return gsonHelper.create().fromJson(body == null || TextUtils.isEmpty(body) ? body : body.trim(),
                        new TypeToken<OFRModel<List<SchoolInfoModel>>>() {
                        }.getType());
            }

            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<SchoolInfoModel>> ofrModel) {
                List<SchoolInfoModel> response = ofrModel.data;

                // An empty or missing data list is treated as an error rather than an empty page.
                if (!ListUtils.isNotEmpty(response)) {
                    getView().showError();
                    return;
                }

                List<SchoolInfoModel> items = new ArrayList<>();

                for (SchoolInfoModel schoolInfoModel : response) {

                    // Cells with no payload are skipped, so they never reach the list or the
                    // switch's casts.
                    if (schoolInfoModel == null || schoolInfoModel.school_info == null) continue;

                    // share and photo cells are kept aside and not listed
                    switch (schoolInfoModel.cell_type) {
                        case "school_share":
                            shareInfo = (SchoolInfoShare) schoolInfoModel.school_info;
                            // The share cell is the only source of the initial favorite state.
                            favorited = shareInfo.has_favorite;

                            continue;
                        case "school_advantage_major":
                            SchoolInfoAdvantageSubjects schoolInfo = (SchoolInfoAdvantageSubjects) schoolInfoModel.school_info;
                            // The advantage-subject cell still goes into the list; its country id
                            // is also copied for getCountryId.
                            countryId = schoolInfo.country_id;

                            break;
                        case "school_photo_album":
                            photoInfo = (SchoolInfoPhoto) schoolInfoModel.school_info;

                            continue;
                        default:
                            break;
                    }

                    items.add(schoolInfoModel);
                }

                // Page 1 replaces firstGroup, merges it, builds the header and then appends any
                // page 2 already waiting.
                if (page == 1) {
                    firstGroup.clear();
                    firstGroup.addAll(items);

                    // The lock is taken on the anonymous callback object, which belongs to this
                    // loadItems call.
                    synchronized (this) {
                        if (ListUtils.isNotEmpty(firstGroup)) {
                            allItems.addAll(firstGroup);
                            loaded = true;
                            // The header is built only when a photo-album cell with a photo list
                            // has arrived; photoInfo keeps its value from earlier loads.
                            if (photoInfo != null && photoInfo.photos != null) {
                                headInfo = new SchoolInfoHead();

                                if (photoInfo.photos.size() > 0) {

                                    // The first photo is the cover, and up to three more go into
                                    // the thumbnail row.
                                    SchoolInfoPhoto.Photo cover = photoInfo.photos.get(0);
                                    headInfo.photo = cover;
                                    headInfo.school_id = photoInfo.school_id;

                                    // For example, with 6 photos, subList(1, 4) keeps photos 1–3
                                    // and one "4" marker is added, giving 4 entries.
                                    if (photoInfo.photos.size() > 4) {
                                        headInfo.photos = photoInfo.photos.subList(1, 4);
                                        headInfo.photos.add(new SchoolInfoPhoto().new Photo("", "4"));
                                    } else {
                                        // For example, with 2 photos, the row holds photo 1, then
                                        // i=2 and i=3 add two "3" fillers, then a "4" marker,
                                        // giving 4 entries. With 4 photos, there are 3 photos and
                                        // the marker. With 1 photo, the row stays empty and
                                        // nothing is added.
                                        headInfo.photos = photoInfo.photos.subList(1, photoInfo.photos.size());
                                        if (headInfo.photos.size() > 0) {
                                            for (int i = photoInfo.photos.size(); i < 4; i++) {
                                                headInfo.photos.add(new SchoolInfoPhoto().new Photo("", "3"));
                                            }

                                            headInfo.photos.add(new SchoolInfoPhoto().new Photo("", "4"));
                                        }
                                    }

                                } else {
                                    // With no photos, a "3" placeholder serves as the cover and
                                    // the row is empty.
                                    headInfo.school_id = photoInfo.school_id;
                                    headInfo.photo = new SchoolInfoPhoto().new Photo("", "3");
                                    headInfo.photos = new ArrayList<>();
                                }

                                // The cover's link is resolved to mini-program data ahead of time
                                // so that sharePhoto() has it ready.
                                loadShareMiniProgram("", headInfo.photo.link_url);
                                getView().dismissLoading();
                                getView().showSchoolHead(headInfo);
                                // shareInfo is read directly here, so a school_share cell is
                                // expected in the same or an earlier response.
                                getView().showTaskPrevNext(shareInfo.serve_task, shareInfo.consult_task);
                            }
                        }

                        // This branch covers the case where page 2 arrived before page 1. It is
                        // appended even when page 1 had no items.
                        if (ListUtils.isNotEmpty(secondGroup)) {
                            allItems.addAll(secondGroup);

                            getView().showEmptyState();
                        }
                    }
                } else if (page == 2) {
                    secondGroup.clear();
                    secondGroup.addAll(items);

                    // Page 2 is appended only once page 1 has been merged. Otherwise it waits in
                    // secondGroup for the page-1 branch.
                    if (ListUtils.isNotEmpty(firstGroup) && ListUtils.isNotEmpty(secondGroup) && loaded) {
                        allItems.addAll(secondGroup);

                        getView().showEmptyState();
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The base handling runs first, and then the error state is posted to the main
                // thread.
                super.onFailure(call, e);

                // UI updates have to run on the main thread
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getView().showError();
                    }
                });
            }

        });
    }

    public List<SchoolInfoModel> getItems() {
        return allItems;
    }

    public String getShareName() {
        // Falls back to an empty string when no share cell has arrived or its name is empty.
        return shareInfo != null && !TextUtils.isEmpty(shareInfo.cn_name) ? shareInfo.cn_name : "";
    }

    public MiniProgramBean getMiniProgram() {
        return miniProgram;
    }

    public void loadMiniProgram() {
        // Only negative ids are rejected here, so an id of 0 still issues the request, unlike the
        // favorite and item loaders.
        if (schoolId < 0) {
            return;
        }
        final Activity activity = getView().getActivity2();
        RequestApi.shareSchoolMiniProgram(activity, schoolId, new OFRModelCallback<MiniProgramBean>(activity, new TypeToken<OFRModel<MiniProgramBean>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<MiniProgramBean> ofrModel) {
                if (ofrModel != null) {
                    miniProgram = ofrModel.data;
                }
            }
        });
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void share() {
        // If loadMiniProgram has not completed, the mini-program fields fall back to empty strings
        // with type "1", and the share proceeds as a plain link share.
        MiniProgramBean miniProgramBean = getMiniProgram();

        // Title, intro, cover and URL all come from shareInfo, so this expects loadItems to have
        // stored a school_share cell.
        Task.Params params = new Task.Params.Builder().setShareTitle(shareInfo.cn_name).setShareContent(shareInfo.intro).setShareImage(shareInfo.cover_url).setShareUrl(shareInfo.share_url)
                .setUserName(miniProgramBean != null ? miniProgramBean.user_name : "").setPath(miniProgramBean != null ? miniProgramBean.path : "").setType(miniProgramBean != null ? miniProgramBean.type : "1")
                .setMiniCover(miniProgramBean != null ? miniProgramBean.mini_cover : "").setShare_ids("schoolV2_share")
                .setShare_map(new HashMap<String, String>() {{
                    put("app_school_id", String.valueOf(schoolId));
                    put("url", shareInfo.share_url);
                }}).build();
        Task task = new Task.Builder().setKeyType("CMD_SHARE").setParams(params).build();
        TaskLauncher.launchTask(getView().getActivity2(), task, getView().getPageName());
    }

    public void sharePhoto(final SchoolInfoPhoto.Photo photo) {
        // Text and image come from the photo's own share info. The mini-program fields come from
        // the lookup started for the header cover, with the same "1" and empty-string fallback
        // when it has not arrived.
        Task.Params params = new Task.Params.Builder().setShareTitle(photo.shareInfo.share_title).setShareContent(photo.shareInfo.share_content).setShareImage(photo.shareInfo.cover_url).setShareUrl(photo.shareInfo.share_url)
                .setUserName(shareMiniProgram != null ? shareMiniProgram.user_name : "").setPath(shareMiniProgram != null ? shareMiniProgram.path : "").setType(shareMiniProgram != null ? shareMiniProgram.type : "1")
                .setMiniCover(shareMiniProgram != null ? shareMiniProgram.mini_cover : "").setShare_ids("school_video_share")
                .setShare_map(new HashMap<String, String>() {{
                    put("app_school_id", String.valueOf(schoolId));
                    put("video_url", photo.link_url);
                    put("position", "详情页");
                }}).build();

        Task task = new Task.Builder().setKeyType("CMD_SHARE").setParams(params).build();
        TaskLauncher.launchTask(getView().getActivity2(), task, getView().getPageName());
    }
}
