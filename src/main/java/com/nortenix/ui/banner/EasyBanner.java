/*
 * ViewPager that shows a data list through an EasyBannerAdapter and a caller-supplied view holder,
 * so setViewHolder must come before setData. When looping, the adapter exposes 1000 copies of the
 * data; the pager starts in the middle copy and jumps without animation when it reaches either end
 * page. Auto-scroll needs both looping and auto-scroll on: a Handler message advances one page and
 * reschedules itself. Touches, lifecycle pause/resume and window detach/attach stop and restart
 * it.
 */
package com.nortenix.ui.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.nortenix.ui.R;

import java.lang.reflect.Field;
import java.util.List;

public class EasyBanner<T> extends ViewPager implements LifecycleObserver {
    /* 数据适配器 */
    private EasyBannerAdapter bannerAdapter;
    /* 自定义Scroller */
    private EasyBannerScroller scroller;
    /**
     * Reflected handle to ViewPager's private scroller, replaced with EasyBannerScroller so page
     * animations use its fixed duration.
     */
    private Field scrollerField;
    /* 是否循环滚动 */
    private boolean canLoop = false;
    /* 是否允许自动滚动 */
    private boolean canAutoScroll = false;
    /* 轮播图滚动间隔 */
    private int scrollDelayMillis = 2000;
    /* 自动轮播Handler */
    private Handler autoScrollHandler;
    /* 当前轮播位置 */
    private int currentItem;
    /* 轮播开始位置 */
    private int loopStartItem;
    /* 轮播结束位置 */
    private int loopEndItem;

    public EasyBanner(Context context) {
        this(context, null);
    }

