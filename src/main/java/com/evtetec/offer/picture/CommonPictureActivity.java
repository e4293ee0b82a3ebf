/*
 * Concrete photo page: it supplies the PhotoView from its own layout and loads the image into the
 * target that the base class passes in.
 */
package com.evtetec.offer.picture;

import android.os.Bundle;
import android.text.TextUtils;

import com.evtetec.offer.R;

import com.bumptech.glide.request.target.SimpleTarget;

import uk.co.senab.photoview.PhotoView;

public class CommonPictureActivity extends BaseScaleElementAnimaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the base has read the intent; the base's setContentView
        // override then sets up the transition.
        setContentView(R.layout.activity_one_photo);
    }

    @Override
    protected PhotoView createPhotoView() {
        return (PhotoView) findViewById(R.id.school_vote_img);
    }

    @Override
    protected void loadImage(SimpleTarget imageTarget, String imageUrl) {
        // An empty URL loads the default avatar resource instead, and dontAnimate turns off the
        // request's own load animation.
        getImageLoader()
                .load(TextUtils.isEmpty(imageUrl) ? Integer.valueOf(R.mipmap.avatar_default) : imageUrl)
                .placeholder(R.mipmap.avatar_default)
                .dontAnimate().into(imageTarget);
    }
}
