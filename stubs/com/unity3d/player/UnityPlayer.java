// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (not served by any registry). Written from
// the project's calls only. There is no engine behind it: resume and focus changes are only logged, and
// UnitySendMessage prints each message on one line to stdout so a run can be read.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * 发送消息给Unity里名为 gameObject 的对象的 method 方法。
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity delivers this to the GameObject's method; this stub only prints it to stdout.
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public void resume() {
        Log.d("Unity", "UnityPlayer resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d("Unity", "UnityPlayer windowFocusChanged " + hasFocus);
    }
}
