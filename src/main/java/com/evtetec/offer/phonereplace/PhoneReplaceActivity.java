/*
 * Hosts the phone-replacement flow by putting a ReplacePhoneFragment into signin_switch_container
 * on creation, and every later screen of the flow swaps into that same container. As the
 * ProfileView, it stores whatever PermissionChecker a child fragment registers. refreshProfile
 * resets the container to a fresh ReplacePhoneFragment on the back stack, then shows a modal
 * dialog whose OK button closes the activity.
 */
package com.evtetec.offer.phonereplace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.profile.ProfileView;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

public class PhoneReplaceActivity extends OFRBaseActivity implements ProfileView {

    /**
     * Set by the verification-code fragment in its onStart and cleared to null in its onStop; this
     * class only stores it.
     */
    private ProfileView.PermissionChecker permissionChecker;

    @Override
    public void setPermissionChecker(ProfileView.PermissionChecker checker) {
        permissionChecker = checker;
    }

    @Override
    public void refreshProfile() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ReplacePhoneFragment phoneFragment = ReplacePhoneFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing rather than adding drops whatever screen currently fills the container.
        fragmentTransaction.replace(R.id.signin_switch_container, phoneFragment);
        fragmentTransaction.addToBackStack(null);
        runOrQueue(fragmentTransaction);

        final AppCompatButton ok;
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // An outside tap cannot dismiss it, so the OK button is the normal way out.
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_replace_mobile, null);
        ok = (AppCompatButton) view.findViewById(R.id.ok);
        dialog.setView(view);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismissing first and then finishing ends the whole flow, not just the dialog.
                finish();
            }
        });
        dialog.show();

    }

    @Override
    public void showProgress() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain signin_switch_container, which every fragment transaction in the
        // flow targets.
        setContentView(R.layout.activity_phone_replace);

        FragmentManager fragmentManager = getSupportFragmentManager();
        ReplacePhoneFragment phoneFragment = ReplacePhoneFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.signin_switch_container, phoneFragment);
        // This first transaction has no addToBackStack(null) call, unlike the later ones in the flow.
        runOrQueue(fragmentTransaction);
    }
}
