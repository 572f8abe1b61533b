/*
 * Splash screen that starts the push SDK, shows a countdown of about three seconds, then opens
 * either the introduction pages or the login screen. The timer starts in onResume and is cancelled
 * in onPause, so leaving and returning begins a fresh countdown. The stored boolean under
 * KEY_SKIP_INTRO_PAGE decides the destination when the timer finishes, and the splash screen
 * closes itself after starting it.
 */
package com.soltavan.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.soltavan.travel.guide.IntroductionActivity;
import com.soltavan.travel.push.getui.DemoIntentService;
import com.soltavan.travel.push.getui.DemoPushService;
import com.soltavan.travel.sharepreference.IKvStorage;
import com.soltavan.travel.sharepreference.KvFactory;

/**
 * 启动页，倒计时结束后跳转
 */
public class MainActivity extends Activity {

    /** 打开引导页面的键值 */
    public static final String KEY_SKIP_INTRO_PAGE = "need_show_guide";

    /** 每秒钟  */
    private static final int SHOW_TIME_SECOND = 1000;

    /** 总共展示的时间(毫秒) */
    private static final int mFadeOutDefaultTime = 3000;

    /** 计时缓冲时间(毫秒) */
    private static final int mFadeOutTimeBuffer = 100;

    /** 键值存储 */
    private IKvStorage mKvStorage = null;

    /** 计时器 */
    private TimeCount mTimeCount;

    /** 展示时间 */
    private TextView mTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super swallows the back key, so the countdown cannot be
        // skipped by pressing back.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);

        mKvStorage = KvFactory.createInterface();
        mTime = (TextView) findViewById(R.id.welcome_duration_time);
    }

    /**
     * 开始计时
     */
    private void startTimer(int time) {
        // The 100 ms buffer makes the first tick read about 3100 ms, which the tick handler
        // divides to "3s"; without it the first value falls just under 3000 and shows "2s".
        mTimeCount = new TimeCount(time + mFadeOutTimeBuffer, SHOW_TIME_SECOND);
        mTimeCount.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);
        startTimer(mFadeOutDefaultTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume always runs before onPause, so the timer exists here; a later onResume creates
        // a new full-length timer.
        mTimeCount.cancel();
    }

    /**
     * 负责计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**计时完毕时触发*/
        @Override
        public void onFinish() {
            cancel();
            // A false or absent value opens the introduction pages, and any stored true goes
            // straight to login.
            if (!mKvStorage.getBoolean(KEY_SKIP_INTRO_PAGE, false)) {
                startActivity(new Intent(MainActivity.this, IntroductionActivity.class));
            }else {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            MainActivity.this.finish();
        }

        /**计时过程显示*/
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so about 3100, 2100 and 1100 ms remaining show
            // "3s", "2s" and "1s".
            mTime.setText((millisUntilFinished / 1000) + "s");
        }
    }
}
