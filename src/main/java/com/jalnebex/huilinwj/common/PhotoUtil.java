/*
 * Lets an activity take a photo or pick one from the gallery, then turns the returned Intent into
 * a local file path. showPickerDialog or the open methods start the chooser with one of two
 * request codes, and the caller's onActivityResult passes the result Intent to getImagePath. That
 * method resolves a content URI to a file path through MediaStore, rejects files without valid
 * image dimensions, and writes an upright copy to the cache when EXIF says the photo is rotated. A
 * camera result without a URI is saved from its thumbnail bitmap.
 */
package com.jalnebex.huilinwj.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Class Note:
 * 1. 调用方实现onActivityResult
 * 2. 在onActivityResult中调用PhotoUtil.getImagePath()方法获取图片的路径
 */
public class PhotoUtil {

    /**
     * The two request codes differ so onActivityResult can tell a gallery result from a camera
     * result.
     */
    public final static int REQUEST_PICK_IMAGE = 0x7D0;
    public final static int REQUEST_CAPTURE_IMAGE = 0x7D1;

    /**
     * 弹出选择框：打开相机或打开图库
     *
     * @param activity
     */
    public static void showPickerDialog(Activity activity) {
        // Item order must match ImagePickListener, which treats index 0 as the camera.
        String[] picPhones = new String[]{"打开相机", "打开图库"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("请选择");
        builder.setCancelable(true);
        builder.setItems(picPhones, new ImagePickListener(activity));
        builder.create().show();
    }

    /**
     * 打开图库
     *
     * @param activity
     */
    public static void openGallery(Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * 打开相机
     *
     * @param activity
     */
    public static void openCamera(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    /**
     * 获取所选图片的本地路径
     *
     * @param context
     * @param intent
     * @return
     */
    public static String getImagePath(Context context, Intent intent) {
        // Returns null for a null intent, an unresolvable or invalid image, or a camera result
        // with no bitmap; only the first two cases show a toast.
        if (intent == null)
            return null;

        String imagePath = null;
        Uri uri = intent.getData();
        if (uri != null) {
            // Document URIs with a "type:id" document id need a lookup by media id on KitKat and
            // later; other URIs are queried directly for the DATA column.
            boolean afterKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

            // The split check guarantees an index 1 exists, e.g. a document id "image:42" looks up
            // MediaStore _ID "42".
            if (afterKitKat && DocumentsContract.isDocumentUri(context, uri)
                    && DocumentsContract.getDocumentId(uri).split(":").length > 1) {
                // 如果是document类型的 uri, 则通过document id来进行处理
                String documentId = DocumentsContract.getDocumentId(uri);
                // 使用':'分割
                String id = documentId.split(":")[1];

                String[] projection = {MediaStore.Images.Media.DATA};
                ContentResolver cr = context.getContentResolver();
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        MediaStore.Images.Media._ID + "=?", new String[]{id}, null);
                int columnIndex = cursor.getColumnIndex(projection[0]);
                // Only the first matching row is read; no row leaves imagePath null and leads to
                // the toast below.
                if (cursor.moveToFirst())
                    imagePath = cursor.getString(columnIndex);
                cursor.close();
            } else {
                // 查询选择图片
                String[] projection = {MediaStore.Images.Media.DATA};
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = resolver.query(uri, projection, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // 返回 cursor 的第一行
                    if (columnIndex >= 0 && cursor.moveToFirst())
                        // 获取给定此列的当前行中的值
                        imagePath = cursor.getString(columnIndex);
                    cursor.close();
                }
            }

            if (imagePath == null) {
                Toast.makeText(context, "该文件无法解析", Toast.LENGTH_LONG).show();
                return null;
            }

            /*
             * 合法图片验证
             */
            int[] imageSize = AppUtils.getImageSize(imagePath);
            if (imageSize[0] <= 0 || imageSize[1] <= 0) {
                // 不合法
                Toast.makeText(context, "该文件无法解析", Toast.LENGTH_LONG).show();
                return null;
            }

            /*
             * 按EXIF方向旋转图片
             */
            int rotation = getExifRotation(imagePath);
            // A rotated photo is loaded at most 800x800, turned upright, and written to a new file
            // in the cache folder, whose path is returned; the original file is left as it is.
            if (rotation > 0) {
                // 压缩
                Bitmap src = AppUtils.loadScaledBitmap(imagePath, 800, 800);
                // The scaled source is recycled right after rotation because only the rotated copy
                // is written out.
                Bitmap dst = rotateBitmap(src, rotation);
                // 回收资源
                src.recycle();

                // A millisecond timestamp gives each call its own file in the cache folder root.
                File rotated = new File(ApiConfig.getCacheDirPath(context), "rotated_" + System.currentTimeMillis());
                AppUtils.compressBitmapToFile(dst, rotated);
                imagePath = rotated.getAbsolutePath();
                dst.recycle();
            }
        } else {
            // A null URI means the camera returned only a thumbnail in the "data" extra, which is
            // saved to a new temp file for each capture.
            Bitmap bitmap = intent.getExtras() == null ? null
                    : (Bitmap) intent.getExtras().get("data");
            if (bitmap != null) {
                // 创建文件夹句柄
                File dir = new File(ApiConfig.getCacheDirPath(context) + "/"
                        + "temp");
                if (!dir.exists())
                    dir.mkdir();
                // 创建当前拍摄imageFile
                File imageFile = new File(dir, "tmp_check_role" + System.currentTimeMillis());
                // 压缩并保存
                AppUtils.compressBitmapToFile(bitmap, imageFile);
                // This branch skips the size and EXIF checks and returns the saved thumbnail's
                // path.
                imagePath = imageFile.getAbsolutePath();
            }
        }

        return imagePath;
    }

    /**
     * Maps only the three pure rotation tags to degrees; a missing tag, a flipped orientation or
     * an unreadable file gives 0, which getImagePath treats as upright.
     */
    public static int getExifRotation(String filepath) {
        /*
         * 旋转角度
         */
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int orientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Rotation is turned into a matrix and createBitmap fits the result, so a 90 or 270 degree
     * turn swaps the sides, e.g. 800x600 becomes 600x800; filtering smooths the resampled pixels.
     */
    public static Bitmap rotateBitmap(Bitmap src, int rotate) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix,
                true);
    }
}
