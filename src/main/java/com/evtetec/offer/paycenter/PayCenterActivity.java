/*
 * Hosts the pay center screen. A single container holds either the details fragment or, after a
 * successful payment, the result fragment, and both sit under the same tag. The item type, order
 * id and pay id arrive as intent extras. They are kept in fields, saved with instance state and
 * passed to each new details fragment. Activity results are forwarded to whichever fragment
 * currently holds the tag, and the details fragment swaps in the result screen through showResult.
 */
package com.evtetec.offer.paycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import payment.PayCenterCallback;

public class PayCenterActivity extends OFRBaseActivity implements PayCenterCallback {

  private String itemType;
  private String orderId;
  private String payId;

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The lookup goes by the shared tag, so after showResult the result fragment receives the
    // forwarded result instead of the details fragment.
    Fragment fragment =
        getSupportFragmentManager().findFragmentByTag("支付中心activity");
    if (fragment != null) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_center);
    Toolbar _Toolbar = findViewById(R.id.common_toolbar);
    setupToolbar(_Toolbar);
    getToolbarHelper().setHomeButtonEnabled(true);
    getToolbarHelper().setDisplayHomeAsUpEnabled(true);
    getToolbarHelper().setDisplayShowTitleEnabled(true);
    _Toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });
    FragmentTransaction _Transaction = getSupportFragmentManager().beginTransaction();
    if (savedInstanceState == null) {
      itemType = getIntent().getStringExtra("item_type");
      orderId = getIntent().getStringExtra("order_id");
      payId = getIntent().getStringExtra("pay_id");
      _Transaction.replace(R.id.pay_center_container, PayCenterDetailsFragment.newInstance(itemType,
          orderId, payId), "支付中心activity");
    } else {
      // After recreation the fragment manager may already hold the restored fragment. Reusing it
      // keeps its state, and the saved ids are read only when no fragment was restored.
      Fragment _Fragment =
          getSupportFragmentManager().findFragmentByTag("支付中心activity");
      if (_Fragment == null) {
        itemType = savedInstanceState.getString("item_type");
        orderId = savedInstanceState.getString("order_id");
        payId = savedInstanceState.getString("pay_id");
        _Fragment = PayCenterDetailsFragment.newInstance(itemType, orderId, payId);
      }
      _Transaction.replace(R.id.pay_center_container, _Fragment,
          "支付中心activity");
    }
    commitTransaction(_Transaction);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls see the new extras. The old details fragment is
    // replaced for the new ids, not updated.
    setIntent(intent);
    FragmentTransaction _Transaction = getSupportFragmentManager().beginTransaction();
    itemType = intent.getStringExtra("item_type");
    orderId = intent.getStringExtra("order_id");
    payId = intent.getStringExtra("pay_id");
    _Transaction.replace(R.id.pay_center_container,
        PayCenterDetailsFragment.newInstance(itemType, orderId, payId),
        "支付中心activity");
    commitTransaction(_Transaction);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    // onCreate reads these keys back when no tagged fragment survives recreation.
    outState.putString("item_type", itemType);
    outState.putString("order_id", orderId);
    outState.putString("pay_id", payId);
    super.onSaveInstanceState(outState);
  }

  @Override public void showResult(PayCenterResultFragment fragment) {
    FragmentTransaction _Transaction = getSupportFragmentManager().beginTransaction();
    // This replaces the details screen in the same container. Reusing the tag keeps the lookups in
    // onCreate and onActivityResult pointing at the screen now shown.
    _Transaction.replace(R.id.pay_center_container, fragment,
        "支付中心activity");
    commitTransaction(_Transaction);
  }
}
