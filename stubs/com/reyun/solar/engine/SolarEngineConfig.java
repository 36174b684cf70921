// Stand-in for Reyun SolarEngine's com.reyun.solar.engine.SolarEngineConfig (not served by any registry).
// Written from the project's calls only: the debug switch and the attribution listener given to initialize.
package com.reyun.solar.engine;

public class SolarEngineConfig {

    private final boolean debugModel;
    private OnAttributionListener onAttributionListener;

    private SolarEngineConfig(boolean debugModel) {
        this.debugModel = debugModel;
    }

    public void setOnAttributionListener(OnAttributionListener listener) {
        this.onAttributionListener = listener;
    }

    @Override
    public String toString() {
        return "debugModel=" + debugModel + " attributionListener=" + (onAttributionListener != null);
    }

    public static class Builder {
        private boolean debugModel;

        public Builder isDebugModel(boolean debugModel) {
            this.debugModel = debugModel;
            return this;
        }

        public SolarEngineConfig build() {
            return new SolarEngineConfig(debugModel);
        }
    }
}
