/*
 * Loads the user's application progress and turns it into one ordered list of course items for the
 * view. loadCourse fills courseItems and shareInfo from the response and then calls showCourse,
 * and the view reads both back through the getters. A null payload or a failed request leads to
 * showEmpty(true).
 */
package offer.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.api.RequestApi;
import app.callback.LoadingDialogCallback;
import app.mvp.BasePresenter;
import com.google.gson.reflect.TypeToken;

import com.evtetec.model.OFRModel;
import com.evtetec.model.course.UserCourse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CoursePresenter extends BasePresenter<CourseView> {

    public CoursePresenter(CourseView view) {
        super(view);
    }

    /**
     * Raw list because it mixes the types of the response sections; the view reads this same
     * instance.
     */
    private List courseItems = new ArrayList();

    /**
     * Kept from an earlier load when a later response has no share info.
     */
    private UserCourse.ShareInfo shareInfo;


    public List getCourseItems() {
        return courseItems;
    }

    public UserCourse.ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void loadCourse() {
        Activity activity = getView().getActivity2();
        RequestApi.getUserProcess(activity,
                new LoadingDialogCallback<UserCourse>(activity, getView(), new TypeToken<OFRModel<UserCourse>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<UserCourse> entity) {
                        final UserCourse data = entity.data;
                        // Decided before the null check, so a null payload shows the empty state
                        // and leaves the previous items in place.
                        getView().showEmpty(data == null);
                        if (data == null) {
                            return;
                        }
                        // Items keep a fixed order: user, register, confirm school, apply school,
                        // waiting, every offer, then action; a null section is skipped.
                        courseItems.clear();
                        if (data.userInfo != null) {
                            courseItems.add(data.userInfo);
                        }
                        if (data.registerInfo != null) {
                            courseItems.add(data.registerInfo);
                        }
                        if (data.confirmSchoolInfo != null) {
                            courseItems.add(data.confirmSchoolInfo);
                        }
                        if (data.applySchoolInfo != null) {
                            courseItems.add(data.applySchoolInfo);
                        }
                        if (data.waitingInfo != null) {
                            courseItems.add(data.waitingInfo);
                        }
                        if (data.offers != null) {
                            courseItems.addAll(data.offers);
                        }
                        if (data.actionInfo != null) {
                            courseItems.add(data.actionInfo);
                        }
                        if (data.shareInfo != null) {
                            shareInfo = data.shareInfo;
                        }
                        getView().showCourse();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        // Posted to the main looper so that the view change runs on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                getView().showEmpty(true);
                            }
                        });
                    }
                });
    }
}
