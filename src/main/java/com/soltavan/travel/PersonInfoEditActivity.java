/*
 * Shows the signed-in member's profile, lets the user unlock it for editing, and sends the changes
 * back to the server. When the screen opens, it fetches the profile with a GET request keyed by
 * the id stored in the "LoginInfo" preferences. It then fills the fields and copies the values
 * into SpHelp and the "AUTH_SP" preferences. The title bar's right button switches between a
 * read-only state and an editing state; pressing it while editing saves. Saving first uploads a
 * newly chosen avatar file, if there is one, and then posts the text fields. Sex, age and industry
 * come back from SelectActivity, and the avatar comes from PhotoSelectUtils once runtime
 * permissions are granted.
 */
package com.soltavan.travel;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.soltavan.travel.event.ChangeCityEvent;
import com.soltavan.travel.event.ChangePersonEvent;
import com.soltavan.travel.event.UpdateHeaderImg;
import com.soltavan.travel.model.UserInfo;
import com.soltavan.travel.netUtil.CustomApplicationJsonRequest;
import com.soltavan.travel.netUtil.CustomStringRequest;
import com.soltavan.travel.spHelp.SpHelp;
import com.soltavan.travel.uploadFile.FileUploadUtil;
import com.soltavan.travel.utils.GlideCircleTransform;
import com.soltavan.travel.utils.LogUtil;
import com.soltavan.travel.utils.PhotoSelectUtils;
import com.soltavan.travel.utils.Utils;
import com.soltavan.travel.widget.TitleBar;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 个人信息修改Activity
 */
