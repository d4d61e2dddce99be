/*
 * A wall-clock stopwatch on a java.util.Timer. start() reports the whole seconds elapsed since
 * startTime to a TickListener every second, on the Timer's own thread. Pausing only suppresses
 * onTick, and resuming shifts startTime so the paused span is not counted. setFinished(true) makes
 * the next tick stop the timer and call onFinish.
 */
package com.dalvebex.teacher.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 做一个自然计时的秒表
 */
public class Stopwatch {

    private Timer timer;

    // 计时结束标志
    private boolean finished;

    // 计时暂停标志
    private boolean paused;

    private long startTime; // 开始时间

    // 暂停前已计时长
    private long elapsedBeforePause;

    public Stopwatch() {
        this.timer = null;
        this.finished = false;
        this.paused = false;
        this.elapsedBeforePause = 0;
        this.startTime = 0;

        // Counts from construction. The other constructor takes a past instant to count from
        // instead.
        this.startTime = System.currentTimeMillis();
    }

    /**
     * @param startTime 此处为过去的时间，单位为ms
     */
    public Stopwatch(long startTime) {
        this.timer = null;
        this.finished = false;
        this.paused = false;
        this.elapsedBeforePause = 0;
        this.startTime = startTime;
    }

    public void start(final TickListener listener) {
        //保证只有一个
        stop();
        setFinished(false);
        timer = new Timer();
        final int duration = 1000;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Elapsed milliseconds divided by 1000 and truncated, so 2,999 ms reports 2.
                long sec = (System.currentTimeMillis() - startTime) / duration;
                if (!paused) {
                    listener.onTick(sec);
                }
                if (isFinished()) {
                    stop();
                    listener.onFinish();
                }
            }
        }, 0, duration);
    }

    /**
     * 停止秒表，但不清除计数，可resume
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // 设置计时是否完成
    public void setFinished(boolean flag) {
        finished = flag;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean flag) {
        paused = flag;
        if (flag == true) {
            elapsedBeforePause = System.currentTimeMillis() - startTime;
        } else {
            // Moves startTime forward by the paused span: 30 s counted before a 10 s pause resumes
            // at 30, not 40.
            startTime = System.currentTimeMillis() - elapsedBeforePause;
        }
    }


    public interface TickListener {
        void onFinish();

        void onTick(long elapsedSeconds);
    }
}
