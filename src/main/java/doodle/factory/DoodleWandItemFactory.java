package doodle.factory;

import android.content.Context;

import com.brarelor.panel.view.doodledraw.DoodleDrawItemView;
import com.brarelor.panel.view.doodledraw.DoodleDrawView;

import kotlin.jvm.functions.Function0;

public final class DoodleWandItemFactory implements Function0<DoodleDrawItemView>
{
    public DoodleWandItemFactory(Context context)
    {
        this.context = context;
    }

    public final DoodleDrawItemView invoke()
    {
        // Wand item with icon asset and label "智能选择"; the attribute set keeps its default.
        return new DoodleDrawItemView(this.context, DoodleDrawView.ItemType.WAND, "brarelor_tool_panel_wand_icon.png", "智能选择");
    }

    public final Context context;
}
