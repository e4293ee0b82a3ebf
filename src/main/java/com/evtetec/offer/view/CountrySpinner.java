/*
 * Shows a list in a popup window below a given anchor, so this text view works as a drop-down. The
 * popup, its ListView and the field for the adapter are built once by initPopup from each
 * constructor. setAdapter and setOnItemSelectedListener configure that ListView, showDropDown
 * opens the popup, and dismiss closes it only if it is showing.
 */
package com.evtetec.offer.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtetec.offer.R;

public class CountrySpinner extends AppCompatTextView {

    private PopupWindow popupWindow;
    private ListView listView;
    private ArrayAdapter adapter;

    public CountrySpinner(Context context) {
        super(context);
        initPopup(context);
    }

    public CountrySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPopup(context);
    }

    public void dismiss(){
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    protected void initPopup(Context context){
        // Inflated with no parent, so the root's layout params are not applied and the popup's own
        // size is used.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_spinner,null);
        listView = layout.findViewById(R.id.popup_spinner);
        // -2 is WRAP_CONTENT for width and height, so the popup sizes itself to the list.
        popupWindow = new PopupWindow(layout, -2, -2);
        // A background, together with the focusable and outside-touch flags below, lets a tap
        // outside the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();
    }

    public void showDropDown(View anchor){
        popupWindow.showAsDropDown(anchor);
    }

    public void setAdapter(ArrayAdapter adapter){
        // A null adapter is ignored and the previous adapter is kept.
        if(adapter != null){
            this.adapter = adapter;
            listView.setAdapter(adapter);
        }
    }

    /**
     * Takes an item click listener despite its name; null is ignored.
     */
    public void setOnItemSelectedListener(AdapterView.OnItemClickListener itemClickListener){
        if(itemClickListener != null)
            listView.setOnItemClickListener(itemClickListener);
    }

}
