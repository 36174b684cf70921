// Stand-in for the QQ SDK's UiError (com.tencent.tauth), which no registry serves. Only the members
// that QQLogin, QQBinding and qqShare read.
package com.tencent.tauth;

/**
 * Error of a QQ request.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
