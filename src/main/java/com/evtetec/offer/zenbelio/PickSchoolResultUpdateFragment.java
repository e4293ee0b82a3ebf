/*
 * Shows one school's result card as a panel over its host activity and lets the user add or remove
 * that school. A factory packs the school as JSON into the arguments. onViewCreated parses it
 * back, takes the shared data source from the host listener, wires the buttons and calls bindPlant
 * to fill the views. The button hands the school to a presenter, which answers through the
 * PlantItemView callbacks; those forward to the host and swap the button label. The host must
 * implement PickResultListener, since the listener is used in onViewCreated without a null check.
 */
package com.evtetec.offer.zenbelio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.Analytics;

import app.pick.PickResultPresenter2;
import app.pick.PlantItemView;

import com.evtetec.model.zenbelio.PickResultDataSource;
import com.evtetec.model.zenbelio.PickResultPlantBean;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.view.AnimButton;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;

public class PickSchoolResultUpdateFragment extends OFRBaseFragment implements PlantItemView {

    private TextView cnName;
    private TextView enName;
    private TextView rankQs;
    private TextView rankTimes;
    private TextView successRate;
    private TextView tip;
    private LinearLayout rankTimesLayout;
    private LinearLayout tipLayout;
    private AnimButton button;
    private RelativeLayout layout;
    private ImageView closeImg;
    private TextView title;

    /**
     * Set in onAttach only when the host context implements the interface. Otherwise it stays
     * null, and its first use in onViewCreated throws.
     */
    private PickResultListener listener;
    /**
     * Shared with the host. bindPlant reads it for the ranking type and the user state, and the
     * click handler passes it to the presenter on updates.
     */
    private PickResultDataSource dataSource;
    private PickResultPlantBean plantBean;

    private PickResultPresenter2 presenter;

    public interface PickResultListener {
        void onPlantAdded(PickResultPlantBean plant);

        void onPlantToggled(PickResultPlantBean plant, int favoriteCount, boolean isAdded);

        void onPlantDeleted(PickResultPlantBean plant);

        void onClose();

        boolean isPlantSaved(PickResultPlantBean plant);

        PickResultDataSource getDataSource();
    }

    /**
     * Takes the school already serialised as JSON and stores it under "plant". onViewCreated
     * parses it back with Gson, so the string must match the PickResultPlantBean shape.
     */
    public static PickSchoolResultUpdateFragment newInstance(String bean) {
        PickSchoolResultUpdateFragment fragment = new PickSchoolResultUpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("plant", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PickResultListener) {
            listener = (PickResultListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pick_result_update, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cnName = view.findViewById(R.id.pick_result_update_cname);
        enName = view.findViewById(R.id.pick_result_update_ename);
        rankQs = view.findViewById(R.id.pick_result_update_rank_QS);
        rankTimes = view.findViewById(R.id.pick_result_update_rank_times);
        successRate = view.findViewById(R.id.pick_result_update_success_rate);
        tip = view.findViewById(R.id.pick_result_update_tip);
        rankTimesLayout = view.findViewById(R.id.pick_result_update_rank_times_layout);
        tipLayout = view.findViewById(R.id.pick_result_update_tip_layout);
        button = view.findViewById(R.id.pick_result_update_btn);
        layout = view.findViewById(R.id.pick_result_update_layout);
        closeImg = view.findViewById(R.id.pick_result_update_close_img);
        title = view.findViewById(R.id.pick_result_update_title);

        presenter = new PickResultPresenter2(this);
        Gson jsonParser = new Gson();
        String plantInfo = getArguments().getString("plant");
        // Gson returns null for a null string, so a missing "plant" argument gives a null bean,
        // and bindPlant fails on its first field read.
        plantBean = jsonParser.fromJson(plantInfo, PickResultPlantBean.class);

        dataSource = listener.getDataSource();

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel before telling the host, so it disappears even if the host keeps
                // the fragment attached.
                layout.setVisibility(View.INVISIBLE);
                listener.onClose();
            }
        });

        // Consume all touches so they do not reach the views behind the panel
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.playAnimation();
                // bindPlant sets the tag, so the click acts on the school bound last, which is not
                // plantBean if the host has rebound another school.
                PickResultPlantBean plant = (PickResultPlantBean) button.getTag();

