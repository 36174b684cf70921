/*
 * Base for the SDK's DialogFragment popups. It fixes a titleless, non-cancelable style with a
 * transparent window, and it calls the subclass's initView once the view exists. Each showing
 * instance is tracked in SDKManager.dialogFragmentStack: show() pushes after the transaction is
 * queued, and both dismiss() and onDestroy() remove it. That keeps the stack right whether the
 * popup closes by its own button or with its Activity. Subclasses call super.onCreateView for the
 * window setup, then return their own inflated layout.
 */
package com.ug.sdk.ui.dialog.BaseDialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ug.sdk.service.SDKManager;

/**
 * SDK弹窗（Fragment形式）的基类。
 * 显示时压入 SDKManager.dialogFragmentStack，dismiss 时移出；返回键和点击外部不会关闭弹窗，
 * 只能通过弹窗自己的按钮走 dismiss()，子类在 dismiss 里做的清理才不会被跳过。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * The host Activity, set by the constructor or, after the system recreates the fragment, by
     * onAttach. Subclasses use it for resources, toasts and UI-thread posts.
     */
    protected Activity _context;

    /**
     * 供系统重建Fragment时使用，_context 在 onAttach 中补上
     */
    public BaseDialogFragment() {
        super();
    }

    public BaseDialogFragment(Activity activity) {
        super();
        _context = activity;
    }

    /**
     * 视图创建后调用一次，子类在这里查找控件、设置点击事件
     */
    protected abstract void initView(View view);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (_context == null) {
            _context = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    /**
     * 子类先调用这里再加载自己的布局：窗口背景设为透明，由布局自带背景
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Subclasses discard this null and return their own inflated layout; the call is made only
        // for the window setup above.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int id = super.show(transaction, tag);
        pushSelf();
        return id;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        pushSelf();
    }

    private void pushSelf() {
        if (!SDKManager.dialogFragmentStack.contains(this)) {
            SDKManager.dialogFragmentStack.push(this);
        }
    }

    /**
     * 可重复调用，可在任意线程调用
     */
    @Override
    public void dismiss() {
        SDKManager.dialogFragmentStack.remove(this);
        // Off the main thread the close is posted to the main looper, because closing the dialog
        // commits a fragment transaction and touches views. The stack entry is removed right away
        // either way.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            closeSelf();
        } else {
            new Handler(Looper.getMainLooper()).post(this::closeSelf);
        }
    }

    private void closeSelf() {
        // 从未显示过或已经移除时没有FragmentManager，什么也不做
        if (getFragmentManager() == null) {
            return;
        }
        // Allowing state loss lets a dismiss that arrives after the Activity saved its state close
        // the popup instead of throwing.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Activity销毁时弹窗不经过dismiss()，这里也移出栈
        SDKManager.dialogFragmentStack.remove(this);
    }
}
