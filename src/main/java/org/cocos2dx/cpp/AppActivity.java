/*
 * Publishes the most recently created activity through a static, so code with no context of its
 * own can reach one.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The activity Android launches. The bridges in com.ixvalio reach it through getContext().
 */
public class AppActivity extends Activity {

    private static Context sContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /**
     * Null until the first onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
