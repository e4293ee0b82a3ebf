/*
 * Pop-up page inside the pop-up pager that shows one new-feature image from a URL and, when a Task
 * is supplied, launches that task on tap. newInstance stores the URL, task and pending-visible
 * flag, and onLazyLoad reads them back and records the URL as the page URL. It closes the host
 * through ClosableView when the URL is empty or the image fails to load. Show and tap events go to
 * Analytics with the URL.
 */
package com.evtetec.offer.pop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtetec.model.Task;
import com.evtetec.offer.R;

import analytics.Analytics;
import app.storage.PrefsMigration;
import schoolinfo.ClosableView;
import task.TaskLauncher;

import java.util.HashMap;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class PopNewFunctionFragment extends PopOperationFragment {

    private ImageView imageView;

    /**
     * Set in onAttach only when the host implements ClosableView. Otherwise finishWithListener
     * does nothing.
     */
    private ClosableView listener;

    public static PopNewFunctionFragment newInstance(boolean visible, String url, Task task) {
        PopNewFunctionFragment fragment = new PopNewFunctionFragment();
        Bundle args = new Bundle();
        args.putString("popp_etition_url", url);
        args.putParcelable("popp_etition_task", task);
        fragment.setArguments(args);
        fragment.setPendingVisible(visible);
        return fragment;
    }

    public void finishWithListener() {
        if (listener != null) {
            listener.close();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ClosableView) {
            listener = (ClosableView)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the petition page layout, whose image view onLazyLoad looks up.
        return inflater.inflate(R.layout.activity_pop_petition, container, false);
    }

    @Override
    protected void onLazyLoad() {
        imageView = getView().findViewById(R.id.pop_petition_img);
        final String url = getArguments().getString("popp_etition_url");
        final Task task = getArguments().getParcelable("popp_etition_task");
        // Set before the empty check, so a close report from PopListActivity carries the URL even
        // when it is empty.
        setPageUrl(url);
        if (TextUtils.isEmpty(url)) {
            finishWithListener();
        } else {
            getImageLoader().load(url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    finishWithListener();
                    // Returning false leaves Glide to handle the failure as usual after the host
                    // is asked to close.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Scale the view's height to keep the image's aspect ratio
                    float whRatio = (float)resource.getIntrinsicWidth() / (float)resource.getIntrinsicHeight();
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // For example, an 800 by 400 image gives a ratio of 2.0, so a view 600 pixels
                    // wide gets a height of 300. Returning false lets Glide still put the image
                    // into the view.
                    params.height = Math.round(imageView.getWidth() / whRatio);
                    imageView.setLayoutParams(params);
                    return false;
                }
            }).into(imageView);
            // The show event fires when loading starts, not when the image arrives.
            Analytics.trackWithExtras(PopNewFunctionFragment.this.getContext(), getPageName(), "operatingposition_show", new HashMap<String, String>(){{
                put("url", url);
                put("is_login", "1");
            }});
            if (task != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the tapped URL in the user prefs, then launches the task and
                        // reports the go event.
                        PrefsMigration.getUserPrefs().setNewFunctionUrl(view.getContext(), url);
                        TaskLauncher.launchTask(PopNewFunctionFragment.this.getContext(), task, "");
                        Analytics.trackWithExtras(PopNewFunctionFragment.this.getContext(), getPageName(), "Operatingposition_go", new HashMap<String, String>(){{
                            put("url", url);
                            put("is_login", "1");
                        }});
                    }
                });
            }
        }
    }

}
