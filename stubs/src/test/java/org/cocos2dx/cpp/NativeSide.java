// Stand-in for the game's native (C++) side: the shadows of GOAdMob and GOBilling record here each
// call of the bridges' native callbacks, in order, as its name and arguments, and print it.
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeSide {

    public static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());

    static void called(String name, Object... args) {
        StringBuilder call = new StringBuilder(name);
        for (Object arg : args) {
            call.append(' ').append(arg);
        }
        sCalls.add(call.toString());
        System.out.println("native " + call);
    }
}
