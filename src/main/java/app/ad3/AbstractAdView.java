package app.ad3;

import android.content.Context;
import android.view.ViewGroup;

import com.uc.miniprogram.ad.views.BaseAdView;

/**
 * @param <V> 代码位关联的 View 类型，该类型需继承 ViewGroup
 */
public abstract class AbstractAdView<V extends ViewGroup> extends BaseAdView {

    /**
     * Passes context and adId through unchanged; V is only a type bound here.
     */
    public AbstractAdView(Context context, String adId) {
        super(context, adId);
    }
}
