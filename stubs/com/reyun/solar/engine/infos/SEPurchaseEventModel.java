// Stand-in for Reyun SolarEngine's com.reyun.solar.engine.infos.SEPurchaseEventModel (not served by any
// registry). Written from the project's calls only: a purchase event with its properties.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEPurchaseEventModel {

    private String orderId;
    private String productName;
    private double payAmount;
    private String currencyType;
    private int payStatus;
    private JSONObject customProperties;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setCustomProperties(JSONObject customProperties) {
        this.customProperties = customProperties;
    }

    @Override
    public String toString() {
        return "purchase orderId=" + orderId + " productName=" + productName + " payAmount=" + payAmount
                + " currencyType=" + currencyType + " payStatus=" + payStatus + " properties=" + customProperties;
    }
}
