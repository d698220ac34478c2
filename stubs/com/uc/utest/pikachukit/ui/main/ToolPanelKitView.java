// Stand-in for the maker's debug tool kit (not served by any registry): the tool panel's kit view, which
// shows nothing, so a back press is never taken by it.
package com.uc.utest.pikachukit.ui.main;

import com.uc.utest.pikachukit.ui.base.AbsKitView;

public class ToolPanelKitView extends AbsKitView {
}