    public EasyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init because init copies canLoop into the adapter; the
        // one-argument constructor passes null attrs and keeps the defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EasyBanner);
        canLoop = typedArray.getBoolean(R.styleable.EasyBanner_easy_banner_can_loop, canLoop);
        canAutoScroll = typedArray.getBoolean(R.styleable.EasyBanner_easy_banner_can_auto_scroll, canAutoScroll);
        typedArray.recycle();
        init();
        initPageChangeListener();
    }

    /**
     * 初始化属性
     */
    private void init() {
        scroller = new EasyBannerScroller(getContext());
        try {
            Class<?> clazz = Class.forName("androidx.viewpager.widget.ViewPager");
            scrollerField = clazz.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            // On failure the stock scroller stays, and setScrollerDuration then no longer affects
            // page animations.
            e.printStackTrace();
        }
        autoScrollHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // With no adapter or a single page the tick ends without rescheduling, so
                // auto-scroll stays stopped until startAutoScroll is called again.
                if (getAdapter() == null || getAdapter().getCount() <= 1) {
                    return true;
                }
                setCurrentItem(getCurrentItem() + 1);
                startAutoScroll();
                return true;
            }
        });
        bannerAdapter = new EasyBannerAdapter();
        bannerAdapter.setLoop(canLoop);
    }

    /**
     * 监听ViewPager页面切换
     */
    private void initPageChangeListener() {
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!canLoop) {
                    return;
                }
                // Page 0 and the last page have real indices 0 and size-1, as loopStartItem and
                // loopEndItem do, so the silent jump keeps the same item on screen while moving
                // far from the ends.
                if (position == 0) {
                    EasyBanner.this.setCurrentItem(loopStartItem, false);
                } else if (position == bannerAdapter.getCount() - 1) {
                    EasyBanner.this.setCurrentItem(loopEndItem, false);
                }
            }
        });
    }

    /**
     * 当Activity/Fragment被暂停时使用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        pauseAutoScroll();
    }

    /**
     * 当Activity/Fragment被唤醒时使用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        startAutoScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger down stops auto-scroll and lifting it, or a parent taking the gesture over,
        // restarts the countdown.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pauseAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 暂停自动播放
     */
    public void pauseAutoScroll() {
        if (!canLoop || !canAutoScroll) {
            return;
        }
        // Only the pending tick is dropped; the flags are kept, so a later startAutoScroll
        // resumes.
        autoScrollHandler.removeMessages(1);
    }

    /**
     * 开始自动轮播
     */
    public void startAutoScroll() {
        if (!canLoop || !canAutoScroll) {
            return;
        }
        // Clearing first keeps repeated starts from queuing several ticks. The delay adds the
        // scroller's duration, e.g. 900 + 2000 = 2900 ms with the defaults once a page animation
        // has run.
        autoScrollHandler.removeMessages(1);
        autoScrollHandler.sendEmptyMessageDelayed(1, scroller.getDuration() + scrollDelayMillis);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Clears ViewPager's private first-layout flag, then refreshes the adapter and
            // reselects the current page. Any failure, including a null adapter when no view
            // holder was set, is only printed, and auto-scroll still starts.
            Field field = ViewPager.class.getDeclaredField("mFirstLayout");
            field.setAccessible(true);
            field.set(this, false);
            getAdapter().notifyDataSetChanged();
            setCurrentItem(getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The tick is removed before detaching so the handler stops advancing a detached banner.
        pauseAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Unpacks the Bundle written by onSaveInstanceState; any other state goes straight to
        // ViewPager, and currentItem keeps its field value.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable parcelable = bundle.getParcelable("BUNDLE_SUPPER_STATE");
            currentItem = bundle.getInt("BUNDLE_CURRENT_ITEM");
            canLoop = bundle.getBoolean("BUNDLE_CAN_LOOP");
            canAutoScroll = bundle.getBoolean("BUNDLE_CAN_AUTO_SCROLL");
            state = parcelable;
        }
        super.onRestoreInstanceState(state);
        setCurrentItem(currentItem);
        if (canLoop && canAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_SUPPER_STATE", parcelable);
        bundle.putInt("BUNDLE_CURRENT_ITEM", getCurrentItem());
        bundle.putBoolean("BUNDLE_CAN_LOOP", canLoop);
        bundle.putBoolean("BUNDLE_CAN_AUTO_SCROLL", canAutoScroll);
        return bundle;
    }

    /**
     * 设置数据
     *
     * @param list 数据
     */
    public void setData(List<T> list) {
        if (list == null) {
            return;
        }
        // A null list is ignored, but a missing holder is an error because the adapter would drop
        // the data anyway.
        if (bannerAdapter.getViewHolder() == null) {
            throw new RuntimeException("EasyBanner must setViewHolder()！！！");
        }
        bannerAdapter.setData(list);
        if (!canLoop) {
            setCurrentItem(0);
            return;
        }
        if (list.size() > 1) {
            // The loop count is size*1000, so half of it is size*500 and the remainder term is 0.
            // With 3 items the count is 3000, loopStartItem is 1500 and loopEndItem is 1502,
            // showing real indices 0 and 2.
            loopStartItem = bannerAdapter.getCount() / 2 - (bannerAdapter.getCount() / 2 % bannerAdapter.getDataSize());
            loopEndItem = loopStartItem + bannerAdapter.getDataSize() - 1;
            setCurrentItem(loopStartItem);
        }
    }

    /**
     * 设置生命周期
     *
     * @param lifecycle 生命周期
     */
    public void setLifecycle(Lifecycle lifecycle) {
        // Registers for ON_PAUSE and ON_RESUME, which pause and restart auto-scroll.
        lifecycle.addObserver(this);
    }

    /**
     * 设置轮播间隔（毫秒）
     *
     * @param delayMillis 轮播间隔（毫秒）
     */
    public void setScrollDelayMillis(int delayMillis) {
        this.scrollDelayMillis = delayMillis;
    }

    /**
     * 设置滚动速度
     *
     * @param duration 滚动速度
     */
    public void setScrollerDuration(int duration) {
        scroller.setDuration(duration);
    }

    /**
     * Lets the indicator follow the selected page.
     */
    public void setIndicator(EasyIndicator indicator) {
        // The indicator folds each selected position by its dot count, so looping positions such
        // as 1501 still map onto dots.
        addOnPageChangeListener(indicator);
    }

    public void setViewHolder(EasyBannerViewHolder<T> viewHolder) {
        // A null holder is ignored; setting the adapter only here makes setViewHolder a
        // prerequisite for setData.
        if (viewHolder != null) {
            bannerAdapter.setViewHolder(viewHolder);
            setAdapter(bannerAdapter);
        }
    }
}
