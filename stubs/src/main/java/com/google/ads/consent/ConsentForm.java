// Stand-in for the consent SDK's ConsentForm: instead of the hosted form, an AlertDialog with one
// button per option chosen (personalised ads, non-personalised ads, ad-free).
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Context mContext;
    private final ConsentFormListener mListener;
    private final boolean mPersonalized;
    private final boolean mNonPersonalized;
    private final boolean mAdFree;
    private boolean mLoaded = false;

    private ConsentForm(Builder builder) {
        mContext = builder.mContext;
        mListener = builder.mListener;
        mPersonalized = builder.mPersonalized;
        mNonPersonalized = builder.mNonPersonalized;
        mAdFree = builder.mAdFree;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mPersonalized && !mNonPersonalized && !mAdFree) {
                    mListener.onConsentFormError("no option chosen");
                    return;
                }
                mLoaded = true;
                mListener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        // Showing before load ends does nothing here, while the consent SDK reports an error to
        // the listener.
        if (!mLoaded) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext).setCancelable(false);
        if (mPersonalized) {
            dialog.setPositiveButton("Personalised ads", close(ConsentStatus.PERSONALIZED, false));
        }
        if (mNonPersonalized) {
            dialog.setNegativeButton("Non-personalised ads", close(ConsentStatus.NON_PERSONALIZED, false));
        }
        if (mAdFree) {
            dialog.setNeutralButton("Ad-free", close(ConsentStatus.UNKNOWN, true));
        }
        dialog.show();
        mListener.onConsentFormOpened();
    }

    private DialogInterface.OnClickListener close(final ConsentStatus status, final boolean adFree) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConsentInformation.getInstance(mContext).setConsentStatus(status);
                dialog.dismiss();
                mListener.onConsentFormClosed(status, adFree);
            }
        };
    }

    public static class Builder {
        private final Context mContext;
        private ConsentFormListener mListener = new ConsentFormListener() {};
        private boolean mPersonalized = false;
        private boolean mNonPersonalized = false;
        private boolean mAdFree = false;

        /**
         * privacyUrl is ignored here, while the consent SDK links it from the form.
         */
        public Builder(Context context, URL privacyUrl) {
            mContext = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            mListener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            mPersonalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            mNonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            mAdFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
