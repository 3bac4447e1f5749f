/*
 * Re-declares login and requestBannerAndLogin from ProfileService with the same signatures and
 * adds no new members.
 */
package it.auchan.cassaxpress.services;

import android.app.Activity;

import com.jalvefen.smartbip.android.services.profile.ProfileQueueListener;
import com.jalvefen.smartbip.android.services.profile.ProfileService;

import it.app3.android.libs.network.CallListener;

public interface AuchanProfileService extends ProfileService {

    @Override
    void login(Activity activity, CallListener loginListener);

    @Override
    void requestBannerAndLogin(Activity activity, ProfileQueueListener profileQueueListener);

}
