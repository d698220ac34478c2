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
        // Erase item with its icon asset and an empty label. The 16 and null appear to follow the
        // Kotlin default-argument form, leaving the fifth argument at its default.
        return new DoodleDrawItemView(this.context, DoodleDrawView.ItemType.ERASE, "brarelor_tool_panel_erase_icon.png", "", null, 16, null);
    }

    public final Context context;
}
