// Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity (the Unity player jar ships with
// the Unity editor and no registry serves it). Written from the project's calls only: an Activity whose
// onCreate creates the protected mUnityPlayer and shows it as the content view.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Unlike Unity's activity, no lifecycle callback here is forwarded to mUnityPlayer.
 */
public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
