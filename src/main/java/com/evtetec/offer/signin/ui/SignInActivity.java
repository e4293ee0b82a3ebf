/*
 * Shows a login button and a register button. onClick tells them apart by view id and calls
 * showPage with 0 for login or 1 for register. showPage builds a SignInTabFragment of that type
 * and puts it in sign_in_container through a transaction that is added to the back stack.
 */
package com.evtetec.offer.signin.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.signin.swithcer.fragment.SignInTabFragment;

/**
 * 客户端,登录/注册切换
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener
{
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // Both buttons share this activity as their listener, so any new button must also get a
        // case in onClick.
        findViewById(R.id.sign_in_login).setOnClickListener(this);
        findViewById(R.id.sign_in_register).setOnClickListener(this);
    }

    public void showPage(int type)
    {
        FragmentManager fm = f();
        SignInTabFragment fragment = SignInTabFragment.newInstance(type);
        FragmentTransaction tx = fm.beginTransaction();
        tx.b(R.id.sign_in_container, fragment);
        // Each call adds an unnamed back-stack entry, so every page opened can later be popped in
        // turn.
        tx.addToBackStack(null);
        commitTransaction(tx);
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.sign_in_login:
                showPage(0);
                break;

            case R.id.sign_in_register:
                showPage(1);
                break;
        }
    }

    @Override public void onBackPressed()
    {
        //重写父类的BackPressed，交给父类处理
        handleBack();
    }
}
