/*
 * Runs a Runnable on RxJava's IO scheduler and reports completion or failure to an optional
 * RxCallBack. It logs each outcome under the task name, with a fixed prefix added. An exception
 * thrown by the Runnable becomes onError instead of escaping to the caller.
 */
package com.soltavan.travel.utils;

import android.support.annotation.NonNull;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Rx操作线程调度工具类
 *
 */
public class RxJavaUtil {

    private static final String TAG = "RxJavaUtil";

    /**
     * 异步执行任务，被执行的任务运行于IO线程
     *
     * @param r    要执行的任务用一个Runnable来包装
     * @param name 任务名(可为空)
     */
    public static void asyncExecuteOnIO(@NonNull final Runnable r, @NonNull final String name) {
        // Same as the three-argument form with no callback, so the only record of the result is
        // the log.
        asyncExecuteOnIO(r, name, null);
    }

    /**
     * 异步执行任务，被执行的任务运行于IO线程
     *
     * @param r    要执行的任务用一个Runnable来包装
     * @param name 任务名(可为空)
     */
    public static void asyncExecuteOnIO(@NonNull final Runnable r, @NonNull final String name, final RxCallBack callback) {
        // defer delays r.run() until subscription, so the task runs on an IO thread rather than
        // the caller's thread.
        Observable.defer(new Func0<Observable<Long>>() {
            @Override
            public Observable<Long> call() {
                // The emitted value is null, so the timing log in onNext is skipped.
                final Long ret = null;
                r.run();
                return Observable.just(ret);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Long>() {
                    // This and onError run on the IO thread, so any callback that touches views
                    // must switch threads itself.
                    @Override
                    public void onCompleted() {
                        if (callback != null){
                            callback.onCompleted();
                        }
                        LogUtil.d(TAG, "Task[" + getStandardThreadName(name) + "] completed on thread: " + Thread.currentThread().getName());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (callback != null){
                            callback.onError();
                        }
                        LogUtil.e(TAG, "Task[" + getStandardThreadName(name) + "] fail on thread: " + Thread.currentThread().getName(), throwable);

                    }

                    @Override
                    public void onNext(Long start) {
                        if (start != null) {
                            LogUtil.d(TAG, "Task[" + getStandardThreadName(name) + "] cost " + (System.currentTimeMillis() - start) + "ms");
                        }
                    }
                });
    }

    private static String getStandardThreadName(String name) {
        // A name without the prefix gains it once. A name that already starts with it is left as
        // it is, and null stays null.
        return (name == null || name.startsWith("baidunews_")) ? name : ("baidunews_" + name);
    }

    public interface RxCallBack {
        void onError();
        void onCompleted();
    }
}
