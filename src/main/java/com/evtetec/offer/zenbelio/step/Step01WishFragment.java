/*
 * Lets the user pick one wish on a wheel for the step at the given index, then hands the choice to
 * the host. The host (WishHost) supplies the step info and the earlier result. StepWishMapper
 * turns these into the wheel names, a name-to-key map, the initially selected index and the
 * analytics event name. Next saves the key for the selected name, then asks the host to finish the
 * step, then tracks. Back is hidden on step 0; on later steps it calls goBack with this index.
 */
package com.evtetec.offer.zenbelio.step;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.Analytics;

import com.evtetec.model.zenbelio.step.Step01FirstInfo;
import com.evtetec.model.zenbelio.step.Step01FirstResult;
import com.evtetec.model.zenbelio.step.Step01Wish;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.view.wheel.WheelView;

import app.user.UserInfoStore;

import zenbelio.wish.StepWishMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Step01WishFragment extends OFRBaseFragment {

    /**
     * Set in onAttach only when the context implements WishHost; onViewCreated dereferences it
     * without a check.
     */
    private WishHost host;
    private TextView descriptionText, nextButton;
    private WheelView wheel;
    private ImageView backButton;
    /**
     * Step position taken from the arguments; 0 marks the first step and hides the back button.
     */
    private int index = 0;

    public static Step01WishFragment newInstance(int index) {
        Step01WishFragment f = new Step01WishFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WishHost) {
            host = (WishHost) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step01_wish, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        wheel = (WheelView) view.findViewById(R.id.step01_wish_wheel);
        descriptionText = (TextView) view.findViewById(R.id.step01_wish_txt);
        backButton = (ImageView) view.findViewById(R.id.step01_wish_back);
        nextButton = (TextView) view.findViewById(R.id.step01_wish_next);

        this.index = getArguments().getInt("index");

        this.wheel.setCycleDisable(true);

        // The host returns the info for this index, and its title becomes the host's title.
        final Step01FirstInfo info = this.host.getInfo(index);
        this.host.setTitle(info.title);
        final List<Step01Wish> wishList = info.wish_list;
        //匹配选中的下标
        final int wishSelectedIndex = StepWishMapper.findSelectedIndex(wishList, info.key, host.getFirstResult());
        final String eventName = StepWishMapper.nextEventName(info.key);
        final List<String> names = StepWishMapper.extractNames(wishList);
        // The wheel reports only the displayed text, so this map turns the selected name back into
        // the wish key to save.
        final Map<String, String> nameToKey = StepWishMapper.buildNameToKeyMap(wishList);

        this.wheel.setItems(names, wishSelectedIndex);
        this.wheel.setTextColor(getContext().getResources().getColor(R.color.colorThirdText),
            getContext().getResources().getColor(R.color.colorPickStep01TextColor));
        WheelView.LineConfig config = new WheelView.LineConfig();
        config.setColor(getContext().getResources().getColor(R.color.colorPickStep01TextColor));
        config.setAlpha(100);
        config.setRatio(0.0F);
        this.wheel.setLineConfig(config);
        this.wheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(boolean newDataReady, int position, String data) {
                // Position indexes wishList directly, which assumes extractNames yields one name
                // per wish in the same order.
                Step01WishFragment.this.descriptionText.setText(wishList.get(position).description);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves before finishStep, so the host holds the new choice when it moves on. If
                // the selected text has no entry in the map, the saved value is null.
                host.saveWish(info.key, nameToKey.get(wheel.getSelectedItem()));
                host.finishStep();
                Analytics.trackWithExtras(getContext(), getPageName(), eventName, new HashMap<String, String>(){
                    {
                        put("category", wheel.getSelectedItem());
                        // The type extra records whether UserInfoStore returns a user for this
                        // context, that is, whether the user is logged in.
                        put("type", UserInfoStore.getUserInfo(getContext()) == null ? "未登录" : "已登录");
                    }
                });

            }
        });

        // Visibility is set from the index once per view creation.
        this.backButton.setVisibility(this.index == 0 ? View.GONE : View.VISIBLE);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.goBack(index);
            }
        });


        nextButton.setText(getString(R.string.step01_wish_next));
    }

    /**
     * The contract an activity must implement to host the wish page.
     */
    public interface WishHost {
        void setTitle(String title);

        String getCategory();

        void showEmptyState();

        //结束当前页面
        void finishStep();

        //返回上一步
        void goBack(int index);

        Step01FirstInfo getInfo(int index);

        Step01FirstResult getFirstResult();

        /**
         * Returns the updated result; the wish page ignores the return value.
         */
        Step01FirstResult saveWish(String key, String value);
    }
}
