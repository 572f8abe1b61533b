/*
 * Shows an endless horizontal carousel of images with optional titles and a row of indicator dots.
 * Callers queue entries with the add methods or setImageBeanList, set listeners and dot sizes,
 * then call commit(), which builds the pager pages, fills the dot row and places the pager on the
 * first real image. The page list has mCount + 2 views: a copy of the last image in front and a
 * copy of the first at the end. The page-change listener jumps from those copies to the matching
 * real page once scrolling stops, so swiping past either end wraps around. The same listener keeps
 * the dots and the isAutoPlay flag in step with the pager and reports the current image to
 * ImageListener.
 */
package com.soltavan.travel.banner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltavan.travel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 图片轮播器
 */

public class ImageBanner extends FrameLayout{
    private static final String TAG = "ImageBanner";
    private View mContentView;
    private Context mContext;
    private ViewPager mViewPager;
    private List<View> mViewList;

    private LinearLayout mDotLayout;
    /**
     * Dot size and spacing are pixel values passed straight to LayoutParams. They are read only in
     * setIndicator, so their setters must run before commit().
     */
    private int dotSize = 12;
    private int dotSpace = 12;

    private ImageListener mImageListener;

    /**
     * Records, per dot index, whether that dot is currently scaled up, so the grow or shrink
     * animation only starts when its state changes.
     */
    private SparseBooleanArray isLarge;


    /**
     * The two animators are single shared instances, retargeted to whichever dot changes state
     * before each start.
     */
    private Animator animatorToLarge;
    private Animator animatorToSmall;

