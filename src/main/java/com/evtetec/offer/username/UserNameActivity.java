/*
 * Lets the user edit their user name, starting from the value stored in UserInfoStore. onCreate
 * fills the field and shows an "n/15" counter before attaching the text watcher, so the initial
 * fill never passes through the watcher. The watcher keeps the text at no more than 15 characters
 * and updates the counter. The complete item in the toolbar menu, inflated by onCreateOptionsMenu,
 * sends the current text and the loading indicator to UserNamePresenter.
 */
package com.evtetec.offer.username;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.evtetec.view.ErasableEditText;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import app.user.UserInfoStore;
import username.UserNamePresenter;
import username.UserNameView;

public class UserNameActivity extends OFRBaseActivity implements UserNameView {
    private ErasableEditText nameEdit;
    private UserNamePresenter presenter;

    private AppCompatTextView lengthText;

    /**
     * UserNameView callback that leaves the screen through the normal back handling, the same path
     * the toolbar navigation icon uses.
     */
    @Override
    public void onBackNavigate() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);

        Toolbar toolbar = findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nameEdit = findViewById(R.id.username_edt);
        lengthText = findViewById(R.id.username_length_tv);

        // Created before the menu listener below, which calls it on every tap of the complete
        // item.
        presenter = new UserNamePresenter(this);
        // Set before the TextWatcher is attached, so this fill skips the 15-character trim and the
        // counter is set by hand further down.
        nameEdit.setText(UserInfoStore.getUserName(this));

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_complete) {
                    // Sends the raw field text; length is limited only by the watcher, so this can
                    // send an empty string.
                    presenter.updateUserName(getLoadingIndicator(), nameEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // The counter starts from the loaded name, e.g. a 7-character name shows "7/15".
        lengthText.setText(nameEdit.length() + "/15");
        nameEdit.setSelection(nameEdit.length());
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
        // Shows the keyboard on entry, together with the focus request above.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // At exactly 15 characters neither branch runs, so the colour stays as it was;
                // after a trim it stays red until the text drops below 15 again.
                if (editable.length() < 15) {
                    lengthText.setTextColor(getResources().getColor(R.color.colorText));
                } else if (editable.length() > 15) {
                    lengthText.setTextColor(Color.RED);
                    // The editable is the field's own text, so deleting from 15 to the field
                    // length drops everything past the limit, e.g. a 16th typed character is
                    // removed and the counter reads "15/15".
                    editable.delete(15, nameEdit.length());
                    // setText calls this watcher again with 15 characters, where neither branch
                    // fires, so the recursion ends; the caret is then moved back to the end.
                    nameEdit.setText(editable);
                    nameEdit.setSelection(nameEdit.length());
                }
                lengthText.setText(editable.length() + "/15");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the menu_complete item that the toolbar click listener checks for.
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
