/*
 * Completes ApiClient.downloadImage: AQuery calls it with the downloaded file, and it reports
 * success when a file is present and failure otherwise, passing the owner's fileType to the
 * owner's fileListener and skipping the call when that listener is null.
 */
package com.jalnebex.huilinwj.common;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;

class FileDownloadHandler extends AjaxCallback {
    final ApiClient owner;

    FileDownloadHandler(ApiClient owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void callback(String url, Object object,
                                   AjaxStatus status) {
        // The download result object is cast to File; a failed download arrives as null.
        onFileResult(url, (File) object, status);
    }

    public void onFileResult(String url, File file,
                             AjaxStatus status) {
        // The status code is only logged; success is decided by whether a file came back.
        LogUtil.logDebug("status:" + status.getCode());
        if (file != null) {
            // 文件下载成功
            if (owner.fileListener != null) {
                owner.fileListener.onLoadSuccess(file, owner.fileType);
            }
        } else {
            if (owner.fileListener != null) {
                owner.fileListener.onLoadFailed(file, owner.fileType);
            }
        }
    }
}
