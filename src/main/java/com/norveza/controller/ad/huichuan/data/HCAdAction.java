package com.norveza.controller.ad.huichuan.data;

import com.norveza.controller.ad.huichuan.utils.JsonName;

/**
 * What a tap on an ad does: "download", "tab" (open a page) ...
 */
public class HCAdAction {
    @JsonName("action")
    public String action;
}
