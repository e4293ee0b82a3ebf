/*
 * Shows the coupons passed in through the EXTRA_COUPONS intent extra and returns the user's choice
 * to the calling screen. A tap on a coupon is matched back to its position in that same list by id
 * and code. That position is returned under COUPON_CHECKED_ID with RESULT_OK, and then the screen
 * closes. Tapping the no-coupon text also returns RESULT_OK, but with no data Intent, so the
 * caller gets no index. The options menu opens an H5 page that explains coupon use.
 */
package com.evtetec.offer.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.Task;
import com.evtetec.model.coupons.CouponsInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import java.util.List;

import app.offer.list.CouponsAdapter;
import task.TaskLauncher;
import app.network.WebUrls;

public class CouponsActivity extends OFRBaseActivity {

    private RecyclerView couponsListView;
    private CouponsAdapter couponsAdapter;
    /**
     * Kept as a field because indexOf searches it after a click; it stays null when the intent or
     * the extra is missing.
     */
    private List<CouponsInfo> coupons;
    private AppCompatTextView nonUseTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupons_info);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponsActivity.this.onBackPressed();
            }
        });


        couponsListView = findViewById(R.id.coupons_list_rv);
        nonUseTextView = findViewById(R.id.coupons_nonuseTxt);
        couponsListView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        couponsListView.setLayoutManager(linearLayoutManager);

        Intent intent = getIntent();
        if (intent != null){
            coupons = intent.getParcelableArrayListExtra("EXTRA_COUPONS");
            // With a null or empty list no adapter is attached, so the list shows nothing and the
            // user can leave only by going back or through the no-coupon text.
            if (coupons != null && coupons.size()>0){
                couponsAdapter = new CouponsAdapter(this,coupons);
                couponsAdapter.setOnCouponClickListener(new CouponsAdapter.CouponClickListener() {
                    @Override
                    public void onCouponClick(String id, String code) {
                        // The caller reads the result as an index into the list it passed in.
                        int couponId = indexOf(id, code);
                        Intent data = new Intent();
                        data.putExtra("COUPON_CHECKED_ID", couponId);
                        setResult(RESULT_OK, data);
                        CouponsActivity.this.finish();
                    }
                });
                couponsListView.setAdapter(couponsAdapter);
            }
        }

        nonUseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null data means the caller sees RESULT_OK without a COUPON_CHECKED_ID
                // extra; that missing extra is the only thing that separates this from a coupon
                // pick.
                setResult(RESULT_OK, null);
                CouponsActivity.this.finish();
            }
        });
    }

    /**
     * Linear scan that returns the first position whose id and code both equal the given values,
     * compared null-safely by TextUtils.equals, or -1 when nothing matches. For example, with
     * coupons [A, B] and a click carrying B's id and code, the result is 1.
     */
    private int indexOf(String id, String code) {
        for (int i = 0; i < coupons.size(); i++) {
            CouponsInfo info = coupons.get(i);
            if (TextUtils.equals(info.id, id) && TextUtils.equals(info.code, code)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coupons_explain, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the coupon explanation as an H5 task whose title comes from resources and whose
        // URL comes from WebUrls; returning true marks the item as handled, so the base class is
        // not asked.
        if (item.getItemId() == R.id.coupons_explain) {
            //帮助说明
            TaskLauncher.launchTask(this,new Task.Builder()
                    .setKeyType("H5")
                    .setTitle(getString(R.string.coupons_explain))
                    .setUri(WebUrls.getCouponExplainUrl(this)).build(),getString(R.string.pay_coupons));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
