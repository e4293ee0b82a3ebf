/*
 * Loads pay details for an item through a presenter, then renders the item, one radio row per pay
 * channel and a coupon summary. Picking a coupon in CouponsActivity returns an index, and
 * updateCouponSelection turns it into a coupon code and a recalculated price label. The pay button
 * then sends the pay id, the coupon code and the checked channel key to the presenter. On success,
 * the result fragment, carrying the item's name and price text, is handed to the host when the
 * host implements PayCenterCallback. onViewCreated builds the presenter and starts loading, and
 * payment and state saving both depend on it.
 */
package com.evtetec.offer.paycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtetec.model.coupons.CouponsInfo;
import com.evtetec.model.paycenter.ItemPayDetails;
import com.evtetec.model.paycenter.PayCenterDetails;
import com.evtetec.model.paycenter.PayChannel;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.coupons.CouponsActivity;
import com.evtetec.offer.view.NestRadioGroup;
import com.evtetec.offer.view.PlaceHolderLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import pay.PayCallback;

import payment.PayCenterCallback;
import payment.PayCenterDetailsPresenter;
import payment.PayCenterDetailsView;

import analytics.Analytics;

/**
 * Shows an item, its pay channels and coupons, and starts payment through presenter. The
 * presenter is rebuilt from arguments or saved state in onViewCreated.
 */
public class PayCenterDetailsFragment extends OFRBaseFragment implements PayCenterDetailsView {

  private static final String TAG = PayCenterDetailsFragment.class.getSimpleName();

  private static final String EXTRA_NAME = "EXTRA_NAME";
  private static final String EXTRA_PRICE = "EXTRA_PRICE";
  private static final String EXTRA_PRICE_NUMBER = "EXTRA_PRICE_NUMBER";

  /**
   * This sentinel index means no coupon. It is also the default when the picker returns no index.
   */
  private static int NO_COUPON_ID = -1;

  private TextView itemPriceView;
  private TextView itemNameView;
  private TextView itemDescView;
  private TextView itemNotesView;
  private ImageView itemImage;
  private Button payButton;

  private LinearLayout couponsContent;
  private RelativeLayout couponsItem;
  private AppCompatTextView couponsNotesView;
  private ArrayList<CouponsInfo> coupons;
  private PlaceHolderLayout placeHolder;
  private PayCenterDetailsPresenter presenter;
  private NestRadioGroup payChannelGroup;
  private PayCenterCallback callback;
  private String itemName;
  private String priceText;
  private double priceValue;
  private String couponCode = "";

  /**
   * Radio ids are the channel index plus 10000, so channel 2 gets id 10002. Any checked id below
   * 10000 maps to a negative index, which the pay click rejects.
   */
  private int radioIdToIndex(int id) {
    return id - 10000;
  }

  private int indexToRadioId(int index) {
    return index + 10000;
  }

