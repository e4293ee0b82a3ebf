/*
 * Combines a text input and an image in one layout, with the image to the right of the input and
 * aligned to its bottom. The children come from R.layout.graph_code_view, which is inflated into
 * this view. The other methods forward text to the input and image content to the image view.
 */
package com.evtetec.offer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.evtetec.offer.R;

public class GraphCodeView extends RelativeLayout {

    private AppCompatImageView imageView;
    private AppCompatEditText editText;

    public GraphCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GraphCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot true makes the inflated views children of this layout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.graph_code_view, this, true);
        editText = findViewById(R.id.graph_code_edit);
        imageView = findViewById(R.id.graph_code_image);
        // These params replace the ones the layout file gave the image, so only these two rules
        // decide where it sits.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.graph_code_edit);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.graph_code_edit);
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Returns the image view itself, e.g. for click handling.
     */
    public ImageView getGraphCodeView(){
        return imageView;
    }

    /**
     * Returns the input's own Editable, so text typed later shows up in it.
     */
    public Editable getText(){
        return editText.getText();
    }

    public void setImageBitmap(Bitmap bm){
        imageView.setImageBitmap(bm);
    }

    public void setImageDrawable(Drawable drawable){
        imageView.setImageDrawable(drawable);
    }

    public void setImageResource(int resId){
        imageView.setImageResource(resId);
    }

    public void setText(CharSequence text){
        editText.setText(text);
    }
}
