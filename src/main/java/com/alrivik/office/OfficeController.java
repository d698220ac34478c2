package com.alrivik.office;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for kc and notification h. No sender names an office action for
 * it; documents open in UCOfficePreActivity, so it takes nothing.
 */
public class OfficeController extends BaseController {

    public OfficeController() {
    }
}
