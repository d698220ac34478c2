/*
 * Chooses a tip view class from the item's style: style "1" yields a card view, and any other
 * value, null included, yields a bubble text view, both built with the factory's context.
 */
package tips.view;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.feature.homepage.toolbartips.view.style.BubbleTextTipsView;
import com.alrivik.feature.homepage.toolbartips.view.style.CardTipsView;

import tipsmodel.TipsItem;

public class TipsViewFactory {

    private final Context context;
    public TipsViewFactory(Context context) {
        this.context = context;
    }

    public TipsView createView(TipsItem tipsItem) {
        if (TextUtils.equals(tipsItem.getStyle(), "1")) {
            return new CardTipsView(context);
        } else {
            return new BubbleTextTipsView(context);
        }
    }
}
