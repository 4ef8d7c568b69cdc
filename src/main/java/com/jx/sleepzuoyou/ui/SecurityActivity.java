/*
 * Account-and-security screen: after the layout is set, bindView titles the toolbar and makes the
 * activity the click listener of the phone and e-mail rows, and onClick opens the phone-binding or
 * e-mail-binding screen for whichever row was tapped.
 */
package com.jx.sleepzuoyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;

/**
 * Account and security: the entries to binding a phone number and an e-mail address.
 */
public class SecurityActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView looks its rows up in this layout, so the layout has to be set before bindView
        // runs.
        setLayout(R.layout.activity_security);
        bindView();
    }

    @Override
    public void bindView() {
        setToolbarTitle(R.string.uc_security);
        findViewById(R.id.tv_security_phone).setOnClickListener(this);
        findViewById(R.id.tv_security_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.tv_security_phone:
                startActivity(new Intent(this, BindPhoneActivity.class));
                break;
            case R.id.tv_security_email:
                startActivity(new Intent(this, BindEmailActivity.class));
                break;
        }
    }
}
