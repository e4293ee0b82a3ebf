/*
 * Pop-up page inside the pop-up pager that lists new coupons from a PopNewCoupons model passed in
 * the fragment arguments. newInstance stores the model and the pending-visible flag, and
 * onLazyLoad later finds the views, reads the model back and wires up the list and the button.
 * Tapping a coupon or the button opens the in-app coupons page and sends an analytics event. It
 * then calls finishWithCoupons, which hands the coupon list to CouponsPresenter and closes the
 * host when the host implements ClosableView. onDestroy also hands the list to the presenter if
 * the page was loaded.
 */
package com.evtetec.offer.pop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.offer.list.CouponsAdapter;
import com.evtetec.model.coupons.PopNewCoupons;
import com.evtetec.offer.R;
import com.evtetec.offer.h5.H5StaticActivity;

import schoolinfo.ClosableView;
import schoolinfo.CouponsPresenter;

import java.util.HashMap;

public class PopCouponsFragment extends PopOperationFragment {

    private TextView titleView;
    private TextView buttonTextView;
    private CardView buttonCard;
    private RecyclerView recyclerView;

    private CouponsPresenter presenter;
    private CouponsAdapter adapter;
    /**
     * Read from the arguments in onLazyLoad and null until then, which the null checks in
     * finishWithCoupons and onDestroy rely on.
     */
    private PopNewCoupons coupons;

    /**
     * Set in onAttach only when the host activity implements ClosableView. Otherwise closing is
     * skipped.
     */
    private ClosableView closableView;

    public static PopCouponsFragment newInstance(boolean visible, PopNewCoupons model) {
        PopCouponsFragment fragment = new PopCouponsFragment();
        Bundle args = new Bundle();
        args.putParcelable("PopCoupons", model);
        fragment.setArguments(args);
        fragment.setPendingVisible(visible);
        return fragment;
    }

    /**
     * Opens H5StaticActivity with the static_h5_type extra naming the coupons page. This fragment
     * stays in place until finishWithCoupons closes the host.
     */
    private void openCouponsPage() {
        Intent intent = new Intent(getContext(), H5StaticActivity.class);
        intent.putExtra("static_h5_type", "my_coupons_h5");
        startActivity(intent);
    }

    public void finishWithCoupons() {
        if (presenter != null && coupons != null && coupons.mCoupons != null) {
            presenter.useCoupons(coupons.mCoupons);
        }
        if (closableView != null) {
            closableView.close();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ClosableView) {
            closableView = (ClosableView)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_pop_coupons, container, false);
    }

    @Override
    public void onDestroy() {
        if (presenter != null && coupons != null && coupons.mCoupons != null) {
            presenter.useCoupons(coupons.mCoupons);
        }
        super.onDestroy();
    }

    @Override
    protected void onLazyLoad() {
        // Uses getView() directly, so this relies on onCreateView having returned the inflated
        // layout.
        View root = getView();
        titleView = root.findViewById(R.id.pop_coupons_title);
        buttonCard = root.findViewById(R.id.pop_coupons_btn);
        buttonTextView = root.findViewById(R.id.pop_coupons_btn_txt);
        recyclerView = root.findViewById(R.id.pop_coupons_list);
        presenter = new CouponsPresenter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The model must be present under the key newInstance used, and its mCoupons list goes to
        // the adapter as is.
        coupons = getArguments().getParcelable("PopCoupons");
        adapter = new CouponsAdapter(getActivity2(), coupons.mCoupons);
        adapter.setOnCouponClickListener(new CouponsAdapter.CouponClickListener() {
            @Override
            public void onCouponClick(final String id, final String code) {
                openCouponsPage();
                // The event carries the tapped coupon's code and id.
                Analytics.trackWithExtras(PopCouponsFragment.this.getContext(), getPageName(),
                        "coupon", new HashMap<String, String>(){{put("coupon_code", code);put("coupon_id", id);}});
                finishWithCoupons();
            }
        });
        recyclerView.setAdapter(adapter);

        titleView.setText(coupons.title);
        // The title doubles as the page URL that PopListActivity reports when this page is closed.
        setPageUrl(coupons.title);
        buttonTextView.setText(coupons.buttonTxt);
        buttonCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCouponsPage();
                Analytics.track(PopCouponsFragment.this.getContext(), getPageName(), "coupon_registered");
                finishWithCoupons();
            }
        });
    }
}
