/*
 * Shows the material snapshot for one order as a list, and lets the user open attached files. The
 * order id comes from the launching intent, or from saved state after the activity is recreated.
 * onCreate wires a MaterialPresenter to a MaterialSnapshotAdapter, attaches the adapter, then asks
 * the presenter to load; the presenter reports back through onSnapshotLoaded and onConfirmed.
 * Opening a file first goes through the parent class's permission request, then the attachment
 * opener fetches it, and onDestroy cancels any download still running.
 */
package com.evtetec.offer.material;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.file.FileModel;
import com.evtetec.offer.R;
import com.evtetec.offer.permission.OFRFileOperationsActivity;

import app.attachment.AttachmentOpener;
import materialadapter.MaterialSnapshotAdapter;
import app.material.MaterialPresenter;
import app.material.MaterialView;
import app.sectionlist.SectionedAdapter;

public class MaterialSnapshotActivity extends OFRFileOperationsActivity implements MaterialView {

    private RecyclerView recyclerView;
    private MaterialPresenter presenter;
    private SectionedAdapter adapter;
    /**
     * Created once per activity instance; the same helper both starts the fetch and cancels it in
     * onDestroy.
     */
    private AttachmentOpener fileActionHelper = new AttachmentOpener();
    private FileModel fileModel;

    @Override
    public void showFile(FileModel model, String path) {
        // The model is kept in a field because the download starts only later, in
        // onFileOperationResult, once permission is granted.
        this.fileModel = model;
        requestPermission();
    }

    @Override
    protected void onFileOperationResult(int requestCode, String[] permissions) {
        // fileModel is whatever showFile stored most recently, so showFile has to run before this
        // callback.
        fileActionHelper.fetchAttachment(this, fileModel, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_snapshot);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.material_snapshot_list);
        // Saved state wins over the intent extra, so a recreated activity reloads the id the
        // presenter reported in onSaveInstanceState rather than the one it was launched with.
        presenter = new MaterialPresenter(this, savedInstanceState != null ? savedInstanceState.getString("order_id") : getIntent().getStringExtra(
                "order_id"));
        adapter = new MaterialSnapshotAdapter(presenter, this, getImageLoader(), getLoadingIndicator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Loading starts only after the adapter is attached, so the notify in onSnapshotLoaded
        // reaches a bound list.
        presenter.loadSnapshot(getLoadingIndicator());
    }

    @Override
    protected void onDestroy() {
        fileActionHelper.cancelDownload();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written under the same "order_id" key that onCreate reads back.
        outState.putString("order_id", presenter.getSnapshotId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfirmed() {
        // Only the footer at index 0 is refreshed after confirmation, not the whole list.
        adapter.notifyFooterChanged(0);
        // Local broadcast reaches receivers in this process only; the action string has to match
        // the one those receivers register for.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.evtetec.offer.card_material_refresh"));
    }

    @Override
    public void onSnapshotLoaded() {
        adapter.notifyDataSetChanged();
    }

}