    /**
     * Index of the current pager page, not of the image: pages 1..mCount hold the images, and
     * pages 0 and mCount + 1 hold the wrap-around copies.
     */
    private int mCurrentItem;
    private Handler mHandler;
    private int delay = 3000;
    /**
     * Cleared while the user drags the pager, and set again when it settles or goes idle.
     */
    private boolean isAutoPlay;
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            if (isAutoPlay == true) {

                mCurrentItem = mCurrentItem % (mCount + 1) + 1;
                mViewPager.setCurrentItem(mCurrentItem);
                mHandler.postDelayed(task, delay);
            }else {
                mHandler.postDelayed(task, 5000);
            }
        }
    };
    private Subscription mSubscription;

    public ImageBanner(Context context) {
        this(context, null);
    }

    public ImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first: it inflates the layout into this view so the pager and dot row can
     * be found. initData then creates the empty entry list that the add methods append to.
     */
    public ImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initAnimator();
        initData();
    }

    /**
     * 标题列表
     */
    private List<ImageBannerBean> imageBeanList;
    /**
     * Number of real images, fixed from the entry list at commit time; the pager holds mCount + 2
     * pages.
     */
    private int mCount;
    private void initData() {
        imageBeanList = new ArrayList<>();
    }

    /**
     * 初始化动画
     */
    private void initAnimator() {
        animatorToLarge = AnimatorInflater.loadAnimator(mContext, R.animator.scale_to_large);
        animatorToSmall = AnimatorInflater.loadAnimator(mContext, R.animator.scale_to_small);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //加载xml布局文件
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.image_banner_layout, this, true);

        mViewPager = (ViewPager) findViewById(R.id.image_banner_viewpager);

        //viewpager的触摸监听事件，不消费事件
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        //点指示器
        mDotLayout = (LinearLayout)findViewById(R.id.image_banner_dot);

    }

    /**
     * 设置指示点大小
     * @param dotSize
     */
    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    /**
     * 设置指示点间距
     * @param dotSpace
     */
    public void setDotSpace(int dotSpace) {
        this.dotSpace = dotSpace;
    }

    /**
     * 设置自动滚动时间(毫秒为单位)
     * @param delay
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * 设置图片滚动批定接口
     * @param listener
     */
    public void setImageListener(ImageListener listener) {
        mImageListener = listener;
    }

    /**
     * 通过id集合添加图片
     * @param imageId
     */
    public void addImageById(int imageId) {
        // An entry added by resource id has no URL, so setmViewList falls back to the resource for
        // it.
        ImageBannerBean imageBannerBean = new ImageBannerBean();
        imageBannerBean.setmImageId(imageId);
        imageBeanList.add(imageBannerBean);
    }

    /**
     * 通过Url添加图片
     * @param imageUrl
     */
    public void addImageUrl(String imageUrl) {
        ImageBannerBean imageBannerBean = new ImageBannerBean();
        imageBannerBean.setImageUrl(imageUrl);
        imageBeanList.add(imageBannerBean);
    }

    /**
     * 通过地址和标题增加图片
     * @param imageUrl
     * @param title
     */
    public void addImageTitle(String imageUrl, String title) {
        ImageBannerBean imageBannerBean = new ImageBannerBean();
        imageBannerBean.setImageUrl(imageUrl);
        imageBannerBean.setTitle(title);
        imageBeanList.add(imageBannerBean);
    }

    /**
     * 通过ImageTitleBean添加图片标题
     * @param imageTitleBean
     */
    public void addImageTitleBean(ImageBannerBean imageTitleBean) {
        imageBeanList.add(imageTitleBean);
    }

    /**
     * 可以传一个完整的图片标题列表
     * @param imageBeanList
     */
    public  void  setImageBeanList(List<ImageBannerBean> imageBeanList) {
        // The given list itself is kept, so later add calls append to it. A null list makes commit
        // log an error and do nothing, and add calls would then throw a NullPointerException.
        this.imageBeanList = imageBeanList;

    }

    /**
     * 设置图片点击监听
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 提交数据
     */
    public void commit() {
        // commit needs at least one entry: with an empty list, setmViewList reads index mCount - 1
        // = -1 and throws before any dot is built.
        if (imageBeanList != null) {
            mCount = imageBeanList.size();
            //设置viewpager
            setViewPager(imageBeanList);

            //设置指示点
            setIndicator();

            //开始轮播
            starPlay();
        } else {
            Log.e(TAG, "数据为空");
        }
    }

    /**
     * 设置viewpager
     */
    private void setViewPager(List<ImageBannerBean> imageTitleBeanList) {
        //设置viewpager显示内容布局，即每个view的布局
        setmViewList(imageTitleBeanList);

        //viewpager适配器，给viewpager填充数据
        mViewPager.setAdapter(new ImageTitlePagerAdapter());

        // Page 1 is the first real image. Page 0 is the copy of the last one, so starting one step
        // in lets the user swipe backwards.
        mCurrentItem = 1;
        //开始跳转到轮播头
        mViewPager.setCurrentItem(1);

        //设置viewpager滚动监听,设置点位样式
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Dot i belongs to page i + 1. Example with mCount = 3: page 2 selects dot 1 and
                // turns dots 0 and 2 off. On page 0 or 4 no dot matches, so all turn off until the
                // idle jump to the real page selects it again.
                for (int i = 0; i < mDotLayout.getChildCount(); i++) {
                    if (i == position - 1) {
                        mDotLayout.getChildAt(i).setBackgroundResource(R.drawable.image_banner_dot_selected);
                        if (isLarge.get(i) == false) {
                            //放大动画
                            animatorToLarge.setTarget(mDotLayout.getChildAt(i));
                            animatorToLarge.start();
                            isLarge.put(i, true);
                        }
                    } else {
                        mDotLayout.getChildAt(i).setBackgroundResource(R.drawable.image_banner_dot_unselected);
                        if (isLarge.get(i) == true) {
                            //缩小动画
                            animatorToSmall.setTarget(mDotLayout.getChildAt(i));
                            animatorToSmall.start();
                            isLarge.put(i, false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // On idle, a stop on the front copy jumps without animation to the real
                        // last page, mCount, and a stop on the end copy jumps to page 1. With
                        // mCount = 3, idle on page 4 jumps to page 1, and idle on page 0 jumps to
                        // page 3.
                        if (mViewPager.getCurrentItem() == 0){
                            mViewPager.setCurrentItem(mCount , false);
                        } else if (mViewPager.getCurrentItem() == mCount + 1) {
                            mViewPager.setCurrentItem(1, false);
                        }
                        // mCurrentItem is synced here, after any jump, so the listener gets the
                        // zero-based image index: page 1 reports 0, and page mCount reports mCount
                        // - 1.
                        mCurrentItem = mViewPager.getCurrentItem();
                        Log.d(TAG, "mCurrentItem=" + mCurrentItem);
                        if (mImageListener != null) {
                            mImageListener.onPosition(mCurrentItem - 1);
                        }
                        isAutoPlay = true;
                        break;

                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isAutoPlay = false;
                        break;

                    case ViewPager.SCROLL_STATE_SETTLING:
                        isAutoPlay = true;
                        break;
                }
            }
        });

        // Reports the starting image, index 0, once at commit. A listener set after commit misses
        // this call and hears only of later idle stops.
        if(mImageListener != null)
            mImageListener.onPosition(mCurrentItem - 1);
    }

    private void setmViewList(List<ImageBannerBean> imageTitleBeanList) {
        mViewList = new ArrayList<>();

        // Builds mCount + 2 pages: page 0 comes from entry mCount - 1, page mCount + 1 from entry
        // 0, and any other page i from entry i - 1. With mCount = 1, all three pages show the same
        // entry.
        for (int i = 0; i < mCount + 2; i++) {

            final View view = LayoutInflater.from(mContext).inflate(R.layout.image_banner_title_layout, null);

            ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            if (i == 0) { //最前面一张
                // An entry with a non-null URL is loaded with Glide; otherwise its image resource
                // id is set directly.
                if (imageTitleBeanList.get(mCount - 1).getImageUrl() != null) {
                    //加载图片
                    Glide.with(mContext).load(imageTitleBeanList.get(mCount - 1).getImageUrl()).into(ivImage);
                }else {
                    //加载本地图片
                    ivImage.setImageResource(imageTitleBeanList.get(mCount - 1).getImageId());
                }
                //设置图片标题
                tvTitle.setText(imageTitleBeanList.get(mCount - 1).getTitle());

            } else if (i == mCount + 1) { //最后一张
                if (imageTitleBeanList.get(0).getImageUrl() != null) {
                    //加载图片
                    Glide.with(mContext).load(imageTitleBeanList.get(0).getImageUrl()).into(ivImage);
                }else {
                    //加载本地图片
                    ivImage.setImageResource(imageTitleBeanList.get(0).getImageId());
                }
                //设置图片标题
                tvTitle.setText(imageTitleBeanList.get(0).getTitle());
            } else {
                if (imageTitleBeanList.get(i - 1).getImageUrl() != null) {
                    //加载图片
                    Glide.with(mContext).load(imageTitleBeanList.get(i - 1).getImageUrl()).into(ivImage);
                }else {
                    //加载本地图片
                    ivImage.setImageResource(imageTitleBeanList.get(i - 1).getImageId());
                }
                //设置图片标题
                tvTitle.setText(imageTitleBeanList.get(i-  1).getTitle());
            }

            mViewList.add(view);
        }
    }

    /**
     * 设置指示点
     */
    private void setIndicator() {
        // The dot state map is rebuilt together with the dots, so each commit starts with every
        // dot small.
        isLarge = new SparseBooleanArray();
        mDotLayout.removeAllViews();
        for (int i = 0 ; i < mCount; i++) {
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.image_banner_dot_unselected);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize,dotSize);
            // Half the spacing goes on each side, so neighbouring dots are dotSpace apart. Integer
            // division drops an odd pixel: 13 gives 6 + 6.
            layoutParams.leftMargin = dotSpace/2;
            layoutParams.rightMargin = dotSpace/2;
            layoutParams.topMargin = dotSpace/2;
            layoutParams.bottomMargin = dotSpace/2;
            mDotLayout.addView(view, layoutParams);

            isLarge.put(i, false);
        }

        // The first dot is selected and grown here because the page-change listener was added only
        // after the pager moved to page 1, so it never selected this dot.
        mDotLayout.getChildAt(0).setBackgroundResource(R.drawable.image_banner_dot_selected);
        animatorToLarge.setTarget(mDotLayout.getChildAt(0));
        animatorToLarge.start();
        isLarge.put(0, true);
    }

    private void starPlay() {
    }
    /**
     * 图片标题轮转适配器
     */
    class ImageTitlePagerAdapter extends PagerAdapter {
        /**
         * Pages are the views prebuilt by setmViewList. instantiateItem attaches the stored view
         * for a position, destroyItem detaches that same view, and the view itself serves as the
         * page key.
         */
        @Override
        public int getCount() {
            return  mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = mViewList.get(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

    }

    /**
     * 释放所有资源
     */
    public void releaseResource() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mContext = null;
    }


    private void start() {
            mSubscription = Observable.interval(5, 5, TimeUnit.SECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            if (isAutoPlay) {
                                mCurrentItem = mCurrentItem % (mCount + 1) + 1;
                                mViewPager.setCurrentItem(mCurrentItem);
                            }
                        }
                    });
    }

    public void stop() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Receives the zero-based index of the shown image at commit and whenever the pager comes to
     * rest.
     */
    public interface ImageListener{
        void onPosition(int position);
    }
}
