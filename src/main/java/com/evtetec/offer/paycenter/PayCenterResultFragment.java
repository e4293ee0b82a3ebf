/*
 * Shows the paid item's price and name after a successful payment, plus a button that phones the
 * service number. Both values come from the newInstance arguments on first creation and from saved
 * state after recreation. On Android 6.0 and later the call goes through a runtime permission
 * request, and on older versions the call path is entered directly. Either way, onCallPhoneGranted
 * checks the permission again before dialling.
 */
package com.evtetec.offer.paycenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.offer.R;
import com.evtetec.offer.permission.OFRCallPhoneFragment;
import com.evtetec.offer.view.PlaceHolderLayout;

import payment.CallPhonePresenter;
import payment.PayCenterResultView;

public class PayCenterResultFragment extends OFRCallPhoneFragment implements PayCenterResultView {

  private String itemName;
  private String price;
  private PlaceHolderLayout placeHolder;

  public static PayCenterResultFragment newInstance(String price, String name) {
    PayCenterResultFragment fragment = new PayCenterResultFragment();
    Bundle args = new Bundle();
    // onSaveInstanceState and onViewCreated use these same keys to save and read both values.
    args.putCharSequence("价格", price);
    args.putCharSequence("商品名", name);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_pay_center_result, container, false);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    outState.putString("价格", price);
    outState.putString("商品名", itemName);
    super.onSaveInstanceState(outState);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    placeHolder = (PlaceHolderLayout) view;
    TextView priceView = view.findViewById(R.id.pay_center_result_item_price);
    TextView nameView = view.findViewById(R.id.pay_center_result_item_name);
    view.findViewById(R.id.pay_center_result_call_phone)
        .setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // Runtime permissions exist from API 23. Below that, the call path is entered
            // directly, and the permission check in onCallPhoneGranted still applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              requestPermission();
            } else {
              onCallPhoneGranted();
            }
          }
        });
    if (savedInstanceState != null) {
      price = savedInstanceState.getString("价格");
      itemName = savedInstanceState.getString("商品名");
    } else {
      price = getArguments().getString("价格");
      itemName = getArguments().getString("商品名");
    }
    priceView.setText(price);
    nameView.setText(itemName);
    new CallPhonePresenter(this).start();
  }

  @Override public void onCallPhoneGranted() {
    if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
        != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    // ACTION_CALL places the call at once instead of opening the dialer, which is why the
    // CALL_PHONE permission is needed.
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.telephone_server)));
    startActivity(intent);
  }
}
