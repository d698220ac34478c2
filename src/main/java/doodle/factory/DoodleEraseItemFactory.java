package doodle.factory;

import android.content.Context;

import com.brarelor.panel.view.doodledraw.DoodleDrawItemView;
import com.brarelor.panel.view.doodledraw.DoodleDrawView;

import kotlin.jvm.functions.Function0;

public final class DoodleEraseItemFactory implements Function0<DoodleDrawItemView>
{
    public DoodleEraseItemFactory(Context context)
    {
        this.context = context;
    }

    public final DoodleDrawItemView invoke()
    {
        // Erase item with its icon asset and an empty label; the attribute set keeps its default.
        return new DoodleDrawItemView(this.context, DoodleDrawView.ItemType.ERASE, "brarelor_tool_panel_erase_icon.png", "");
    }

    public final Context context;
}
