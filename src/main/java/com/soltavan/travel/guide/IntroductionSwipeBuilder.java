/*
 * Builds the swipeable guide. buildView inflates the container, and buildViewPager then adds one
 * image page per entry in imgs plus a final IntroductionPage2, hands them to a ViewPagerAdapter
 * and draws one indicator dot per page. Page changes move the highlighted dot through
 * setIndicator. The listener taken from the first init parameter is shared by every skip button
 * and by the final start button. buildView relies on the inflater, context and params that
 * IntroductionManager sets beforehand.
 */
package com.soltavan.travel.guide;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltavan.travel.R;

import java.util.ArrayList;
import java.util.List;

public class IntroductionSwipeBuilder extends IntroductionBaseBuilder {
    private static final String TAG = "IntroductionBuilder";
    private boolean mNeedDotsLayout = true;
    private ViewGroup mDotsLayout;

    private List<ViewGroup> mViewGroups;
    private PagerAdapter mPageAdapter;
    private ViewPager mViewPager;

    /**
     * Only ids[0] is used: each page's decorator gets the background at the same index in imgs.
     */
    private static int[] ids = {R.id.introduction_decorator, R.id.introduction_text};
    private static int[] imgs = {R.drawable.guide_page_one, R.drawable.guide_page_two};

    private View mIntroductionView;

    private IntroductionListener mListener;

    private void initConfig() {
        // An empty parameter list leaves mListener null, so skip and start taps do nothing.
        if (mParamsList.size() > 0) {
            mListener = (IntroductionListener) mParamsList.get(0);
        }
    }

    @Override
    View buildView() {
        if (mInflater != null) {
            initConfig();
            // Inflated without being attached to mRootView; the manager later installs it with
            // setContentView.
            mIntroductionView = mInflater.inflate(R.layout.introduction, mRootView, false);
            mViewPager = (ViewPager) mIntroductionView.findViewById(R.id.viewpager);
            mDotsLayout = (ViewGroup) mIntroductionView.findViewById(R.id.dots_layout);
            if (!mNeedDotsLayout) {
                mDotsLayout.setVisibility(View.GONE);
            }
        }
        buildViewPager();
        return mIntroductionView;
    }

    private void preCheck() {
        // This only logs and does not stop the build when something is missing.
        if(mDotsLayout== null || mInflater == null || mContext ==  null) {
            Log.e(TAG, "check param is null or not");
        }
    }

    private void buildViewPager() {
        preCheck();
        mViewGroups = new ArrayList<>();
        // With two drawables in imgs this makes two image pages, and the final page brings the
        // total to three.
        for(int i = 0; i < imgs.length; i++) {
            ViewGroup page = (ViewGroup)mInflater.inflate(R.layout.introduction_page, null, false);
            page.findViewById(ids[0]).setBackgroundResource(imgs[i]);
            final ImageView skip = (ImageView)page.findViewById(R.id.introduction_skip_btn);
            skip.setImageResource(R.drawable.guide_skip_btn);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener!= null) {
                        mListener.onClose();
                    }
                }
            });
            mViewGroups.add(page);
        }
        // The instanceof check lets a layout whose root is a plain ViewGroup still be used, just
        // without a start listener.
        ViewGroup page = (ViewGroup)mInflater.inflate(R.layout.introduction_page2, null, false);
        if(page instanceof IntroductionPage2) {
            IntroductionPage2 page2 = (IntroductionPage2)page;
            page2.setIntroductionListener(mListener);
        }
        mViewGroups.add(page);
        final int length = mViewGroups.size();
        // Whenever there are at least two pages this shows the dots again, even if mNeedDotsLayout
        // had hidden them.
        if(length > 1) {
            mDotsLayout.setVisibility(View.VISIBLE);
        }
        mPageAdapter = new ViewPagerAdapter(mViewGroups);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        buildDot(length);
    }

    private void buildDot(int length) {
        final int margin = mDotsLayout.getContext().getResources().getDimensionPixelOffset(R.dimen.introduction_dot_default_margin);
        for (int i = 0; i < length; i++) {
            int dotRes = R.drawable.guide_dot_unselected;
            final ImageView pointView = new ImageView(mDotsLayout.getContext());
            pointView.setImageResource(dotRes);
            // 用linearlayout确定大小
            mDotsLayout.addView(pointView);
            // The params exist only after addView creates them from the parent, and the cast
            // requires the dots container to be a LinearLayout.
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pointView.getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
        }
        // Highlights the first dot to match the pager's starting page.
        setIndicator(0);
    }

    private void setIndicator(int index) {
        // Dot i is assumed to be child i of the dots container. For position 2 of three pages,
        // dots 0 and 1 are shown unselected and dot 2 as current.
        if (index < mViewGroups.size()) {
            for (int i = 0; i < mViewGroups.size(); i++) {
                ImageView mImageView = (ImageView) mDotsLayout.getChildAt(i);
                if (i == index) {
                    mImageView.setImageResource(R.drawable.guide_dot_current);
                } else {
                    mImageView.setImageResource(R.drawable.guide_dot_unselected);
                }
            }
        }
    }
    @Override
    public void release() {
        // Only the page list is cleared; the other fields are left unchanged.
        if (mViewGroups != null) {
            mViewGroups.clear();
        }
    }
}
