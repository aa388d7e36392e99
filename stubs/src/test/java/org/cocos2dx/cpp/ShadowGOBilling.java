// Stand-in for the game's native side of GOBilling: its native callbacks, recorded by NativeSide.
package org.cocos2dx.cpp;

import com.ixvalio.GOBilling;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GOBilling.class)
public class ShadowGOBilling {

    @Implementation
    protected static void gobillingProductPurchaseSuccess(String product, String token, String signature,
            String metadata) {
        NativeSide.called("gobillingProductPurchaseSuccess", product, token, signature, metadata);
    }

    @Implementation
    protected static void gobillingProductPurchaseRestored(String product, String token, String signature,
            String metadata) {
        NativeSide.called("gobillingProductPurchaseRestored", product, token, signature, metadata);
    }

    @Implementation
    protected static void gobillingProductPurchaseFailure() {
        NativeSide.called("gobillingProductPurchaseFailure");
    }
}
