/*
 * Shows one mail's attachments in a vertical list and opens them on request. The mail id comes
 * from the saved state when there is one, otherwise from the launching intent. The presenter loads
 * the detail and hands it to showMailDetail, and it hands a chosen file to showFile. The id is
 * saved under the same "mail_id" key in onSaveInstanceState, and onDestroy cancels any download
 * that showFile started.
 */
package com.evtetec.offer.mail;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.file.FileModel;
import com.evtetec.model.mail.MailDetailModel;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseH5Activity;

import app.attachment.AttachmentOpener;
import mail.MailDetailAdapter;
import mailbox.MailDetailPresenter;
import mailbox.MailDetailView;

public class MailDetailActivity extends OFRBaseH5Activity implements MailDetailView
{
    private RecyclerView annexList;

    private MailDetailPresenter detailPresenter;

    /**
     * A single opener per activity, so the cancelDownload in onDestroy reaches the fetch that
     * showFile started.
     */
    private AttachmentOpener fileDownloader = new AttachmentOpener();

    @Override
    public void showFile(FileModel file)
    {
        // The mail id is passed as text, for example 42 becomes "42".
        fileDownloader.fetchAttachment(this, file, String.valueOf(detailPresenter.getMailId()));
    }

    @Override
    public void showMailDetail(MailDetailModel mail)
    {
        // A null detail leaves the list as it is.
        if (null == mail) return;

        // Each call builds a fresh adapter, which replaces any earlier one.
        MailDetailAdapter adapter = new MailDetailAdapter(this, mail);
        annexList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_detail);

        Toolbar toolbar = findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        annexList = findViewById(R.id.mail_detail_annex_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        annexList.setLayoutManager(layoutManager);

        // A restored bundle takes priority over the intent. A launch without the extra yields id
        // 0.
        int mailId = savedInstanceState != null ? savedInstanceState.getInt("mail_id") :
                getIntent().getIntExtra("mail_id", 0);

        detailPresenter = new MailDetailPresenter(this, mailId);
        detailPresenter.loadDetail(getLoadingIndicator());
    }

    @Override
    protected void onDestroy()
    {
        // The pending download is cancelled before the superclass tears the activity down.
        fileDownloader.cancelDownload();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The key must match the one read in onCreate, or a recreated screen would fall back to
        // the intent.
        outState.putInt("mail_id", detailPresenter.getMailId());
        super.onSaveInstanceState(outState);
    }
}
