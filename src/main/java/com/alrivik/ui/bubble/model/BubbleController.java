/*
 * Queues bubble tasks and shows them one at a time on the current window. A SHOW_BUBBLE message
 * queues a task and starts the loop only when it is idle. Each step pops the next task that has a
 * bubble view and asks the scene matcher whether its scene applies. It then shows or skips the
 * bubble and schedules the next step through one shared runnable. onCreate must run before any
 * message, since only it creates the matcher.
 */
package com.alrivik.ui.bubble.model;

import android.os.Message;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.perception.base.SceneMatcher;
import com.alrivik.perception.base.data.CustomExtra;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.LinkedList;
import java.util.List;

import app.bubble.BubbleHost;
import app.bubble.BubbleItem;
import app.bubble.BubbleManager;
import message.MessageIds;

public class BubbleController extends BaseController {

    private SceneMatcher mSceneMatcher;
    private List<BubbleTask> mFIFO = new LinkedList<>();
    /**
     * True while a task is in flight, and cleared only when the loop finds the queue empty.
     */
    private boolean isProcessingLooper = false;

    /**
     * A single instance, so the scheduled next step can be removed again by onDestroy or by a
     * forced show.
     */
    private Runnable mShowNextFIFORunnable = this::processNextFIFO;

    public BubbleController() {
    }

    /**
     * 强制显示气泡，直接插队到队首
     */
    private void processForceShow(BubbleTask bubbleTask) {
        // Inserting at the head, cancelling the scheduled step and popping at once lets the forced
        // bubble skip the wait.
        mFIFO.add(0, bubbleTask);
        ThreadManager.runRemoveTaskByIdInWorkerThread(mShowNextFIFORunnable);
        processNextFIFO();
    }

    private void processNextFIFO() {
        BubbleTask nextBubble = null;
        boolean needFindNext = true;
        // Skips null tasks and tasks without a bubble view until it finds a usable one or the
        // queue is empty.
        while (needFindNext) {
            if (mFIFO.isEmpty()) {
                nextBubble = null;
                needFindNext = false;
            } else {
                nextBubble = mFIFO.remove(0);
                needFindNext = nextBubble == null || BubbleTask.getBubbleView(nextBubble) == null;
            }
        }

        if (nextBubble == null) {
            isProcessingLooper = false;
            return;
        }

        isProcessingLooper = true;
        BubbleTask finalBubble = nextBubble;
        mSceneMatcher.match(getWindowManager(), BubbleTask.getShowScene(nextBubble), new SceneMatcher.MatchCallback() {
            @Override
            public void onMatchResult(SceneMatcher.MatchResult result) {
                if (result.isMatch) {
                    AbsWindow topWindow = getWindowManager().getCurrentWindow();
                    // Only a WebWindow supplies a bubble host; other windows pass null.
                    BubbleHost bubbleHost = topWindow != null && topWindow instanceof WebWindow ? ((WebWindow) topWindow).getBubbleHost(true) : null;
                    BubbleManager.getInstance().showBubble(bubbleHost, topWindow, BubbleTask.getBubbleView(finalBubble));

                    // The next step waits the bubble timestamp minus 500, with 500 as the minimum:
                    // 3000 gives 2500, and 400 gives 500.
                    long delay = (BubbleTask.getBubbleView(finalBubble).getTimestamp() > 500) ? BubbleTask.getBubbleView(finalBubble).getTimestamp() - 500 : 500;

                    ThreadManager.runDelayed(2, mShowNextFIFORunnable, delay);
                } else {
                    // An unmatched bubble is not shown, but its listener's onClick still runs and
                    // the next step is posted at once.
                    BubbleItem item = BubbleTask.getBubbleView(finalBubble);
                    if (item != null) {
                        if (item.getListener() != null) {
                            item.getListener().onClick();
                        }
                    }
                    ThreadManager.post(2, mShowNextFIFORunnable);
                }
            }
        });
    }

    private void receiveNewBubbleTask(BubbleTask bubbleTask) {
        // Null tasks and tasks without a bubble view never enter the queue.
        if (bubbleTask  == null) return;
        BubbleItem item = BubbleTask.getBubbleView(bubbleTask);
        if (item == null) return;
        mFIFO.add(bubbleTask);

        if (!isProcessingLooper)
            processNextFIFO();
    }

    @Override
    protected void onCreate(Environment2 environment2) {
        super.onCreate(environment2);
        mSceneMatcher = new SceneMatcher();
    }

    @Override
    public void onDestroy() {
        // Emptying the queue and cancelling the scheduled step stops any bubble from appearing
        // after destruction.
        mFIFO.clear();
        ThreadManager.runRemoveTaskByIdInWorkerThread(mShowNextFIFORunnable);
    }

    @Override
    public void onMessage(int msgID, Message msg) {
        if (msgID == MessageIds.SHOW_BUBBLE) {
            if (msg.obj instanceof BubbleTask) {
                receiveNewBubbleTask((BubbleTask) msg.obj);
            }
        } else if (msgID == MessageIds.REFRESH_CMS_BUBBLE){
            // A bubble found by the check comes back here as a SHOW_BUBBLE message.
            CmsBubbleManager.InstanceHolder.getInstance().refreshNow();
        }
    }

    @Override
    public void onNotification(int msgID, Message msg) {

    }

    public static class BubbleTask {
        private CustomExtra.ShowScene showScene;
        private BubbleItem bubbleView;

        static BubbleItem getBubbleView(BubbleTask bubbleTask) {
            return bubbleTask.bubbleView;
        }

        static CustomExtra.ShowScene getShowScene (BubbleTask bubbleTask) {
            return bubbleTask.showScene;
        }

        public void setBubbleView(BubbleItem bubbleView) {
            this.bubbleView = bubbleView;
        }

        public void setShowScene(CustomExtra.ShowScene showScene) {
            this.showScene = showScene;
        }
    }


}
