/*
 * Presents the privacy and user agreement prompt with links to both documents and agree and
 * decline buttons. ShowDialog builds it with the two URLs and a listener and shows it; agreeing
 * dismisses it and calls the listener, while declining first asks for confirmation through a tips
 * dialog. Opening either document shows it in a ProtocolWebDialog and uploads a click action
 * through UserApi, and the user link ignores repeat clicks within two seconds. Confirming the
 * decline stores a flag, uploads the action, then finishes the activity and exits the process
 * whether or not the upload succeeds.
 */
package com.ug.sdk.ui.dialog.Protocol;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;

/**
 * <h2><i>协议阅读对应的弹框</i></h2>
 */
public class ProtocolDialog extends BaseDialogFragment {
    /**
     * Set only by the four-argument constructor; a dialog recreated through the no-argument
     * constructor has a null listener and null URLs, which onAgree guards against for the
     * listener.
     */
    private IProtocolListener listener;
    private String privacyUrl;
    private String userUrl;

    public ProtocolDialog() {
        super();
    }

    public ProtocolDialog(Activity activity, String _privacyUrl, String _userUrl, IProtocolListener _listener) {
        super(activity);
        this.listener = _listener;
        this.userUrl = _userUrl;
        this.privacyUrl = _privacyUrl;
    }

    public static void ShowDialog(final Activity activity, final String _privacyUrl, final String _userUrl, final IProtocolListener _listener) {
        ProtocolDialog dialog = new ProtocolDialog(activity, _privacyUrl, _userUrl, _listener);
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // An IllegalStateException thrown here is only logged, so the caller gets no signal that
        // the dialog did not appear.
        try {
            dialog.show(fragmentTransaction, "ProtocolDialog");
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ProtocolDialog", e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Clears the window's decor padding so the inflated layout can reach the edges of the
        // dialog window.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        return inflater.inflate(R.layout.ug_layout_protocol_dialog, container, false);
    }


    @Override
    protected void initView(View view) {
        Button ok = view.findViewById(R.id.ug_protocol_ok);
        ok.setOnClickListener(v -> onAgree());


        Button cancel = view.findViewById(R.id.ug_protocol_cancel);
        cancel.setOnClickListener(v -> onCancel());

        TextView privacy = view.findViewById(R.id.ug_protocol_privacy);
        TextView user = view.findViewById(R.id.ug_protocol_user);
        privacy.setClickable(true);
        user.setClickable(true);
        // Privacy clicks have no debounce, unlike the user link; each opens the web dialog and
        // uploads action code 1, where the user link uses 2 and a confirmed decline uses 4, each
        // with second argument 1.
        privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /*打开隐私协议*/
                ProtocolWebDialog.ShowDialog(_context, ResourceUtils.getString(_context, "R.string.ug_protocol_privacy"), privacyUrl);


                /*添加打点*/
                UserApi.uploadActionAboutAgreement(_context, 1, 1, new IApiListener() {
                    @Override
                    public void onSuccess(Object ob) {
                        Log.d("ProtocolDialog:", "点击隐私协议行为上传");
                    }

                    @Override
                    public void onFailed(int statusCode, String message) {
                        Log.d("ProtocolDialog:", "点击隐私协议行为上传失败");

                    }
                });

            }
        });

        user.setOnClickListener(new View.OnClickListener() {
            // Lives in this listener instance and starts at 0, so the first click always passes
            // the two-second check.
            long lastClickUPTime = 0;

            @Override
            public void onClick(View v) {
                long curClickUPTime = System.currentTimeMillis();
                // Clicks less than 2000 ms after the last accepted one are ignored. For example,
                // if a click is accepted at t=10000, a click at 11500 is dropped, and one at 12000
                // opens and restarts the timer.
                if (curClickUPTime - lastClickUPTime < 2000) {
                    Log.d("ProtocolDialog", "时间限制内不可点击");
                    return;
                } else if (curClickUPTime - lastClickUPTime >= 2000) {
                    Log.d("ProtocolDialog", "可点击");
                    lastClickUPTime = curClickUPTime;
                }
                /*打开用户协议*/
                ProtocolWebDialog.ShowDialog(_context, ResourceUtils.getString(_context, "R.string.ug_protocol_user"), userUrl);
                Log.d("ProtocolDialog", "上传行为触发");
                /*添加打点*/
                UserApi.uploadActionAboutAgreement(_context, 2, 1, new IApiListener() {
                    @Override
                    public void onSuccess(Object ob) {
                        Log.d("ProtocolDialog:", "点击用户协议行为上传成功");
                    }

                    @Override
                    public void onFailed(int statusCode, String message) {
                        Log.d("ProtocolDialog:", "点击用户协议行为上传失败");

                    }
                });


            }
        });

    }

    /**
     * Does not decline at once: the tips dialog's positive callback carries out the decline, and
     * its negative callback does nothing, leaving this dialog open.
     */
    public void onCancel() {
        CommonTipsDialog.ResultCallBack positive = new CommonTipsDialog.ResultCallBack() {

            @Override
            public void clickcallback() {
                // The flag is stored before the upload, so it is saved even though both upload
                // callbacks end the process.
                StoreUtils.putInt(getActivity(), "ug_disagree_protocol", 1);

                UserApi.uploadActionAboutAgreement(getActivity(), 4, 1, new IApiListener() {
                    @Override
                    public void onSuccess(Object ob) {
                        Log.d("ProtocolDialog:", "点击拒绝行为上传成功");
                        // Finishing and exiting run in both callbacks, so the app closes on the
                        // confirmed decline whether the upload succeeds or fails.
                        getActivity().finish();
                        System.exit(0);
                    }

                    @Override
                    public void onFailed(int statusCode, String message) {
                        Log.d("ProtocolDialog:", "点击拒绝行为上传失败");
                        getActivity().finish();
                        System.exit(0);
                    }
                });

            }
        };

        CommonTipsDialog.ResultCallBack negative = new CommonTipsDialog.ResultCallBack() {

            @Override
            public void clickcallback() {

            }
        };
        String title = ResourceUtils.getString(_context, "R.string.ug_10304");
        String content = ResourceUtils.getString(_context, "R.string.ug_11002");
        String Oksring = ResourceUtils.getString(_context, "R.string.ug_10104");
        String cancelString = ResourceUtils.getString(_context, "R.string.ug_10105");
        CommonTipsDialog.showDialog(_context, title, content, positive, negative, Oksring, cancelString);
    }

    /**
     * Dismisses before notifying, so the listener runs with this dialog already closing; with a
     * null listener the click only dismisses.
     */
    public void onAgree() {
        this.dismiss();
        if (listener != null) {
            listener.onAgreed();
        }
    }

    public interface IProtocolListener {
        void onAgreed();
    }

}
