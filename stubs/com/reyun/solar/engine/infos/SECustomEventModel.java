// Stand-in for Reyun SolarEngine's com.reyun.solar.engine.infos.SECustomEventModel (not served by any
// registry). Written from the project's calls only: a named custom event with its properties.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SECustomEventModel {

    private final String eventName;
    private final JSONObject presetProperties;
    private final JSONObject customProperties;

    public SECustomEventModel(String eventName, JSONObject presetProperties, JSONObject customProperties) {
        this.eventName = eventName;
        this.presetProperties = presetProperties;
        this.customProperties = customProperties;
    }

    @Override
    public String toString() {
        return "custom " + eventName + " preset=" + presetProperties + " properties=" + customProperties;
    }
}
