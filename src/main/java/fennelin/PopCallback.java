package fennelin;

import com.alrivik.feature.homepage.popview.PopEntity;

/**
 * Notified when a queued pop-up is dropped from the queue.
 */
public interface PopCallback {
    /**
     * 该方法会在弹窗被 {@link PriorityFenneLin} 抢占时执行
     */
    void onDismiss2(PopEntity popEntity);
}
