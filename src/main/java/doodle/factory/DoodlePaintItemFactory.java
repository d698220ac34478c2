package doodle.factory;

import android.content.Context;

import com.brarelor.panel.view.doodledraw.DoodleDrawItemView;
import com.brarelor.panel.view.doodledraw.DoodleDrawView;

import kotlin.jvm.functions.Function0;

public final class DoodlePaintItemFactory implements Function0<DoodleDrawItemView>
{
    public DoodlePaintItemFactory(Context context)
    {
        this.context = context;
    }

    public final DoodleDrawItemView invoke()
    {
        // Paint item with icon asset and label "手动选择"; the attribute set keeps its default.
        return new DoodleDrawItemView(this.context, DoodleDrawView.ItemType.PAINT, "brarelor_tool_panel_paint_icon.png", "手动选择");
    }

    public final Context context;
}
