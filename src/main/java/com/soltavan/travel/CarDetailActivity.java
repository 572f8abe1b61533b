/*
 * Car detail screen with a rotating picture banner and an order button that moves on to payment.
 * onCreate finds the views first, then reads the launch data, then fills the banner, because the
 * banner step uses the view found in initView. The car id extra and the stored login token are
 * read and only logged.
 */
package com.soltavan.travel;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soltavan.travel.banner.ImageBanner;
import com.soltavan.travel.model.CarDetailInfo;
import com.soltavan.travel.widget.TitleBar;

import java.util.List;

public class CarDetailActivity extends AppCompatActivity {
    private TextView mCarType;
    private TextView mCompany;
    private TextView mCost;
    private TextView mDeposit;
    private List<CarDetailInfo> mInfos;
    private Button mBtn;

    private ImageBanner mImageBanner ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail);
        initView();
        initData();
        initImageBanner();
    }
    private void initView() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("查看车辆信息");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCarType = (TextView)findViewById(R.id.cartype);
        mCompany = (TextView)findViewById(R.id.company);
        mCost = (TextView)findViewById(R.id.cost);
        mDeposit = (TextView)findViewById(R.id.deposit);
        mBtn = (Button)findViewById(R.id.order);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarDetailActivity.this, PayActivity.class);
                startActivity(intent);
                // Finishing right after starting PayActivity drops this screen from the back
                // stack, so going back from payment does not return here.
                finish();
            }
        });
        mImageBanner = (ImageBanner) findViewById(R.id.picture);
    }

    private void requestNet(){
        Intent intent = getIntent();
        // The token comes from the default shared preferences under "login_token" and is empty
        // when absent; a missing car_detail_id extra gives null, which is only logged.
        String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("login_token", "");
        Log.d("MapActivity", "token=" + token);
        String merchantId = intent.getStringExtra("car_detail_id");
        Log.d("MapActivity", "merchantId=" + merchantId);
    }

    private void initData() {
        requestNet();
    }

    private void addImageById(){
        int[] imageIds = {
                R.drawable.car_detail_banner_three,
                R.drawable.car_detail_banner_two,
                R.drawable.car_detail_banner_one
        };
        // Images are added in array order, so the banner starts with the third drawable and ends
        // with the first.
        for (int i = 0; i < imageIds.length; i++) {
            mImageBanner.addImageById(imageIds[i]);
        }
    }

    private void addImageByUrl(){
        String[] imageUrls = {
                "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1061609588,3562982352&fm=23&gp=0.jpg",
                "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=3731202909,1180628165&fm=23&gp=0.jpg",
                "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1687818261,4263516612&fm=23&gp=0.jpg",
                "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=2087515339,434293780&fm=23&gp=0.jpg"};
        for (int i = 0; i < imageUrls.length; i++) {
            mImageBanner.addImageTitle(imageUrls[i], "");
        }
    }


    private void initImageBanner()
    {
        // Dot spacing and size of 12 and a delay of 3000 are set on the banner before any image is
        // added.
        mImageBanner.setDotSpace(12);
        mImageBanner.setDotSize(12);
        mImageBanner.setDelay(3000);
        addImageById();
        // commit is called once, after all the images are in place.
        mImageBanner.commit();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        //保证释放资源
        if (mImageBanner != null)
        {
            // The null check covers the case where the banner view was never found, so destroying
            // the screen does not throw.
            mImageBanner.releaseResource();
        }
    }


}
