/*
 * Stand-in for the Unity engine's player (a host program, not rebuilt here). It holds the activity
 * Unity runs in, and UnitySendMessage prints each message to a game object and keeps it, so the
 * host example and tests can read what the Java side told Unity.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    private static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[Unity] " + gameObject + "." + method + "(" + message + ")");
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
    }

    /** Every message sent so far, oldest first, as {gameObject, method, message}. */
    public static List<String[]> sentMessages() {
        synchronized (messages) {
            return new ArrayList<String[]>(messages);
        }
    }
}
