/*
 * About screen: a toolbar whose close icon acts as back, a text showing the client's build type,
 * and an agreement row that opens the static H5 page.
 */
package com.evtetec.offer.aboutme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.device.AppInfo;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.h5.H5StaticActivity;

public class AboutMeActivity extends OFRBaseActivity{
	
	private TextView versionView;
	private RelativeLayout agreementLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutme);
		Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
		toolbar.setNavigationIcon(R.mipmap.ic_close_black);
		setupToolbar(toolbar);
		getToolbarHelper().setDisplayHomeAsUpEnabled(true);
		getToolbarHelper().setDisplayShowTitleEnabled(true);
		getToolbarHelper().setDisplayShowHomeEnabled(true);
		// Navigation taps go through onBackPressed, so closing behaves like the system back key.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		versionView = (TextView)findViewById(R.id.aboutme_version);
		agreementLayout = (RelativeLayout)findViewById(R.id.aboutme_agreement);
		// Shows the buildType reported by AppInfo, not a version number.
		versionView.setText(AppInfo.getClientInfo().buildType);
		
		agreementLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutMeActivity.this, H5StaticActivity.class);
				// The extra is a plain string pair, so both the key and the value must match what
				// H5StaticActivity reads.
				intent.putExtra("static_h5_type", "agreement_h5");
				AboutMeActivity.this.startActivity(intent);			}
		});
	}
}
