/*
 * Runs a consultant rating form: it shows the advisor, lets the user pick stars, choose tags and
 * write a comment, submits it, and then shows a thank-you or share panel. The host builds it with
 * newInstance, whose arguments carry the advisor ids, a window type and a finish step.
 * onViewCreated looks up the views and asks a ConsultantScorePresenter to load details; the
 * presenter calls back showDetail, showFinish or onHide. The presenter also keeps the chosen star
 * level and tags, which the fragment updates as the user picks stars and taps tags. Hosts learn of
 * the outcome through optional CloseListener and StarLevelListener callbacks.
 */
package com.evtetec.offer.consultant;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import analytics.Analytics;

import presenter.ConsultantScorePresenter;
import presenter.ConsultantScoreView;

import com.hedgehog.ratingbar.RatingBar;
import com.evtetec.model.Task;
import com.evtetec.model.consultant.ConsultantScoreDetail;
import com.evtetec.model.consultant.ConsultantScoreResult;
import com.evtetec.model.consultant.ConsultantStarTag;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.view.flowlayout.FlowLayout;
import com.evtetec.offer.view.flowlayout.TagFlowBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import task.TaskLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 顾问评分碎片
 */

public class ConsultantScoreFragment extends OFRBaseFragment implements ConsultantScoreView {
    /**
     * Maximum comment length in characters, used both for the input filter and for the
     * remaining-characters counter.
     */
    private static final int limitCount = 100;

    private CircleImageView avatarView;

    private TextView nameView;
    private TextView typeView;

    private RatingBar ratingBar;

    private LinearLayout detailsLayout;
    private LinearLayout finishLayout;

    private TextView tipText;
    private FlowLayout tagLayout;
    private AppCompatEditText inputEdit;
    private TextView numText;
    private TextView submitButton;

    private ImageView finishImage;
    private TextView finishText;

    private LinearLayout evaluationLayout;

    private ConsultantScorePresenter presenter;

    /**
     * "window_type_param_pop" switches analytics event names and share ids to the popup variant;
     * any other value uses the "myadviser" ones.
     */
    private String windowType;

    /**
     * Sent as the "category" extra in popup-mode analytics and share data.
     */
    private String finishStep;

    /**
     * Optional; told when the fragment hides itself because no advisor was returned.
     */
    private CloseListener closeListener;

    public interface CloseListener {
        void onHide();
    }

    /**
     * Optional; given the submitted star level once showFinish runs.
     */
    private StarLevelListener starListener;

    public interface StarLevelListener {
        void onStarLevel(int starLevel);
    }

