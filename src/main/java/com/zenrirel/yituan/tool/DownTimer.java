/*
 * Wraps CountDownTimer. Callers set the total time, the interval and the listener, then call
 * start. onInterval receives the remaining milliseconds on each tick, and onFinish fires once the
 * time is up.
 */
package com.zenrirel.yituan.tool;

import android.os.CountDownTimer;

/**
 * 倒计时（毫秒），回调在主线程
 */
public class DownTimer {
    private long totalTime;
    private long intervalTime;
    private TimeListener listener;
    /**
     * Holds only the most recently started timer, which is the one cancel stops.
     */
    private CountDownTimer timer;

    public interface TimeListener {
        void onFinish();

        void onInterval(long remainTime);
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setTimerLiener(TimeListener listener) {
        this.listener = listener;
    }

    public void start() {
        // totalTime and intervalTime are read here, so later setter calls affect only the next
        // start. Each call creates a new timer, so a second start without cancel leaves the first
        // timer running.
        timer = new CountDownTimer(totalTime, intervalTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listener is checked on every tick, so it may be set or cleared while the
                // timer runs.
                if (listener != null) {
                    listener.onInterval(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        // Calling cancel before any start does nothing.
        if (timer != null) {
            timer.cancel();
        }
    }
}
