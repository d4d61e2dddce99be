/*
 * Drives a once-a-second countdown in a TextView through a Handler and the ticker Runnable.
 * Deadlines are epoch seconds, compared with the current time divided by 1000. Mode 1 counts down
 * to firstDeadline and then to secondDeadline, mode 2 counts only to secondDeadline, and any other
 * mode blanks the text without ticking. The constructor calls update(), so ticking starts at once,
 * and stop() is needed to end it early.
 */
package com.dalvebex.teacher.utils;

import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

public class CountdownTicker {
  /**
   * Bound to the Looper of the thread that constructs the ticker, so every tick runs there;
   * construct it on the UI thread, since ticks write to the view.
   */
  public Handler handler = new Handler();
  public Runnable ticker = new Runnable() {
    @Override
      public void run() {
      if (view != null) {
        long currentTime = System.currentTimeMillis();
        // Mode 1 counts to firstDeadline, then to secondDeadline, then blanks the text and stops.
        long first = firstDeadline -  currentTime/1000;
        if (mode == 1 && first > 0) {
          view.setText(Html.fromHtml(CourseFormatUtils.formatCountdown(false, first)));
          handler.postDelayed(this, 1000);
        } else {
          // Any other mode, and mode 1 once firstDeadline has passed, counts to secondDeadline,
          // then blanks the text and stops.
          long second = secondDeadline - currentTime/1000;
          if (second <= 0) {
            view.setText("");
            handler.removeCallbacks(this);
          } else {
            view.setText(Html.fromHtml(CourseFormatUtils.formatCountdown(true, second)));
            handler.postDelayed(this, 1000);
          }
        }
      }
    }
  };
  public int mode;
  public long tag;
  public TextView view;
  public long firstDeadline;
  public long secondDeadline;

  public CountdownTicker(int mode, long tag, TextView textView, long first, long second) {
    this.mode = mode;
    this.tag = tag;
    this.view = textView;
    textView.setTag(tag);
    firstDeadline = first;
    secondDeadline = second;
    update();
  }

  public void stop() {
    if (handler != null) {
      handler.removeCallbacks(ticker);
    }
  }

  public void update() {
    if (handler != null) {
      long currentTime = System.currentTimeMillis();
      if (mode == 1) {
        long first = firstDeadline -  currentTime/1000;
        if (first <= 0) {
          long second = secondDeadline -  currentTime/1000;
          view.setText(Html.fromHtml(CourseFormatUtils.formatCountdown(true, second)));
        } else {
          view.setText(Html.fromHtml(CourseFormatUtils.formatCountdown(false, first)));
        }
      } else {
        if (mode == 2) {
          long second = secondDeadline - currentTime/1000;
          if (second <= 0) {
            view.setText("");
          } else {
            view.setText(Html.fromHtml(CourseFormatUtils.formatCountdown(true, second)));
          }
        } else {
          view.setText("");
        }
      }
      view.invalidate();
      // Only modes 1 and 2 post the first tick. Later ticks are reposted by ticker itself until
      // secondDeadline passes.
      if (mode == 1 || mode == 2) {
        handler.postDelayed(ticker, 1000);
      }
    }
  }

}
