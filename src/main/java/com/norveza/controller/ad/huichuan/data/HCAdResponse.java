package com.norveza.controller.ad.huichuan.data;

import com.norveza.controller.ad.huichuan.utils.JsonName;

import java.util.List;

/**
 * The ad server's answer: the session id and the ads per slot.
 */
public class HCAdResponse {
    @JsonName("sid")
    public String sid;

    @JsonName(value = "slot_ad", listParameterType = HCSlotAd.class)
    public List<HCSlotAd> slotAdList;
}
