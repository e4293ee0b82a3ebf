/*
 * Builds the visa service entry form from a JSON EntryData in the arguments: a flow layout of
 * country tags, plus two age buttons taken from the first two entries of the age list. Each tap
 * fills part of one shared Condition, and the confirm button is enabled once both a country id and
 * an age type are set. Confirm passes that Condition to the EntryListener and logs the chosen
 * country and age. Nothing is wired without a country list, and the age and confirm handlers need
 * at least two ages.
 */
package com.evtetec.offer.visa;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import analytics.Analytics;

import com.google.gson.Gson;

import com.evtetec.model.CommonTag;
import com.evtetec.model.visa.VisaServiceEntry;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.view.flowlayout.FlowLayout;
import com.evtetec.offer.view.flowlayout.TagFlowBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VisaServicesEntryFragment extends OFRBaseFragment {

    private TextView confirmButton;
    private FlowLayout countryLayout;
    private TextView minorAgeView;
    private TextView adultAgeView;
    
    /**
     * Exists so the inner Condition class can be created with entry.new Condition(); it must be
     * declared above condition, because field initializers run in source order.
     */
    private VisaServiceEntry entry = new VisaServiceEntry();
    private EntryListener listener;
    /**
     * Holds the user's current choice; each tap overwrites one part of it, and the same object
     * goes to the listener on confirm.
     */
    private VisaServiceEntry.Condition condition = entry.new Condition();

    public static VisaServicesEntryFragment newInstance(String entryData) {
        VisaServicesEntryFragment fragment = new VisaServicesEntryFragment();

        Bundle args = new Bundle();
        args.putString("entryData", entryData);

        fragment.setArguments(args);

        return fragment;
    }

    public void setListener(EntryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visa_services_entry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        confirmButton = view.findViewById(R.id.visa_service_entry_btn);
        countryLayout = view.findViewById(R.id.visa_service_entry_countrylist);
        minorAgeView = view.findViewById(R.id.visa_service_entry_age_minor);
        adultAgeView = view.findViewById(R.id.visa_service_entry_age_adult);

        String entryJson = getArguments().getString("entryData");
        final VisaServiceEntry.EntryData entryData = new Gson().fromJson(entryJson, VisaServiceEntry.EntryData.class);
        if (entryData != null && entryData.country_list != null) {
            List<CommonTag> tags = new ArrayList<>();
            for (int i = 0; i < entryData.country_list.size(); i++) {
                VisaServiceEntry.Country country = entryData.country_list.get(i);
                // Each tag is built from the country's value and tag_id; the click callback's item
                // and itemId are stored as the condition's country name and id.
                CommonTag tag = new CommonTag("", country.value, country.tag_id);
                tags.add(tag);
            }
            countryLayout.setTags(tags, "", new TagFlowBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String item, String itemId) {
                    condition.country_id = itemId;
                    condition.country = item;
                    countryLayout.clearSelection();
                    // Both parts are needed, so picking a country first leaves confirm disabled
                    // until an age is tapped, and the reverse; nothing here disables it again once
                    // it is enabled.
                    if (!TextUtils.isEmpty(condition.age_type) && !TextUtils.isEmpty(condition.country_id)) {
                        confirmButton.setEnabled(true);
                    }
                }
            }, 16, R.layout.item_visa_service_tag);

            List<VisaServiceEntry.Age> ageList = entryData.age_list;
            // With fewer than two ages the buttons keep their layout text and get no click
            // handlers, and confirm gets no handler, so tapping it does nothing.
            if (ageList != null && ageList.size() >= 2) {
                // Index 0 is the minor option and index 1 the adult option; each button shows that
                // entry's key and stores its value as age_type.
                minorAgeView.setText(entryData.age_list.get(0).key);
                adultAgeView.setText(entryData.age_list.get(1).key);

                confirmButton.setEnabled(false);


                minorAgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The two age buttons act as a single choice: selecting one deselects the
                        // other.
                        adultAgeView.setSelected(false);
                        minorAgeView.setSelected(true);
                        condition.age_type = entryData.age_list.get(0).value;
                        condition.age = entryData.age_list.get(0).key;
                        if (!TextUtils.isEmpty(condition.age_type) && !TextUtils.isEmpty(condition.country_id)) {
                            confirmButton.setEnabled(true);
                        }
                    }
                });

                adultAgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        minorAgeView.setSelected(false);
                        adultAgeView.setSelected(true);
                        condition.age_type = entryData.age_list.get(1).value;
                        condition.age = entryData.age_list.get(1).key;
                        if (!TextUtils.isEmpty(condition.age_type) && !TextUtils.isEmpty(condition.country_id)) {
                            confirmButton.setEnabled(true);
                        }
                    }
                });

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && condition != null) {
                            // Repeats the enabling rule, so a tap never sends an incomplete
                            // condition.
                            if (!TextUtils.isEmpty(condition.age_type) && !TextUtils.isEmpty(condition.country_id)) {
                                listener.onConfirm(condition);
                                // The double-brace HashMap is an anonymous subclass carrying the
                                // chosen country and age names as extras for the "visa_confirm"
                                // event.
                                Analytics.trackWithExtras(getActivity2(), getPageName(), "visa_confirm", new HashMap<String, String>() {
                                    {
                                        put("country", condition.country);
                                        put("age", condition.age);
                                    }
                                });
                            }
                        }
                    }
                });

            }


        }

    }

    /**
     * Implemented by the host, which receives the completed condition.
     */
    public interface EntryListener {
        public void onConfirm(VisaServiceEntry.Condition condition);
    }
}
