/*
 * Supplies the value of the constant_white50 color resource, looked up through ResourceUtil on
 * every invoke.
 */
package app.card2;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import kotlin.jvm.functions.Function0;

public final class WhiteAlpha50ColorProvider implements Function0<Integer> {

    public WhiteAlpha50ColorProvider() {
    }

    @Override
    public Integer invoke() {
        return ResourceUtil.getColor(R.color.constant_white50);
    }
}
