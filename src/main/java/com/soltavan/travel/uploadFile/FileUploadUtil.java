/*
 * Sends a multipart POST with string fields and an optional file, and reports the outcome and
 * upload progress through UploadFileListener. Every call discards the shared AsyncHttpClient and
 * makes a new one, cancelling anything the old one still had running, so only the latest upload is
 * live. The Authorization header comes from the "LoginInfo" preferences. Errors thrown while the
 * request is being built, and non-200 successes, both reach onFail with a null error.
 */
package com.soltavan.travel.uploadFile;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltavan.travel.utils.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.HashMap;

public class FileUploadUtil {
    /**
     * Shared by all callers, and replaced on every upload.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    public interface UploadFileListener {
        void onSuccess(String responseBody);

        void onFail(Throwable error);

        void onProgress(long bytesWritten, long totalSize);
    }

    /**
     * Returns at once. The listener callbacks arrive later, when the request finishes or makes
     * progress; params must be non-null.
     */
    public static void upload(Context context, String url, HashMap<String, String> params, String filekey, File file, final UploadFileListener uploadFileListener) {

        try {
            // Recreating the client also drops headers added by earlier calls, so the
            // Authorization header is never added twice.
            if (client != null) {
                client.cancelAllRequests(true);
                client.cancelRequests(context, true);
                client = null;
                client = new AsyncHttpClient();
            }

            SharedPreferences sp = context.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
            // With no stored token, an empty string is sent as the Authorization value.
            String login_token = sp.getString("login_token", "");
            client.addHeader("Authorization", login_token);

            //创建请求参数
            final RequestParams requestParams = new RequestParams();
            for (String key : params.keySet()) {
                LogUtil.e("client", "key : " + key + "  ----vale : " + params.get(key));
                requestParams.put(key, params.get(key));
            }
            // The file part is added only when both the key and the file are given. Otherwise only
            // the string fields are posted.
            if (filekey != null && file != null) {
                requestParams.put(filekey, file);
            }

            //执行请求(post提交)

            client.post(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    LogUtil.e("AsyncHttpClient", "statusCode : " + statusCode + "responseBody : " + new String(responseBody));
                    // Only status 200 counts as success. Any other status that reaches onSuccess
                    // goes to onFail with a null error.
                    if (statusCode == 200) {
                        uploadFileListener.onSuccess(new String(responseBody));
                    } else {
                        uploadFileListener.onFail(null);
                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.e("client", "-----------start2222----------- responseBody ;" + responseBody);
                    error.printStackTrace();
                    LogUtil.e("client", "-----------end-2222---------- statusCode : " + statusCode);
                    // Unlike the other fail paths, this one passes on the library's own throwable.
                    uploadFileListener.onFail(error);
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
                    // If the listener throws while handling progress, it is called once more with
                    // 0 and 0.
                    try {
                        uploadFileListener.onProgress(bytesWritten, totalSize);
                    } catch (Exception e) {
                        uploadFileListener.onProgress(0, 0);
                    }
                }


            });
        } catch (Exception e) {

            // Any exception while setting up the request, such as a null params map, is reported
            // as onFail(null).
            LogUtil.e("AsyncHttpClient", " : catch");
            e.printStackTrace();
            uploadFileListener.onFail(null);
        }
    }

}
