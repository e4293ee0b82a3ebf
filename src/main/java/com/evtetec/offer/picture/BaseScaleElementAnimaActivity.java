/*
 * Plays a zoom animation between a rectangle passed in by the launching screen and a full-size
 * PhotoView, then zooms back before closing. startWithTransition puts the image URL and source
 * Rect into the intent. onCreate reads them and sets canAnimate; the subclass's later
 * setContentView call builds the PhotoView and, on its first pre-draw, records the view's
 * on-screen rect and starts the enter animation together with the image load. When the image
 * arrives, toRect is narrowed to the drawn image, and a back press or photo tap plays the exit
 * animation, which ends in finish. currentAnimator is shared so that starting either animation
 * cancels one still running.
 */
package com.evtetec.offer.picture;

import com.bumptech.glide.request.animation.GlideAnimation;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.evtetec.model.ImageRect;
import com.evtetec.offer.app.component.OFRBaseActivity;

import com.bumptech.glide.request.target.SimpleTarget;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public abstract class BaseScaleElementAnimaActivity extends OFRBaseActivity {

    protected PhotoView photoView;
    /**
     * Source rectangle from the intent, in global screen coordinates until playEnterAnimation
     * shifts it by screenOffset; the exit animation reuses the shifted value.
     */
    private Rect fromRect; // 初始矩形
    /**
     * Filled with the PhotoView's global visible rect on the first pre-draw, then replaced by the
     * image's drawn area once the image is ready; allocated only when canAnimate is true.
     */
    private Rect toRect; // 最终矩形
    /**
     * Receives the view's global top-left from getGlobalVisibleRect and is used to move both rects
     * into the view's own frame.
     */
    private Point screenOffset; // 起始点偏移
    /**
     * Set in onAnimationStart and cleared on end or cancel, so it is non-null only while an enter
     * or exit animation runs.
     */
    private AnimatorSet currentAnimator; // 动画
    /**
     * True only when fromRect and a non-empty URL were passed and createPhotoView returned a view;
     * when false, back closes at once and no animation listeners are attached.
     */
    private boolean canAnimate; // 是否能执行动画

    private String imageUrl; // 图片地址

    // 图片加载完成后显示图片，并记录图片的显示区域
    private SimpleTarget<GlideDrawable> imageCallback = new SimpleTarget<GlideDrawable>() {
        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            // Only resources of class GlideBitmapDrawable are shown. toRect is then reset to the area the image
            // occupies inside the view, so the exit animation targets the drawn image rather than
            // the whole view.
            if (resource instanceof GlideBitmapDrawable) {
                photoView.setImageBitmap(((GlideBitmapDrawable) resource).getBitmap());

                // toRect is null on the non-animating path, where the intent lacked fromRect or
                // the URL.
                if (toRect != null) {
                    RectF rectF = new ImageRect(photoView).getImageRect();
                    // Truncated to int; this view-local image rect sets the scale and offset that
                    // playExitAnimation uses.
                    toRect.set((int)rectF.left,(int)rectF.top,(int)rectF.right,(int)rectF.bottom);
                }
            }
        }
    };

    /**
     * 根据两个矩形的宽高计算缩放比例
     */
    private float[] computeScale(Rect fromRect, Rect toRect){
        // Returns {scaleX, scaleY}, the factors that shrink toRect's size to fromRect's; for
        // example, from 200x200 and to 1080x1920 gives about 0.185 and 0.104.
        float[] factors=new float[2];
        float scaleX=fromRect.width()*1.0f/toRect.width()*1.0f;
        float scaleY=fromRect.height()*1.0f/toRect.height()*1.0f;
        factors[0]=scaleX;
        factors[1]=scaleY;
        return factors;
    }

    /**
     * 读取参数
     */
    private void readIntentExtras(){
        // The keys match those written by startWithTransition.
        imageUrl=getIntent().getStringExtra("com.evtetec.offercommon_photo_imgurl");//图片url
        fromRect=getIntent().getParcelableExtra("com.evtetec.offercommon_photo_fromRect");
        canAnimate=fromRect!=null&&!TextUtils.isEmpty(imageUrl);

        if (canAnimate) {
            // toRect and screenOffset exist only on the animating path, which is why the image
            // callback checks toRect for null.
            toRect = new Rect();
            screenOffset = new Point();
        }
    }



    /**
     * 设置进场退场动画
     */
    private void setupTransition(){
        // Runs from setContentView, so the layout is already in place when the subclass looks up
        // its view.
        photoView=createPhotoView();
        canAnimate&=photoView!=null;

        if (canAnimate) {
            /**
             * 整个窗口的view布局完成后，就加载动画
             */
            photoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    photoView.getGlobalVisibleRect(toRect, screenOffset);
                    //加载完成进入动画
                    playEnterAnimation();
                    // Removed after the first frame so the rect offsets in playEnterAnimation are
                    // applied once.
                    photoView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // Taps on or beside the photo go through onBackPressed, so they play the exit
                    // animation.
                    onBackPressed();
                }

                public void onOutsidePhotoTap() {
                    onBackPressed();
                }
            });
        } else if (photoView != null) {
            // Non-animating path: the image loads straight away, and since canAnimate is false,
            // back presses skip the exit animation.
            loadImage(imageCallback, imageUrl);
        }
    }

    protected abstract PhotoView createPhotoView();

    protected abstract void loadImage(final SimpleTarget imageCallback, String imageUrl);


    /**
     * 动画物体运动的动画
     */
    private void playEnterAnimation(){
        // Cancelling fires onAnimationCancel, which clears currentAnimator before the new set
        // starts.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        // The load starts alongside the zoom; its callback later overwrites toRect with the image
        // area.
        loadImage(imageCallback, imageUrl);

        // 将两个矩形换算为相对于全局可见区域偏移的坐标
        fromRect.offset(-screenOffset.x, -screenOffset.y);
        // Example: fromRect (100,200,300,400), screenOffset (0,50) and toRect (0,50,1080,1970)
        // become (100,150,300,350) and (0,0,1080,1920), both in the view's own frame.
        toRect.offset(-screenOffset.x, -screenOffset.y);

        //计算放大的比例
        float[] factors = computeScale(fromRect, toRect);

        // Finally, create the animator and run it
        photoView.setPivotX(0.5f);
        photoView.setPivotY(0.5f);
        final AnimatorSet set = new AnimatorSet();
        // X and Y move from the source corner to the view's corner while scale grows from the
        // computed factors to 1; with the numbers above, X runs from 100 to 0 and the scale starts
        // near 0.185 by 0.104.
        set.play(ObjectAnimator.ofFloat(photoView, View.X, fromRect.left, toRect.left))
            .with(ObjectAnimator.ofFloat(photoView, View.Y, fromRect.top, toRect.top))
            .with(ObjectAnimator.ofFloat(photoView, View.SCALE_X, factors[0], 1.0f))
            .with(ObjectAnimator.ofFloat(photoView, View.SCALE_Y, factors[1], 1.0f));

        // A short decelerating run; the listener below tracks it so a back press can cancel it
        // midway.
        set.setDuration(150);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                currentAnimator = set;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * 退出动画
     */
    private void playExitAnimation(){
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        // Uses toRect as last set (normally the drawn-image rect from imageCallback) and fromRect
        // as already shifted by the enter animation.
        float[] factors = computeScale(fromRect, toRect);
        // The image's left and top inside the view, scaled by the shrink factors, are subtracted
        // from the target so that the shrunken image lands on fromRect; for example, a scale of
        // 0.185 and toRect.top of 420 give 77, so Y targets 150 - 77 = 73.
        int uncroppedHeight = (int) (factors[1] * toRect.top);
        int uncroppedWidth = (int) (factors[0] * toRect.left);

        photoView.setPivotX(0.5f);
        photoView.setPivotY(0.5f);
        final AnimatorSet set=new AnimatorSet();
        // Single-value ofFloat animates from the current property values, so an interrupted enter
        // animation shrinks back from wherever it stopped.
        set.play(ObjectAnimator.ofFloat(photoView, View.X, fromRect.left - uncroppedWidth))
            .with(ObjectAnimator.ofFloat(photoView, View.Y, fromRect.top - uncroppedHeight))
            .with(ObjectAnimator.ofFloat(photoView, View.SCALE_X, factors[0]))
            .with(ObjectAnimator.ofFloat(photoView, View.SCALE_Y, factors[1]));

        set.setDuration(35);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new Animator.AnimatorListener()
        {
        @Override
        public void onAnimationStart(Animator animation) {
            currentAnimator = set;

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            currentAnimator = null;

            // finish runs only when the exit completes; a cancel leaves the activity open.
            finish();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            currentAnimator = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    });
        set.start();
}

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Subclasses call this after super.onCreate, so readIntentExtras has already set
        // canAnimate and the rects before setupTransition reads them.
        super.setContentView(layoutResID);

        setupTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * 启动参数
     */
    public static void startWithTransition(Activity activity, String imageUrl, Rect fromRect,
                                           Class<? extends BaseScaleElementAnimaActivity> cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("com.evtetec.offercommon_photo_imgurl", imageUrl);
        intent.putExtra("com.evtetec.offercommon_photo_fromRect", fromRect);

        activity.startActivity(intent);
        // Disables the window transition so the zoom is the only visible animation.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // 没有动画所需的矩形时直接退出
        if (!canAnimate) {
            // With no rects or view to animate, the default back behaviour closes the activity at
            // once.
            super.onBackPressed();
            return;
        }
        // Each press restarts the exit, cancelling one that is already running.
        playExitAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the one at the end of the exit animation, so no close
        // animation plays over it.
        overridePendingTransition(0, 0);
    }
}
