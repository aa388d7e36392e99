/*
 * Checks the GOConsent bridge by its state codes and by the dialog it builds, setting up each case
 * by writing the stored status directly through ConsentInformation. As asserted here, a pending
 * request gives 1 and any failure 2. The negative button or a stored non-personalized status gives
 * 3. A new user, the neutral button or a revoke gives 4, and a user outside the EEA gives 5.
 */
package com.ixvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GOConsentTest extends BridgeTest {

    private static final String PRIVACY_URL = "https://ixvalio.example/privacy";

    /**
     * A button counts as offered when it is visible.
     */
    private static boolean shows(AlertDialog dialog, int button) {
        return dialog.getButton(button).getVisibility() == View.VISIBLE;
    }

    private void setStoredStatus(ConsentStatus status) {
        ConsentInformation.getInstance(mActivity).setConsentStatus(status);
    }

    @Test
    public void initAsksForConsentOfANewUser() {
        // Publisher ids are separated by semicolons, and the state is 1 while the request is
        // pending.
        GOConsent.init("pub-1;pub-2", PRIVACY_URL);
        assertEquals(1, GOConsent.getState());
        idle();
        assertEquals(4, GOConsent.getState());
    }

    @Test
    public void initFollowsStoredStatusAndLocation() {
        setStoredStatus(ConsentStatus.NON_PERSONALIZED);
        GOConsent.init("pub-1", PRIVACY_URL);
        idle();
        assertEquals(3, GOConsent.getState());

        // A static flag that is not reset between tests, so finally restores it even when an
        // assertion fails.
        ConsentInformation.sLocationOutsideEea = true;
        try {
            setStoredStatus(ConsentStatus.UNKNOWN);
            GOConsent.init("pub-1", PRIVACY_URL);
            idle();
            assertEquals(5, GOConsent.getState());
        } finally {
            ConsentInformation.sLocationOutsideEea = false;
        }
    }

    @Test
    public void initFailsWithoutPublisherIds() {
        // An empty list, or an empty entry between semicolons, ends in state 2.
        GOConsent.init("", PRIVACY_URL);
        idle();
        assertEquals(2, GOConsent.getState());
        GOConsent.init("pub-1;;pub-2", PRIVACY_URL);
        idle();
        assertEquals(2, GOConsent.getState());
    }

    @Test
    public void dialogOffersTheChosenOptionsAndStoresTheChoice() {
        GOConsent.init("pub-1", PRIVACY_URL);
        idle();
        // The three flags choose the positive, negative and neutral buttons in that order, and the
        // state is 1 from the request on.
        GOConsent.showDialog(true, true, false);
        assertEquals(1, GOConsent.getState());
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shows(dialog, AlertDialog.BUTTON_POSITIVE));
        assertTrue(shows(dialog, AlertDialog.BUTTON_NEGATIVE));
        assertFalse(shows(dialog, AlertDialog.BUTTON_NEUTRAL));
        // Pressing negative closes the dialog and gives state 3.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(3, GOConsent.getState());

        GOConsent.showDialog(false, false, true);
        idle();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shows(dialog, AlertDialog.BUTTON_POSITIVE));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(4, GOConsent.getState());
    }

    @Test
    public void dialogNeedsAPrivacyUrlAndAnOption() {
        // A privacy URL that does not parse, or no button chosen, gives state 2 and no dialog.
        GOConsent.init("pub-1", "not a url");
        idle();
        GOConsent.showDialog(true, true, true);
        idle();
        assertEquals(2, GOConsent.getState());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        GOConsent.init("pub-1", PRIVACY_URL);
        idle();
        GOConsent.showDialog(false, false, false);
        idle();
        assertEquals(2, GOConsent.getState());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void revokeForgetsTheStoredConsent() {
        setStoredStatus(ConsentStatus.PERSONALIZED);
        // Revoking gives state 4 at once, and a later init still finds no stored consent.
        GOConsent.revokeConsent();
        assertEquals(4, GOConsent.getState());
        GOConsent.init("pub-1", PRIVACY_URL);
        idle();
        assertEquals(4, GOConsent.getState());
    }
}
