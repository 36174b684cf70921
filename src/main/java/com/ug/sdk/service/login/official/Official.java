/*
 * Official account login for channel 7. login only opens OfficialAccountLoginDialog. The other
 * public methods each take the credentials the user entered, make one UserApi request and relay
 * its result to UGLoginManager as channel 7, posting both success and failure to the activity's UI
 * thread. The phone-password method returns early when there is no current user. The verification
 * and email methods read the current user's uid, and the combined login-and-register method sends
 * no uid.
 */
package com.ug.sdk.service.login.official;

import android.app.Activity;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.dialog.IChanegLoginCallback;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountLoginDialog;

public class Official implements ILoginComponent
{
    /**
     * Passes 2 as given and a callback whose body is empty, so this method itself reports neither
     * success nor failure to UGLoginManager.
     */
    @Override
    public void login(Activity activity)
    {
        OfficialAccountLoginDialog.showDialog(activity, 2, new IChanegLoginCallback() {
            @Override
            public void onSocailChangeLoginSuccess(UGUser user) {

            }
        });
    }

    /**
     * Precondition: SDKManager must already hold a logged-in user. With none, the method returns
     * without calling the API and without any success or failure callback, so a caller waiting on
     * UGLoginManager hears nothing.
     */
    public void OfficialLoginWithPhonePWD(final Activity activity,String strPhone,String strPwd,String strAreaCode)
    {
        if (SDKManager.getInstance().getLoginedUser() == null)
        {
            return;
        }
        // Arguments go in the order the API takes them: area code first, then phone and password,
        // which differs from this method's parameter order.
        UserApi.LoginOfficialAccountWithPhonePwd(
                1,
                activity,
                strAreaCode,
                strPhone,
                strPwd,
                new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(final UGUser data) {
                        // Posting to the UI thread keeps the UGLoginManager calls on the main
                        // thread, whichever thread UserApi calls back on; every listener in this
                        // class does the same.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UGLoginManager.getInstance().onLoginSuccess(7, data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, final String msg) {
                        // code and msg are passed on to UGLoginManager unchanged from UserApi.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UGLoginManager.getInstance().onLoginFailed(7,code, msg);
                            }
                        });
                    }
                });
    }

    public void OfficialLoginWithPhoneVer(final Activity activity,String strPhone,String strCode,String strAreaCode)
    {
        // Unlike the password method this has no null check: with no current user, getUid below
        // throws NullPointerException to the caller before any request is sent.
        UGUser user = SDKManager.getInstance().getLoginedUser();

        // The current user's uid goes with the request, and 7 is passed both here and to
        // UGLoginManager. Here the area code comes last, after the code.
        UserApi.LoginOfficialAccountWithPhoneVef(
                1,
                activity,
                user.getUid(),
                strPhone,
                strCode,strAreaCode,
                7,
                new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(final UGUser data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UGLoginManager.getInstance().onLoginSuccess(7, data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, final String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UGLoginManager.getInstance().onLoginFailed(7,code, msg);
                            }
                        });
                    }
                });
    }

    public void OfficialLoginAndRegisterWithPhoneVer(final Activity activity,String strPhone,String strCode,String strAreaCode)
    {
        SDKManager.getInstance().getLoginedUser();

        // Passes 0 where the other methods pass 1 and sends no uid from the current user. The area
        // code again comes before the phone and code.
        UserApi.LoginAndRegisterOfficialAccountWithPhoneVef(
                0,
                activity,
                strAreaCode,
                strPhone,strCode,
                new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(final UGUser data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UGLoginManager.getInstance().onLoginSuccess(7, data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, final String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UGLoginManager.getInstance().onLoginFailed(7,code, msg);
                            }
                        });
                    }
                });
    }

    public void OfficialLoginWithEmailPWD(final Activity activity,String email,String pwd)
    {
        // Same precondition as the phone verification path: getUid throws NullPointerException
        // when no user is logged in.
        UGUser user = SDKManager.getInstance().getLoginedUser();
        UserApi.LoginOfficialAccountWithEmailPwd(
                1,
                activity,
                user.getUid(),
                email,
                pwd,
                7,
                new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(final UGUser data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UGLoginManager.getInstance().onLoginSuccess(7, data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, final String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UGLoginManager.getInstance().onLoginFailed(7,code, msg);
                            }
                        });
                    }
                });

    }

    public void OfficialLoginWithEmailVer(final Activity activity,String email,String code)
    {
        // Mirrors OfficialLoginWithEmailPWD with a verification code in place of the password; the
        // same logged-in-user precondition applies.
        UGUser user = SDKManager.getInstance().getLoginedUser();
        UserApi.LoginOfficialAccountWithEmailVef(
                1,
                activity,
                user.getUid(),
                email,
                code,
                7,
                new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(final UGUser data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UGLoginManager.getInstance().onLoginSuccess(7, data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, final String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UGLoginManager.getInstance().onLoginFailed(7,code, msg);
                            }
                        });
                    }
                });

    }
}
