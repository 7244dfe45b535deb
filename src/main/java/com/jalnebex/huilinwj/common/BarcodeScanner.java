/*
 * Handles the scan round trip. startScan launches the scanner for a result under
 * REQUEST_CODE_SCAN, and the caller's result handler passes the reply to handleScanResult, which
 * routes the scanned text by its shape. Digits open a product through Navigator, an http or https
 * link opens AdWebViewActivity, and any other text is ignored.
 */
package com.jalnebex.huilinwj.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnebex.huilinwj.activity.AdWebViewActivity;
import com.jalnebex.huilinwj.shop.Goods;

/**
 * Starts the barcode scanner and opens what a scanned code names. The scanner is any activity
 * answering the common scan action; it returns the code in the "SCAN_RESULT" extra.
 */
public class BarcodeScanner {

    /**
     * The caller's onActivityResult passes results with this request code to handleScanResult.
     */
    public static final int REQUEST_CODE_SCAN = 10000;

    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    static final String EXTRA_RESULT = "SCAN_RESULT";

    public static void startScan(Activity activity) {
        // If no app answers the action, startActivityForResult throws ActivityNotFoundException,
        // which is not caught.
        activity.startActivityForResult(new Intent(ACTION_SCAN), REQUEST_CODE_SCAN);
    }

    /**
     * A goods id (up to 9 digits) opens that product; a link opens in the ad web page.
     */
    public static void handleScanResult(int resultCode, Intent data, ProgressDialog progressDialog,
                                        Activity activity) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String code = data.getStringExtra(EXTRA_RESULT);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The 9-digit cap keeps parseInt within int range, since 999999999 is below 2147483647.
        // Longer codes, such as 13-digit product barcodes, match neither branch and are ignored.
        if (code.matches("\\d{1,9}")) {
            Navigator.openProduct(activity, new Goods(Integer.parseInt(code), "", ""));
        } else if (code.startsWith("http://") || code.startsWith("https://")) {
            Intent intent = new Intent(activity, AdWebViewActivity.class);
            intent.putExtra("url", code);
            activity.startActivity(intent);
        }
    }
}
