/*
 * Shows coupons in a RecyclerView. Each row shows either the discount layout or the voucher layout
 * according to the coupon type, along with the value, the name and a validity range, and a tap
 * passes the coupon's id and code to an optional listener. CouponHolder reads the adapter's list,
 * date format and formatting helpers directly. The listener is read when the click happens, so it
 * can be set before or after rows are bound.
 */
package app.offer.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sectionlist.SectionViewHolder;
import com.evtetec.model.coupons.CouponsInfo;
import com.evtetec.offer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.CouponHolder> {
    private List<CouponsInfo> coupons;
    private Context context;
    private LayoutInflater inflater;
    /**
     * One formatter is shared by all rows. Dates are printed in the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private CouponClickListener clickListener;

    public CouponsAdapter(Context context, List<CouponsInfo> coupons) {
        this.coupons = coupons;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A SectionViewHolder used by a plain RecyclerView.Adapter. onBindViewHolder forwards to
     * bindPosition.
     */
    class CouponHolder extends SectionViewHolder {
        private RelativeLayout voucherLayout; //代金券布局
        private RelativeLayout discountLayout;//折扣券
        private TextView voucherValueView; //代金券数值
        private TextView discountView;//折扣
        private TextView nameView; //名称
        private TextView validDateView;//有效期

        public CouponHolder(View itemView) {
            super(itemView);
            voucherLayout = (RelativeLayout) itemView.findViewById(R.id.pop_coupons_voucher_layout);
            discountLayout = (RelativeLayout) itemView.findViewById(R.id.pop_coupons_discount_layout);
            voucherValueView = (TextView) itemView.findViewById(R.id.pop_coupons_voucher_valueTxt);
            discountView = (TextView) itemView.findViewById(R.id.pop_coupons_discountTxt);
            nameView = (TextView) itemView.findViewById(R.id.pop_coupons_nameTxt);
            validDateView = (TextView) itemView.findViewById(R.id.pop_coupons_validdateTxt);
        }

        @Override
        public void bindPosition(final int position) {
            super.bindPosition(position);
            final CouponsInfo coupon = coupons.get(position);
            // Only type "1" picks the discount layout. Any other value, null included, falls to
            // the voucher layout. Both branches set the visibility of both layouts, so recycled
            // rows switch cleanly.
            if (TextUtils.equals(coupon.type, "1")) {//折扣券
                discountLayout.setVisibility(View.VISIBLE);
                voucherLayout.setVisibility(View.GONE);
                discountView.setText(formatValue(coupon.value));
            } else {//代金券
                voucherLayout.setVisibility(View.VISIBLE);
                discountLayout.setVisibility(View.GONE);
                voucherValueView.setText(formatValue(coupon.value));
            }
            nameView.setText(coupon.name);
            validDateView.setText(formatValidDate(coupon.startTime, coupon.endTime));

            // A new listener is set at each bind and holds this position's coupon. clickListener
            // is checked at click time, so a null listener simply ignores taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onCouponClick(coupon.id, coupon.code);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponHolder(inflater.inflate(R.layout.item_pop_coupons, parent, false));
    }

    public void setOnCouponClickListener(CouponClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    private String formatValidDate(String start, String end) {
        // Both empty means the coupon never expires. Both present and made only of digits are read
        // as epoch milliseconds, so "0" formats as the epoch start in local time. Any other mix,
        // such as only one end given, fills the range template with two empty strings.
        if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
            return context.getString(R.string.coupons_permanent);
        } else {
            if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)
                    && TextUtils.isDigitsOnly(start) && TextUtils.isDigitsOnly(end)) {
                return String.format(context.getString(R.string.coupons_validdate),
                        dateFormat.format(new Date(Long.valueOf(start))), dateFormat.format(new Date(Long.valueOf(end))));
            } else {
                return String.format(context.getString(R.string.coupons_validdate), "", "");
            }
        }
    }

    private String formatValue(float value) {
        // Drops a trailing ".0" from whole values: 50.0f gives "50", while 8.5f stays "8.5".
        if (String.valueOf(value).endsWith(".0")) {
            return String.valueOf((int) value);
        }
        return String.valueOf(value);
    }

    public interface CouponClickListener {
        void onCouponClick(String id, String code);
    }
}
