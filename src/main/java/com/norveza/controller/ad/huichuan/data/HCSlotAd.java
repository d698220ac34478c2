package com.norveza.controller.ad.huichuan.data;

import com.norveza.controller.ad.huichuan.utils.JsonName;

import java.util.List;

/**
 * The ads the server returns for one ad slot.
 */
public class HCSlotAd {
    @JsonName("slot_id")
    public String slotId;

    @JsonName(value = "ad", listParameterType = HCAd.class)
    public List<HCAd> adList;
}
