/*
 * Shows a country's areas in two lists and returns the area the user taps. A CountryAreaPresenter
 * built from the country id and the incoming area loads the data; the two adapters are built from
 * the presenter's lists, and refreshAreas, the CountryAreaView callback, redraws them. Tapping a
 * main-list row passes that entry to presenter.selectMainArea and redraws both lists. Tapping a
 * row in the other list selects that area and ends the screen with it as the result.
 */
package com.evtetec.offer.home.soldemex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gesture.TapItemTouchListener;

import app.soldemex.MainAreaAdapter;
import app.soldemex.SubAreaAdapter;

import app.obsanix.CountryAreaPresenter;
import app.obsanix.CountryAreaView;

import com.evtetec.model.SelectModel;
import com.evtetec.model.soldemex.CountryArea;
import com.evtetec.model.soldemex.CountryAreaMainDef;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import java.util.ArrayList;

public class SoldeMexAreaActivity extends OFRBaseActivity implements CountryAreaView {

    private RecyclerView mainList;

    /**
     * Note the types: mainAdapter is a SubAreaAdapter and fills mainList, while subAreaAdapter is
     * a MainAreaAdapter and fills the second list.
     */
    private MainAreaAdapter subAreaAdapter;
    private SubAreaAdapter mainAdapter;
    private CountryAreaPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_filter_area);
        mainList = findViewById(R.id.school_filter_area_main_lv);
        RecyclerView subAreaList = findViewById(R.id.school_filter_area_lv);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        subAreaList.setLayoutManager(new LinearLayoutManager(this));
        subAreaList.setHasFixedSize(true);
        mainList.setLayoutManager(new LinearLayoutManager(this));
        mainList.setHasFixedSize(true);
        CountryArea area;
        int countryId;
        // A saved bundle wins over the launch intent; the country id falls back to -1 when absent.
        if(savedInstanceState != null){
            area = savedInstanceState.getParcelable("com.evtetec.offerschool_filter_area");
            countryId = savedInstanceState.getInt("com.evtetec.offerschool_filter_country_id", -1);
        } else {
            area = getIntent().getParcelableExtra("com.evtetec.offerschool_filter_area");
            countryId = getIntent().getIntExtra("com.evtetec.offerschool_filter_country_id", -1);
        }

        // loadAreas runs before the adapters exist, and refreshAreas uses both adapters.
        presenter = new CountryAreaPresenter(countryId, area, this);
        presenter.loadAreas();
        mainAdapter = new SubAreaAdapter(presenter.getMainAreas());
        mainList.setAdapter(mainAdapter);
        subAreaAdapter = new MainAreaAdapter(presenter.getAreas());
        subAreaList.setAdapter(subAreaAdapter);
        mainList.addOnItemTouchListener(new TapItemTouchListener(this){
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                ArrayList<SelectModel<CountryAreaMainDef>> mainModels = presenter.getMainAreas();
                // Guards against taps while no data is loaded; the position is then used directly
                // as the list index.
                if(mainModels == null || mainModels.isEmpty()) return;
                presenter.selectMainArea(presenter.getMainAreas().get(position));
                mainAdapter.notifyDataSetChanged();
                subAreaAdapter.notifyDataSetChanged();
            }
        });
        subAreaList.addOnItemTouchListener(new TapItemTouchListener(this) {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                ArrayList<SelectModel<CountryArea>> subModels = presenter.getAreas();
                // Selecting an area finishes the screen right away, so the redraw just before it
                // is the last update this list gets.
                if(subModels == null || subModels.isEmpty()) return;
                presenter.selectArea(presenter.getAreas().get(position));
                subAreaAdapter.notifyDataSetChanged();
                returnResult();
            }
        });
    }

    /**
     * With no presenter no result is set, so the caller receives the default cancelled result with
     * no data.
     */
    private void returnResult(){
        if(presenter != null) {
            Intent intent = new Intent();
            intent.putExtra("com.evtetec.offerschool_filter_area", presenter.getSelectedArea());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void refreshAreas() {
        // The main list is hidden entirely when the presenter reports no main areas; the second
        // list is redrawn in both cases.
        if(!presenter.hasMainAreas) {
            mainList.setVisibility(View.GONE);
        } else {
            mainList.setVisibility(View.VISIBLE);
            mainAdapter.notifyDataSetChanged();
        }
        subAreaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(presenter != null) {
            // The value saved under the country id key comes from presenter.getParentId(), and the
            // area is the presenter's current selection, so a recreated screen starts from it.
            outState.putInt("com.evtetec.offerschool_filter_country_id", presenter.getParentId());
            outState.putParcelable("com.evtetec.offerschool_filter_area", presenter.getSelectedArea());
        }
        super.onSaveInstanceState(outState);
    }
}
