// Stand-in for zaaach CityPicker's CityPickerDialogFragment: a full-screen dialog with a search
// box, the located city, the hot cities and the list of all cities (by pinyin). The library draws
// this from its own layouts; the stand-in builds the views in code.
package com.zaaach.citypicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public class CityPickerDialogFragment extends AppCompatDialogFragment {
    private boolean enableAnim;
    private int animStyle;
    private LocatedCity locatedCity;
    private int locateState = LocateState.SUCCESS;
    private List<HotCity> hotCities = new ArrayList<>();
    private OnPickListener listener;
    private boolean picked;

    private TextView locatedView;
    private LinearLayout listContainer;
    private List<City> allCities;

    public static CityPickerDialogFragment newInstance(boolean enableAnim) {
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("cp_enable_anim", enableAnim);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            enableAnim = getArguments().getBoolean("cp_enable_anim");
        }
    }

    public void setLocatedCity(LocatedCity city) {
        this.locatedCity = city;
        this.locateState = city == null ? LocateState.LOCATING : LocateState.SUCCESS;
    }

    public void setHotCities(List<HotCity> cities) {
        this.hotCities = cities != null ? cities : new ArrayList<HotCity>();
    }

    public void setAnimationStyle(int style) {
        this.animStyle = style;
    }

    public void setOnPickListener(OnPickListener listener) {
        this.listener = listener;
    }

    public LocatedCity getLocatedCity() {
        return locatedCity;
    }

    public int getLocateState() {
        return locateState;
    }

    /** The caller's location result; the located row shows it. */
    public void locationChanged(LocatedCity city, int state) {
        this.locateState = state;
        if (state == LocateState.SUCCESS) {
            this.locatedCity = city;
        }
        bindLocated();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null && enableAnim && animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        allCities = new DBManager(context).getAllCities();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout searchBar = new LinearLayout(context);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        searchBar.setGravity(Gravity.CENTER_VERTICAL);
        searchBar.setPadding(dp(12), dp(8), dp(12), dp(8));
        final EditText search = new EditText(context);
        search.setHint("输入城市名或拼音查询");
        search.setSingleLine(true);
        searchBar.addView(search, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView cancel = text(context, "取消", 15, Color.parseColor("#FF333333"));
        cancel.setPadding(dp(12), dp(8), 0, dp(8));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        searchBar.addView(cancel);
        root.addView(searchBar);

        ScrollView scroll = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        content.addView(section(context, "当前定位城市"));
        locatedView = text(context, "", 15, Color.parseColor("#FF333333"));
        locatedView.setPadding(dp(16), dp(10), dp(16), dp(10));
        locatedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locateState == LocateState.SUCCESS && locatedCity != null) {
                    pick(0, locatedCity);
                } else if (locateState == LocateState.FAILURE) {
                    locateState = LocateState.LOCATING;
                    bindLocated();
                    if (listener != null) {
                        listener.onLocate();
                    }
                }
            }
        });
        content.addView(locatedView);

        // An empty or null hot list hides this section here, unlike the library, which fills in a
        // default list of hot cities.
        if (!hotCities.isEmpty()) {
            content.addView(section(context, "热门城市"));
            HorizontalScrollView hotScroll = new HorizontalScrollView(context);
            LinearLayout hotRow = new LinearLayout(context);
            hotRow.setOrientation(LinearLayout.HORIZONTAL);
            hotRow.setPadding(dp(12), dp(8), dp(12), dp(8));
            for (int i = 0; i < hotCities.size(); i++) {
                final int position = i;
                final HotCity city = hotCities.get(i);
                TextView hot = text(context, city.getName(), 14, Color.parseColor("#FF333333"));
                hot.setBackgroundColor(Color.parseColor("#FFF2F2F2"));
                hot.setPadding(dp(14), dp(8), dp(14), dp(8));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = dp(8);
                hot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(position, city);
                    }
                });
                hotRow.addView(hot, lp);
            }
            hotScroll.addView(hotRow);
            content.addView(hotScroll);
        }

        listContainer = new LinearLayout(context);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(listContainer);
        bindCities(allCities, true);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                if (keyword.trim().isEmpty()) {
                    bindCities(allCities, true);
                } else {
                    bindCities(new DBManager(getContext()).searchCity(keyword), false);
                }
            }
        });

        bindLocated();
        if (locateState == LocateState.LOCATING && listener != null) {
            listener.onLocate();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!picked && listener != null && isRemoving()) {
            listener.onCancel();
        }
    }

    private void pick(int position, City city) {
        picked = true;
        dismiss();
        if (listener != null) {
            listener.onPick(position, city);
        }
    }

    private void bindLocated() {
        if (locatedView == null) {
            return;
        }
        if (locateState == LocateState.SUCCESS && locatedCity != null) {
            locatedView.setText(locatedCity.getName());
        } else if (locateState == LocateState.FAILURE) {
            locatedView.setText("定位失败，点击重新定位");
        } else {
            locatedView.setText("正在定位…");
        }
    }

    private void bindCities(List<City> cities, boolean withSections) {
        Context context = listContainer.getContext();
        listContainer.removeAllViews();
        if (cities.isEmpty()) {
            TextView none = text(context, "抱歉，暂未找到相关城市", 14, Color.parseColor("#FF999999"));
            none.setPadding(dp(16), dp(16), dp(16), dp(16));
            listContainer.addView(none);
            return;
        }
        String lastSection = null;
        for (int i = 0; i < cities.size(); i++) {
            final int position = i;
            final City city = cities.get(i);
            if (withSections && !city.getSection().equals(lastSection)) {
                lastSection = city.getSection();
                listContainer.addView(section(context, lastSection));
            }
            TextView row = text(context, city.getName(), 15, Color.parseColor("#FF333333"));
            row.setPadding(dp(16), dp(12), dp(16), dp(12));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(position, city);
                }
            });
            listContainer.addView(row);
        }
    }

    private TextView section(Context context, String title) {
        TextView view = text(context, title, 13, Color.parseColor("#FF999999"));
        view.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        view.setPadding(dp(16), dp(6), dp(16), dp(6));
        return view;
    }

    private TextView text(Context context, String value, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
