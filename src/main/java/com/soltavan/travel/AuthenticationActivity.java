/*
 * Collects a front and a back photo of a document and uploads them as a pair. The title extra
 * picks the mode: the real-name title selects the identity endpoint, any other title the licence
 * endpoint. Each camera button records which side it is for, asks PermissionGen for camera and
 * storage access, and on success PhotoSelectUtils takes a photo; the result returns through
 * onActivityResult into the listener built in init, which stores the file for that side and shows
 * a preview. Submit starts only when both sides hold a non-empty file, then the front is uploaded
 * and, only if it succeeds, the back.
 */
package com.soltavan.travel;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.soltavan.travel.uploadFile.FileUploadUtil;
import com.soltavan.travel.utils.GlideCircleTransform;
import com.soltavan.travel.utils.LogUtil;
import com.soltavan.travel.utils.PhotoSelectUtils;
import com.soltavan.travel.utils.Utils;
import com.soltavan.travel.widget.TitleBar;

import java.io.File;
import java.util.HashMap;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

public class AuthenticationActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView mImageFrontBtn;
    private ImageView mImageBackBtn;
    private RelativeLayout mImageFrontBtnLayout;
    private RelativeLayout mImageBackBtnLayout;
    private ImageView mImageFront;
    private ImageView mImageBack;
    /**
     * True only when the last result for that side was an existing, non-empty file; submit checks
     * both flags.
     */
    private boolean isFrontImage = false;
    private boolean isBackImage = false;

    public static final String KEY_EXTRA_TITLE = "activity_title";

    private String mTitle;
    private PhotoSelectUtils mPhotoSelectUtils;

    /**
     * Which side the next photo result fills: true for front, false for back. It must be set on
     * the button click, before the permission request, because the result arrives much later
     * through the listener.
     */
    private boolean setImageFlag = true;
    /**
     * Static, so the chosen files belong to the class rather than to one activity instance; both
     * upload methods read them from here.
     */
    private static File frontFile;
    private static File backFile;
    /**
     * Shown on submit and kept up across both uploads; each failure path and the end of the back
     * upload cancel it.
     */
    private ProgressDialog dialog;

    private int pageType = 0;    // 1：实名认证；2:驾照认证；0:error

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        Intent intent = getIntent();
        // Without the title extra no view is set up and pageType stays 0, so none of the click
        // listeners is attached.
        if ( intent != null && intent.hasExtra( KEY_EXTRA_TITLE ) ) {

            mTitle = intent.getStringExtra( KEY_EXTRA_TITLE );
            // Only an exact match gives type 1; calling equals on the literal also copes with a
            // null title, which falls to type 2.
            if ("实名认证".equals(mTitle)){
                pageType = 1;
            }else {
                pageType = 2;
            }

            initView();
            init();

        }
    }
    private void initView() {
        dialog = new ProgressDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("正在上传");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        TitleBar titleBar = (TitleBar)findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText( mTitle );
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImageFrontBtnLayout = (RelativeLayout) findViewById(R.id.camera_front_btn_layout);
        mImageBackBtnLayout = (RelativeLayout) findViewById(R.id.camera_back_btn_layout);
        mImageFrontBtn = (ImageView) findViewById(R.id.camera_front_btn);
        mImageBackBtn = (ImageView) findViewById(R.id.camera_back_btn);
        mImageFrontBtn.setOnClickListener(this);
        mImageBackBtn.setOnClickListener(this);
        mImageFront = (ImageView) findViewById(R.id.card_front_image);
        mImageBack = (ImageView) findViewById(R.id.card_back_image);
        findViewById(R.id.card_submit).setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (pageType == 1){
                    // Both sides are required; when both are missing only the front message
                    // appears, since the else-if stops at the first gap.
                    if (isFrontImage && isBackImage){
                        dialog.show();
                        LogUtil.e("111111", "card_submit ; " + frontFile.length());
                        // The back upload later reuses this same URL, so the endpoint chosen here
                        // serves both sides.
                        uploadFrontFile("http://www.travel-service.example:9080/v1/member/upload/identity");
                    }else{
                        if (!isFrontImage){
                            Utils.showToast(AuthenticationActivity.this,"请上传证件正面照片");
                        }else if (!isBackImage){
                            Utils.showToast(AuthenticationActivity.this,"请上传证件背面照片");
                        }
                    }
                } else if (pageType == 2){
                    if (isFrontImage && isBackImage){
                        dialog.show();
                        uploadFrontFile("http://www.travel-service.example:9080/v1/member/upload/license");
                    }else{
                        if (!isFrontImage){
                            Utils.showToast(AuthenticationActivity.this,"请上传证件正面照片");
                        }else if (!isBackImage){
                            Utils.showToast(AuthenticationActivity.this,"请上传证件背面照片");
                        }
                    }
                } else {
                    finish();
                }
            }
        });
    }

    private void init() {
        mPhotoSelectUtils = new PhotoSelectUtils(AuthenticationActivity.this, new PhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                LogUtil.e("init", "--- : " + outputFile.length());
                // Routes the result to the side chosen by the last button press; a null or
                // zero-length file clears that side's flag, so submit stays blocked until the
                // photo is retaken.
                if ( setImageFlag ) {
                    if (outputFile != null && outputFile.length() != 0){
                        LogUtil.e("init", "frontFile");
                        frontFile = outputFile;
                        isFrontImage = true;
                    } else {
                        isFrontImage = false;
                    }
                } else if ( !setImageFlag ) {
                    LogUtil.e("init", "backFile111");
                    if (outputFile != null && outputFile.length() != 0){
                        LogUtil.e("init", "backFile");
                        backFile = outputFile;
                        isBackImage = true;
                    } else {
                        isBackImage = false;
                    }
                }
                // Glide's memory cache is cleared first so that a file already loaded before is
                // decoded again instead of being shown from memory.
                Glide.get(AuthenticationActivity.this)
                        .clearMemory();
                // The preview is loaded even for an empty result, with the default head drawable
                // on error; only the flag above decides whether submit accepts that side. Hiding
                // the button layout lets the preview take its place; the back side below follows
                // the same steps.
                if ( setImageFlag && mImageFrontBtnLayout != null ) {
                    LogUtil.e("111111", "1");
                    RequestBuilder<Drawable> requestBuilder = Glide.with(AuthenticationActivity.this)
                            .load(outputFile);
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.transform(new GlideCircleTransform(AuthenticationActivity.this));
                    requestOptions.error(R.drawable.person_info_head_default);
                    requestBuilder.apply(requestOptions).into(mImageFront);
                    mImageFrontBtnLayout.setVisibility(View.GONE);
                }
                if ( !setImageFlag && mImageBackBtnLayout != null ) {
                    // the front photo may not have been taken yet
                    LogUtil.e("111111", "2 ; " + (frontFile != null ? frontFile.length() : 0));
                    RequestOptions requestOptions = new RequestOptions();
                    RequestBuilder<Drawable> requestBuilder = Glide.with(AuthenticationActivity.this)
                            .load(outputFile);
                    requestOptions.transform(new GlideCircleTransform(AuthenticationActivity.this));
                    requestOptions.error(R.drawable.person_info_head_default);
                    requestBuilder.apply(requestOptions).into(mImageBack);
                    mImageBackBtnLayout.setVisibility(View.GONE);
                }
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.camera_front_btn:
                // The flag is set before the request because takePhoto and the later result
                // callback carry no hint of which button started them.
                setImageFlag = true;
                LogUtil.e("init", "-1--");
                try {
                    // Both buttons use request code 10001, so the same takePhoto or showTip1
                    // handler serves either side.
                    PermissionGen.with( AuthenticationActivity.this )
                            .addRequestCode( 10001 )
                            .permissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA )
                            .request();
                } catch (Exception ex) {
                    // A failure while building the request is only logged; no photo is taken and
                    // the side's flag keeps its earlier value.
                    LogUtil.e("init", "--3-");
                    ex.printStackTrace();
                }
                break;
            case R.id.camera_back_btn:
                setImageFlag = false;
                LogUtil.e("init", "--2-");
                try {
                    PermissionGen.with( AuthenticationActivity.this )
                            .addRequestCode( 10001 )
                            .permissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA )
                            .request();
                } catch (Exception ex) {
                    LogUtil.e("init", "--4-");
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * PermissionGen runs this, found by its annotation, once request 10001 is granted; that
     * depends on onRequestPermissionsResult forwarding the result below.
     */
    @PermissionSuccess( requestCode = 10001 )
    private void takePhoto() {
        mPhotoSelectUtils.takePhoto();
    }

    /**
     * Handler for request code 10002, which opens photo selection instead of the camera.
     */
    @PermissionSuccess( requestCode = 10002 )
    private void selectPhoto() {
        mPhotoSelectUtils.selectPhoto();
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        // Without this forwarding neither the success nor the fail handlers would ever run.
        PermissionGen.onRequestPermissionsResult( this, requestCode, permissions, grantResults );
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Every activity result is handed to PhotoSelectUtils; this is the path by which the
        // listener set in init receives its file.
        mPhotoSelectUtils.attachToActivityForResult( requestCode, resultCode, data );
    }


    /**
     * Denial of either request code leads to the same settings prompt.
     */
    @PermissionFail( requestCode = 10001 )
    private void showTip1(){
        showDialog();
    }

    @PermissionFail( requestCode = 10002 )
    private void showTip2(){
        showDialog();
    }

    public void showDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(AuthenticationActivity.this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("权限申请");
        builder.setMessage("在设置-应用权限管理中开启相机、存储权限，才能正常使用拍照或图片选择功能");
        builder.setPositiveButton("去设置", new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the general system settings screen rather than this app's own page; the
                // NEW_TASK flag starts it in a separate task.
                Intent intent = new Intent("android.settings.SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // The cancel handler is empty; pressing it simply closes the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }



    /**
     * Sends frontFile under the name "file" with the stored user id as uid and oid "0" for the
     * front side; with no stored id an empty uid is sent.
     */
    public void uploadFrontFile(String url) {
        SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
        String id = sp.getString("id", "");
        HashMap<String, String> stringParams = new HashMap<>();
        stringParams.put("uid", id);
        stringParams.put("oid", "0");
        FileUploadUtil.UploadFileListener listener = new FileUploadUtil.UploadFileListener() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e( "client", "uploadFrontFile   " + response + " status : ");
                try {
                    JSONObject jsonObject = new JSONObject( response );
                    // optInt returns 0 for a missing or non-numeric status, so only a nonzero
                    // status is treated as a rejection; a body that is not JSON throws and ends in
                    // the catch below.
                    if ( jsonObject.optInt( "status" ) == 0 ) { // 成功
                        LogUtil.e( "client", "status   " + jsonObject.optInt( "status" ) );
                        // The dialog is left showing here; from this point the back upload is
                        // responsible for closing it.
                        onPostSuccess(url);
                    }else {   // 失败
                        dialog.cancel();
                        Utils.showToast(AuthenticationActivity.this,"上传失败，请重新上传");
                    }
                } catch (Exception e) {
                    dialog.cancel();
                    Utils.showToast(AuthenticationActivity.this,"上传失败，请重新上传");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Throwable error) {
                dialog.cancel();
                Utils.showToast(AuthenticationActivity.this,"上传失败，请重新上传");
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                LogUtil.e( "client", "uploadFrontFile progress  : " + currentBytes);
            }
        };

        LogUtil.e( "client", "frontFile progress  : " + frontFile);
        FileUploadUtil.upload(this, url, stringParams, "file", frontFile, listener);
    }

    /**
     * Only link between the two uploads: the back side is sent only after the front has succeeded,
     * to the same URL.
     */
    private void onPostSuccess(String url) {
        LogUtil.e(" ", "onPostSuccess " );
        uploadBackFile(url);
    }

    public void uploadBackFile(String url) {
        LogUtil.e("uploadBackFile", "uploadBackFile " );
        SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
        String id = sp.getString("id", "");
        HashMap<String, String> stringParams = new HashMap<>();
        stringParams.put("uid", id);
        // oid "1" marks the back side; the other parameters match the front request.
        stringParams.put("oid", "1");
        FileUploadUtil.UploadFileListener listener = new FileUploadUtil.UploadFileListener() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e( "client", "uploadBackFile   " + response);
                try {
                    JSONObject jsonObject = new JSONObject( response );
                    if ( jsonObject.optInt( "status" ) == 0 ) { // 成功
                        Utils.showToast(AuthenticationActivity.this,"上传成功");
                        // On success the soltavan folder on external storage is deleted before the
                        // screen closes.
                        PhotoSelectUtils.delFolder(Environment.getExternalStorageDirectory() + "/soltavan/");
                        finish();
                    } else {
                        Utils.showToast(AuthenticationActivity.this,"上传失败，请重新上传");
                    }
                    // Reached after both success and rejection, so the dialog closes either way.
                    dialog.cancel();
                }  catch (Exception e) {
                    dialog.cancel();
                    Utils.showToast(AuthenticationActivity.this,"上传失败，请重新上传");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Throwable error) {
                if (error != null){
                    LogUtil.e("client", "-----------start-1111----------");
                    error.printStackTrace();
                    LogUtil.e("client", "-----------end----11111-------");
                }
                dialog.cancel();
                Utils.showToast(AuthenticationActivity.this,"上传失败，请重新上传");
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                LogUtil.e( "client", "uploadBackFile progress  : " + currentBytes);
            }
        };
        FileUploadUtil.upload(this, url, stringParams, "file", backFile, listener);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Every request on FileUploadUtil's shared client is cancelled whenever this activity
        // stops, including when the settings screen opened from showDialog covers it, so leaving
        // mid-upload stops both sides.
        FileUploadUtil.client.cancelAllRequests(true);
    }
}
