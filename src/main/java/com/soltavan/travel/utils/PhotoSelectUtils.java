package com.soltavan.travel.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照 / 相册选图工具类。
 * 图片保存在 外部存储/soltavan/ 下，结果通过 PhotoSelectListener.onFinish 在 UI 线程返回。
 * 调用方需在 onActivityResult 中调用 attachToActivityForResult。
 */
public class PhotoSelectUtils {
    private static final String TAG = "PhotoSelectUtils";
    /** 拍照请求码 */
    public static final int REQ_TAKE_PHOTO = 10001;
    /** 相册选图请求码 */
    public static final int REQ_SELECT_PHOTO = 10002;

    private Activity mActivity;
    private PhotoSelectListener mListener;

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    /**
     * @param isCrop 是否裁剪；两处调用都传 false，本类不做裁剪
     */
    public PhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean isCrop) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * 拍照。不指定 EXTRA_OUTPUT，相机把照片作为 "data" 返回到结果 Intent 中
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mActivity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    /**
     * 从相册选图
     */
    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQ_SELECT_PHOTO);
    }

    /**
     * 处理拍照 / 选图结果，保存为文件后回调 onFinish；其他结果不处理
     */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory() + "/soltavan/");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == REQ_TAKE_PHOTO) {
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap == null) {
                    return;
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }
            } else if (requestCode == REQ_SELECT_PHOTO) {
                if (data.getData() == null) {
                    return;
                }
                InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                if (in == null) {
                    return;
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } else {
                return;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "save photo failed", e);
            file.delete();
            return;
        }
        final File outputFile = file;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onFinish(outputFile, Uri.fromFile(outputFile));
                }
            }
        });
    }

    /**
     * 删除文件夹及其中的文件
     */
    public static void delFolder(String path) {
        delFile(new File(path));
    }

    private static void delFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delFile(child);
            }
        }
        file.delete();
    }
}
