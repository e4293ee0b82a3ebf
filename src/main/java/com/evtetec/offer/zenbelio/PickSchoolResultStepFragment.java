/*
 * Drives a four-step panel over the pick results. The step index is user_info.current_state in the
 * host's data source: 0 to 3 are active steps and 4 means finished. The host must implement
 * StepListener; onAttach stores it, and onViewCreated reads its data source and starts
 * loadWishPlants. showResultCount draws the panel for the current step, the action button asks the
 * presenter for recommended plants, and showUniversityCount moves to the next step and redraws.
 * Picked plants and retries are passed on to the listener.
 */
package com.evtetec.offer.zenbelio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import analytics.Analytics;

import app.pick.PickResultPresenter;
import app.pick.PickResultView;

import com.evtetec.model.zenbelio.PickResultDataSource;
import com.evtetec.model.zenbelio.PickResultPlantBean;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.view.AnimButton;

public class PickSchoolResultStepFragment extends OFRBaseFragment implements PickResultView{


    /**
     * Implemented by the host activity. getDataSource supplies the object whose
     * user_info.current_state this fragment reads and writes.
     */
    public interface StepListener {

        void onRetry();

        void onStepFinished();

        void onPlantPicked(PickResultPlantBean plant, int resultCount, boolean isRecommended);

        PickResultDataSource getDataSource();

    }


    /**
     * Set only in onAttach when the host implements StepListener. Every later method calls it
     * without a null check.
     */
    private              StepListener   listener;
    private              TextView       titleText;
    private              TextView       tipText;
    private              TextView       tip2Text;
    private              TextView       statusText;
    private              AnimButton     actionButton;
    private PickResultPresenter presenter;

    private LinearLayout   stepLayout;
    /**
     * Cached from the listener in onViewCreated. showUniversityCount reads the state through
     * listener.getDataSource(), but its writes go to this field.
     */
    private PickResultDataSource dataSource;

