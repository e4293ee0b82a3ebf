/*
 * Collects an appointment wish through a list of option rows and submits it. The presenter owns
 * the row list and the PostWishInfo being filled, and onInfosLoaded and onWishInfoLoaded redraw
 * the rows and the progress bar from them. The progress bar doubles as the submit button and only
 * sends the wish when full. City choice goes through refreshView, then the location permission
 * request, then onLocationPermissionResult, which opens a city picker that writes into both the
 * row and the wish. After a submission, onSubmitted shows a dialog whose button broadcasts a
 * refresh and closes the screen.
 */
package com.evtetec.offer.make_appointment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.make_appointment.MakeAppointmentInfo;
import com.evtetec.model.make_appointment.PostWishInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.permission.OFRGPSActivity;

import java.util.ArrayList;
import java.util.List;

import app.appointment.wish.MakeAppointmentPresenter;
import app.appointment.wish.MakeAppointmentView;
import app.appointment.AppointmentAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.CityPicker;
import app.region.CityCache;

/**
 * 意向 约见
 */
public class MakeAppointmentActivity extends OFRGPSActivity implements MakeAppointmentView
{
    private RecyclerView recyclerView;

    private ProgressBar submitProgress;

    private MakeAppointmentPresenter appointmentPresenter;

    private AppointmentAdapter adapter;

    /**
     * Needs the presenter and the progress bar, so it must run after initViews.
     */
    private void setupSubmitButton()
    {
        appointmentPresenter.loadAppointmentInfos();
        submitProgress.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap at any value below 100, say 80, is ignored, so submission waits until the
                // bar is full.
                if (submitProgress.getProgress() == 100)
                {
                    appointmentPresenter.submitWish(getWishInfo());
                }
            }
        });
    }

    private void initViews()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.make_appointment_recyclerView);
        submitProgress = findViewById(R.id.make_appointment_submit_pb);

        appointmentPresenter = new MakeAppointmentPresenter(this);

        // The rows come from the presenter, and onInfosLoaded redraws them after the presenter
        // changes them.
        adapter = new AppointmentAdapter(this, appointmentPresenter.getAppointmentInfos());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onInfosLoaded()
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    public PostWishInfo getWishInfo()
    {
        return appointmentPresenter.getWishInfo();
    }

    @Override
    public void onWishInfoLoaded()
    {
        // The bar's maximum is handed to the presenter, and the second element of its result is
        // used directly as the bar value.
        int progress = appointmentPresenter.computeProgress(submitProgress.getMax()).second;
        submitProgress.setProgress(progress);
    }

    @Override
    public void refreshView()
    {
        // The permission result arrives in onLocationPermissionResult, which opens the city
        // picker.
        requestPermission();
    }

    @Override
    public void onLocationPermissionResult(boolean allGranted)
    {
        // allGranted is not read, so the picker opens whatever the outcome. These three entries
        // are fixed shortcut cities, each given as a name, a province and a code.
        List<HotCity> hotCities = new ArrayList<>();
        hotCities.add(new HotCity("北京市", "北京", "3307"));
        hotCities.add(new HotCity("上海市", "上海市", "3853"));
        hotCities.add(new HotCity("深圳市", "广东省", "3357"));

        // With no located city, the picker starts without a located entry.
        LocatedCity locatedCity = null;

        CityPicker.from(this).enableAnimation(true).setAnimationStyle(R.style.DefaultCityPickerAnimation).setLocatedCity(locatedCity)
                .setHotCities(hotCities)
                .setOnPickListener(new OnPickListener()
                {
                    @Override
                    public void onPick(int position, City map)
                    {
                        List<MakeAppointmentInfo> infos = appointmentPresenter.getAppointmentInfos();
                        // Only the first CITY row is updated, because the loop breaks after it.
                        for (int i = 0; i < infos.size(); i++)
                        {
                            MakeAppointmentInfo base = infos.get(i);
                            if (base.type == MakeAppointmentInfo.Type.CITY)
                            {
                                base.isChecked = true;
                                // When province and city name match, the name is shown once;
                                // otherwise it reads province, space, city, for example "P C".
                                boolean isSame = TextUtils.equals(map.getProvince(), map.getName());
                                base.value = isSame ? map.getName() : map.getProvince() + " " + map.getName();
                                // The province id is looked up from the city cache by the picked
                                // code, and the code itself becomes city_id.
                                getWishInfo().province_id = CityCache.getCity(MakeAppointmentActivity.this, map.getCode()).province_id;
                                getWishInfo().city_id = map.getCode();
                                // The progress is recomputed before the rows are redrawn, so both
                                // reflect the new city.
                                onWishInfoLoaded();
                                onInfosLoaded();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onLocate()
                    {
                        //定位功能
                        appointmentPresenter.locateCurrent();
                    }

                    @Override
                    public void onCancel()
                    {
                        Toast.makeText(getApplicationContext(), "取消选择", Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    @Override
    public void onSubmitted(String msg)
    {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.setContentView(R.layout.make_appointment_ok);
        Window window = dialog.getWindow();
        //空心
        window.setBackgroundDrawable(new ColorDrawable(0));
        // An empty message keeps the text from the layout.
        if (!TextUtils.isEmpty(msg))
        {
            AppCompatTextView successMsg = dialog.findViewById(R.id.successMsg);
            successMsg.setText(msg);
        }
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Listeners registered for this action string are told to refresh before this
                // screen closes. The dialog is dismissed before finish.
                LocalBroadcastManager.getInstance(MakeAppointmentActivity.this).sendBroadcast(new Intent("com.evtetec.offer.make.appointment.refresh"));
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_appointment);

        // initViews creates the presenter and binds the progress bar, which setupSubmitButton
        // relies on, so this order must hold.
        initViews();
        setupSubmitButton();
    }
}
