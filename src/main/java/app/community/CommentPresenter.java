/*
 * Manages the comments for the item given by schoolId. It fetches pages of comments, posts new
 * ones, toggles likes and loads a related video, and keeps the results in one in-memory list that
 * the view reads through getComments. Sending a comment runs publishComment, which may upload a
 * photo first, then postComment, which reloads page one through loadComments once the server
 * reports success. Paging is tracked in page: first-page loads reset it to 1 and loadMoreComments
 * advances it. Callbacks that touch the loading view from failure or raw-response handlers post
 * that work to the main looper.
 */
package app.community;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.RequestApi;
import app.callback.LoadingDialogCallback;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import com.google.gson.reflect.TypeToken;

import com.evtetec.model.ImageInfo;
import com.evtetec.model.OFRModel;
import com.evtetec.model.media.MediaPlayBean;
import com.evtetec.model.news.NewsVideo;
import com.evtetec.model.school.SchoolCommentInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CommentPresenter extends BasePresenter<CommentView> {
    /**
     * Threshold for hasMore: a page with at least 20 items means another page may exist. For
     * example, 20 returned gives true and 12 gives false.
     */
    private final int pageSize = 20;

    /**
     * The backing list that getComments hands out. Every load clears or appends to this same
     * instance instead of replacing it, so a reference the view holds keeps showing current data.
     */
    private List<SchoolCommentInfo> comments;
    private String schoolId;
    /**
     * The last page loaded; loadMoreComments requests page + 1.
     */
    private int page = 1;

    public CommentPresenter(CommentView view, String schoolId) {
        super(view);
        comments = new ArrayList<>();
        this.schoolId = schoolId;
    }

    /**
     * Reloads page one after a successful post. On non-empty data it replaces the list, resets
     * page to 1, hides loading, updates hasMore and calls onMoreLoaded. On empty data it only
     * hides loading and leaves the old list in place.
     */
    private void loadComments() {
        final Activity context = getView().getActivity2();

        RequestApi.getCommonComments(context, schoolId, "2", 1, new OFRModelCallback<List<SchoolCommentInfo>>(context, new TypeToken<OFRModel<List<SchoolCommentInfo>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<SchoolCommentInfo>> entity) {
                if (ListUtils.isNotEmpty(entity.data)) {
                    comments.clear();

                    comments.addAll(entity.data);
                    setPage(1);

                    getView().getLoadingView().hide();

                    getView().setHasMore(entity.data.size() >= pageSize);

                    getView().onMoreLoaded();
                } else {
                    getView().getLoadingView().hide();
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<List<SchoolCommentInfo>> response) {
                super.onBusinessError(context, call, response);
                getView().getLoadingView().hide();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // Posted to the main looper so the loading view is hidden on the UI thread,
                // whichever thread delivers this failure.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().getLoadingView().hide();
                    }
                });
            }

            @Override
            public void handleResponse(Context context, Call call, Response response) throws IOException {
                super.handleResponse(context, call, response);
                // After the base handling of every raw response, the loading view is hidden, again
                // through the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().getLoadingView().hide();
                    }
                });
            }
        });
    }

    private void postComment(SchoolCommentInfo.Comment comment) {
        final Activity context = getView().getActivity2();

        // The target id is written into the comment before sending, which overwrites any id the
        // caller set.
        comment.id = schoolId;

        RequestApi.postCommonComment(context, comment, "2", new OFRModelCallback<String>(context, new TypeToken<OFRModel<String>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<String> entity) {
                // Only the literal data value "success" triggers a reload; any other value leaves
                // the list as it was.
                if (TextUtils.equals("success", entity.data)) {
                    loadComments();
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<String> response) {
                super.onBusinessError(context, call, response);
                getView().getLoadingView().hide();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().getLoadingView().hide();
                    }
                });
            }

            @Override
            public void handleResponse(Context context, Call call, Response response) throws IOException {
                super.handleResponse(context, call, response);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().getLoadingView().hide();
                    }
                });
            }
        });

    }

    /**
     * All writes to page from the request callbacks go through this synchronized setter.
     */
    private synchronized void setPage(int page) {
        this.page = page;
    }

    /**
     * 取消点赞
     */
    public void cancelPraise(final String id) {
        Activity context = getView().getActivity2();
        RequestApi.cancelCommonCommentLike(context, schoolId, "2", id, new OFRModelCallback<String>(context, new TypeToken<OFRModel<String>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<String> entity) {
                // Scans the whole list instead of stopping at the first match. Every entry with
                // this comment id takes the server's praise value and has is_praised cleared, and
                // refreshList runs once per match.
                for (int i = 0; i < comments.size(); i++) {
                    SchoolCommentInfo temp = comments.get(i);
                    if (temp != null && temp.comment != null && TextUtils.equals(id, temp.comment.id)) {
                        temp.praise = entity.data;
                        temp.is_praised = false;

                        getView().refreshList();
                    }
                }
            }
        });
    }

    public List<SchoolCommentInfo> getComments() {
        return comments;
    }

    /**
     * 刷新列表
     */
    public void refreshComments() {
        // Makes the same first-page request as loadComments, but through LoadingDialogCallback
        // bound to the view. Only non-empty results replace the list, and onMoreLoaded is not
        // called.
        final Activity context = getView().getActivity2();
        RequestApi.getCommonComments(context, schoolId, "2", 1, new LoadingDialogCallback<List<SchoolCommentInfo>>(context, getView(), new TypeToken<OFRModel<List<SchoolCommentInfo>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<SchoolCommentInfo>> response) {
                if (ListUtils.isNotEmpty(response.data)) {
                    comments.clear();

                    comments.addAll(response.data);
                    setPage(1);

                    getView().setHasMore(response.data.size() >= pageSize);
                }
            }
        });
    }

    /**
     * 读取视频详情
     */
    public void loadVideo() {
        Activity context = getView().getActivity2();
        RequestApi.getVideoDetail(context, schoolId, new OFRModelCallback<NewsVideo>(context, new TypeToken<OFRModel<NewsVideo>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<NewsVideo> entity) {
                // A null body or null data shows the empty state instead of starting playback.
                if (entity != null && entity.data != null) {
                    MediaPlayBean mediaPlayBean = new MediaPlayBean(entity.data);
                    getView().playVideo(mediaPlayBean);
                } else {
                    getView().showEmpty();
                }
            }
        });

    }

    /**
     * 加载更多评论
     */
    public void loadMoreComments() {
        Activity context = getView().getActivity2();
        // Requests the page after the current one. page advances only when that page comes back
        // non-empty, so a failed or empty fetch leaves the number ready to retry.
        RequestApi.getCommonComments(context, schoolId, "2", page + 1, new OFRModelCallback<List<SchoolCommentInfo>>(context, new TypeToken<OFRModel<List<SchoolCommentInfo>>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<List<SchoolCommentInfo>> entity) {
                if (ListUtils.isNotEmpty(entity.data)) {
                    comments.addAll(entity.data);
                    setPage(page + 1);
                    getView().setHasMore(entity.data.size() >= pageSize);
                } else {
                    // An empty page ends paging and does not touch the list.
                    getView().setHasMore(false);
                }
            }
        });

    }

    /**
     * 评论点赞
     */
    public void praiseComment(final String id) {
        Activity context = getView().getActivity2();
        RequestApi.commonCommentLike(context, schoolId, "2", id, new OFRModelCallback<String>(context, new TypeToken<OFRModel<String>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<String> entity) {
                // Mirrors cancelPraise: each matching entry takes the returned praise value and is
                // marked as praised.
                for (int i = 0; i < comments.size(); i++) {
                    SchoolCommentInfo temp = comments.get(i);
                    if (temp != null && temp.comment != null && TextUtils.equals(id, temp.comment.id)) {
                        temp.praise = entity.data;
                        temp.is_praised = true;

                        getView().refreshList();
                    }
                }
            }
        });
    }

    /**
     * Entry point for sending a comment. It shows the loading view, then either posts at once or
     * uploads the photo first and posts with the uploaded URL.
     */
    public void publishComment(SchoolCommentInfo.Comment commentInfo) {
        final Activity context = getView().getActivity2();

        commentInfo.id = schoolId;

        getView().getLoadingView().show();

        // commentInfo.photo must not be null, since new File(null) throws NullPointerException.
        File file = new File(commentInfo.photo);
        // If the path does not point to an existing file, the photo is cleared to an empty string
        // and the comment is posted without an upload.
        if (!file.exists()) {
            commentInfo.photo = "";
            postComment(commentInfo);
            return;
        }

        RequestApi.uploadUserImageV2(context, file, new OFRModelCallback<ImageInfo>(context, new TypeToken<OFRModel<ImageInfo>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<ImageInfo> entity) {
                // The comment is posted only when the upload returns a non-empty imgUrl; otherwise
                // nothing is posted from here.
                if (entity.data != null && !TextUtils.isEmpty(entity.data.imgUrl)) {
                    commentInfo.photo = entity.data.imgUrl;
                    postComment(commentInfo);
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<ImageInfo> response) {
                super.onBusinessError(context, call, response);
                getView().getLoadingView().hide();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().getLoadingView().hide();
                    }
                });
            }

            @Override
            public void handleResponse(Context context, Call call, Response response) throws IOException {
                super.handleResponse(context, call, response);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().getLoadingView().hide();
                    }
                });
            }
        });
    }
}
