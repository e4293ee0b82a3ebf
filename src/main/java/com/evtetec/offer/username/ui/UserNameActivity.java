/*
 * Shows an editable user name screen: onCreate sets up the toolbar, fills the ErasableEditText
 * with the name read from PickPlanStore and shows a "length/15" counter beside it. The navigation,
 * menu-item and text-change listeners and the UpdateUiRunnable each receive this activity.
 * updateUi can be called by whatever drives the view, and its work is posted to the UI thread.
 */
package com.evtetec.offer.username.ui;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.app.data.local.PickPlanStore;
import com.evtetec.offer.username.model.UserNameStore;
import com.evtetec.view.ErasableEditText;

public class UserNameActivity extends BaseActivity implements UserNameView {

    ErasableEditText usernameEditText;
    AppCompatTextView lengthTextView;

    UserNameStore userNameStore;

    @Override
    public void updateUi() {
        // Posting the runnable through runOnUiThread means its view work runs on the main thread
        // even when updateUi is called from a background thread.
        runOnUiThread(new UpdateUiRunnable(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);

        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        a(toolbar);
        g().c(true);
        g().a(true);
        g().b(true);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        usernameEditText = (ErasableEditText) findViewById(R.id.username_edt);
        lengthTextView = (AppCompatTextView) findViewById(R.id.username_length_tv);

        userNameStore = new UserNameStore();
        // The saved name is set before the text watcher is added at the end of onCreate, so
        // loading it does not fire UserNameTextWatcher.
        usernameEditText.setText(PickPlanStore.getUserName(this));

        toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this));

        // The counter starts from the loaded text, so a saved six-character name shows "6/15".
        lengthTextView.setText(usernameEditText.length() + "/" + 15);
        // Places the cursor after the last character of the loaded name.
        usernameEditText.setSelection(usernameEditText.length());
        usernameEditText.addTextChangedListener(new UserNameTextWatcher(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_username_save, menu);
        return super.onCreateOptionsMenu(menu);

    }
}
