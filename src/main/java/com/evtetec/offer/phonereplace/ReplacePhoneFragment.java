/*
 * First screen of the flow: it shows the currently stored mobile number in a tip, next to a button
 * that moves on to entering a new number. It takes over the activity's action bar with its own
 * toolbar and sends the up arrow to the activity's back handling. Pressing the button replaces the
 * shared container with a ReplacePhoneVerCodeFragment on the back stack, so going back returns
 * here.
 */
package com.evtetec.offer.phonereplace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtetec.model.UserInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;

import app.user.UserInfoStore;

public class ReplacePhoneFragment extends OFRBaseFragment {

    private Toolbar toolbar;
    private AppCompatTextView tipText;
    private AppCompatButton replaceButton;

    /**
     * Takes no arguments, so a plain constructor is enough.
     */
    public static ReplacePhoneFragment newInstance() {
        return new ReplacePhoneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_replace, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is made the support action bar first, so the getSupportActionBar calls that
        // follow configure this toolbar.
        toolbar = (Toolbar) view.findViewById(R.id.common_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow behaves exactly like the back key rather than popping the back
                // stack directly.
                getActivity2().onBackPressed();
            }
        });

        toolbar.setTitle(R.string.me_account_security_bind_tag);
        tipText = (AppCompatTextView) view.findViewById(R.id.replaceMobile_tip);

        // The stored user's mobile fills the placeholder in the tip's format string.
        UserInfo userInfo = UserInfoStore.getUserInfo(view.getContext());

        tipText.setText(String.format(view.getContext().getString(R.string.phone_replace_mobile_tip), userInfo.mobile));
        replaceButton = (AppCompatButton) view.findViewById(R.id.replaceMobile);
        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                ReplacePhoneVerCodeFragment phoneFragment = new ReplacePhoneVerCodeFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.signin_switch_container, phoneFragment);
                // Adding to the back stack lets back from the code screen return to this tip
                // screen.
                fragmentTransaction.addToBackStack(null);
                runOrQueue(fragmentTransaction);
            }
        });
    }
}
