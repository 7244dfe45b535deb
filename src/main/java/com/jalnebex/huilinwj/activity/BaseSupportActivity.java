/*
 * FragmentActivity counterpart of BaseActivity for support-library screens. It has the same
 * title-bar removal, single reusable Toast, toast helpers and one-at-a-time LoadingDialog
 * handling. It differs in passing only the activity, not the class name, to the com.umeng calls on
 * resume and pause. It also has no initViews, initData or applyTheme hooks.
 */
package com.jalnebex.huilinwj.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.view.LoadingDialog;

public class BaseSupportActivity extends android.support.v4.app.FragmentActivity {
    Toast toast;

    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView in subclasses, as in BaseActivity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The shared Toast exists only after onCreate; the helpers below change its text and
        // duration and show it again.
        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        com.umeng.a.g.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        com.umeng.a.g.a(this);
    }

    public HuiLinApp getHuiLinApp() {
        return (HuiLinApp) getApplication();
    }

    public void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.create().show();
    }

    public void showShortToast(String message) {
        // Empty or null messages are ignored.
        if (!TextUtils.isEmpty(message)) {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void showLongToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void showShortToastRes(int resId) {
        // Only positive resource ids are shown.
        if (resId > 0) {
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void showLongToastRes(int resId) {
        if (resId > 0) {
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public LoadingDialog showLoading(String message) {
        try {
            // A showing dialog is dismissed and dropped so a new one is built; a hidden existing
            // one is reused. Errors are swallowed and the field is returned as it stands.
            dismissLoading();
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage(message);
            loadingDialog.setCancelable(true);
            if (!isFinishing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            // ignore
        }
        return loadingDialog;
    }

    public void dismissLoading() {
        try {
            // Skipped while finishing; the reference is cleared only after a dialog that was
            // showing is dismissed.
            if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public void showNetError() {
        showLongToastRes(R.string.net_error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-open dialog when the screen is destroyed, regardless of isFinishing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