    /**
     * The flag is stored under isLoadAnimation and read back in onViewCreated. Create the fragment
     * through this method, because onViewCreated calls getArguments() without a null check.
     */
    public static PickSchoolResultStepFragment newInstance(boolean isAnim) {
        PickSchoolResultStepFragment     fragment;

        fragment = new PickSchoolResultStepFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLoadAnimation",isAnim);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Starts PickPurposeActivity on top of the host, which is not finished.
     */
    public void openPurposePage(){
        Intent intent = new Intent(getActivity2(), PickPurposeActivity.class);
        startActivity(intent);
    }

    // Advances to the next step; after the last step the purpose page is opened
    @Override
    public void showUniversityCount(int count) {
        // The button size is set from the count before the step changes, even on the final step.
        actionButton.setSize(count);
        // Example: on entry with state 1, the state becomes 2 and the panel shows the step 3
        // title, tip and background. The status shows 3 (current_state + 1) and the button keeps
        // the next label. From state 2, the state becomes 3 and the button gets the finish label.
        switch (listener.getDataSource().user_info.current_state) {
            case 0:
                dataSource.user_info.current_state = 1;
                stepLayout.setVisibility(View.VISIBLE);
                tip2Text.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setBackgroundResource(R.drawable.pick_school_result_bottom_title_spurt_bg);
                titleText.setText(R.string.pick_result_step2_title);
                tipText.setText(R.string.pick_result_step2_tip);
                statusText.setText(String.format(getString(R.string.pick_result_step_state), String.valueOf(dataSource.user_info.current_state + 1)));
                actionButton.setText(getString(R.string.pick_result_step_next_btn));
                break;
            case 1:
                dataSource.user_info.current_state = 2;
                stepLayout.setVisibility(View.VISIBLE);
                tip2Text.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setBackgroundResource(R.drawable.pick_school_result_bottom_title_core_bg);
                titleText.setText(R.string.pick_result_step3_title);
                tipText.setText(R.string.pick_result_step3_tip);
                statusText.setText(String.format(getString(R.string.pick_result_step_state), String.valueOf(dataSource.user_info.current_state + 1)));
                actionButton.setText(getString(R.string.pick_result_step_next_btn));
                break;
            case 2:
                dataSource.user_info.current_state = 3;
                stepLayout.setVisibility(View.VISIBLE);
                tip2Text.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setBackgroundResource(R.drawable.pick_school_result_bottom_title_basic_bg);
                titleText.setText(R.string.pick_result_step4_title);
                tipText.setText(R.string.pick_result_step4_tip);
                statusText.setText(String.format(getString(R.string.pick_result_step_state), String.valueOf(dataSource.user_info.current_state + 1)));
                actionButton.setText(getString(R.string.pick_result_step_finish_btn));
                break;
            case 3:
                // From state 3 the flow ends. The state becomes 4, the panel is hidden but keeps
                // its space, and the purpose page opens, returning before playAnimation.
                dataSource.user_info.current_state = 4;
                stepLayout.setVisibility(View.INVISIBLE);

                openPurposePage();
                return;
            // State 4 or any other value changes nothing and plays no animation.
            default:
                return;
        }

        // Reached only from states 0 to 2, after the panel shows the new step.
        actionButton.playAnimation();
    }


    @Override
    public void clearResults() {
        // Clears nothing itself and only asks the host to retry through onRetry.
        listener.onRetry();

    }

    @Override
    public void addUniversity(PickResultPlantBean universityInfo, int universityCount, boolean isAdd) {
        // The presenter's isAdd flag is passed on as the listener's isRecommended argument.
        listener.onPlantPicked(universityInfo, universityCount, isAdd);
    }



    @Override
    public void showResultCount(int count, boolean isAnim) {
        // Unlike showUniversityCount, this redraws the panel for the stored state without changing
        // it. isAnim only decides whether the button animation plays.
        actionButton.setSize(count);

        switch (dataSource.user_info.current_state) {
            // Step 1 shows two tips and hides the title. Steps 2 to 4 show a title with a
            // step-specific background and a single tip.
            case 0:
                stepLayout.setVisibility(View.VISIBLE);
                tip2Text.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                tipText.setText(R.string.pick_result_step1_tip1);
                tip2Text.setText(R.string.pick_result_step1_tip2);
                statusText.setText(String.format(getString(R.string.pick_result_step_state), String.valueOf(dataSource.user_info.current_state + 1)));
                actionButton.setText(getString(R.string.pick_result_step_next_btn));
                // Returning here skips playAnimation at the end of the method, so the texts update
                // without animation.
                if (!isAnim){
                    return;
                }
                break;
            case 1:
                stepLayout.setVisibility(View.VISIBLE);
                tip2Text.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setBackgroundResource(R.drawable.pick_school_result_bottom_title_spurt_bg);
                titleText.setText(R.string.pick_result_step2_title);
                tipText.setText(R.string.pick_result_step2_tip);
                statusText.setText(String.format(getString(R.string.pick_result_step_state), String.valueOf(dataSource.user_info.current_state + 1)));
                actionButton.setText(getString(R.string.pick_result_step_next_btn));
                if (!isAnim){
                    return;
                }
                break;
            case 2:
                stepLayout.setVisibility(View.VISIBLE);
                tip2Text.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setBackgroundResource(R.drawable.pick_school_result_bottom_title_core_bg);
                titleText.setText(R.string.pick_result_step3_title);
                tipText.setText(R.string.pick_result_step3_tip);
                statusText.setText(String.format(getString(R.string.pick_result_step_state), String.valueOf(dataSource.user_info.current_state + 1)));
                actionButton.setText(getString(R.string.pick_result_step_next_btn));
                if (!isAnim){
                    return ;
                }
                break;
            case 3:
                stepLayout.setVisibility(View.VISIBLE);
                tip2Text.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setBackgroundResource(R.drawable.pick_school_result_bottom_title_basic_bg);
                titleText.setText(R.string.pick_result_step4_title);
                tipText.setText(R.string.pick_result_step4_tip);
                statusText.setText(String.format(getString(R.string.pick_result_step_state), String.valueOf(dataSource.user_info.current_state + 1)));
                actionButton.setText(getString(R.string.pick_result_step_finish_btn));
                if (!isAnim){
                    return;
                }
                break;
            // State 4 means all steps are done. The panel is hidden and the host is told through
            // onStepFinished, with no animation.
            case 4:
                stepLayout.setVisibility(View.INVISIBLE);
                listener.onStepFinished();
                return;
            default:
                return;
        }

        actionButton.playAnimation();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host does not implement StepListener, listener stays null.
        if (context instanceof StepListener) {
            listener = (StepListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pick_result_step, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = (TextView) view.findViewById(R.id.pick_result_step_title_txt);
        tipText = (TextView) view.findViewById(R.id.pick_result_step_tip);
        statusText = (TextView) view.findViewById(R.id.pick_result_step_status);
        tip2Text = (TextView) view.findViewById(R.id.pickResultStepTip2Txt);
        stepLayout = (LinearLayout) view.findViewById(R.id.pick_result_step_layout);
        actionButton = (AnimButton) view.findViewById(R.id.pick_result_step_btn);

        // Consume touches so they do not reach the views below the step panel
        stepLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });


        // Resets the button to the default typeface.
        actionButton.setTypeface(Typeface.DEFAULT);

        // Created before loadData at the end of this method, which uses it. The presenter reports
        // back to this fragment's PickResultView methods.
        presenter = new PickResultPresenter(this);
        // The click handler reads current_state from this cached object at tap time, so it sees
        // the step changes made by showUniversityCount.
        dataSource = listener.getDataSource();
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every active step makes the same presenter call; only the tracked event name
                // differs. State 4 or any other value ignores the tap.
                switch (dataSource.user_info.current_state) {
                    case 0:
                        presenter.loadRecommendedPlants(getLoadingIndicator(), dataSource);
                        Analytics.track(getContext(), PickSchoolResultStepFragment.this.getPageName(), "aischoolV3_calculate_ccschool");
                        return;
                    case 1:
                        presenter.loadRecommendedPlants(getLoadingIndicator(), dataSource);
                        Analytics.track(getContext(), PickSchoolResultStepFragment.this.getPageName(), "aischoolV3_calculate_hxschool");

                        return;
                    case 2:
                        presenter.loadRecommendedPlants(getLoadingIndicator(), dataSource);
                        Analytics.track(getContext(), PickSchoolResultStepFragment.this.getPageName(), "aischoolV3_calculate_bcschool");

                        return;
                    case 3:
                        presenter.loadRecommendedPlants(getLoadingIndicator(), dataSource);
                        Analytics.track(getContext(), PickSchoolResultStepFragment.this.getPageName(), "aischoolV3_result");

                        return;
                    default:
                        return;
                }
            }
        });
        actionButton.setAnimationEndListener(new AnimButton.AnimationEndListener() {
            @Override
            public void onAnimationEnd(AnimButton.State state) {
                // Resetting when the animation ends leaves the button ready for the next step's
                // playAnimation.
                actionButton.resetAnimation();
            }
        });

        // Bundle.getBoolean returns false when the key is missing, so a missing flag means no load
        // animation.
        loadData(getArguments().getBoolean("isLoadAnimation"));
    }

    /**
     * Passes the listener's current data source and the animation flag to loadWishPlants. This is
     * the first load made by onViewCreated, and it is public so it can be called again.
     */
    public void loadData(boolean isLoadAnimation){
        presenter.loadWishPlants(getLoadingIndicator(), listener.getDataSource(),isLoadAnimation);
    }
}