                // A saved, not-deleted school is removed. An unsaved school, or one saved but
                // flagged isdelete, goes through updateEvaluation with the shared data source.
                if (listener.isPlantSaved(plant) && !plant.isdelete) {
                    presenter.removeFromCart(plant);
                    Analytics.track(getContext(), getPageName(), "aischoolV3_addresult");
                } else {
                    presenter.updateEvaluation(plant, dataSource);
                    Analytics.track(getContext(), getPageName(), "aischoolV3_deleteresult");
                }
            }
        });
        button.setAnimationEndListener(new AnimButton.AnimationEndListener() {
            @Override
            public void onAnimationEnd(AnimButton.State state) {
                // Resets the button once its animation finishes, so the next click can play it
                // again.
                button.resetAnimation();
            }
        });

        bindPlant(plantBean);
    }


    /**
     * Presenter callback after an add: it tells the host, then relabels the button with the delete
     * text so the next click removes the school.
     */
    @Override
    public void showRecommendPlant(PickResultPlantBean plant) {
        listener.onPlantAdded(plant);
        button.resetAnimation();
        button.setText(getString(R.string.pick_result_update_delete_btntxt));
    }

    /**
     * Presenter callback after a removal: it tells the host and relabels the button with the add
     * text.
     */
    @Override
    public void showWishPlant(PickResultPlantBean plant) {
        listener.onPlantDeleted(plant);
        button.resetAnimation();
        button.setText(getString(R.string.pick_result_update_add_btntxt));
    }

    /**
     * Passes the presenter's toggle result straight to the host without touching any view.
     */
    @Override
    public void addPlant(PickResultPlantBean plant, int favoriteCount, boolean isAdded) {
        listener.onPlantToggled(plant, favoriteCount, isAdded);
    }


    /**
     * The host can call this again with another school. Each call shows the panel and rewrites
     * labels, but views it skips keep their earlier values.
     */
    public void bindPlant(final PickResultPlantBean plantBean) {
        layout.setVisibility(View.VISIBLE);
        // The Times row shows only when the chart ranking name equals the TIMES label exactly.
        if (TextUtils.equals(dataSource.chart.ranking_name, "TIMES排名")) {
            rankTimesLayout.setVisibility(View.VISIBLE);
        } else {
            rankTimesLayout.setVisibility(View.GONE);
        }
        // State 4 shows the title, tip, button and tip row. Any other state hides them, so the
        // title text set below is then not seen.
        if (dataSource.user_info.current_state == 4) {
            title.setVisibility(View.VISIBLE);
            tip.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        }
        button.setTag(plantBean);
        final int star = plantBean.evaluate;
        // Evaluate 0 or 8 hides the title, and 2, 3 and 4 each pick a title text and background.
        // Any other value leaves the title as the state check set it.
        switch (star) {
            case 0:
            case 8:
                title.setVisibility(View.GONE);
                break;
            case 2:
                title.setText(R.string.pick_result_step2_title);
                title.setBackgroundResource(R.drawable.pick_school_result_bottom_title_spurt_bg);
                break;
            case 3:
                title.setText(R.string.pick_result_step3_title);
                title.setBackgroundResource(R.drawable.pick_school_result_bottom_title_core_bg);
                break;
            case 4:
                title.setText(R.string.pick_result_step4_title);
                title.setBackgroundResource(R.drawable.pick_school_result_bottom_title_basic_bg);
                break;
        }

        // Saved and not isdelete gives the delete text. Saved with isdelete, or not saved, gives
        // the add text, matching the branch the click handler takes.
        if (listener.isPlantSaved(plantBean)) {
            button.setText(getString(R.string.pick_result_update_delete_btntxt));
            if (!plantBean.isdelete) {
                button.setText(getString(R.string.pick_result_update_delete_btntxt));
            } else {
                button.setText(getString(R.string.pick_result_update_add_btntxt));
            }
        } else {
            button.setText(getString(R.string.pick_result_update_add_btntxt));
        }

        cnName.setText(plantBean.cn_name);
        enName.setText(plantBean.en_name);

        // Null rankings return early, so the success rate and tip keep whatever an earlier bind
        // wrote.
        if (plantBean.rankings == null) {
            return;
        }

        // A TIMES entry fills rankTimes and every other name writes rankQs, so the last non-TIMES
        // entry wins. For [QS 50, THE 70, TIMES 80], rankQs shows 70 and rankTimes shows 80.
        for (int i = 0; i < plantBean.rankings.size(); i++) {
            if (TextUtils.equals(plantBean.rankings.get(i).name, "TIMES排名")) {
                rankTimes.setText(String.valueOf(plantBean.rankings.get(i).value));
            } else {
                rankQs.setText(String.valueOf(plantBean.rankings.get(i).value));
            }
        }

        successRate.setText(plantBean.successful_rate);

        // Features are joined with a bullet separator: ["a", "b"] gives "a • b".
        tip.setText(StringUtils.join(plantBean.features, " • "));
    }
}
