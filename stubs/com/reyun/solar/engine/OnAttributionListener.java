// Stand-in for Reyun SolarEngine's com.reyun.solar.engine.OnAttributionListener (not served by any
// registry). Written from the project's calls only.
package com.reyun.solar.engine;

import org.json.JSONObject;

public interface OnAttributionListener {

    void onAttributionSuccess(JSONObject attribution);

    void onAttributionFail(int errCode);
}
