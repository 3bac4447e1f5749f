/*
 * Hosts the smart list fragment and creates a pull-to-refresh attacher that other code reaches
 * through getPullToRefreshAttacher. The layout and the attacher are set up only when the security
 * check passes, so the getter returns null otherwise. The back key is routed to the fragment
 * before the activity can close.
 */
package com.jalvefen.smartbip.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.fragments.SmartlistFragment;
import com.jalvefen.smartbip.android.ui.widgets.pulltorefresh.PullToRefreshAttacher;

import it.app3.android.libs.security.Security;

public class SmartlistActivity extends FragmentActivity {

    private PullToRefreshAttacher mPullToRefreshAttacher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Security.permissionDenied(this)) {
            setContentView(R.layout.smartlist_activity);
            mPullToRefreshAttacher = new PullToRefreshAttacher(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; results are not handled in this activity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment's sendLocal. super.onBackPressed is called only when
        // there is no fragment; otherwise closing the screen is left to the fragment.
        SmartlistFragment smartlistFragment = (SmartlistFragment) getSupportFragmentManager().findFragmentById(
                R.id.shoplist_fragment);
        if (smartlistFragment != null) {
            smartlistFragment.sendLocal();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the attacher built in onCreate, or null when setup was skipped because permission
     * was denied.
     */
    public PullToRefreshAttacher getPullToRefreshAttacher() {
        return mPullToRefreshAttacher;
    }
}
