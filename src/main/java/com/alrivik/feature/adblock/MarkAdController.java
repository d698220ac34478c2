package com.alrivik.feature.adblock;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for Ed, Fd and notifications U1, y1, x1. MARK_AD_SYNC_FINISHED
 * (QuaraVexController, after the marks' cloud sync) is a notice nothing needs: marks are kept and
 * applied by AdBlockManager and MarkAdJsRuleManager as they are made. So it takes nothing.
 */
public class MarkAdController extends BaseController {

    public MarkAdController() {
    }
}
