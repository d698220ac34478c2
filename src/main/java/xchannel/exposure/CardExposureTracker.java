/*
 * Walks a view tree under a parent that is shown and on screen. Each shown child must be at least
 * 40% visible in both height and width to count. Such a child is marked exposed when it is an
 * XChannelAbsCard for an editor image that is not yet exposed. A qualifying child that is a
 * ViewGroup is walked the same way, recursively. The config and nodeInfo arguments are passed down
 * unchanged.
 */
package xchannel.exposure;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.talvovex.xchannel.XChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;

import java.util.HashMap;

public class CardExposureTracker {
  /**
   * 曝光当前可见的卡片
   *
   * @param parent 可见卡片父布局
   * @param config 频道配置
   * @param nodeInfo 节点信息
   */
  public static void exposeVisibleCards(ViewGroup parent, XChannelConfig config, HashMap<String, String> nodeInfo) {
    if (parent == null) {
      return;
    }

    // getGlobalVisibleRect returns false when the view is wholly clipped off screen.
    if (!parent.isShown() || !parent.getGlobalVisibleRect(new Rect())) {
      return;
    }

    // 遍历所有子卡片
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      // 跳过空或不可见的卡片
      if (child == null || !child.isShown()) {
        continue;
      }

      // 获取卡片和容器的可见区域
      Rect childRect = new Rect();
      Rect parentRect = new Rect();
      boolean childVisible = child.getGlobalVisibleRect(childRect);
      boolean parentVisible = parent.getGlobalVisibleRect(parentRect);

      // 跳过不在可见区域内的卡片
      if (!childVisible || !parentVisible) {
        continue;
      }

      // 跳过可见区域小于40%的卡片
      if (childRect.height() < child.getHeight() * 0.4f || childRect.width() < child.getWidth() * 0.4f) {
        continue;
      }

      // 曝光卡片
      if (child instanceof XChannelAbsCard) {
        XChannelAbsCard card = (XChannelAbsCard) child;
        // The isExposed check means a card is marked only once, however often this runs.
        if (card.getCardData() != null && !card.getCardData().isExposed() && card.isEditorImageCard()) {
          card.getCardData().setExposed(true);
        }
      }
      // 递归处理子卡片容器
      if (child instanceof ViewGroup) {
        // Runs only for containers that passed the 40% test, so a mostly hidden container is
        // skipped together with its children.
        exposeVisibleCards((ViewGroup) child, config, nodeInfo);
      }
    }
  }
}
