/*
 * Supplies the color that ResourceUtil finds by the resource name White_Constant. The lookup is by
 * string name and repeats on each invoke.
 */
package app.card2;

import com.alrivik.ui.resource.ResourceUtil;
import kotlin.jvm.functions.Function0;

public final class WhiteConstantColorProvider implements Function0<Integer> {

    public WhiteConstantColorProvider() {
    }

    @Override
    public Integer invoke() {
        return ResourceUtil.getColorByName("White_Constant");
    }
}
