// Stand-in for Reyun SolarEngine's com.reyun.solar.engine.infos.SERegisterEventModel (not served by any
// registry). Written from the project's calls only: a register event with its type.
package com.reyun.solar.engine.infos;

public class SERegisterEventModel {

    private String regType;

    public void setRegType(String regType) {
        this.regType = regType;
    }

    @Override
    public String toString() {
        return "register regType=" + regType;
    }
}
