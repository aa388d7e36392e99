/*
 * Tracks ad consent for native code as one int state that is polled through getState. init records
 * the privacy policy URL, sets the state to busy and requests consent info for the given publisher
 * IDs. The answer maps to not-required outside the EEA, to given for personalized or
 * non-personalized consent, to not-given otherwise, and to failed on error. showDialog builds the
 * consent form on the UI thread, shows it once it has loaded, and maps the closing status in the
 * same way. revokeConsent resets the SDK status to UNKNOWN and the state to not-given, and
 * showDialog relies on init having stored the URL.
 */
package com.ixvalio;

import android.app.Activity;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

import org.cocos2dx.cpp.AppActivity;

public class GOConsent {
    final static private String TAG = "GOCONSENT";
    
    // Our states
    private static final int STATE_NOT_INITIALIZED = 0;
    /**
     * getState returns these raw ints, so this numbering is what callers see.
     */
    private static final int STATE_BUSY = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_CONSENT_GIVEN = 3;
    private static final int STATE_CONSENT_NOT_GIVEN = 4;
    private static final int STATE_CONSENT_NOT_REQUIRED = 5;    
        
    private static String sPrivacyPolicyURL = null;
    private static ConsentForm sConsentForm = null;
    /**
     * Volatile because SDK callbacks write it while getState may read it from another thread.
     */
    private static volatile int sConsentStatus = STATE_NOT_INITIALIZED;
    
    public static void init(String pubIDs, String privacyPolicyURL) {
        Log.d(TAG,"init");
        
        sPrivacyPolicyURL = privacyPolicyURL;
        sConsentStatus = STATE_BUSY;
        
        Activity activity = (Activity)AppActivity.getContext();
        
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        // IDs are separated by semicolons, so "pub-a;pub-b" becomes two publisher IDs.
        String[] publisherIds = pubIDs.split(";");
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    Activity activity = (Activity)AppActivity.getContext();
                
                    ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
                    // Outside the EEA the stored consent status is not consulted at all.
                    if (!consentInformation.isRequestLocationInEeaOrUnknown()) { // Is the user not in the EEA?
                        sConsentStatus = STATE_CONSENT_NOT_REQUIRED;
                        Log.d(TAG,"onConsentInfoUpdated: STATE_CONSENT_NOT_REQUIRED");
                    } else {
                        // Any other status, such as UNKNOWN, counts as not given.
                        if ((consentStatus == ConsentStatus.PERSONALIZED) || (consentStatus == ConsentStatus.NON_PERSONALIZED)) {
                            sConsentStatus = STATE_CONSENT_GIVEN;
                            Log.d(TAG,"onConsentInfoUpdated: STATE_CONSENT_GIVEN");
                        } else {
                            sConsentStatus = STATE_CONSENT_NOT_GIVEN;
                            Log.d(TAG,"onConsentInfoUpdated: STATE_CONSENT_NOT_GIVEN");
                        }
                    }
                }
 
                @Override
                public void onFailedToUpdateConsentInfo(String s) {
                    // State stays FAILED until another init, showDialog or revokeConsent call
                    // changes it.
                    sConsentStatus = STATE_FAILED;
                    Log.d(TAG, "onConsentInfoUpdated, STATE_FAILED" );
                }
            });
    }
  
    /**
     * The flags choose which options the form offers. The state is BUSY from the call on. If the
     * URL does not parse, the state becomes FAILED and no form is built.
     */
    public static void showDialog(final boolean personalized, final boolean nonPersonalized, final boolean paid) {
        final Activity activity = (Activity)AppActivity.getContext();
        // Set before posting, so a poll made right after the call sees BUSY instead of the old
        // state.
        sConsentStatus = STATE_BUSY;
 
        activity.runOnUiThread(new Runnable() {
            public void run() {
                URL privacyUrl;
                
                try {
                    privacyUrl = new URL(sPrivacyPolicyURL);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    Log.e(TAG, "showDialog, MalformedURLException");
                    sConsentStatus = STATE_FAILED;
                    return;
                }
                
                Log.d(TAG,"showDialog");
                
                ConsentFormListener listener = new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded()
                    {
                        Log.d(TAG,"onConsentFormLoaded");
                    
                        Activity activity = (Activity)AppActivity.getContext();
                        // show is posted back to the UI thread and reads the static field, which
                        // build() has assigned before load() runs.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                sConsentForm.show();
                            }
                        });
                    }
 
                    @Override
                    public void onConsentFormOpened()
                    {
                        Log.d(TAG,"onConsentFormOpened");
                    }
 
                    @Override
                    public void onConsentFormClosed(
                    ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // userPrefersAdFree is not examined; only consentStatus decides the state.
                        if ((consentStatus == ConsentStatus.PERSONALIZED) || (consentStatus == ConsentStatus.NON_PERSONALIZED)) {
                            sConsentStatus = STATE_CONSENT_GIVEN;
                            Log.d(TAG,"onConsentFormClosed: STATE_CONSENT_GIVEN");
                        } else {
                            sConsentStatus = STATE_CONSENT_NOT_GIVEN;
                            Log.d(TAG,"onConsentFormClosed: STATE_CONSENT_NOT_GIVEN");
                        }
                    }
 
                    @Override
                    public void onConsentFormError(String errorDescription)
                    {
                        Log.d(TAG,"onConsentFormError: " + errorDescription);
                        // A form error ends in FAILED with no retry here.
                        sConsentStatus = STATE_FAILED;
                    }
                };

                Activity activity = (Activity)AppActivity.getContext();
                ConsentForm.Builder builder = new ConsentForm.Builder(activity, privacyUrl);
                builder.withListener(listener);
                
                if (personalized) {
                    builder.withPersonalizedAdsOption();
                }
                if (nonPersonalized) {
                    builder.withNonPersonalizedAdsOption();
                }
                if (paid) {
                    builder.withAdFreeOption();
                }
                
                // Kept in a static field so onConsentFormLoaded can reach it; load() must follow
                // the assignment.
                GOConsent.sConsentForm = builder.build();
                GOConsent.sConsentForm.load();
            }
        });
    }
  
    public static void revokeConsent() {
        Log.d(TAG,"revokeConsent");
    
        Activity activity = (Activity)AppActivity.getContext();
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        // Clears the SDK's stored choice and sets NOT_GIVEN at once, without a new info request.
        consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
        sConsentStatus = STATE_CONSENT_NOT_GIVEN;
    }
  
    public static int getState() {
        return sConsentStatus;
    }
}
