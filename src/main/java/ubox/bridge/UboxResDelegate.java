package ubox.bridge;

import android.graphics.Typeface;

import com.alrivik.ui.resource.ResourceUtil;
import com.uc.ubox.delegate.IResDelegate;

/**
 * Resources for UBox templates: colours by theme name from the app's theme. The app defines no
 * named font types or font families for templates, so a numeric font type is taken as its size in
 * dp and anything else gets no size (0) and no typeface (null), as without a delegate.
 */
public class UboxResDelegate implements IResDelegate {

    @Override
    public Typeface getFontTypeface(String alias) {
        return null;
    }

    @Override
    public float getFontSizeByType(String type) {
        if (type == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(type.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    @Override
    public int getColor(String name) {
        return ResourceUtil.getColor(name);
    }
}