    public ConsultantScoreFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param id id param.
     * @param bsid bsid param.
     * @return A new instance of fragment ConsultantScoreFragment.
     */
    public static ConsultantScoreFragment newInstance(String id, String bsid, String windowType, String finishStep) {
        // The argument keys written here are the same keys onViewCreated reads back, so the two
        // must be changed together.
        ConsultantScoreFragment fragment = new ConsultantScoreFragment();
        Bundle args = new Bundle();
        args.putString("advisor_id_param", id);
        args.putString("advisor_bsid_param", bsid);
        args.putString("window_type_param", windowType);
        args.putString("finish_step_param", finishStep);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDismissListener(ConsultantScoreFragment.CloseListener listener) {
        closeListener = listener;
    }

    public void setStarListener(ConsultantScoreFragment.StarLevelListener starListener) {
        this.starListener = starListener;
    }

    /**
     * Hides this fragment's own root view rather than removing the fragment, then lets the host
     * react, for example by dismissing a popup.
     */
    @Override
    public void onHide() {
        this.getView().setVisibility(View.GONE);
        if (closeListener != null) {
            closeListener.onHide();
        }
    }

    /**
     * Swaps the form for the finish panel and locks the rating bar so the score cannot be changed
     * after submission.
     */
    @Override
    public void showFinish(final ConsultantScoreResult result) {
        finishLayout.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.GONE);

        finishText.setText(result.share_tip);
        ratingBar.setmClickable(false);
        // A non-empty share_url makes the finish image a share button; otherwise a static
        // thank-you image is shown with no click action.
        if (!TextUtils.isEmpty(result.share_url)) {
            finishImage.setImageResource(R.mipmap.ic_myadvisor_npsshare);
            finishImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareResult(result);
                }
            });
        } else {
            finishImage.setImageResource(R.mipmap.ic_myadvisor_thanks);
        }
        if (starListener != null) {
            // The level is read back from the presenter's score data as a string and parsed, so it
            // must hold an integer by the time submission finishes or parseInt throws.
            int level = Integer.parseInt(presenter.getScoreData().advisor_level);
            starListener.onStarLevel(level);
        }
    }

    /**
     * Builds a "CMD_SHARE" task from the result's share fields and hands it to TaskLauncher with
     * this page name; the share id and extra map depend on the window type.
     */
    private void shareResult(final ConsultantScoreResult result) {
        // In popup mode the share map carries both the finish step as "category" and the URL; in
        // other modes it carries only the URL.
        Task.Params params = new Task.Params.Builder()
                .setShareTitle(result.share_title)
                .setShareContent(result.share_sub_title)
                .setShareImage(result.share_pic)
                .setShareUrl(result.share_url)
                .setShare_ids(TextUtils.equals(windowType, "window_type_param_pop") ? "NPS2.0_share" : "myadviser_share")
                .setShare_map(TextUtils.equals(windowType, "window_type_param_pop") ?
                        new HashMap<String, String>() {{
                            put("category", finishStep);
                            put("url", result.share_url);
                        }} :
                        new HashMap<String, String>() {{
                            put("url", result.share_url);
                        }}).build();

        Task task = new Task.Builder()
                .setKeyType("CMD_SHARE")
                .setParams(params)
                .build();
        TaskLauncher.launchTask(getContext(), task, this.getPageName());
    }

    /**
     * With no advisor in the loaded detail, the fragment hides itself and nothing is wired up.
     * Otherwise it fills the header and binds the rating, counter and submit listeners; stars maps
     * a star count as a string, such as "4", to that level's message and tags.
     */
    @Override
    public void showDetail(ConsultantScoreDetail score, final Map<String, ConsultantScoreDetail.Star> stars) {
        if (score.advisor == null) {
            onHide();
            return;
        }
        getImageLoader().load(score.advisor.advisor_photo)
                .placeholder(R.mipmap.avatar_default)
                .error(R.mipmap.avatar_default)
                .into(avatarView);
        nameView.setText(score.advisor.advisor_name);
        typeView.setText(score.advisor.advisor_type);

        // The counter starts at the full limit because the comment field is empty at this point.
        numText.setText(String.valueOf(limitCount));
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float score) {
                onStarSelected(score, stars);
            }
        });
        tipText.setText(score.tip);

        // Submit stays disabled until a star is picked in onStarSelected, so a score cannot be
        // sent without a level.
        submitButton.setEnabled(false);
        ratingBar.setmClickable(true);

        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limitCount)});
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = inputEdit.getText().toString();
                // Remaining characters shown in the counter; for example, 30 typed characters
                // leave 100 - 30 = 70. The length filter keeps this value from going below zero.
                String num = String.valueOf(limitCount - value.length());
                numText.setText(num);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment text is sent with whatever star level and tags the presenter already
                // holds; success comes back through showFinish.
                presenter.submit(getLoadingIndicator(), inputEdit.getText().toString());

                // 统计埋点
                if (TextUtils.equals(windowType, "window_type_param_pop")) {
                    Analytics.trackWithExtras(getContext(), getPageName(), "NPS2.0_submit", new HashMap<String, String>() {{
                        put("category", finishStep);
                    }});
                } else {
                    Analytics.track(getContext(), getPageName(), "myadviser_submit");
                }
            }
        });
    }

    /**
     * Runs on every rating change. It enables submit, reveals the tag and comment area, drops
     * previously chosen tags and shows the message and tags for the new level.
     */
    private void onStarSelected(float score, Map<String, ConsultantScoreDetail.Star> stars) {
        submitButton.setEnabled(true);

        evaluationLayout.setVisibility(View.VISIBLE);
        tipText.setTextColor(getResources().getColor(R.color.colorAccentOrange));
        // Tags are cleared first because each star level offers its own tag set, and choices made
        // for an earlier level must not be submitted.
        presenter.clearTags();

        // The float rating is truncated to an int, so 3.5 becomes "3"; the same string is used as
        // the key into stars.
        presenter.setStarLevel(String.valueOf((int) score));

        final ConsultantScoreDetail.Star star = stars.get(String.valueOf((int) score));
        // A level missing from the map, or one with no message, gives an empty tip rather than a
        // null.
        tipText.setText(star != null && star.star_msg != null ? star.star_msg : "");
        // A missing level or tag list falls back to an empty list, so the flow layout is cleared
        // instead of receiving null.
        tagLayout.setTags(star != null && star.star_tag != null ? star.star_tag : new ArrayList<ConsultantStarTag>(), "",
                new TagFlowBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, String text, String id) {
                        // A tag whose view is not marked selected is added to the presenter's
                        // choice, and a selected one is removed, keeping the presenter's set in
                        // step with the views.
                        if (!view.isSelected()) {
                            presenter.addTag(id, text);
                        } else {
                            presenter.removeTag(id);
                        }
                    }
                }, 128);
        // Called after the new tags are set, so no tag appears chosen when the user switches to
        // another level.
        tagLayout.clearSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_evaluation_consultant, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every view field is looked up before loadDetail, since the presenter's callbacks write to
     * these views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarView = (CircleImageView) view.findViewById(R.id.pop_consultant_photo);
        nameView = (TextView) view.findViewById(R.id.pop_consultant_name);
        typeView = (TextView) view.findViewById(R.id.pop_consultant_type);

        ratingBar = (RatingBar) view.findViewById(R.id.pop_consultant_evaluationRatingbar);

        detailsLayout = (LinearLayout) view.findViewById(R.id.include_consultant_evaluation_details);
        finishLayout = (LinearLayout) view.findViewById(R.id.include_consultant_evaluation_finish);

        tipText = (TextView) detailsLayout.findViewById(R.id.pop_consultant_evaluationTip);
        tagLayout = (FlowLayout) detailsLayout.findViewById(R.id.pop_consultant_evaluationTag);
        inputEdit = (AppCompatEditText) detailsLayout.findViewById(R.id.pop_consultant_evaluationETX);
        numText = (TextView) detailsLayout.findViewById(R.id.pop_consultant_evaluationNum);
        submitButton = (TextView) detailsLayout.findViewById(R.id.pop_consultant_evaluationSubmit);
        evaluationLayout = (LinearLayout) detailsLayout.findViewById(R.id.pop_consultant_evaluationLayout);

        finishImage = (ImageView) finishLayout.findViewById(R.id.pop_consultant_evaluation_finishImg);
        finishText = (TextView) finishLayout.findViewById(R.id.pop_consultant_evaluation_finishTxt);

        presenter = new ConsultantScorePresenter(this);
        // getArguments() is assumed non-null, which holds when the fragment is created through
        // newInstance.
        presenter.loadDetail(getLoadingIndicator(), getArguments().getString("advisor_id_param"), getArguments().getString("advisor_bsid_param"));

        // The form starts visible and the finish panel hidden; showFinish later reverses this.
        finishLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);

        windowType = getArguments().getString("window_type_param");
        finishStep = getArguments().getString("finish_step_param");
    }


}
