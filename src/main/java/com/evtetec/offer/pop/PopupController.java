/*
 * Fills the shared popup layout for a PopDialog presenter: show() clears two window flags, sets
 * the soft input mode, inflates common_pop into the window and looks up each child view once.
 * Every setter after that writes straight to those cached views. Each text setter hides its view
 * when the value is empty, and the photo setters hide the image when there is no drawable or URL,
 * so the popup shrinks to what was supplied. Button and close clicks hand the presenter to the
 * caller's listener, or dismiss it when no listener was given. show() has to run before any
 * setter, since the view fields stay null until then.
 */
package com.evtetec.offer.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtetec.offer.R;

import com.bumptech.glide.Glide;

/**
 * Generic in the presenter type so that click listeners receive the same PopDialog instance that
 * owns this controller.
 */
public class PopupController<T extends PopDialog> {

    private Window window;

    private T presenter;
    private Context context;

    // ui
    private TextView title;
    private TextView message;
    private ImageView photo;
    private TextView positiveButton;
    private TextView negativeButton;
    private ProgressBar loadingBar;
    private TextView tips;
    private ImageButton closeButton;



    PopupController(Context context, T presenter, Window window) {
        this.context = context;
        this.presenter = presenter;
        this.window = window;
    }

    private void bindViews() {
        // All views are searched under pop_content, which exists only after show() has set
        // common_pop as the window content.
        View v = window.findViewById(R.id.pop_content);

        photo = (ImageView) v.findViewById(R.id.pop_photo);
        title = (TextView) v.findViewById(R.id.pop_title);
        message = (TextView) v.findViewById(R.id.pop_message);
        positiveButton = (TextView) v.findViewById(R.id.pop_window_positive_btn);
        negativeButton = (TextView) v.findViewById(R.id.pop_window_negative_btn);
        loadingBar = (ProgressBar) v.findViewById(R.id.pop_loading_bar);
        tips = (TextView) v.findViewById(R.id.pop_tips);
        closeButton = (ImageButton) v.findViewById(R.id.pop_close);
    }


    public void show() {

        // Clearing FLAG_NOT_FOCUSABLE together with FLAG_ALT_FOCUSABLE_IM makes the window
        // focusable again before its content is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
        window.setContentView(R.layout.common_pop);
        // Binding must follow setContentView, because the views it looks up come from that layout.
        bindViews();
    }

    public void setButtonByRes(int which, int textResId, final PopDialog.ButtonClickListener listener) {
        // A resource id of 0 or below becomes an empty string, which setButtonText treats as a
        // request to hide the button.
        setButtonText(which, textResId > 0 ? context.getString(textResId) : "", listener);
    }

    public void setButtonText(int which, CharSequence text, final PopDialog.ButtonClickListener listener) {
        TextView button = null;
        // 0 selects the positive button and 1 the negative; any other value leaves button null, so
        // the call changes nothing.
        switch (which) {
            case 0:
                button = positiveButton;
                break;
            case 1:
                button = negativeButton;
                break;
        }
        if (button != null) {
            button.setText(text);
            button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            // Each call replaces the previous click listener, so only the latest one fires.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, a click simply dismisses the presenter.
                    if(listener!=null) listener.onButtonClick(presenter);
                    else presenter.dismissPop();
                }
            });
        }
    }

    public void setCloseListener(final PopDialog.ButtonClickListener listener) {
        // Same rule as the buttons: a null listener makes the close button dismiss the popup.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) listener.onButtonClick(presenter);
                else presenter.dismissPop();
            }
        });
    }

    public void setLoading(boolean visible) {
        loadingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessage(CharSequence c) {
        message.setText(c);
        message.setVisibility(TextUtils.isEmpty(c) ? View.GONE : View.VISIBLE);
    }

    public void setPhotoDrawable(Drawable drawable) {
        photo.setImageDrawable(drawable);
        photo.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    public void loadPhoto(String url) {
        // An empty or null URL clears any earlier image and hides the view.
        if (TextUtils.isEmpty(url)) {
            photo.setImageDrawable(null);
            photo.setVisibility(View.GONE);
        } else {
            photo.setVisibility(View.VISIBLE);
          // Glide shows the default placeholder until the image arrives, then crops it to fill the
          // view.
          Glide.with(context).load(url).placeholder(R.drawable.bitmap_placeholder_default).centerCrop().into(photo);
        }
    }

    public void setTips(CharSequence c){
        tips.setText(c);
        tips.setVisibility(TextUtils.isEmpty(c)?View.GONE:View.VISIBLE);
    }

    public void setTitleRes(int resId) {
        // Ids of 0 or below pass null, which hides the title.
        setTitle(resId > 0 ? context.getString(resId) : null);
    }


    public void setTitle(CharSequence c) {
        title.setText(c);
        title.setVisibility(TextUtils.isEmpty(c) ? View.GONE : View.VISIBLE);
    }




}
