/*
 * Checks a version endpoint for a newer build and, when one is offered on Wi-Fi, takes the user
 * through downloading and installing it. getLastVersionInfo must run first, because it sets the
 * context and the SpHelp store that getLastVersionCode and every download callback rely on.
 * Control flows from response parsing to version comparison, then a non-cancelable dialog, a
 * download to external storage named after the expected MD5, checksum verification, and finally an
 * installer intent followed by process exit. One instance is kept and reused through getInstance,
 * so its fields carry over between checks.
 */
package com.soltavan.travel.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltavan.travel.MyAPP;
import com.soltavan.travel.netUtil.CustomStringRequest;
import com.soltavan.travel.spHelp.SpHelp;
import com.soltavan.travel.utils.LogUtil;
import com.soltavan.travel.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.json.JSONObject;

public class UpdateVersionManager {
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static UpdateVersionManager updateVersionManager;

    /**
     * Set by getLastVersionInfo; download callbacks use it for toasts, the FileProvider lookup and
     * starting the installer.
     */
    private Context context;

    private static final boolean force = true;

    /**
     * Created in getLastVersionInfo, so getLastVersionCode works only after that call has run at
     * least once.
     */
    private SpHelp spHelp;
    /**
     * Progress dialog of the current download. It is set only when the dialog context is a running
     * Activity, so the callbacks check it for null.
     */
    private ProgressDialog mDialog;

    public static UpdateVersionManager getInstance() {
        if (updateVersionManager == null) {
            updateVersionManager = new UpdateVersionManager();
        }
        return updateVersionManager;
    }

    /**
     * 获取最新版本的versionCode信息
     */
    public int getLastVersionCode() {
        // Returns the appCode saved from the most recent successful response, even when no update
        // was offered.
        return spHelp.getInt("appCode");
    }

