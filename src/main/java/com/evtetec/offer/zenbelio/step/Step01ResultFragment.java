/*
 * Shows the degree options for the wish chosen in step one, as a ring chart above a two-column
 * grid, and submits the chosen degree. The host activity (ResultHost) supplies the first result
 * and the second model once, in onViewCreated. bindResult then either fills the list or asks the
 * host to show its empty state. Selection is kept in the SelectModel list shared by the ring-chart
 * callback and the grid cells, with selectedDegree holding the current data; both paths update the
 * two texts and redraw the adapter. When the presenter calls onWishSubmitted, StepIndexActivity is
 * opened and the current activity finishes.
 */
package com.evtetec.offer.zenbelio.step;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import app.sectionlist.SectionViewHolder;
import app.sectionlist.SectionedAdapter;

import com.evtetec.model.SelectModel;
import com.evtetec.model.zenbelio.step.Step01FirstResult;
import com.evtetec.model.zenbelio.step.Step01SecondModel;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.view.pie.RingView;

import ixnelor.DegreeSelectPresenter;
import ixnelor.DegreeSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Step01ResultFragment extends OFRBaseFragment implements DegreeSelectView {

    private TextView percentageText, descriptionText, nextButton;
    /**
     * Set in onAttach only when the context implements ResultHost; otherwise it stays null and
     * onViewCreated throws at host.getFirstResult().
     */
    private ResultHost host;
    private ImageView backButton;
    private RecyclerView recyclerView;
    /**
     * Built by the presenter from secondModel.degree_list. The adapter's count and the ring
     * callback read it, and its isSelected flags carry the current selection.
     */
    private List<SelectModel<Step01SecondModel.DegreeModel>> degreeList;
    private Step01SecondModel secondModel;
    private Step01FirstResult firstResult;
    private DegreeSelectPresenter presenter;
    /**
     * The degree that the next button submits. It stays null until bindResult finds a non-empty
     * list.
     */
    private Step01SecondModel.DegreeModel selectedDegree;
    /**
     * This page's position in the host's step sequence, read from the arguments and passed back
     * through goBack.
     */
    private int index = 0;

    /**
     * Both models must be non-null and degree_list non-empty; any other case falls through to
     * host.showEmptyState. On success, the first converted item becomes selectedDegree and the
     * percentage text is its title immediately followed by its percent, with no separator.
     */
    private void bindResult() {
        if (firstResult != null && secondModel != null) {
            this.host.setTitle(secondModel.title);
            if (secondModel.degree_list.size() != 0) {
                degreeList = presenter.toSelectModels(secondModel.degree_list);
                selectedDegree = degreeList.get(0).data;
                recyclerView.setAdapter(new DegreeAdapter(degreeList));
                percentageText.setText(selectedDegree.title + selectedDegree.percent);
                // TextUtils.isEmpty treats null as empty, so a missing description clears the text
                // instead of failing.
                descriptionText.setText(TextUtils.isEmpty(selectedDegree.description) ? "" : selectedDegree.description);
                return;
            }
        }
        host.showEmptyState();
    }

    /**
     * The index is stored in the arguments bundle so it survives fragment recreation;
     * onViewCreated reads it back.
     */
    public static Step01ResultFragment newInstance(int index) {
        Step01ResultFragment f = new Step01ResultFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ResultHost) {
            host = (ResultHost) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step01_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        percentageText = (TextView) view.findViewById(R.id.step01_result_percentage_txt);
        descriptionText = (TextView) view.findViewById(R.id.step01_result_description_txt);
        backButton = (ImageView) view.findViewById(R.id.step01_result_back);
        nextButton = (TextView) view.findViewById(R.id.step01_result_next);
        recyclerView = (RecyclerView) view.findViewById(R.id.step01_result_recyclerview);

        // Two columns. The span lookup gives position 0, the leading pie cell, both columns, and
        // every later degree cell one column, so degrees pair up beneath the chart.
        final GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 2);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // getArguments is only populated when the fragment was built through newInstance.
        this.index = getArguments().getInt("index");
        this.presenter = new DegreeSelectPresenter(this);
        // Both models are read once here, so later changes in the host are not seen until the view
        // is recreated.
        this.firstResult = host.getFirstResult();
        this.secondModel = host.getSecondModel();
        bindResult();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blocks submission when bindResult showed the empty state, because no degree was
                // ever selected.
                if (firstResult == null || selectedDegree == null) return;

                presenter.submitWish(getLoadingIndicator(), firstResult, selectedDegree);
                // The anonymous HashMap reads selectedDegree at click time, so the tracked
                // category matches the submitted degree.
                Analytics.trackWithExtras(getContext(), getPageName(), "aischoolV4_stepone_choosedegree_ok", new HashMap<String, String>() {
                    {
                        put("category", selectedDegree.educational);
                    }
                });

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.goBack(index);
            }
        });
    }

    @Override
    public void onWishSubmitted() {
        // The current activity finishes after the index screen starts, so back navigation does not
        // return to this result.
        final Intent intent = new Intent(getActivity2(), StepIndexActivity.class);
        getActivity2().startActivity(intent);
        getActivity2().finish();
    }

    /**
     * One leading pie cell, no trailing items and one content cell per degree. Content holders
     * index the list passed to the constructor, while getContentCount reads the fragment's
     * degreeList; bindResult passes that same list in.
     */
    public class DegreeAdapter extends SectionedAdapter<SectionViewHolder> {

        private List<SelectModel<Step01SecondModel.DegreeModel>> degrees;
        private List<List<SelectModel<Step01SecondModel.DegreeModel>>> degreesPairs = new ArrayList<>();

        public DegreeAdapter(List<SelectModel<Step01SecondModel.DegreeModel>> degrees) {
            this.degrees = degrees;
        }

        @Override
        protected int getContentCount() {
            return degreeList.size();
        }

        @Override
        protected int getTrailingCount() {
            return 0;
        }

        @Override
        protected int getLeadingCount() {
            return 1;
        }

        @Override
        protected void bindContentViewHolder(SectionViewHolder holder, int position) {
            holder.bindPosition(position);
        }

        @Override
        protected void bindTrailingViewHolder(SectionViewHolder holder, int position) {

        }

        @Override
        protected void bindLeadingViewHolder(SectionViewHolder holder, int position) {
            holder.bindPosition(position);
        }

        @Override
        protected SectionViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
            return new DegreeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pick_step01_result, parent, false));
        }

        @Override
        protected SectionViewHolder createTrailingViewHolder(ViewGroup parent, int viewType) {
            // Returns null, which matches getTrailingCount always returning 0.
            return null;
        }

        @Override
        protected SectionViewHolder createLeadingViewHolder(ViewGroup parent, int viewType) {
            //比例图
            return new PieViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pick_step01_result_pie, parent, false));
        }

        //饼形图
        class PieViewHolder extends SectionViewHolder {

            private final RingView ringView;
            private final TextView sumText;

            public PieViewHolder(View itemView) {
                super(itemView);
                ringView = (RingView) itemView.findViewById(R.id.pick_step01_result_item_ringview);
                sumText = (TextView) itemView.findViewById(R.id.pick_step01_result_item_sum_txt);
            }

            /**
             * Each bind re-applies the colours, the increment, the 180-degree start angle and the
             * selected index, which is recomputed from degreeList by the presenter. It also
             * re-applies the ring data and a fresh selection callback, so redraws pick up the
             * current selection.
             */
            @Override
            public void bindPosition(int position) {
                super.bindPosition(position);
                sumText.setText(secondModel.same_count);
                ringView.setBgColor(getResources().getColor(R.color.colorPrimary));
                ringView.setIncrement(3);
                ringView.setSelectedIndex(presenter.findSelectedIndex(degreeList));
                ringView.setStartAngle(180F);
                ringView.invalidate();
                ringView.setPickStepRingViewDataList(presenter.toRings(secondModel.degree_list));
                ringView.setSelectCallBack(new RingView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // Ignores ring positions past the list; with three degrees, for example,
                        // position 3 does nothing.
                        if (position >= degreeList.size()) return;
                        // Selection is updated in the presenter's models before
                        // notifyDataSetChanged, so both the grid check marks and the ring's
                        // selected index redraw from the new state.
                        presenter.selectDegree(position, degreeList);
                        selectedDegree = degreeList.get(position).data;
                        percentageText.setText(selectedDegree.title + selectedDegree.percent);
                        // Unlike bindResult, the description is set as is, without the
                        // empty-string fallback.
                        descriptionText.setText(selectedDegree.description);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        //学历
        class DegreeViewHolder extends SectionViewHolder {

            private final ImageView imageView;
            private final TextView titleText;

            public DegreeViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.pick_step01_result_img);
                titleText = (TextView) view.findViewById(R.id.pick_step01_result_txt);
            }

            @Override
            public void bindPosition(final int position) {
                super.bindPosition(position);
                final SelectModel<Step01SecondModel.DegreeModel> model = degrees.get(position);
                titleText.setText(model.data.title + "\n" + model.data.percent);
                imageView.setSelected(model.isSelected);


                // Falls back to grey when color is null or empty. Color.parseColor throws
                // IllegalArgumentException for a colour string it cannot parse.
                final int defalutTheme = Color.parseColor(TextUtils.isEmpty(model.data.color) ? "#cccccc" : model.data.color);

                GradientDrawable graShapRect = new GradientDrawable();
                graShapRect.setColor(defalutTheme);
                graShapRect.setCornerRadius(15);
                imageView.setBackgroundDrawable(graShapRect);

                imageView.setImageResource(model.isSelected ? R.mipmap.pick_step01_education_checked : 0);

                // The title and the image share this listener. Clearing every flag before marking
                // this position leaves exactly one item selected. notifyDataSetChanged then
                // rebinds every cell and the pie, so all of them reflect the change.
                final View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (SelectModel dataModel : degrees) {
                            dataModel.isSelected = false;
                        }
                        final SelectModel<Step01SecondModel.DegreeModel> model = degrees.get(position);
                        model.isSelected = true;
                        selectedDegree = model.data;
                        imageView.setImageResource(R.mipmap.pick_step01_education_checked);
                        percentageText.setText(selectedDegree.title + selectedDegree.percent);
                        descriptionText.setText(selectedDegree.description);
                        notifyDataSetChanged();
                    }
                };
                titleText.setOnClickListener(onClickListener);
                imageView.setOnClickListener(onClickListener);
            }
        }
    }


    /**
     * Extends WishHost, so any activity serving this fragment must also implement the wish-page
     * methods. Here only setTitle, showEmptyState, goBack and getFirstResult are used from that
     * set.
     */
    public interface ResultHost extends Step01WishFragment.WishHost {

        Step01SecondModel getSecondModel();
    }
}
