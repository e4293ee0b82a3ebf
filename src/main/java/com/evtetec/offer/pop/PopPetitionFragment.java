/*
 * Shows one clickable promotional image inside a lazily loaded fragment, and asks its host to
 * close the popup when there is nothing to show. newInstance packs the image URL and an optional
 * Task into the arguments. onLazyLoad reads them back, loads the image with Glide, resizes the
 * view to the image's aspect ratio and logs a show event. When a task is present, a click stores a
 * petition flag in user prefs, launches the task and logs a click event. Closing works only when
 * the host activity implements ClosableView.
 */
package com.evtetec.offer.pop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import analytics.Analytics;
import app.storage.PrefsMigration;
import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import schoolinfo.ClosableView;
import task.TaskLauncher;

import java.util.HashMap;

public class PopPetitionFragment extends PopOperationFragment {
    private ImageView petitionImage;
    private ClosableView closeListener;
    public static PopPetitionFragment newInstance(boolean pendingVisible, String url,Task task){
        PopPetitionFragment popPetitionFragment = new PopPetitionFragment();
        Bundle bundle = new Bundle();
        // These argument keys must match the ones read back in onLazyLoad.
        bundle.putString("popp_etition_url",url);
        bundle.putParcelable("popp_etition_task",task);
        popPetitionFragment.setArguments(bundle);
        popPetitionFragment.setPendingVisible(pendingVisible);
        return popPetitionFragment;
    }
    public void closePopup(){
        // Does nothing when the host context is not a ClosableView, because closeListener then
        // stays null.
        if (closeListener != null)closeListener.close();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ClosableView)closeListener = (ClosableView) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_pop_petition,container,false);
    }

    @Override
    protected void onLazyLoad() {
        petitionImage = getView().findViewById(R.id.pop_petition_img);
        final String url = getArguments().getString("popp_etition_url");
        final Task task = getArguments().getParcelable("popp_etition_task");
        // The URL is set as the page URL before it is checked, so this happens even when it is
        // empty.
        setPageUrl(url);
        // An empty or missing URL closes the popup at once, with no load, tracking or click
        // handler.
        if (TextUtils.isEmpty(url)){
            closePopup();
        }else {
            getImageLoader().load(url).listener(new RequestListener<String, GlideDrawable>(){

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // A failed image load also closes the popup. Returning false lets Glide carry
                    // on with its own error handling.
                    closePopup();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Height is the view's current width divided by the width/height ratio. For
                    // example, a 600x300 image gives a ratio of 2.0, so a 900px-wide view gets a
                    // height of 450.
                    float ratio = (float)resource.getIntrinsicWidth()/ resource.getIntrinsicHeight();
                    ViewGroup.LayoutParams params = petitionImage.getLayoutParams();
                    params.height = Math.round(petitionImage.getWidth()/ratio);//宽度锁死，高度等比缩放
                    petitionImage.setLayoutParams(params);
                    // Returning false leaves Glide to put the drawable into petitionImage itself.
                    return false;
                }
            }).into(petitionImage);
            // The show event is sent when the load starts, not after it succeeds.
            Analytics.trackWithExtras(getContext(),getPageName(),"operatingposition_show",new HashMap<String, String>(){{
                put("url",url);
                put("is_login","1");
            }});
            if (task != null){
                petitionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The petition flag is stored before the task is launched, and the popup
                        // is not closed here.
                        PrefsMigration.getUserPrefs().setPetition(getContext(), true);
                        TaskLauncher.launchTask(getContext(), task,"");
                        Analytics.track(getContext(),getPageName(),"wantoffer_buy");
                    }
                });
            }
        }
    }
}
