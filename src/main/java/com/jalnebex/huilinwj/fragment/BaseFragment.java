/*
 * Base for the app's fragments: it reports the concrete class name on resume and pause, and hands
 * alerts, toasts, the loading dialog and the app object to the host activity. Every helper casts
 * getActivity() to BaseSupportActivity, so a subclass must be attached to that activity type
 * whenever it calls one of them.
 */
package com.jalnebex.huilinwj.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.activity.BaseSupportActivity;
import com.jalnebex.huilinwj.view.LoadingDialog;

public class BaseFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
        // Passes getClass().getName(), so each subclass is named on its own rather than as
        // BaseFragment; onPause hands the same name to g.b.
        com.umeng.a.g.a(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.g.b(getClass().getName());
    }

    /**
     * Empty hooks that subclasses override to set their own backgrounds.
     */
    public void loadTopBackground() {
    }

    public void loadCheckoutBackground() {
    }

    public HuiLinApp getApp() {
        // A host of another type throws ClassCastException here, and a detached fragment, whose
        // getActivity() is null, throws NullPointerException on the next line.
        BaseSupportActivity activity = (BaseSupportActivity) getActivity();
        return activity.getHuiLinApp();
    }

    public void showMessage(String msg) {
        BaseSupportActivity activity = (BaseSupportActivity) getActivity();
        activity.showAlert(msg);
    }

    public void showToast(String msg) {
        BaseSupportActivity activity = (BaseSupportActivity) getActivity();
        activity.showShortToast(msg);
    }
    
    public void showToastRes(int resId) {
        BaseSupportActivity activity = (BaseSupportActivity) getActivity();
        activity.showShortToastRes(resId);
    }

    public void hideLoading() {
        BaseSupportActivity activity = (BaseSupportActivity) getActivity();
        activity.dismissLoading();
    }

    /**
     * Behaves the same as showToast, and showTipRes the same as showToastRes.
     */
    public void showTip(String msg) {
        BaseSupportActivity activity = (BaseSupportActivity) getActivity();
        activity.showShortToast(msg);
    }
    
    public void showTipRes(int resId) {
        BaseSupportActivity activity = (BaseSupportActivity) getActivity();
        activity.showShortToastRes(resId);
    }

    public LoadingDialog showLoading(String msg) {
        BaseSupportActivity activity = (BaseSupportActivity) getActivity();
        return activity.showLoading(msg);
    }

    public void resetLoading() {
        BaseSupportActivity activity = (BaseSupportActivity) getActivity();
        activity.showNetError();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
    
}
