/*
 * Shows one clickable promotional image in a lazily loaded fragment, reusing the petition layout
 * and argument keys. onLazyLoad closes the popup when the URL is empty or the Glide load fails. On
 * success it resizes the image view to the picture's aspect ratio and logs a show event. When a
 * task is present, a click closes the popup, launches the task and logs an event chosen by the
 * task's keyType. Closing goes through the host activity, and only when that host implements
 * ClosableView.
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
import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import schoolinfo.ClosableView;
import task.TaskLauncher;

import java.util.HashMap;

public class PopSubscribeFragment extends PopOperationFragment{
    private ImageView petitionImage;
    private ClosableView closeListener;
    public static PopSubscribeFragment newInstance(boolean pendingVisible, String url, Task task){
        PopSubscribeFragment popPetitionFragment = new PopSubscribeFragment();
        Bundle bundle = new Bundle();
        // These keys are the same as PopPetitionFragment's and must match the ones read back in
        // onLazyLoad.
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
                    // A failed load closes the popup; returning false leaves Glide's own error
                    // handling in place.
                    closePopup();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Height is the view's width divided by the width/height ratio. For example, a
                    // 400x800 image gives a ratio of 0.5, so a 300px-wide view gets a height of
                    // 600.
                    float ratio = (float)resource.getIntrinsicWidth()/ resource.getIntrinsicHeight();
                    ViewGroup.LayoutParams params = petitionImage.getLayoutParams();
                    params.height = Math.round(petitionImage.getWidth()/ratio);//宽度锁死，高度等比缩放
                    petitionImage.setLayoutParams(params);
                    // Returning false leaves Glide to set the drawable on petitionImage itself.
                    return false;
                }
            }).into(petitionImage);
            // The show event fires when the load starts, not after it succeeds.
            Analytics.trackWithExtras(getContext(),getPageName(),"operatingposition_show",new HashMap<String, String>(){{
                put("url",url);
                put("is_login","1");
            }});
            if (task != null){
                petitionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is closed before the task is launched, unlike
                        // PopPetitionFragment, which leaves it open and stores a flag instead.
                        closePopup();
                        TaskLauncher.launchTask(getContext(), task,"");
                        // Only the SUBSCRIBE_MSG and OPEN_WECHAT key types are tracked; tasks of
                        // any other type launch without a click event.
                        if (TextUtils.equals(task.keyType, "SUBSCRIBE_MSG")) {
                            Analytics.trackWithExtras(getContext(),getPageName(),"operatingposition_authorize_Subscribe",new HashMap<String, String>(){{
                                put("url",url);
                                put("is_login","1");
                            }});
                        }else if (TextUtils.equals(task.keyType, "OPEN_WECHAT")){
                            Analytics.track(getContext(),getPageName(),"wechat_open");
                        }
                    }
                });
            }
        }
    }
}
