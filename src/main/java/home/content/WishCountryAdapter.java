package home.content;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evtetec.model.wishcountry.WishCountry;
import com.evtetec.offer.R;

import java.util.List;

import app.storage.PrefsMigration;
import home.wish.WishCountryView;

/**
 * The countries of the intention-country chooser; the stored country is checked. A tap hands
 * the country to the screen and then leaves it as the back key does.
 */
public class WishCountryAdapter extends RecyclerView.Adapter<WishCountryAdapter.CountryHolder> {

    private final Activity activity;
    private final List<WishCountry> countries;

    public WishCountryAdapter(Activity activity, List<WishCountry> countries) {
        this.activity = activity;
        this.countries = countries;
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intention_country, parent, false));
    }

    @Override
    public void onBindViewHolder(CountryHolder holder, int position) {
        final WishCountry country = countries.get(position);
        holder.nameView.setText(country.cn_name);
        holder.enNameView.setText(country.en_name);
        Glide.with(activity).load(country.flag_url).placeholder(R.drawable.shape_intention_country_flag).into(holder.flagView);
        int selectedId = PrefsMigration.getUserPrefs().getUserIntention(activity).country_id;
        holder.checkView.setVisibility(selectedId == country.country_id ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof WishCountryView) {
                    ((WishCountryView) activity).showSelectedCountry(country);
                }
                activity.onBackPressed();
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries == null ? 0 : countries.size();
    }

    static class CountryHolder extends RecyclerView.ViewHolder {
        final ImageView flagView;
        final TextView nameView;
        final TextView enNameView;
        final ImageView checkView;

        CountryHolder(View itemView) {
            super(itemView);
            flagView = itemView.findViewById(R.id.intention_country_flag);
            nameView = itemView.findViewById(R.id.intention_country_name);
            enNameView = itemView.findViewById(R.id.intention_country_en_name);
            checkView = itemView.findViewById(R.id.intention_country_check);
        }
    }
}
