/*
 * Shows the user's mailbox status and, when none is registered yet, lets them apply for one.
 * onCreate binds the views, wires the commit button and then creates the presenter and asks it to
 * load the mailbox. The presenter answers through showMailbox: status "0" shows the finished
 * address, and status "1" shows the registration form and requests suffixes, which come back
 * through showSuffix. The suffix label is both displayed and read back as the second argument of
 * the application request.
 */
package com.evtetec.offer.mail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import analytics.Analytics;
import mailbox.MailboxPresenter;
import mailbox.MailboxView;

public class MailBoxActivity extends OFRBaseActivity implements MailboxView
{
    private EditText nameEdit;

    /**
     * suffixText is also a data holder: its text is what the commit button submits, so status "0"
     * clears it.
     */
    private TextView suffixText, statusText, allText, finalText, tipText;

    private MailboxPresenter mailboxPresenter;

    private AppCompatButton commitButton;

    @Override
    public void showSuffix(String suffix)
    {
        // The text set here is exactly what the commit click later reads back and sends with the
        // name.
        suffixText.setText(suffix);
    }

    @Override
    public void showMailbox(String status, String address)
    {
        // A null or empty status leaves the layout as inflated. Any status other than "0" or "1"
        // only reveals the tip and status views and changes nothing else.
        if (TextUtils.isEmpty(status)) return;

        tipText.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        switch (status)
        {
            // Status "0": the form is hidden and the full address is shown instead.
            case "0":
                statusText.setText(R.string.my_mailbox_unactivated);
                suffixText.setVisibility(View.GONE);
                suffixText.setText("");
                nameEdit.setVisibility(View.GONE);
                commitButton.setVisibility(View.GONE);
                finalText.setVisibility(View.VISIBLE);
                allText.setVisibility(View.VISIBLE);
                setAllText(address);
                break;
            // Status "1": the form is shown, and suffixes are requested here so that the label can
            // be filled before the user submits.
            case "1":
                statusText.setText(R.string.my_mailbox_register);
                suffixText.setVisibility(View.VISIBLE);
                nameEdit.setVisibility(View.VISIBLE);
                commitButton.setVisibility(View.VISIBLE);
                finalText.setVisibility(View.GONE);
                allText.setVisibility(View.GONE);
                mailboxPresenter.loadSuffixes(getLoadingIndicator());
                break;
        }
    }

    public void setAllText(String address)
    {
        allText.setText(address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mailbox);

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

        nameEdit = findViewById(R.id.my_mailbox_edt);
        suffixText = findViewById(R.id.my_mailbox_suffixTxt);
        commitButton = findViewById(R.id.my_mailbox_commit_btn);
        statusText = findViewById(R.id.my_mailbox_statusTxt);
        allText = findViewById(R.id.my_mailbox_allTxt);
        finalText = findViewById(R.id.my_mailbox_finalTxt);
        tipText = findViewById(R.id.my_mailbox_tipTxt);

        commitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both strings are read at click time and passed as typed, for example "alice"
                // plus whatever suffix showSuffix last set.
                mailboxPresenter.applyMailbox(getLoadingIndicator(), nameEdit.getText().toString(), suffixText.getText().toString());
                // The event is tracked on every tap, whatever the outcome of the request.
                Analytics.track(getApplication(), getPageName(), "submit");
            }
        });

        // The listener above only dereferences mailboxPresenter when tapped, which is after
        // onCreate returns, so creating the presenter here is in time. All views are bound before
        // loadMailbox, so its callbacks can touch them.
        mailboxPresenter = new MailboxPresenter(this);
        mailboxPresenter.loadMailbox(getLoadingIndicator());
    }
}
