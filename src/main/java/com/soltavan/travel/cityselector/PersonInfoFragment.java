/*
 * Shows the user's profile page: avatar, name and four status badges, plus an avatar and three
 * rows that open the edit-info, message, order and settings screens. onCreateView inflates and
 * wires the view. onResume then reads the AUTH_SP preferences and a SpHelp helper to load the
 * avatar through Glide and style each badge. Two event-bus subscribers, registered from onCreate
 * until onDestroy, run on the main thread: UpdateHeaderImg reloads only the avatar from a file
 * path or a string, and ChangePersonEvent repeats the avatar and badge refresh from onResume.
 * onClick routes clicks by view id.
 */
package com.soltavan.travel.cityselector;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.soltavan.travel.EditInfoActivity;
import com.soltavan.travel.MessageCenterActivity;
import com.soltavan.travel.OrderListActivity;
import com.soltavan.travel.R;
import com.soltavan.travel.SettingActivity;
import com.soltavan.travel.event.ChangePersonEvent;
import com.soltavan.travel.event.UpdateHeaderImg;
import com.soltavan.travel.spHelp.SpHelp;
import com.soltavan.travel.utils.GlideCircleTransform;
import com.soltavan.travel.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonInfoFragment extends Fragment implements View.OnClickListener {
    private LinearLayout mMessageView;
    private LinearLayout mSettingView;
    private LinearLayout mOrderView;
    private TextView person_info_head_name;
    private ImageView mRoundHeadView;
    /**
     * Root view set in onCreateView; setupViews, updateUI and both event handlers find their views
     * through it.
     */
    protected ViewGroup mViewGroup;
    /**
     * Built on each onResume; updateUI reads the user name through it.
     */
    private SpHelp spHelp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        // Registration happens only here, and onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the activity's inflater with no parent instead of the supplied inflater and
        // container, so the layout root gets no parent-based layout params; mViewGroup must be
        // assigned before setupViews, which reads it.
        mViewGroup = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.person_info_view, null);
        setupViews();
        return mViewGroup;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void setupViews() {
        mRoundHeadView = (ImageView) mViewGroup.findViewById(R.id.person_info_head_image);
        person_info_head_name = (TextView) mViewGroup.findViewById(R.id.person_info_head_name);
        // The fragment is the one click listener for the avatar and the three rows; onClick tells
        // them apart by view id.
        mRoundHeadView.setOnClickListener(this);

        mMessageView = (LinearLayout) mViewGroup.findViewById(R.id.person_info_message);
        mMessageView.setOnClickListener(this);
        mSettingView = (LinearLayout) mViewGroup.findViewById(R.id.person_info_setting);
        mSettingView.setOnClickListener(this);
        mOrderView = (LinearLayout) mViewGroup.findViewById(R.id.person_info_order);
        mOrderView.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateHeaderImg event) {
        // Glide's memory cache is cleared first, so a new picture stored under the same path or
        // string is loaded again rather than served from memory.
        if (event != null) {
            Glide.get(getActivity()).clearMemory();
            // isFile picks the source: imgPath when true, imgString otherwise; both get the same
            // circle crop and fall back to the default head image on error.
            if (event.isFile) {
                RequestOptions requestOptions = new RequestOptions();
                RequestBuilder<Drawable> bitmapRequestBuilder = Glide.with(getActivity()).load(event.imgPath);
                requestOptions.transform(new GlideCircleTransform(getActivity()));
                requestOptions.error(R.drawable.person_info_head_default);
                bitmapRequestBuilder.apply(requestOptions).into(mRoundHeadView);
            } else {
                RequestOptions requestOptions = new RequestOptions();
                RequestBuilder<Drawable> bitmapRequestBuilder = Glide.with(getActivity()).load(event.imgString);
                requestOptions.transform(new GlideCircleTransform(getActivity()));
                requestOptions.error(R.drawable.person_info_head_default);
                bitmapRequestBuilder.apply(requestOptions).into(mRoundHeadView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the event bus drops its reference to the
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangePersonEvent event) {
        LogUtil.e("onEventMainThread", "------");
        // Profile state is kept in the private AUTH_SP preferences; the avatar key holds the image
        // source passed to Glide.
        final SharedPreferences sp = getActivity().getSharedPreferences("AUTH_SP", FragmentActivity.MODE_PRIVATE);


        // With no stored avatar the licence badge is greyed and the head image is left as it is;
        // updateUI then sets that badge again from pageType2, so that flag decides its final look.
        if (sp.getString("avatar", "") == null || sp.getString("avatar", "").length() == 0) {
            ((TextView) mViewGroup.findViewById(R.id.person_lience_tv)).setTextColor(getActivity().getResources().getColor(R.color.color_eaeaea));
            mViewGroup.findViewById(R.id.person_lience_tv).setBackgroundResource(R.drawable.person_info_fail_bg);
        }else{
            RequestOptions requestOptions = new RequestOptions();
            RequestBuilder<Drawable> bitmapRequestBuilder = Glide.with(getActivity()).load(sp.getString("avatar", ""));
            requestOptions.transform(new GlideCircleTransform(getActivity()));
            requestOptions.error(R.drawable.person_info_head_default);
            bitmapRequestBuilder.apply(requestOptions).into(mRoundHeadView);
        }
        // Refreshes the name and all four status badges from preferences.
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // spHelp is rebuilt on each resume before updateUI, which reads userName through it.
        spHelp=new SpHelp(getActivity());
        final SharedPreferences sp = getActivity().getSharedPreferences("AUTH_SP", FragmentActivity.MODE_PRIVATE);
        // Same avatar and badge logic as the ChangePersonEvent handler, run on every resume so
        // values written to AUTH_SP while the fragment was paused show on return.
        if (sp.getString("avatar", "") == null || sp.getString("avatar", "").length() == 0) {
            ((TextView) mViewGroup.findViewById(R.id.person_lience_tv)).setTextColor(getActivity().getResources().getColor(R.color.color_eaeaea));
            mViewGroup.findViewById(R.id.person_lience_tv).setBackgroundResource(R.drawable.person_info_fail_bg);
        }else{
            RequestOptions requestOptions = new RequestOptions();
            RequestBuilder<Drawable> bitmapRequestBuilder = Glide.with(getActivity()).load(sp.getString("avatar", ""));
            requestOptions.transform(new GlideCircleTransform(getActivity()));
            requestOptions.error(R.drawable.person_info_head_default);
            bitmapRequestBuilder.apply(requestOptions).into(mRoundHeadView);
        }
        updateUI();
    }


    private void updateUI() {
        final SharedPreferences sp = getActivity().getSharedPreferences("AUTH_SP", FragmentActivity.MODE_PRIVATE);
        //控制姓名 显示
        if(!spHelp.isEmpty("userName")) {
            person_info_head_name.setText(spHelp.getString("userName"));
        }
        // Each flag below defaults to false when absent, giving grey text on the fail background;
        // true gives dark text on the success background. pageType1 drives person_auth_tv,
        // pageType2 person_lience_tv, pageType3 person_info_exam and moneyFlag person_info_money.
        if (sp.getBoolean("pageType1", false)) {
            mViewGroup.findViewById(R.id.person_auth_tv).setBackgroundResource(R.drawable.person_info_success_bg);
            ((TextView) mViewGroup.findViewById(R.id.person_auth_tv)).setTextColor(getActivity().getResources().getColor(R.color.color_3f3f3f));
        } else {
            mViewGroup.findViewById(R.id.person_auth_tv).setBackgroundResource(R.drawable.person_info_fail_bg);
            ((TextView) mViewGroup.findViewById(R.id.person_auth_tv)).setTextColor(getActivity().getResources().getColor(R.color.color_eaeaea));
        }
        if (sp.getBoolean("pageType2", false)) {
            ((TextView) mViewGroup.findViewById(R.id.person_lience_tv)).setTextColor(getActivity().getResources().getColor(R.color.color_3f3f3f));
            mViewGroup.findViewById(R.id.person_lience_tv).setBackgroundResource(R.drawable.person_info_success_bg);
        } else {
            ((TextView) mViewGroup.findViewById(R.id.person_lience_tv)).setTextColor(getActivity().getResources().getColor(R.color.color_eaeaea));
            mViewGroup.findViewById(R.id.person_lience_tv).setBackgroundResource(R.drawable.person_info_fail_bg);
        }

        if (sp.getBoolean("pageType3", false)) {
            ((TextView) mViewGroup.findViewById(R.id.person_info_exam)).setTextColor(getActivity().getResources().getColor(R.color.color_3f3f3f));
            mViewGroup.findViewById(R.id.person_info_exam).setBackgroundResource(R.drawable.person_info_success_bg);
        } else {
            ((TextView) mViewGroup.findViewById(R.id.person_info_exam)).setTextColor(getActivity().getResources().getColor(R.color.color_eaeaea));
            mViewGroup.findViewById(R.id.person_info_exam).setBackgroundResource(R.drawable.person_info_fail_bg);
        }
        if (sp.getBoolean("moneyFlag", false)) {
            ((TextView) mViewGroup.findViewById(R.id.person_info_money)).setTextColor(getActivity().getResources().getColor(R.color.color_3f3f3f));
            mViewGroup.findViewById(R.id.person_info_money).setBackgroundResource(R.drawable.person_info_success_bg);
        } else {
            ((TextView) mViewGroup.findViewById(R.id.person_info_money)).setTextColor(getActivity().getResources().getColor(R.color.color_eaeaea));
            mViewGroup.findViewById(R.id.person_info_money).setBackgroundResource(R.drawable.person_info_fail_bg);
        }
    }

    @Override
    public void onClick(View v) {
        Intent i = null;
        // Each case only picks the activity to open; the call after the switch starts it.
        switch (v.getId()) {
            case R.id.person_info_head_image:
                i = new Intent(getActivity(), EditInfoActivity.class);
                break;
            case R.id.person_info_message:
                // Opening messages hides the red dot at once, before the message screen starts.
                mViewGroup.findViewById(R.id.iv_tab_red_dot).setVisibility(View.INVISIBLE);
                i = new Intent(getActivity(), MessageCenterActivity.class);
                break;
            case R.id.person_info_order:
                i = new Intent(getActivity(), OrderListActivity.class);
                break;
            case R.id.person_info_setting:
                i = new Intent(getActivity(), SettingActivity.class);
                break;
            default:
                break;
        }
        getActivity().startActivity(i);
    }
}
