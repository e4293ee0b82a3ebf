/*
 * A like button: an image that, on its first tap, shows a "+1" label with an animation, switches
 * to a pressed image and reports each step to a PressCallback. Background images and the label
 * colour come from XML attributes. The pressed flag belongs to the caller: the view reads it on
 * each tap to choose between onClick and onPressedClick, but only setVotePressed changes it.
 */
package com.evtetec.offer.view.Vote;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.resourceids.AttrIds;

import com.evtetec.offer.R;

/**
 * 赞的按钮
 */
public class VotePressView extends RelativeLayout {

    private AppCompatImageView pressImage;                      //按键
    private AppCompatTextView addOneText;                       //+1
    private Animation addOneAnimation;                          //+1 动画
    /**
     * Set only through setVotePressed below, not View's setPressed, which the framework also calls
     * for touch feedback.
     */
    private boolean pressed;
    private int normalBackground;
    private int pressedBackground;
    private int addOneColor;
    private PressCallback callback;


    public VotePressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public VotePressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * Without attrs, the two background ids and the label colour stay 0. With attrs, missing
     * entries fall back to the default like images and a colour resource. The inflated layout must
     * contain views with ids school_vote_press and school_vote_addOne, which are looked up right
     * after inflating.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.votePressAttrs);

            normalBackground = typedArray.getResourceId(R.styleable.VotePressView_voteNormalBackground, R.mipmap.ic_bluegood);
            pressedBackground = typedArray.getResourceId(R.styleable.VotePressView_votePressedBackground, R.mipmap.ic_goodclicked);
            addOneColor = typedArray.getColor(R.styleable.VotePressView_voteAddOneColor, getResources().getColor(R.color.colorSolnoTiaLeft));
            typedArray.recycle();
        }

        //layoutView
        inflate(context, R.layout.view_school_vote_press, this);
        pressImage = findViewById(R.id.school_vote_press);
        pressImage.setBackgroundResource(normalBackground);
        addOneText = findViewById(R.id.school_vote_addOne);
        addOneText.setTextColor(addOneColor);
        //init animation
        addOneAnimation = AnimationUtils.loadAnimation(context,R.anim.anim_school_vote_press);
        // The label is visible only while the animation plays: it is shown at the start and hidden
        // at the end. onAnimationFinished fires after the label is hidden, so the callback sees
        // the final state.
        addOneAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                addOneText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addOneText.setVisibility(GONE);
                if (callback != null) {
                    callback.onAnimationFinished();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // A click with no callback does nothing. If already pressed, only onPressedClick runs,
        // with no animation or image change. Otherwise onClick runs, "+1" plays and the pressed
        // image is shown. The pressed flag is not set here, so the caller has to call
        // setVotePressed(true).
        pressImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    if (pressed){
                        callback.onPressedClick(view);
                        return;
                    }
                    callback.onClick(view);
                    addOneText.setVisibility(VISIBLE);
                    addOneText.startAnimation(addOneAnimation);
                    pressImage.setBackgroundResource(pressedBackground);
                }
            }
        });
    }

    /**
     * Changes only the flag read by the next tap; the shown image is not updated here.
     */
    public void setVotePressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * Shows the pressed image without touching the pressed flag or playing the animation.
     */
    public void resetPressBackground(){
        if (pressImage != null) {
            pressImage.setBackgroundResource(pressedBackground);
        }
    }

    /**
     * Replaces any earlier callback. Passing null turns taps into no-ops, because the click
     * handler checks for it.
     */
    public void setmPressCallBack(PressCallback callBack) {
        this.callback = callBack;
    }

    /**
     * onPressedClick is called for taps while the flag is set, onClick for a tap while it is not,
     * and onAnimationFinished after the "+1" label hides.
     */
    public interface PressCallback {
        void onPressedClick(View view);

        void onClick(View view);

        void onAnimationFinished();
    }

}