public class PersonInfoEditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The text on the right-hand side of this title bar doubles as the mode flag: "编辑" means
     * read-only, "完成" means editing.
     */
    private TitleBar titleBar;
    private static final String TAG = "PersonInfoEditActivity";
    /**
     * Picks or captures the avatar image; its onFinish callback, set up in initView, stores the
     * result in file and previews it.
     */
    private PhotoSelectUtils mPhotoSelectUtils;
    /**
     * Avatar image chosen during this session, null until PhotoSelectUtils reports one;
     * submitDataToServer uploads it only when it is non-null and has a non-zero length.
     */
    private File file;
    /**
     * A single spinner shared by loading and saving. It is shown in updateUI and on submit, and
     * the response and error paths of updateUI and updatePersonInfo cancel it.
     */
    private ProgressDialog progressDialog;

    private EditText mCompany;
    private EditText mProfession;
    private EditText mSign;
    /**
     * Bound to the same R.id.industry view as mIndustry, so both names refer to one widget. The
     * loaded or selected industry text is written through this name.
     */
    private TextView industry;


    /**
     * Avatar row; it has a click listener only while in edit mode, and the listener is removed
     * again on submit.
     */
    private LinearLayout headlayout;
    /**
     * 头像
     */
    private ImageView mHeadImage;
    /**
     * Bottom sheet offering camera or gallery. showSelectPhotoMode creates a new one on each call,
     * and onClick and getPersonalInfo close it.
     */
    private Dialog dialog;

    /**
     * 昵称
     */
    private EditText mNick;
    /**
     * Opens SelectActivity for industry; the chosen text is shown through the industry field.
     */
    private TextView mIndustry;
    private TextView mAge;
    private TextView mSex;

    private String mNickStr;
    /**
     * Sex picked from SelectActivity during this session. updatePersonInfo sends "sex" only when
     * this is non-empty, so a value that was loaded but never re-picked is not sent.
     */
    private String mSexStr;
    private String mAgeStr;
    /**
     * Industry picked during this session. Like mSexStr, it controls whether "trade" is sent and
     * cached.
     */
    private String mIndustryStr;
    private String mCompanyStr;
    private String mProfessionStr;
    private String mSignStr;
    /**
     * Stores profile strings such as userName, sex, age, trade and avatar; both profile reads and
     * a successful update refresh it.
     */
    private SpHelp spHelp;
    /**
     * Sets the layout, registers with EventBus, prepares SpHelp, and then builds the UI, which
     * also starts the first profile load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info_edit);
        // Paired with the unregister call in onDestroy. The empty @Subscribe method further down
        // gives EventBus a subscriber method to find, and registration requires one.
        EventBus.getDefault().register(this);
        spHelp = new SpHelp(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // initView runs from onCreate and always creates the progress dialog, so it exists at this
        // point.
        progressDialog.dismiss();
    }

    /**
     * Builds the whole screen in order: progress dialog, locked fields, the title bar's edit/save
     * toggle, the selection launchers and the photo callback. It finishes by calling updateUI to
     * load the profile.
     */
    private void initView() {
        progressDialog = new ProgressDialog(PersonInfoEditActivity.this);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在修改数据，请稍后");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back key can cancel the spinner, but touches outside it are ignored.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        mHeadImage = (ImageView) findViewById(R.id.headimage);
        headlayout = (LinearLayout) findViewById(R.id.headlayout);
        // The avatar row starts with no click handler, so the photo sheet cannot open outside edit
        // mode.
        headlayout.setOnClickListener(null);
        mNick = (EditText) findViewById(R.id.nick);
        // Every input starts both disabled and unclickable; the right-hand title button changes
        // all of them together.
        mNick.setClickable(false);
        mNick.setEnabled(false);
        mSex = (TextView) findViewById(R.id.sex);
        mSex.setClickable(false);
        mSex.setEnabled(false);
        mAge = (TextView) findViewById(R.id.age);
        mAge.setClickable(false);
        mAge.setEnabled(false);

        mIndustry = (TextView) findViewById(R.id.industry);
        mIndustry.setClickable(false);
        mIndustry.setEnabled(false);

        mCompany = (EditText) findViewById(R.id.company);
        mCompany.setClickable(false);
        mCompany.setEnabled(false);


        mProfession = (EditText) findViewById(R.id.profession);
        mProfession.setClickable(false);
        mProfession.setEnabled(false);

        mSign = (EditText) findViewById(R.id.sign);
        mSign.setClickable(false);
        mSign.setEnabled(false);

        industry = (TextView) findViewById(R.id.industry);
        industry.setClickable(false);
        industry.setEnabled(false);

        titleBar = (TitleBar) findViewById(R.id.person_titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("编辑资料");
        // The listener below compares the right text against these exact labels, so changing a
        // label here means changing that comparison too.
        titleBar.setRightText("编辑");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press enters edit mode: it relabels the button, enables every field
                // and lets the avatar row open the photo sheet.
                if ("编辑".equals(titleBar.getRightText())) {
                    titleBar.setRightText("完成");
                    mNick.setClickable(true);
                    mNick.setEnabled(true);
                    mSex.setClickable(true);
                    mSex.setEnabled(true);
                    mAge.setClickable(true);
                    mAge.setEnabled(true);
                    mIndustry.setClickable(true);
                    mIndustry.setEnabled(true);
                    mCompany.setClickable(true);
                    mCompany.setEnabled(true);
                    mProfession.setClickable(true);
                    mProfession.setEnabled(true);
                    mSign.setClickable(true);
                    mSign.setEnabled(true);
                    industry.setClickable(true);
                    industry.setEnabled(true);
                    headlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectPhotoMode();
                        }
                    });
                } else {
                    // The second press saves. It shows the spinner, starts submission and then
                    // locks every field again; disabling a view does not clear its text, so
                    // submission still reads the edited values.
                    titleBar.setRightText("编辑");
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    submitDataToServer();

                    headlayout.setOnClickListener(null);
                    mNick.setClickable(false);
                    mNick.setEnabled(false);
                    mSex.setClickable(false);
                    mSex.setEnabled(false);
                    mAge.setClickable(false);
                    mAge.setEnabled(false);
                    mIndustry.setClickable(false);
                    mIndustry.setEnabled(false);
                    mCompany.setClickable(false);
                    mCompany.setEnabled(false);
                    mProfession.setClickable(false);
                    mProfession.setEnabled(false);
                    mSign.setClickable(false);
                    mSign.setEnabled(false);
                    industry.setClickable(false);
                    industry.setEnabled(false);

                }
            }
        });

        // Each selector opens SelectActivity with a request code that is also passed as an extra.
        // The same code routes the reply in onActivityResult: 100 for sex, 101 for age, 102 for
        // industry.
        mSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PersonInfoEditActivity.this,SelectActivity.class);
                intent.putExtra("REQUEST_CODE",100);
                startActivityForResult(intent,100);
            }
        });

        mAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PersonInfoEditActivity.this,SelectActivity.class);
                intent.putExtra("REQUEST_CODE",101);
                startActivityForResult(intent,101);
            }
        });
        mIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PersonInfoEditActivity.this,SelectActivity.class);
                intent.putExtra("REQUEST_CODE",102);
                startActivityForResult(intent,102);
            }
        });

        // Photo callback: it keeps the file for the next save, posts UpdateHeaderImg with the file
        // and the flag true, and shows the image at once. The upload itself waits until the user
        // presses "完成".
        mPhotoSelectUtils = new PhotoSelectUtils(this, new PhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                LogUtil.e("uri", "mInputFile : " + outputFile);
                LogUtil.e("uri", "outputUri : " + outputUri);
                LogUtil.e("uri", "filepath : " + "file:/" + outputFile.getAbsolutePath());
                file = outputFile;
                LogUtil.e("111111", "1");
                getSharedPreferences("AUTH_SP", MODE_PRIVATE);

                EventBus.getDefault().post(new UpdateHeaderImg(outputFile, true, ""));
                // Glide draws the local file through a circle transform and falls back to the
                // default head drawable if loading fails.
                RequestBuilder<Drawable> requestBuilder = Glide.with(PersonInfoEditActivity.this).load(outputFile);
                RequestOptions options = new RequestOptions();
                options.error(R.drawable.person_info_head_default);
                options.transform(new GlideCircleTransform(PersonInfoEditActivity.this));
                requestBuilder.apply(options).into(mHeadImage);
            }
        }, false);


        // Loads the server profile into the views that were just configured; the spinner shows
        // until the reply arrives.
        updateUI();

    }

    /**
     * Handles the two options on the photo sheet. Each option requests storage and camera
     * permissions under its own code, and PermissionGen then calls takePhoto for 10001 or
     * selectPhoto for 10002 once they are granted.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.takePhoto:
                try {
                    PermissionGen.with(this).addRequestCode(10001)
                            .permissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            )
                            .request();

                } catch (Exception e) {
                    LogUtil.e("init", "--3-");
                    e.printStackTrace();
                }


                break;
            case R.id.choosePhoto:
                try {
                    PermissionGen.with(this).addRequestCode(10002)
                            .permissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            )
                            .request();

                } catch (Exception e) {
                    LogUtil.e("init", "--3-");
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // The sheet closes after any tap on it, whether or not permissions end up granted.
        dialog.dismiss();
    }

    /**
     * Empty handler for ChangeCityEvent; its only effect is that the class has a subscriber method
     * for the register call in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeCityEvent event) {


    }

    /**
     * Fetches the profile and fills the form. The body is a status envelope: status 0 carries a
     * data object, and any other status or any parse exception shows a toast. Every outcome,
     * including a network error, ends by cancelling the spinner.
     */
    private void updateUI() {

        if (progressDialog != null) {
            progressDialog.show();
        }
        SharedPreferences sp = getSharedPreferences(
                "LoginInfo", MODE_PRIVATE);

        // An empty id still sends a request, with the path ending in an empty id segment.
        String id = sp.getString("id", "");

        final SharedPreferences sharedPreferences1 = getSharedPreferences("AUTH_SP", MODE_PRIVATE);
        sharedPreferences1.getLong("LAST_UPDATE",0);
        CustomStringRequest stringRequest = new CustomStringRequest(PersonInfoEditActivity.this, null, Request.Method.GET, "http://travel-api.example:9080/v1/member/select/" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.e("updateUI", "s : " + s);
                // LAST_UPDATE is stamped before parsing, so the time is recorded even when the
                // body does not report success.
                sharedPreferences1.edit().putLong("LAST_UPDATE",System.currentTimeMillis()).commit();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.optInt("status");
                    if (status == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        UserInfo userInfo = new UserInfo();
                        userInfo.setId(data.optString("id"));
                        userInfo.setIdFlag(data.optString("idFlag"));
                        userInfo.setLicenseFlag(data.optString("licenseFlag"));
                        userInfo.setMoneyFlag(data.optString("moneyFlag"));
                        userInfo.setAvatar(data.optString("avatar"));
                        userInfo.setExamFlag(data.optString("examFlag"));
                        userInfo.setUserName(""+data.optString("userName"));
                        userInfo.setAvatar(""+data.optString("avatar"));
                        userInfo.setSex(""+data.optString("sex"));

                        // Copies every profile field into SpHelp. optString returns "" for a
                        // missing key, so absent fields are stored as empty strings rather than
                        // skipped.
                        spHelp.putString("userId",data.optString("id"));
                        spHelp.putString("idFlag",data.optString("idFlag"));
                        spHelp.putString("userName",data.optString("userName"));
                        spHelp.putString("avatar",data.optString("avatar"));
                        spHelp.putString("sex",data.optString("sex"));
                        spHelp.putString("birthday",data.optString("birthday"));
                        spHelp.putString("age",data.optString("age"));
                        spHelp.putString("intro",data.optString("intro"));
                        spHelp.putString("phoneNum",data.optString("phoneNum"));
                        spHelp.putString("trade",data.optString("trade"));
                        spHelp.putString("company",data.optString("company"));
                        spHelp.putString("career",data.optString("career"));
                        spHelp.putString("regTime",data.optString("regTime"));

                        // If setAge throws, the age falls back to "25".
                        try {
                            userInfo.setAge(data.optString("age"));
                        } catch (Exception sd) {
                            userInfo.setAge("25");
                        }
                        userInfo.setIntro(""+data.optString("intro"));
                        userInfo.setTrade(""+data.optString("trade"));
                        userInfo.setCompany(""+data.optString("company"));
                        userInfo.setCareer(""+data.optString("career"));

                        // Each server flag becomes a boolean in AUTH_SP: exactly "0" stores false,
                        // and anything else stores true, including an empty or missing flag. For
                        // example, idFlag "1" sets pageType1 to true, and licenseFlag "0" sets
                        // pageType2 to false.
                        if (userInfo.getIdFlag() != null && userInfo.getIdFlag().equals("0")) {
                            sharedPreferences1.edit().putBoolean("pageType1", false).commit();
                        } else {
                            sharedPreferences1.edit().putBoolean("pageType1", true).commit();
                        }
                        if (userInfo.getLicenseFlag() != null && userInfo.getLicenseFlag().equals("0")) {
                            sharedPreferences1.edit().putBoolean("pageType2", false).commit();
                        } else {
                            sharedPreferences1.edit().putBoolean("pageType2", true).commit();
                        }
                        if (userInfo.getExamFlag() != null && userInfo.getExamFlag().equals("0")) {
                            sharedPreferences1.edit().putBoolean("pageType3", false).commit();
                        } else {
                            sharedPreferences1.edit().putBoolean("pageType3", true).commit();
                        }


                        if (userInfo.getMoneyFlag() != null && userInfo.getMoneyFlag().equals("0")) {
                            sharedPreferences1.edit().putBoolean("moneyFlag", false).commit();
                        } else {
                            sharedPreferences1.edit().putBoolean("moneyFlag", true).commit();
                        }
                        // The avatar URL is kept in AUTH_SP so that onResume can redraw the head
                        // image from it; an empty avatar is stored as "".
                        if(userInfo.getAvatar() != null && userInfo.getAvatar().length() != 0){
                            sharedPreferences1.edit().putString("avatar",""+ userInfo.getAvatar()).commit();
                        }else {
                            sharedPreferences1.edit().putString("avatar","").commit();

                        }

                        // Non-empty values fill the fields, and empty ones leave a prompt. The
                        // prompt is a hint for nick, age, company, career and intro, but real text
                        // for sex and industry. Sex and trade are sent from mSexStr and
                        // mIndustryStr, so those prompt texts are never submitted.
                        if (userInfo.getUserName() != null && userInfo.getUserName().length() != 0) {
                            mNick.setText(userInfo.getUserName());
                        }else {
                            mNick.setHint("请填写昵称");
                        }
                        if (userInfo.getSex() != null && userInfo.getSex().length() != 0) {
                            mSex.setText(userInfo.getSex());
                        }else {
                            mSex.setText("请选择性别");
                        }
                        if (userInfo.getAge() != null && userInfo.getAge().length() != 0) {
                            mAge.setText(userInfo.getAge());
                        }else {
                            mAge.setHint("请选择年龄");
                        }
                        if (userInfo.getCompany() != null && userInfo.getCompany().length() != 0) {
                            mCompany.setText(userInfo.getCompany());
                        }else {
                            mCompany.setHint("请填写公司");
                        }
                        if (userInfo.getCareer() != null && userInfo.getCareer().length() != 0) {
                            mProfession.setText(userInfo.getCareer());
                        }else {
                            mProfession.setHint("请填写职业");
                        }
                        if (userInfo.getIntro() != null && userInfo.getIntro().length() != 0) {
                            mSign.setText(userInfo.getIntro());
                        }else {
                            mSign.setHint("还未填写个性签名，简单介绍一下自己吧");
                        }
                        if (userInfo.getTrade() != null && userInfo.getTrade().length() != 0) {
                            industry.setText(userInfo.getTrade());
                        }else {
                            industry.setText("请选择行业");
                        }
                        // Posts the server avatar URL with a null file and the flag false, the
                        // counterpart of the local-file event from the photo callback, and then
                        // draws the URL here.
                        EventBus.getDefault().post(new UpdateHeaderImg(null, false, userInfo.getAvatar()));
                        RequestBuilder<Drawable> requestBuilder = Glide.with(PersonInfoEditActivity.this).load(userInfo.getAvatar());
                        RequestOptions options = new RequestOptions();
                        options.error(R.drawable.person_info_head_default);
                        options.transform(new GlideCircleTransform(PersonInfoEditActivity.this));
                        requestBuilder.apply(options).into(mHeadImage);
                    } else {
                        Utils.showToast(PersonInfoEditActivity.this, "获取数据失败1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToast(PersonInfoEditActivity.this, "获取数据失败2");
                }
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                Utils.showToast(PersonInfoEditActivity.this, "获取数据失败3");
            }
        });
        // Volley calls both listeners on the main thread, which is why they touch views directly.
        MyAPP.getRequestQueue().add(stringRequest);
    }

    /**
     * 选择图片
     */
    private void showSelectPhotoMode() {

        // Builds the camera/gallery sheet from scratch on each call; both options route their
        // clicks to this activity's onClick.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.person_info_take_photo, null);
        TextView choosePhoto = (TextView) view.findViewById(R.id.choosePhoto);
        TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
        choosePhoto.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // With bottom gravity, y moves the sheet 20 pixels up from the bottom edge of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;// 新位置Y坐标
        dialogWindow.setAttributes(lp);
        dialog.show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo results go to PhotoSelectUtils only when data is present, and it then calls the
        // onFinish callback registered in initView.
        if ((requestCode == PhotoSelectUtils.REQ_SELECT_PHOTO || requestCode == PhotoSelectUtils.REQ_TAKE_PHOTO) && data != null) {
            mPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
        }
        // Selection replies carry the chosen text in the "DATA" extra, and the request code
        // decides which field it fills. Sex and industry are also saved for submission, while age
        // is read back from the view text when sending.
        if(data!=null&&data.getStringExtra("DATA")!=null){
            switch (requestCode){
                case 100:
                    mSexStr=""+data.getStringExtra("DATA");
                    mSex.setText(""+data.getStringExtra("DATA"));
                    break;
                case 101:
                    mAgeStr=""+data.getStringExtra("DATA");
                    mAge.setText(""+data.getStringExtra("DATA"));

                    break;
                case 102:
                    mIndustryStr=""+data.getStringExtra("DATA");
                    industry.setText(""+data.getStringExtra("DATA"));
                    break;
            }
        }
    }


    /**
     * Saves in two stages. With no new avatar (file null or of zero length), it goes straight to
     * updatePersonInfo. Otherwise it hands the file to FileUploadUtil under the name "file"
     * together with uid. Both the success and failure callbacks then call updatePersonInfo, so the
     * text fields are posted whether or not the avatar upload works.
     */
    private void submitDataToServer() {
        final SharedPreferences sp = getSharedPreferences(
                "LoginInfo", MODE_PRIVATE);
        final String id = sp.getString("id", "");

        LogUtil.e("submitDataToServer", "frontFile progress  : " + "--id-" + id);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", id);
        final SharedPreferences sharedPreferences1 = getSharedPreferences("AUTH_SP", MODE_PRIVATE);
        FileUploadUtil.UploadFileListener listener1 = new FileUploadUtil.UploadFileListener() {
            @Override
            public void onSuccess(String s) {

                LogUtil.e("uploadFrontFile", "uploadFrontFile   " + s + " status : ");
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.optInt("status");
                    if (status == 0) {
                        sharedPreferences1.edit().putLong("LAST_UPDATE", System.currentTimeMillis()).commit();
                        LogUtil.e("client", "status   " + jsonObject.optInt("status"));
                        Utils.showToast(PersonInfoEditActivity.this, "头像上传成功");
                        spHelp.putString("avatar","file://"+file.getAbsolutePath());
                        getPersonalInfo();
                    } else {
                        getPersonalInfo();
                        Utils.showToast(PersonInfoEditActivity.this, "头像上传失败，请重新上传");

                    }
                } catch (Exception e) {
                    // A body that is not JSON is treated like a failed upload: the profile is
                    // still re-read and the user is asked to upload again.
                    getPersonalInfo();
                    Utils.showToast(PersonInfoEditActivity.this, "头像上传失败，请重新上传");

                    e.printStackTrace();
                }
                // Reached after both success and failure of the upload response, so the text
                // fields are always posted.
                updatePersonInfo(id);
            }

            @Override
            public void onFail(Throwable throwable) {
                getPersonalInfo();
                Utils.showToast(PersonInfoEditActivity.this, "头像上传失败，请重新上传");
                updatePersonInfo(id);
            }

            @Override
            public void onProgress(long current, long total) {
                LogUtil.e("client", "uploadFrontFile progress  : " + current + "   totalSize ： " + total);

            }
        };

        // A zero-length file counts as no new avatar, so only the text fields are saved.
        if(file==null||file.length()==0){
            updatePersonInfo(id);
        }else {
            FileUploadUtil.upload(this, "http://www.travel-api.example:9080/v1/member/upload/avatar",
                    params, "file", file, listener1);
        }

    }

    /**
     * Re-reads the profile after an avatar upload attempt. On status 0 it refreshes the SpHelp and
     * AUTH_SP caches the same way updateUI does, clears Glide's caches so the new avatar is
     * reloaded, and redraws it. It then posts ChangePersonEvent, opens MapActivity and finishes
     * this screen.
     */
    private void getPersonalInfo() {

        SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);

        String id = sp.getString("id", "");

        final SharedPreferences sharedPreferences1 = getSharedPreferences("AUTH_SP", MODE_PRIVATE);

        CustomStringRequest stringRequest = new CustomStringRequest(PersonInfoEditActivity.this, null, Request.Method.GET, "http://travel-api.example:9080/v1/member/select/" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // LAST_UPDATE is stamped before parsing, as in updateUI.
                sharedPreferences1.edit().putLong("LAST_UPDATE",System.currentTimeMillis()).commit();

                LogUtil.e("onDrawerOpened", "s : " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.optInt("status");
                    if (status == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        UserInfo userInfo = new UserInfo();
                        userInfo.setId(data.optString("id"));
                        userInfo.setIdFlag(data.optString("idFlag"));

                        spHelp.putString("userId",data.optString("id"));
                        spHelp.putString("idFlag",data.optString("idFlag"));
                        spHelp.putString("userName",data.optString("userName"));
                        spHelp.putString("avatar",data.optString("avatar"));
                        spHelp.putString("sex",data.optString("sex"));
                        spHelp.putString("birthday",data.optString("birthday"));
                        spHelp.putString("age",data.optString("age"));
                        spHelp.putString("intro",data.optString("intro"));
                        spHelp.putString("phoneNum",data.optString("phoneNum"));
                        spHelp.putString("trade",data.optString("trade"));
                        spHelp.putString("company",data.optString("company"));
                        spHelp.putString("career",data.optString("career"));
                        spHelp.putString("regTime",data.optString("regTime"));


                        userInfo.setLicenseFlag(data.optString("licenseFlag"));
                        userInfo.setMoneyFlag(data.optString("moneyFlag"));
                        userInfo.setAvatar(data.optString("avatar"));
                        userInfo.setExamFlag(data.optString("examFlag"));


                        if (userInfo.getIdFlag() != null && userInfo.getIdFlag().equals("0")) {
                            sharedPreferences1.edit().putBoolean("pageType1", false).commit();
                        } else {
                            sharedPreferences1.edit().putBoolean("pageType1", true).commit();
                        }
                        if (userInfo.getLicenseFlag() != null && userInfo.getLicenseFlag().equals("0")) {
                            sharedPreferences1.edit().putBoolean("pageType2", false).commit();
                        } else {
                            sharedPreferences1.edit().putBoolean("pageType2", true).commit();
                        }
                        if (userInfo.getExamFlag() != null && userInfo.getExamFlag().equals("0")) {
                            sharedPreferences1.edit().putBoolean("pageType3", false).commit();
                        } else {
                            sharedPreferences1.edit().putBoolean("pageType3", true).commit();
                        }


                        if (userInfo.getMoneyFlag() != null && userInfo.getMoneyFlag().equals("0")) {
                            sharedPreferences1.edit().putBoolean("moneyFlag", false).commit();
                        } else {
                            sharedPreferences1.edit().putBoolean("moneyFlag", true).commit();
                        }
                        LogUtil.e("onDrawerOpened", "getAvatar");

                        if (userInfo.getAvatar() != null && userInfo.getAvatar().length() != 0) {
                            LogUtil.e("onDrawerOpened", "getAvatar " + userInfo.getAvatar());

                            sharedPreferences1.edit().putString("avatar", userInfo.getAvatar()).commit();
                            // Glide requires clearDiskCache to run off the main thread and
                            // clearMemory to run on it, hence the worker thread here and the
                            // direct call below. The thread also removes the
                            // image_manager_disk_cache folder under the external cache directory.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    Glide.get(PersonInfoEditActivity.this).clearDiskCache();//清理磁盘缓存
                                    String ImageExternalCatchDir = getExternalCacheDir() + File.separator + "image_manager_disk_cache";
                                    deleteFolderFile(ImageExternalCatchDir, true);
                                }
                            }.start();
                            Glide.get(PersonInfoEditActivity.this).clearMemory();//清理内存缓存
                            // Loading after both caches are cleared makes Glide fetch the avatar
                            // URL again instead of reusing a stored image.
                            RequestBuilder<Drawable> requestBuilder = Glide.with(PersonInfoEditActivity.this).load(userInfo.getAvatar());
                            RequestOptions options = new RequestOptions();
                            options.transform(new GlideCircleTransform(PersonInfoEditActivity.this));
                            options.error(R.drawable.person_info_head_default);
                            requestBuilder.apply(options).into(mHeadImage);
                        } else {
                            LogUtil.e("onDrawerOpened", "getAvatar=====.");

                            sharedPreferences1.edit().putString("avatar", "").commit();
                        }


                        // Lets other subscribers refresh whatever member details they show.
                        EventBus.getDefault().post(new ChangePersonEvent());

                        if (dialog != null) {
                            dialog.cancel();
                        }
                        // A successful read leaves the editor: MapActivity starts and this
                        // activity finishes.
                        Intent intent = new Intent(PersonInfoEditActivity.this, MapActivity.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(PersonInfoEditActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToast(PersonInfoEditActivity.this, "获取数据失败2");
                }
                // The photo sheet is cancelled on every path, including a non-zero status, which
                // otherwise changes nothing.
                dialog.cancel();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.cancel();
            }
        });
        MyAPP.getRequestQueue().add(stringRequest);
    }

    /**
     * 清空当前应用缓存中的图片数据
     *
     * @param filePath       文件夹路径
     * @param deleteThisPath 是否删除该路径
     */
    private void deleteFolderFile(String filePath, boolean deleteThisPath) {
        // Recursively removes a folder's contents. Children are always deleted, while the given
        // path itself is removed only when deleteThisPath is true, and for a directory only once
        // it is empty. For example, a dir holding a.jpg and sub/b.jpg deletes b.jpg before sub,
        // and both before dir. An empty path does nothing, and any exception is printed and ends
        // the walk.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 处理目录
                    File files[] = file.listFiles();
                    for (File file1 : files) {
                        deleteFolderFile(file1.getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 删除文件
                        file.delete();
                    } else {// 目录
                        // A child that could not be deleted keeps its directory non-empty, so that
                        // directory stays in place.
                        if (file.listFiles().length == 0) {// 当前目录为空时，删除该目录
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final SharedPreferences sharedPreferences1 = getSharedPreferences("AUTH_SP", MODE_PRIVATE);
        // Each time the screen comes to the front, it redraws the head image from the avatar
        // cached in AUTH_SP; an empty cached value leaves the current image as it is.
        if(sharedPreferences1.getString("avatar","")!=null&&sharedPreferences1.getString("avatar","").length()!=0){
            LogUtil.e("onResumesssss","s : "+ sharedPreferences1.getString("avatar",""));
            RequestBuilder<Drawable> requestBuilder = Glide.with(PersonInfoEditActivity.this).load(sharedPreferences1.getString("avatar",""));
            RequestOptions options = new RequestOptions();

            options.transform(new GlideCircleTransform(PersonInfoEditActivity.this));
            options.error(R.drawable.person_info_head_default);
            requestBuilder.apply(options).into(mHeadImage);
        }

    }

    //修改用户信息
    private void updatePersonInfo(String s) {
        // Posts the editable fields. id and phone_num come from LoginInfo, and age is always sent,
        // even when empty. career, company, intro and userName are sent only when their trimmed
        // text is non-empty, and sex and trade only when they were picked during this session.
        SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);

        HashMap<String, String> params = new HashMap<>();
        String id = sp.getString("id", "");
        params.put("id", id);
        params.put("phone_num", sp.getString("username", ""));
        params.put("age", "" + mAge.getText().toString().trim());
        if(mProfession.getText().toString().trim()!=null&&mProfession.getText().toString().trim().length()!=0){
            params.put("career","" +  mProfession.getText().toString().trim());
        }
        // R.id.company, R.id.sign and R.id.nick resolve to the same views held in mCompany, mSign
        // and mNick; the length check decides whether each value is sent.
        if(((EditText) findViewById(R.id.company)).getText().toString().trim()!=null&&((EditText) findViewById(R.id.company)).getText().toString().trim().length()!=0){
            params.put("company", "" + ((EditText) findViewById(R.id.company)).getText().toString().trim());
       }
        if(((EditText) findViewById(R.id.sign)).getText().toString().trim()!=null&&((EditText) findViewById(R.id.sign)).getText().toString().trim().length()!=0){
            params.put("intro", "" + ((EditText) findViewById(R.id.sign)).getText().toString().trim());

        }
        if(mSexStr!=null&&mSexStr.length()!=0){
            params.put("sex","" +  mSexStr);

        }
        if(mIndustryStr!=null&&mIndustryStr.length()!=0){
            params.put("trade", "" + mIndustryStr);

        }
        if(((EditText) findViewById(R.id.nick)).getText().toString().trim()!=null&&((EditText) findViewById(R.id.nick)).getText().toString().trim().length()!=0){
            params.put("userName", "" + ((EditText) findViewById(R.id.nick)).getText().toString().trim());

        }

        // Logs every key and value before sending.
        Set<String> keys = params.keySet();
        for (String key : keys) {
            LogUtil.e("mapset", "key : " + key + "    value : " + params.get(key));
        }
        CustomApplicationJsonRequest customRequest = new CustomApplicationJsonRequest(PersonInfoEditActivity.this, params, Request.Method.POST, "http://travel-api.example:9080/v1/member/update", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.e("updatePersonInfo", "s : " + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status=jsonObject.optInt("status");
                    // On status 0 the SpHelp cache is updated from the form so other screens see
                    // the new values without fetching again; sex and trade are written only if
                    // picked during this session.
                    if(status==0){
                        spHelp.putString("userId",id);
                        spHelp.putString("userName",""+((EditText) findViewById(R.id.nick)).getText().toString().trim());
                        if(mSexStr!=null){
                            spHelp.putString("sex",mSexStr);
                        }
                        spHelp.putString("age",""+mAge.getText().toString().trim());
                        spHelp.putString("intro",""+((EditText) findViewById(R.id.sign)).getText().toString().trim());
                        spHelp.putString("phoneNum",sp.getString("username", ""));
                        if(mIndustryStr!=null){
                            spHelp.putString("trade",mIndustryStr);
                        }
                        spHelp.putString("company",""+((EditText) findViewById(R.id.company)).getText().toString().trim());
                        spHelp.putString("career",""+mProfession.getText().toString().trim());
                        Utils.showToast(PersonInfoEditActivity.this,"更新成功");

                    }else {
                        Utils.showToast(PersonInfoEditActivity.this,"更新失败，请稍后重试");

                    }
                } catch (JSONException e) {
                    Utils.showToast(PersonInfoEditActivity.this,"更新失败，请稍后重试");

                    e.printStackTrace();
                }
                // The spinner shown on submit is closed here on every outcome. After an avatar
                // upload, this is the call that closes it, because getPersonalInfo leaves it open.
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e("uploadPersonInfo", "s : ");
                Utils.showToast(PersonInfoEditActivity.this,"更新失败，请稍后重试");

                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        });
        MyAPP.getRequestQueue().add(customRequest);
    }

    /**
     * PermissionGen calls this once the permissions for code 10001 are granted; it starts the
     * camera capture.
     */
    @PermissionSuccess(requestCode = 10001)
    private void takePhoto(){
        mPhotoSelectUtils.takePhoto();
    }
    /**
     * PermissionGen calls this once the permissions for code 10002 are granted; it opens the
     * gallery picker.
     */
    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto(){
        mPhotoSelectUtils.selectPhoto();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
