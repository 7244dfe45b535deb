/*
 * Base screen for the app's activities. It hides the title bar and keeps one reusable Toast per
 * screen for the toast helpers. It also owns at most one LoadingDialog at a time, which
 * showLoading builds or reuses and dismissLoading releases. initViews, initData and applyTheme are
 * empty hooks for subclasses to override.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.view.LoadingDialog;

public class BaseActivity extends Activity {
    Toast toast;

    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // One Toast instance is updated and re-shown for every message, so a new text replaces the
        // visible one. Because it is created here, the toast helpers cannot be used before
        // onCreate.
        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        com.umeng.a.g.a(getClass().getName());
        com.umeng.a.g.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        com.umeng.a.g.b(getClass().getName());
        com.umeng.a.g.a(this);
    }

    /**
     * Empty by default, and BaseActivity never calls it itself, so each subclass decides when its
     * override runs.
     */
    public void initViews() {

    }

    public void initData() {

    }

    /**
     * Empty hook; screens override it to apply the downloaded title bar (and bottom bar)
     * backgrounds.
     */
    public void applyTheme() {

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
        // Null or empty text is skipped, so a callback can pass a missing server error description
        // without showing a blank toast.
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
        // Zero or negative ids are treated as no message; valid resource ids are positive.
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
            // If the previous dialog is showing, it is dismissed and nulled, so a new one is built
            // below. A dialog that exists but is hidden is reused instead.
            dismissLoading();
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage(message);
            // The back key can close the dialog while the request is still running. The callback's
            // later dismissLoading then finds it not showing and does nothing.
            loadingDialog.setCancelable(true);
            // Nothing is shown on a finishing activity. Any exception in this block is swallowed,
            // and the possibly hidden dialog is still returned.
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
            // Does nothing once the activity is finishing. The field is cleared only when the
            // dialog was actually showing.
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
        // Dismissed without the isFinishing check used by dismissLoading, so a dialog still open
        // when the screen is destroyed gets closed.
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
