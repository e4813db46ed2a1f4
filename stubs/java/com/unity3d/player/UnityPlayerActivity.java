/*
 * Stand-in for the Unity engine's player activity (a host program, not rebuilt here): an Activity
 * that makes itself UnityPlayer.currentActivity, as Unity's does for the plug-ins.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