  public static PayCenterDetailsFragment newInstance(String itemType, String orderId,
      String payId) {
    PayCenterDetailsFragment fragment = new PayCenterDetailsFragment();
    Bundle args = new Bundle();
    args.putString("item_type", itemType);
    args.putString("order_id", orderId);
    args.putString("pay_id", payId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Clears every coupon's checked flag first, so at most one coupon is ever checked. NO_COUPON_ID
   * shows the coupon count and the undiscounted price again and pays without a coupon. Any other id outside the list only
   * clears the flags.
   */
  private void updateCouponSelection(int id) {
    // Coupons arrive only with the details, so a picker result that comes before loading changes
    // nothing.
    if (coupons == null) {
      return;
    }
    for (CouponsInfo info : coupons) {
      info.checked = false;
    }
    if (id == NO_COUPON_ID) {
      String count = String.format(getContext().getString(R.string.pay_coupons_count),
          StringUtils.trimToEmpty(String.valueOf(coupons.size())));
      couponCode = "";
      couponsNotesView.setText(count);
      couponsNotesView.setTextColor(getResources().getColor(R.color.colorWarningOrTips));
      payButton.setText(String.format(getString(R.string.confirm_pay), priceText));
    } else if (id >= 0 && id < coupons.size()) {
      CouponsInfo info = coupons.get(id);
      info.checked = true;
      couponCode = TextUtils.isEmpty(info.code) ? "" : info.code;
      String notes = "";
      double price = priceValue;
      String priceStr = priceText;
      // Type "2" subtracts the value. A price of 100.00 with value 20 gives 80.0, rounded half-up
      // to two decimals.
      if (TextUtils.equals(info.type, "2")) {
        notes = String.format(getString(R.string.pay_coupons_vouchers), String.valueOf(info.value));
        price = new BigDecimal(priceValue - info.value).setScale(2, BigDecimal.ROUND_HALF_UP)
            .doubleValue();
        // A result of zero or below keeps the original price text on the button, while the coupon
        // code is still sent.
        if ((price) > 0) {
          priceStr = getString(R.string.coupons_cointype_rmb) + " " + price;
        }
      } else if (TextUtils.equals(info.type, "1")) {
        // Type "1" scales the price by value/10, so a price of 99.9 with value 8 gives 79.92. Any
        // other type leaves the notes empty and the price unchanged.
        notes =
            String.format(getString(R.string.pay_coupons_discount), String.valueOf(info.value));
        price = new BigDecimal(priceValue * info.value / 10).setScale(2, BigDecimal.ROUND_HALF_UP)
            .doubleValue();
        if ((price) > 0) {
          priceStr = getString(R.string.coupons_cointype_rmb) + " " + price;
        }
      }
      couponsNotesView.setText(notes);
      couponsNotesView.setTextColor(getResources().getColor(R.color.colorText));
      payButton.setText(String.format(getString(R.string.confirm_pay), priceStr));
    }
  }

  public void showEmptyState() {
    placeHolder.showEmpty();
  }

  @Override public void showPayDetails(PayCenterDetails details) {
    // Null details show the placeholder's empty state instead of any content.
    if (details == null) {
      showEmptyState();
      return;
    }
    final ItemPayDetails item = details.item_pay_details;
    // Without an item, the views stay as inflated and the pay button gets no listener, so no
    // payment can start.
    if (item != null) {
      itemPriceView.setText(item.price);
      itemPriceView.setVisibility(TextUtils.isEmpty(item.price) ? View.GONE : View.VISIBLE);

      itemNameView.setText(item.name);
      itemNameView.setVisibility(TextUtils.isEmpty(item.name) ? View.GONE : View.VISIBLE);

      itemDescView.setText(item.desc);
      itemDescView.setVisibility(TextUtils.isEmpty(item.desc) ? View.GONE : View.VISIBLE);

      itemNotesView.setText(item.notes);
      itemNotesView.setVisibility(TextUtils.isEmpty(item.notes) ? View.GONE : View.VISIBLE);

      // These values feed the coupon price maths, the result screen and the saved state.
      itemName = item.name;
      priceText = item.price;
      priceValue = item.price_number;

      getImageLoader().load(item.img).placeholder(R.drawable.bitmap_placeholder_default).into(itemImage);

      payButton.setText(String.format(getString(R.string.confirm_pay), item.price));
      payButton.setVisibility(TextUtils.isEmpty(item.price) ? View.GONE : View.VISIBLE);
      payButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // Channels are read from these details at click time, so the checked radio id must still
          // map into this list.
          List<PayChannel> pay_channels = details.pay_channels;
          int index = radioIdToIndex(payChannelGroup.getCheckedRadioButtonId());
          if (pay_channels == null || index < 0 || index >= pay_channels.size()) {
            return;
          }
          final PayChannel.Key key = pay_channels.get(index).key;
          // On success the host is asked to show the result screen with the item's price text, not
          // the coupon-adjusted price. On failure the only action is setting result code 2 on the
          // activity.
          presenter.pay(item.pay_id, couponCode, key, new PayCallback() {
            @Override public void onPayFailed(Context context, String s) {
              super.onPayFailed(context, s);
              getActivity().setResult(2);
            }

            @Override public void onPaySucceeded(Context context, String s) {
              super.onPaySucceeded(context, s);
              if (callback != null) {
                callback.showResult(PayCenterResultFragment.newInstance(priceText, itemName));
              }
              getActivity().setResult(1);
            }
          }, getLoadingIndicator());
          // This event is tracked as soon as payment starts, whatever the outcome.
          Analytics.trackWithExtras(getContext(), getPageName(), "confirmpay",
              new HashMap<String, String>() {{
                put("item_name", item.name);
                put("channel", key.toString());
              }});
        }
      });
    }
    final List<PayChannel> pay_channels = details.pay_channels;
    if (pay_channels != null) {
      // The default is the first channel. When several channels are flagged as default, the last
      // one wins because the loop overwrites the index.
      int checkIndex = 0;
      LayoutInflater inflater = LayoutInflater.from(getContext().getApplicationContext());
      for (int i = 0, len = pay_channels.size(); i < len; i++) {
        final PayChannel channel = pay_channels.get(i);
        if (channel.is_default) {
          checkIndex = i;
        }
        View itemView = inflater.inflate(R.layout.item_pay_channel, payChannelGroup, false);
        ImageView logo = itemView.findViewById(R.id.pay_channel_logo);
        TextView channelView = itemView.findViewById(R.id.pay_channel);
        TextView notesView = itemView.findViewById(R.id.pay_channel_notes);
        final RadioButton button = itemView.findViewById(R.id.pay_channel_cbx);
        // The button's id links this row to its channel index, which the pay click reads back
        // through radioIdToIndex.
        button.setId(indexToRadioId(i));
        getImageLoader().load(channel.icon).placeholder(R.drawable.bitmap_placeholder_default).into(logo);
        channelView.setText(channel.name);
        notesView.setText(channel.notes);
        payChannelGroup.addView(itemView);

        // Clicking anywhere on the row checks its button, not only a click on the radio itself.
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            payChannelGroup.check(button.getId());
          }
        });
      }
      if (pay_channels.size() > 0) {
        payChannelGroup.check(indexToRadioId(checkIndex));
      }
    }

    coupons = details.coupon_list;
    if (coupons != null) {
      // The coupon section is hidden when the list is empty and left as laid out when the list is
      // null.
      couponsContent.setVisibility(coupons.size() > 0 ? View.VISIBLE : View.GONE);
      String count = String.format(getContext().getString(R.string.pay_coupons_count),
          StringUtils.trimToEmpty(String.valueOf(coupons.size())));
      couponsNotesView.setText(count);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 0 is the coupon picker. A missing intent or extra counts as no coupon. Every
    // result is then also passed to presenter, whatever its code.
    if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
      updateCouponSelection(data != null ? data.getIntExtra("COUPON_CHECKED_ID", NO_COUPON_ID)
          : NO_COUPON_ID);
    }
    if (presenter != null) {
      presenter.onActivityResult(data);
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // A host that does not implement the interface leaves callback null, and a successful payment
    // then shows no result screen.
    if (context instanceof PayCenterCallback) {
      callback = (PayCenterCallback) context;
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_pay_center_details, container, false);
  }

  @Override public void onDestroy() {
    if (presenter != null) {
      presenter.destroy();
    }
    super.onDestroy();
  }

  /**
   * The ids come from presenter, so nothing is saved before onViewCreated has built it.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
    if (presenter != null) {
      outState.putString("item_type", presenter.getItemType());
      outState.putString("order_id", presenter.getOrderId());
      outState.putString("pay_id", presenter.getPayId());
      // Item name and prices are otherwise set only by showPayDetails. Saving them lets a restored
      // fragment pass them to the result screen before the details reload.
      outState.putString(EXTRA_NAME, itemName);
      outState.putString(EXTRA_PRICE, priceText);
      outState.putDouble(EXTRA_PRICE_NUMBER, priceValue);
    }
    super.onSaveInstanceState(outState);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The layout's root must be a PlaceHolderLayout, or this cast throws.
    placeHolder = (PlaceHolderLayout) view;
    itemImage = view.findViewById(R.id.pay_center_details_item_img);
    itemPriceView = view.findViewById(R.id.pay_center_details_item_price);
    itemNameView = view.findViewById(R.id.pay_center_details_item_name);
    itemDescView = view.findViewById(R.id.pay_center_details_item_desc);
    itemNotesView = view.findViewById(R.id.pay_center_details_item_notes);
    payChannelGroup = view.findViewById(R.id.pay_center_details_pay_channels);
    payButton = view.findViewById(R.id.pay_center_details_pay);
    couponsContent = view.findViewById(R.id.pay_center_coupons_content);
    couponsItem = view.findViewById(R.id.pay_center_coupons_item);
    couponsNotesView = view.findViewById(R.id.pay_center_coupons_notes);
    couponsItem.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // onActivityResult matches request code 0. A click before the coupons have loaded does
        // nothing.
        if (coupons != null) {
          Intent intent = new Intent(getActivity2(), CouponsActivity.class);
          intent.putParcelableArrayListExtra("EXTRA_COUPONS", coupons);
          startActivityForResult(intent, 0);
        }
      }
    });
    // A fresh fragment reads the ids from the newInstance arguments. A recreated one reads the ids
    // saved by onSaveInstanceState, along with the item name and prices.
    if (savedInstanceState == null) {
      presenter = new PayCenterDetailsPresenter(this, getArguments().getString("item_type"),
          getArguments().getString("order_id"), getArguments().getString("pay_id"));
    } else {
      presenter = new PayCenterDetailsPresenter(this, savedInstanceState.getString("item_type"),
          savedInstanceState.getString("order_id"), savedInstanceState.getString("pay_id"));
      itemName = savedInstanceState.getString(EXTRA_NAME);
      priceText = savedInstanceState.getString(EXTRA_PRICE);
      priceValue = savedInstanceState.getDouble(EXTRA_PRICE_NUMBER);
    }
    // Details are requested on every view creation, including after a restore.
    presenter.loadDetails(getLoadingIndicator());
  }
}
