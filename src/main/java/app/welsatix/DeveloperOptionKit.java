/*
 * IKit entry supplying an icon, a title resource and category 0; it does nothing at app init, and
 * on click it opens the developer options through the event dispatcher.
 */
package app.welsatix;

import android.content.Context;

import com.bririlin.browser.R;
import com.uc.utest.pikachukit.kit.IKit;
import com.uc.utest.pikachukit.ui.base.KitViewManager;

import message.EventDispatcher;
import message.MessageIds;

public class DeveloperOptionKit implements IKit {
    @Override
    public int getIcon() {
        return R.drawable.pkc_sys_info;
    }

    @Override
    public int getName() {
        return R.string.developer_option_window_title_debug;
    }

    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public void onAppInit(Context context) {
    }

    @Override
    public void onClick(Context context) {
        // The tool panel is detached before SHOW_DEVELOPER_OPTIONS is sent with zero arguments and
        // no payload.
        KitViewManager.getInstance().detachToolPanel();
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_DEVELOPER_OPTIONS, 0, 0, null);
    }
}
