// Stand-in for the ZT game framework's com.quadania.ztgameframework.ZTApplication (not served by any
// registry). Written from the project's calls only: the Application base class the game's UGApplication
// extends. The stand-in SDK needs no process-wide setup, so it adds nothing to android.app.Application.
package com.quadania.ztgameframework;

import android.app.Application;

public class ZTApplication extends Application {
}
