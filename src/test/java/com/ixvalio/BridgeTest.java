/*
 * Base for the bridge tests. Before each test it resets the bridge classes' mutable statics by
 * reflection, clears the recorded native calls and starts a fresh AppActivity, so every test
 * begins from the same state. idle lets subclasses run the tasks that posted callbacks leave on
 * the main looper.
 */
package com.ixvalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeSide;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's activity for each test, with the bridges' statics back at their first values,
 * as Robolectric keeps them from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTest {

    protected Activity mActivity;

    @Before
    public void startApp() throws Exception {
        resetBridges();
        NativeSide.sCalls.clear();
        mActivity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Final and compiler-added synthetic fields are skipped. An int becomes 0, a boolean false, a
     * non-final collection is emptied in place and keeps its instance, and any other reference
     * becomes null. Statics of classes outside this list, such as a library's, are left as they
     * are.
     */
    protected static void resetBridges() throws Exception {
        for (Class<?> bridge : new Class<?>[] {GOAdMob.class, GOBilling.class, GOConsent.class, GOGA.class}) {
            for (Field field : bridge.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                if (field.getType() == int.class) {
                    field.setInt(null, 0);
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                } else if (field.get(null) instanceof Collection) {
                    ((Collection<?>) field.get(null)).clear();
                } else {
                    field.set(null, null);
                }
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
