// Stand-in for the consent SDK's ConsentInformation: the user's consent status is kept in the app's
// SharedPreferences. No server can tell the request's location here, so it is unknown (counted as
// in the EEA) unless a test's own call sets sLocationOutsideEea.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ConsentInformation {

    private static final String PREFERENCES = "consent";
    private static final String KEY_STATUS = "status";

    public static boolean sLocationOutsideEea = false;

    private final SharedPreferences mPreferences;

    private ConsentInformation(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // A new object on each call here, where the SDK keeps one instance; the status is still
        // shared through the preferences.
        return new ConsentInformation(context.getApplicationContext());
    }

    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (publisherIds.length == 0) {
                    listener.onFailedToUpdateConsentInfo("no publisher IDs");
                    return;
                }
                for (String publisherId : publisherIds) {
                    if (TextUtils.isEmpty(publisherId)) {
                        listener.onFailedToUpdateConsentInfo("empty publisher ID");
                        return;
                    }
                }
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return !sLocationOutsideEea;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        mPreferences.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }

    /**
     * Package-private here, while the SDK's getConsentStatus is public.
     */
    ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(mPreferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }
}
