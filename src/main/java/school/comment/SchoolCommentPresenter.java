/*
 * Backs a comment screen for one target id: it fetches comments in pages, loads a vote header
 * item, likes and unlikes comments, and publishes a comment with an optional photo. The results
 * are kept in lists that the view reads back through getComments and getVoteItems. loadVote
 * fetches the header and, on success, chains into refreshComments. publishComment uploads the
 * photo first when the file exists, then postComment sends the comment, and if the server answers
 * "success", reloadComments replaces the list with page one. mPage tracks the last loaded page so
 * loadMoreComments can ask for the next one.
 */
package school.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtetec.model.ImageInfo;
import com.evtetec.model.OFRModel;
import com.evtetec.model.school.SchoolCommentInfo;
import com.evtetec.model.school.SolnoTiaInfo;
import com.evtetec.model.school.SolnoTiaItem;

import app.api.RequestApi;
import app.callback.LoadingDialogCallback;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SchoolCommentPresenter extends BasePresenter<SchoolCommentView> {
    /**
     * Comments in display order, shared with the view through getComments; page-one loads replace
     * them and loadMoreComments appends to them.
     */
    private List<SchoolCommentInfo> mComments = new ArrayList();
    /**
     * Last page loaded into mComments, starting at 1; loadMoreComments requests mPage + 1.
     */
    private int mPage = 1;
    /**
     * Page size: a returned page of at least 20 items is taken to mean more may follow.
     */
    private final int mPageSize = 20;
    private String mTargetId;
    /**
     * Holds at most the single head item built by loadVote; submitVote updates the vote inside
     * element 0.
     */
    private List<SolnoTiaItem> mVoteItems = new ArrayList();

    public SchoolCommentPresenter(SchoolCommentView view, String targetId) {
        super(view);
        this.mTargetId = targetId;
    }

    // Reloads the first page of comments while the loading helper is shown
    private void reloadComments() {
        Activity activity = getView().getActivity2();
        // Always requests page 1, so a success discards any pages loaded before.
        RequestApi.getSchoolPkComments(activity, this.mTargetId, 1, new OFRModelCallback<List<SchoolCommentInfo>>(activity, new TypeToken<OFRModel<List<SchoolCommentInfo>>>() {
        }) {
            @Override
            public final void onSuccess(Context context, Call call, OFRModel<List<SchoolCommentInfo>> ofrModel) {
                // When the page has no items, the current list is kept as it is and the empty view
                // is shown instead.
                if (ListUtils.isNotEmpty(ofrModel.data)) {
                    SchoolCommentPresenter.this.mComments.clear();
                    SchoolCommentPresenter.this.mComments.addAll(ofrModel.data);
                    SchoolCommentPresenter.this.setmPage(1);
                    SchoolCommentPresenter.this.getView().getLoadingHelper().hide();
                    // A full page of 20 or more items enables loading more; a page of 13, for
                    // example, disables it.
                    SchoolCommentPresenter.this.getView().setLoadMoreEnabled(ofrModel.data.size() >= 20);
                    SchoolCommentPresenter.this.getView().scrollToTop();
                    return;
                }
                SchoolCommentPresenter.this.getView().showEmptyView();
                SchoolCommentPresenter.this.getView().getLoadingHelper().hide();
            }

            @Override
            public final void handleResponse(final Context context, final Call call, final Response response) throws IOException {
                // Hiding is posted to the main looper so it runs on the UI thread, whatever thread
                // delivers the response.
                super.handleResponse(context, call, response);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        SchoolCommentPresenter.this.getView().getLoadingHelper().hide();
                    }
                });
            }

            @Override
            public final void onFailure(final Call call, final IOException e) {
                super.onFailure(call, e);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        SchoolCommentPresenter.this.getView().getLoadingHelper().hide();
                    }
                });
            }

            @Override
            public final void onBusinessError(final Context context, final Call call, final OFRModel<List<SchoolCommentInfo>> model) {
                super.onBusinessError(context, call, model);
                SchoolCommentPresenter.this.getView().getLoadingHelper().hide();
            }
        });
    }

    /**
     * Sends the comment for mTargetId. Only a data value of exactly "success" triggers
     * reloadComments, which hides the loading helper and scrolls to the top once page one returns.
     */
    private void postComment(final SchoolCommentInfo.Comment comment) {
        Activity activity = getView().getActivity2();
        comment.id = this.mTargetId;
        RequestApi.postSchoolPkComment(activity, comment, new OFRModelCallback<String>(activity, new TypeToken<OFRModel<String>>() {
        }) {
            @Override
            public final void onSuccess(Context context, Call call, OFRModel<String> ofrModel) {
                if (TextUtils.equals("success", ofrModel.data)) {
                    SchoolCommentPresenter.this.reloadComments();
                }
            }

            @Override
            public final void handleResponse(final Context context, final Call call, final Response response) throws IOException {
                super.handleResponse(context, call, response);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        SchoolCommentPresenter.this.getView().getLoadingHelper().hide();
                    }
                });
            }

            @Override
            public final void onFailure(final Call call, final IOException e) {
                super.onFailure(call, e);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        SchoolCommentPresenter.this.getView().getLoadingHelper().hide();
                    }
                });
            }

            @Override
            public final void onBusinessError(final Context context, final Call call, final OFRModel<String> model) {
                super.onBusinessError(context, call, model);
                SchoolCommentPresenter.this.getView().getLoadingHelper().hide();
            }
        });
    }

    private synchronized void setmPage(int page) {
        this.mPage = page;
    }

    /**
     * Asks the server to remove this comment's like. On success, each loaded comment whose
     * comment.id equals commentId takes the returned praise value, is marked not liked and
     * triggers a list refresh. Only onSuccess touches the list, so a failed request leaves local
     * state unchanged.
     */
    public final void cancelPraise(final String commentId) {
        Activity activity = getView().getActivity2();
        RequestApi.cancelSchoolPkCommentLike(activity, this.mTargetId, commentId, new OFRModelCallback<String>(activity, new TypeToken<OFRModel<String>>() {
        }) {
            @Override
            public final void onSuccess(Context context, Call call, OFRModel<String> ofrModel) {
                int commentSize = SchoolCommentPresenter.this.mComments.size();
                for (int i = 0; i < commentSize; i++) {
                    SchoolCommentInfo comment = (SchoolCommentInfo) SchoolCommentPresenter.this.mComments.get(i);
                    if (comment != null && comment.comment != null && TextUtils.equals(commentId, comment.comment.id)) {
                        comment.praise = ofrModel.data;
                        comment.is_praised = false;
                        SchoolCommentPresenter.this.getView().refreshList();
                    }
                }
            }
        });
    }

    /**
     * Returns the live list this presenter mutates, so the view sees later loads without a copy.
     */
    public final List<SchoolCommentInfo> getComments() {
        return this.mComments;
    }

    public final String getTargetId() {
        return this.mTargetId;
    }

    /**
     * Fetches the header data through a LoadingDialogCallback bound to the view. On success the
     * vote list is cleared first, so a null response leaves it empty. Otherwise one head item
     * tagged "pk_head" is added, the list is refreshed and the comments are loaded.
     */
    public final void loadVote() {
        SchoolCommentView schoolCommentView = getView();
        Activity activity = getView().getActivity2();
        RequestApi.getSchoolPkDetail(activity, this.mTargetId, new LoadingDialogCallback<SolnoTiaInfo>(activity, schoolCommentView, new TypeToken<OFRModel<SolnoTiaInfo>>() {
        }) {
            @Override
            public final void onSuccess(Context context, Call call, OFRModel<SolnoTiaInfo> resp) {
                SchoolCommentPresenter.this.mVoteItems.clear();
                if (resp == null || resp.data == null) {
                    SchoolCommentPresenter.this.getView().hideLoading();
                    return;
                }
                SolnoTiaInfo voteInfo = resp.data;
                SchoolCommentPresenter.this.mVoteItems.add(new SolnoTiaItem(voteInfo, "pk_head"));
                SchoolCommentPresenter.this.getView().refreshList();
                SchoolCommentPresenter.this.refreshComments();
            }

            @Override
            public final void onError(final Context context, final Call call, final Response response) throws IOException {
                super.onError(context, call, response);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        SchoolCommentPresenter.this.getView().hideLoading();
                    }
                });
            }

            @Override
            public final void onFailure(final Call call, final IOException e) {
                super.onFailure(call, e);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        SchoolCommentPresenter.this.getView().hideLoading();
                    }
                });
            }

            @Override
            public final void onBusinessError(final Context context, final Call call, final OFRModel<SolnoTiaInfo> model) {
                super.onBusinessError(context, call, model);
                SchoolCommentPresenter.this.getView().hideLoading();
            }
        });
    }

    public final List<SolnoTiaItem> getVoteItems() {
        return this.mVoteItems;
    }

    /**
     * Same page-1 request as reloadComments, but it leaves the loading helper and the scroll
     * position alone and adds no error handlers of its own.
     */
    public final void refreshComments() {
        Activity activity = getView().getActivity2();
        RequestApi.getSchoolPkComments(activity, this.mTargetId, 1, new OFRModelCallback<List<SchoolCommentInfo>>(activity, new TypeToken<OFRModel<List<SchoolCommentInfo>>>() {
        }) {
            @Override
            public final void onSuccess(Context context, Call call, OFRModel<List<SchoolCommentInfo>> ofrModel) {
                if (ListUtils.isNotEmpty(ofrModel.data)) {
                    SchoolCommentPresenter.this.mComments.clear();
                    SchoolCommentPresenter.this.mComments.addAll(ofrModel.data);
                    // Resetting mPage to 1 keeps the next loadMoreComments call asking for page 2.
                    SchoolCommentPresenter.this.setmPage(1);
                    SchoolCommentPresenter.this.getView().setLoadMoreEnabled(ofrModel.data.size() >= 20);
                    return;
                }
                SchoolCommentPresenter.this.getView().showEmptyView();
            }
        });
    }

    /**
     * Requests the page after mPage and appends it. mPage advances only when items arrive: after
     * pages 1 and 2, the next call asks for page 3, and an empty page 3 turns load more off
     * without moving mPage.
     */
    public final void loadMoreComments() {
        Activity activity = getView().getActivity2();
        RequestApi.getSchoolPkComments(activity, this.mTargetId, this.mPage + 1, new OFRModelCallback<List<SchoolCommentInfo>>(activity, new TypeToken<OFRModel<List<SchoolCommentInfo>>>() {
        }) {
            @Override
            public final void onSuccess(Context context, Call call, OFRModel<List<SchoolCommentInfo>> ofrModel) {
                if (ListUtils.isNotEmpty(ofrModel.data)) {
                    SchoolCommentPresenter.this.mComments.addAll(ofrModel.data);
                    SchoolCommentPresenter.this.setmPage(SchoolCommentPresenter.this.mPage + 1);
                    SchoolCommentPresenter.this.getView().setLoadMoreEnabled(ofrModel.data.size() >= 20);
                    return;
                }
                SchoolCommentPresenter.this.getView().setLoadMoreEnabled(false);
            }
        });
    }

    /**
     * Mirror of cancelPraise: it marks matching comments as liked and stores the returned praise
     * value.
     */
    public final void praiseComment(final String commentId) {
        Activity activity = getView().getActivity2();
        RequestApi.likeSchoolPkComment(activity, this.mTargetId, commentId, new OFRModelCallback<String>(activity, new TypeToken<OFRModel<String>>() {
        }) {
            @Override
            public final void onSuccess(Context context, Call call, OFRModel<String> ofrModel) {
                int commentSize = SchoolCommentPresenter.this.mComments.size();
                for (int i = 0; i < commentSize; i++) {
                    SchoolCommentInfo comment = (SchoolCommentInfo) SchoolCommentPresenter.this.mComments.get(i);
                    if (comment != null && comment.comment != null && TextUtils.equals(commentId, comment.comment.id)) {
                        comment.praise = ofrModel.data;
                        comment.is_praised = true;
                        SchoolCommentPresenter.this.getView().refreshList();
                    }
                }
            }
        });
    }

    /**
     * Shows the loading helper first. When comment.photo does not name an existing file, photo is
     * cleared to an empty string and the comment is posted directly; otherwise the file is
     * uploaded and the comment is posted with the returned image URL. comment.photo must be
     * non-null because it is passed to the File constructor.
     */
    public final void publishComment(final SchoolCommentInfo.Comment comment) {
        Activity activity = getView().getActivity2();
        comment.id = this.mTargetId;
        getView().getLoadingHelper().show();
        File file = new File(comment.photo);
        if (!file.exists()) {
            comment.photo = "";
            postComment(comment);
            return;
        }
        RequestApi.uploadUserImageV2(activity, file, new OFRModelCallback<ImageInfo>(activity, new TypeToken<OFRModel<ImageInfo>>() {
        }) {
            @Override
            public final void onSuccess(Context context, Call call, OFRModel<ImageInfo> ofrModel) {
                // If the upload returns no URL, the comment is not posted; handleResponse still
                // hides the loading helper.
                if (ofrModel.data != null && !TextUtils.isEmpty(ofrModel.data.imgUrl)) {
                    comment.photo = ofrModel.data.imgUrl;
                    SchoolCommentPresenter.this.postComment(comment);
                }
            }

            @Override
            public final void handleResponse(final Context context, final Call call, final Response response) throws IOException {
                super.handleResponse(context, call, response);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        SchoolCommentPresenter.this.getView().getLoadingHelper().hide();
                    }
                });
            }

            @Override
            public final void onFailure(final Call call, final IOException e) {
                super.onFailure(call, e);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        SchoolCommentPresenter.this.getView().getLoadingHelper().hide();
                    }
                });
            }

            @Override
            public final void onBusinessError(final Context context, final Call call, final OFRModel<ImageInfo> model) {
                super.onBusinessError(context, call, model);
                SchoolCommentPresenter.this.getView().getLoadingHelper().hide();
            }
        });
    }

    /**
     * Sends the chosen option. On success, the returned vote replaces the one inside the head
     * item's SolnoTiaInfo, but only if that item exists and already holds a vote. A response with
     * no data still calls updateVote and leaves the head item as it was.
     */
    public final void submitVote(String optionId) {
        Activity activity = getView().getActivity2();
        RequestApi.postSchoolPkVote(activity, this.mTargetId, optionId, new OFRModelCallback<SolnoTiaInfo.Vote>(activity, new TypeToken<OFRModel<SolnoTiaInfo.Vote>>() {
        }) {
            @Override
            public final void onSuccess(Context context, Call call, OFRModel<SolnoTiaInfo.Vote> ofrModel) {
                if (ofrModel == null || ofrModel.data == null) {
                    SchoolCommentPresenter.this.getView().updateVote();
                } else if (SchoolCommentPresenter.this.mVoteItems != null && SchoolCommentPresenter.this.mVoteItems.size() > 0) {
                    SolnoTiaItem headItem = (SolnoTiaItem) SchoolCommentPresenter.this.mVoteItems.get(0);
                    if (headItem != null && (headItem.data instanceof SolnoTiaInfo)) {
                        SolnoTiaInfo voteInfo = (SolnoTiaInfo) headItem.data;
                        if (voteInfo != null && voteInfo.vote != null) {
                            voteInfo.vote = ofrModel.data;
                            SchoolCommentPresenter.this.getView().updateVote();
                        }
                    }
                }
            }
        });
    }
}
