/*
 * Shows the signup layout only when the security check does not deny permission; all further
 * signup behaviour lives in that layout.
 */
package com.jalvefen.smartbip.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalvefen.smartbip.android.R;

import it.app3.android.libs.security.Security;

public class SignupActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Security.permissionDenied(SignupActivity.this)) {
            setContentView(R.layout.signup_activity);
        }
    }

}