    /**
     * 获取最新版本信息
     */
    public void getLastVersionInfo(final Context con) {
        context = con;
        spHelp = new SpHelp(con);

        // The listeners below handle the response and errors asynchronously once the request
        // queued at the end of this method completes.
        CustomStringRequest custom = new CustomStringRequest(con, null, Request.Method.GET, "http://travel-api.example:9080/v1/version/latest/gxfc_android", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                LogUtil.e("getLastVersionInfo", "s : " + s);
                try {
                    JSONObject json = new JSONObject(s);
                    // Status 0 is the success path; optInt also yields 0 when the key is missing,
                    // so such a response takes the same path.
                    int status = json.optInt("status");

                    if (status == 0) {


                        // If data is absent this is null and the next optInt throws, which the
                        // catch below swallows, so neither toast nor dialog appears.
                        JSONObject versonInfoJson = json.optJSONObject("data");

                        // Stored before the comparison, so getLastVersionCode reflects the
                        // server's value whether or not an update follows.
                        spHelp.putInt("appCode", versonInfoJson.optInt("appCode", 0));

                        int versionCode = versonInfoJson.optInt("appCode", 0);

                        // Example: installed 12 and server 15 takes the update branch, while
                        // server 12, or a missing appCode read as 0, shows the up-to-date toast.
                        if (getVersionCode(con) >= versionCode) {
                            Utils.showToast(con, "当前是最新版本");
                        } else {
                            // Off Wi-Fi a newer version is skipped silently, with no dialog and no
                            // toast.
                            if (isWifi(context)) {
                                showDialog(con, versonInfoJson.optLong("size"), versonInfoJson.optString("version"), versonInfoJson.optString("description"), versonInfoJson.optString("downUrl"),versonInfoJson.optString("md5"));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures and null-pointer failures are both only printed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so a failed check gives the user no feedback.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        MyAPP.getRequestQueue().add(custom);
    }

    /**
     * 获取应用程序版本号
     */
    public int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    /**
     * 获取应用程序版本名称信息
     */
    public String getVersionName(Context context) {

        // Stays empty if the package lookup fails.
        String versionName = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return versionName;
    }

    /**
     * Shows the update prompt. Its only button starts the download, and everything after that
     * happens in the DownloadListener callbacks.
     */
    private void showDialog(final Context mContext, Long apkSize, String versionName,
                            String updateContent, final String downUrl, final String md5) {
        // apkSize comes from optLong, which gives 0 when size is absent, and is rendered as a
        // short human-readable size.
        String size = Formatter.formatShortFileSize(mContext, apkSize);
        final String msg = String.format("最新版本：%s\n新版本大小：%s\n更新内容:\n%s",
                versionName, size, updateContent);


        // Back presses and outside touches cannot close it, and only a positive button is set, so
        // the user has no way to decline here.
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(mContext).create();
        dialog.setTitle("应用更新");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Density converts dp to pixels: at density 2.0 the text is capped at 500 px and padded 50
        // px at the sides and 30 px on top.
        float density = mContext.getResources().getDisplayMetrics().density;

        TextView tv = new TextView(mContext);
        tv.setMovementMethod(new ScrollingMovementMethod());
        tv.setVerticalScrollBarEnabled(true);
        tv.setTextSize(14);
        tv.setMaxHeight((int) (250 * density));

        dialog.setView(tv, (int) (25 * density), (int) (15 * density), (int) (25 * density), 0);

        tv.setText("您需要更新应用才能继续使用" + "\n" + msg);

        dialog.setButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                DownloadManager downM = DownloadService.getDownloadManager(mContext.getApplicationContext());

                // The target file is named by the expected MD5, so its path can be rebuilt later
                // from that value alone.
                DownloadInfo downloadInfo = new DownloadInfo.Builder().setUrl(downUrl)
                        .setPath(Environment.getExternalStorageDirectory() + "/" + md5 + ".apk")
                        .build();
                downloadInfo.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onStart() {
                        LogUtil.e("getLastVersionInfo", "onStart : ");

                        String string = spHelp.getString("Apk_MD5");


                        // Any file already at the target path is deleted and an empty one is
                        // created before data arrives.
                        File file = new File(Environment.getExternalStorageDirectory() + "/" + md5 + ".apk");
                        if (file.exists()) {
                            file.delete();
                        }


                        File newApk = new File(Environment.getExternalStorageDirectory() + "/" + md5 + ".apk");
                        if (!newApk.exists()) {
                            try {
                                newApk.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Saved so that onDownloadSuccess rebuilds the same path from storage.
                        spHelp.putString("Apk_MD5", md5);


                        // A ProgressDialog needs a live Activity window. With any other context,
                        // or with a finishing activity, mDialog keeps its previous value and no
                        // new progress dialog is shown.
                        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                            ProgressDialog dialog = new ProgressDialog(mContext);
                            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            dialog.setMessage("下载中...");
                            dialog.setIndeterminate(false);
                            dialog.setCancelable(false);
                            dialog.show();
                            mDialog = dialog;
                        }
                    }

                    @Override
                    public void onWaited() {
                        LogUtil.e("getLastVersionInfo", "onWaited : ");
                    }

                    @Override
                    public void onPaused() {
                        LogUtil.e("getLastVersionInfo", "onPaused : ");
                    }

                    @Override
                    public void onDownloading(long progress, long size) {
                        LogUtil.e("getLastVersionInfo", "progress : " + progress + "   size : " + size);

                        if (mDialog != null) {
                            LogUtil.e("getLastVersionInfo", "mDialog");

                            mDialog.setMax(100);
                            LogUtil.e("getLastVersionInfo", "mDialog :" + (int) ((100 * progress / size)));

                            long pro = progress / size;

                            LogUtil.e("getLastVersionInfo", "mDialog pro:" + pro);

                            long prog = pro * 100;
                            LogUtil.e("getLastVersionInfo", "mDialog prog:" + prog);

                            int i = (int) prog;

                            // Multiplying before dividing keeps the fraction: 2,500,000 of
                            // 10,000,000 bytes gives 100 * 2,500,000 / 10,000,000 = 25. The logged
                            // pro above stays 0 by integer division until the download completes.
                            mDialog.setProgress((int) (100 * progress / size));
                        }
                    }

                    @Override
                    public void onRemoved() {
                        LogUtil.e("getLastVersionInfo", "onRemoved : ");
                    }

                    @Override
                    public void onDownloadSuccess() {
                        LogUtil.e("getLastVersionInfo", "onDownloadSuccess : ");
                        if (mDialog != null) {
                            mDialog.cancel();
                        }

                        // dialogInterface is the update dialog captured from the button click.
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                        // The path is rebuilt from the stored Apk_MD5, which onStart set to this
                        // same md5.
                        File file = new File(Environment.getExternalStorageDirectory() + "/" + spHelp.getString("Apk_MD5") + ".apk");

                        String fileMd5 = fileMd5(file);
                        // fileMd5 yields lowercase hex, hence the case-insensitive compare. An
                        // unreadable file (null digest) or any mismatch deletes the file and stops
                        // before the installer.
                        if (fileMd5 == null || md5 == null || !fileMd5.equalsIgnoreCase(md5)) {
                            LogUtil.e("getLastVersionInfo", "apk md5 mismatch");
                            file.delete();
                            Utils.showToast(context, "更新包校验失败");
                            return;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        // Before Android N a file URI is passed directly. From N on, a
                        // FileProvider content URI is used, which needs a provider registered
                        // under the package name plus .updatefileprovider.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            intent.setDataAndType(Uri.fromFile(file),
                                    "application/vnd.android.package-archive");
                        } else {
                            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", file);

                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            /**要临时赋予读取Uri的权限*/
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        // Required because context may not be an Activity, and starting an
                        // activity from a non-Activity context needs a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // The app's process ends right after the installer is launched.
                        System.exit(0);
                    }

                    @Override
                    public void onDownloadFailed(DownloadException e) {
                        LogUtil.e("getLastVersionInfo", "onDownloadFailed : ");
                        LogUtil.e("getLastVersionInfo", "onDownloadFailed : " + e.getMessage());
                        e.printStackTrace();
                        // On failure the progress dialog is closed and a toast is shown; nothing
                        // here retries the download.
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                        Utils.showToast(context, "更新包下载失败");
                    }
                });
                // Queues the download, and the listener above receives its lifecycle callbacks.
                downM.download(downloadInfo);
            }
        });

        dialog.show();

    }

    /**
     * Streams the file through MD5 in 8 KB chunks and returns 32 lowercase hex characters, or null
     * on any exception such as a missing file.
     */
    private static String fileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns each byte into an unsigned 0 to 255 value, so -1 becomes 255 and
                // is written ff. %02x pads to two digits, so 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 是否是wifi网络环境
     */
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as not Wi-Fi.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

}
