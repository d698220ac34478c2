/*
 * Auto-advances a gallery on a timer. start marks the player as playing and schedules a one-shot
 * java.util.Timer whose task posts a message to handler, so each tick runs on the thread that
 * created this object. A tick checks state, advances position, maps it into the current tab's
 * cycle, scrolls playTarget there, and schedules the next tick with a delay shortened by how long
 * the scroll took. Playback stops by itself once position passes itemCount * cycleLength, and
 * pendingSwitch then makes the next start rewind to 0. articleView must be a PictureViewPagerHost
 * and playTarget a PictureGalleryNavigator, since the tick casts them.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.uc.picturemode.pictureviewer.PictureAutoPlayListener;

import java.util.Timer;
import java.util.TimerTask;

public class PictureAutoPlayerBase {
    
    /**
     * 图片自动播放，自如播放器接入层
     */
    public static interface AutoPlayTarget {
    }

    /**
     * A player the gallery's event adapter can tell about gallery events (see GalleryAutoPlayer).
     */
    public static interface Player {
    }
    
    protected PictureViewerCallbacks articleView;

    /**
     * 播放【暂停】的状态标记
     */
    protected boolean playing = false;
    
    /**
     * Cleared only by stopAndReset and set again by start and scheduleNext; while it is false,
     * ticks are dropped.
     */
    protected boolean active = true;

    /**
     * Number of positions per cycle (used for modulo wrap-around).
     */
    protected int cycleLength = 58;

    /** Current play position within the cycle. */
    protected int position = 0;

    /** External play-state listener (may be null). */
    protected PictureAutoPlayListener playListener = null;
    
    /**
     * 播放器接入接口
     */
    protected AutoPlayTarget playTarget = null;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Duration in ms of the last scrollToPosition call; computeDelay subtracts it from the next
     * wait.
     */
    private long lastDuration = 0;
    /**
     * Built with no Looper argument, so it binds to the creating thread's Looper, which that
     * thread must have.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // Ticks are ignored without a target, while not playing or not active, or with
            // cycleLength 0, which also keeps computeDelay from dividing by zero.
            if (PictureAutoPlayerBase.this.playTarget == null || !PictureAutoPlayerBase.this.playing || cycleLength == 0 || !active) {
                return;
            }
            
            if(PictureAutoPlayerBase.this.articleView != null) {
                View view = ((PictureViewPagerHost) PictureAutoPlayerBase.this.articleView).pager;
                // A null pager counts as invisible. Either case returns without scheduling another
                // tick, so ticks stop until scheduleNext or start runs again.
                boolean visible = (view == null ? View.INVISIBLE : view.getVisibility()) != View.INVISIBLE;
                if (!visible) {
                    return;
                }
                if (PictureAutoPlayerBase.this.playTarget != null) {
                    
                    int pictureCount = ((PictureViewPagerHost) PictureAutoPlayerBase.this.articleView).getCurrentTab();
                    ++PictureAutoPlayerBase.this.position;

                    ((PictureGalleryNavigator) PictureAutoPlayerBase.this.playTarget).pageSize = cycleLength;
                    // When the current tab is above 0 and position is still below that tab's
                    // cycle, position is moved into it. With cycleLength 58, tab 2 and position 5
                    // after the increment, 5 / 58 = 0 < 2 and 5 < 58, so position becomes 2 * 58 +
                    // 5 = 121. On the next tick 122 / 58 = 2 is not below 2, so it stays 122.
                    if (((PictureViewPagerHost) PictureAutoPlayerBase.this.articleView).getCurrentTab() > 0) {
                        if (PictureAutoPlayerBase.this.position / PictureAutoPlayerBase.this.cycleLength < pictureCount) {
                            if (PictureAutoPlayerBase.this.position < PictureAutoPlayerBase.this.cycleLength) {
                                PictureAutoPlayerBase.this.position = ((PictureViewPagerHost) PictureAutoPlayerBase.this.articleView).getCurrentTab() 
                                        * PictureAutoPlayerBase.this.cycleLength 
                                        + PictureAutoPlayerBase.this.position;
                            } else {
                                PictureAutoPlayerBase.this.position = ((PictureViewPagerHost) PictureAutoPlayerBase.this.articleView).getCurrentTab() 
                                    * PictureAutoPlayerBase.this.cycleLength 
                                    + PictureAutoPlayerBase.this.position 
                                    % PictureAutoPlayerBase.this.cycleLength;
                            }
                        }
                    }

                    // With 3 items and cycleLength 58, once position exceeds 174 playback stops
                    // and pendingSwitch tells the next start to rewind.
                    if (PictureAutoPlayerBase.this.position > ((PictureGalleryNavigator) PictureAutoPlayerBase.this.playTarget).getItemCount() 
                            * PictureAutoPlayerBase.this.cycleLength) {
                        PictureAutoPlayerBase.this.stop();
                        PictureAutoPlayerBase.this.pendingSwitch = true;
                        return;
                    }
                    
                    // Reaching a scroll clears any earlier end-of-list flag.
                    PictureAutoPlayerBase.this.pendingSwitch = false;
                    long from = System.currentTimeMillis();
                    ((PictureGalleryNavigator) PictureAutoPlayerBase.this.playTarget).scrollToPosition(PictureAutoPlayerBase.this.position, true);
                    
                    // Timing the scroll keeps the gap between ticks near computeDelay's base,
                    // rather than the base plus the scroll time.
                    final long duration = System.currentTimeMillis() - from;
                    PictureAutoPlayerBase.this.lastDuration = duration;
                    
                    scheduleNext(computeDelay(position));
                }
            }
        }
    };
    protected boolean pendingSwitch = false;
    public boolean autoPlayEnabled = false;

    protected PictureAutoPlayerBase() {
    }
    
    /**
     * The base delay is 2000 / cycleLength with integer division, e.g. 2000 / 58 = 34 ms. After a
     * 10 ms scroll it becomes 24, and it never drops below 1.
     */
    private long computeDelay(int position2) {
        long delay = (long) 2000 / PictureAutoPlayerBase.this.cycleLength;
        
        if(PictureAutoPlayerBase.this.lastDuration != 0) {
            delay = Math.max(delay - PictureAutoPlayerBase.this.lastDuration, 1);
        }
        
        if (position2 % PictureAutoPlayerBase.this.cycleLength == 0) {
        }
        
        return delay;
        
    }

    /**
     * Does nothing unless playing with a live timer; otherwise it cancels both, clears playing and
     * reports false to the listener, leaving position and active unchanged.
     */
    public void stop() {
        /*
         * timer==null用来强制避免此对象被重复调用
         */
        if (!playing || timer == null || timerTask == null) {
            return;
        }

        timer.cancel();
        timerTask.cancel();
        
        playing = false;
        
        if (PictureAutoPlayerBase.this.playListener != null) {
            PictureAutoPlayerBase.this.playListener.onAutoPlayStateChanged(false);
        }
    }
    
    /**
     * Any pending timer is cancelled and replaced by a fresh one-shot Timer, so at most one tick
     * is outstanding. It does nothing while not playing, so it must follow start.
     */
    public void scheduleNext(long delay) {
        if (!playing) return;
        if (timer != null) {
            timer.cancel();
        }
        if(timerTask != null) {
            timerTask.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        timer.schedule(timerTask, delay);
        active = true;
    }
    
    /**
     * 设置播放按钮状态监听器
     *
     * @param playListener
     */
    public void setPlayListener(PictureAutoPlayListener playListener) {
        this.playListener = playListener;
    }

    public void start(int delay) {
        // Without articleView, start does nothing and the listener isn't told.
        if (articleView == null) return;

        playing = true;
        active = true;
        
        // pendingSwitch rewinds the navigator and position; it stays set until the next successful
        // tick clears it.
        if (pendingSwitch) {
            if (playTarget != null) {
                ((PictureGalleryNavigator) playTarget).resetPosition();
                this.position = 0;
            }
        }
        
        scheduleNext(delay);
        
        if (playListener != null) {
            playListener.onAutoPlayStateChanged(true);
        }
    }

    /**
     * Unlike stop, it cancels unconditionally, also clears active and position, and doesn't notify
     * the listener.
     */
    public void stopAndReset() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        active = false;
        
        playing = false;
        position = 0;
    }
    
}
