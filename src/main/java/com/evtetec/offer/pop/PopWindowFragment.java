/*
 * Renders one popup card from a PopWindow: a title in a collapsing toolbar, body text, an image,
 * and one button per action that launches its Task. The work happens in onLazyLoad, which reads
 * the PopWindow from the arguments and builds the card only when one is present. The action
 * buttons start hidden while an embedded ConsultantScoreFragment is shown in their place. When
 * that fragment reports onHide, the buttons and main divider return and the consultant divider is
 * hidden.
 */
package com.evtetec.offer.pop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evtetec.model.Task;
import com.evtetec.model.pop.PopWindow;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.consultant.ConsultantScoreFragment;
import task.TaskLauncher;

import java.util.List;

public class PopWindowFragment extends OFRBaseLazyFragment {
    private PopWindow popWindow;
    private LinearLayout buttonContainer;
    private View divider;
    private View consultantDivider;

    public static PopWindowFragment newInstance(boolean pendingVisible, PopWindow popWindow) {
        PopWindowFragment fragment = new PopWindowFragment();
        Bundle args = new Bundle();
        // Stored under the same key that onLazyLoad reads back.
        args.putParcelable("弹窗信息", popWindow);
        fragment.setArguments(args);
        fragment.setPendingVisible(pendingVisible);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pop_window_card,container,false);
    }

    @Override
    protected void onLazyLoad() {
        View view = getView();
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.pop_window_collapsing_toolbar);
        ImageView img = (ImageView) view.findViewById(R.id.pop_window_img);
        TextView content = (TextView) view.findViewById(R.id.pop_window_content);
        divider = view.findViewById(R.id.pop_divider);
        buttonContainer = (LinearLayout) view.findViewById(R.id.pop_window_btn_container);
        consultantDivider = view.findViewById(R.id.pop_consultant_divider);
        popWindow = getArguments().getParcelable("弹窗信息");
        // With no PopWindow in the arguments, the card stays as inflated, with no buttons and no
        // consultant panel.
        if (null != popWindow) {
        collapsingToolbar.setTitle(popWindow.title);
        content.setText(popWindow.content);
            getImageLoader().load(popWindow.image).into(img);
        List<Task> tasks = popWindow.actions;
        if (null != tasks) {
            for (final Task action : tasks) {
                TextView button = (TextView) getLayoutInflater(null).inflate(R.layout.include_pop_window_btn, buttonContainer, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                // Width 0 with weight 1 splits the row evenly, so three actions each take a third
                // of the container.
                layoutParams.width = 0;
                layoutParams.weight = 1;
                buttonContainer.addView(button, layoutParams);
                    button.setText(action.title);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The task is launched with this fragment's page name.
                            TaskLauncher.launchTask(getContext(), action, getPageName());
                    }
                });
            }
        }
        // The buttons and main divider start hidden and come back only through the onHide callback
        // below.
        buttonContainer.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        consultantDivider.setVisibility(View.VISIBLE);

        FragmentManager fm = getChildFragmentManager();
        // The card's title is passed to the score fragment together with the pop window type
        // value.
        ConsultantScoreFragment fragmentv4 = ConsultantScoreFragment.newInstance("", "", "window_type_param_pop", popWindow.title);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.pop_consultant_layout, fragmentv4);
        // The transaction is handed to runOrQueue rather than committed here.
        runOrQueue(fragmentTransaction);
        // The listener is set on the same instance that the transaction places in
        // pop_consultant_layout.
        fragmentv4.setDismissListener(new ConsultantScoreFragment.CloseListener() {
            @Override
            public void onHide() {
                buttonContainer.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                consultantDivider.setVisibility(View.GONE);
            }
        });

    }
    }
}
