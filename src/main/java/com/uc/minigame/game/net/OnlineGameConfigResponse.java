/*
 * Holds the parsed config response for an online game; fastjson fills crossDomainList from the
 * JSON key of the same name, and the list stays null when that key is absent.
 */
package com.uc.minigame.game.net;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OnlineGameConfigResponse {
    @JSONField(name = "crossDomainList")
    private List<String> crossDomainList;

    public List<String> getCrossDomainList() {
        return crossDomainList;
    }

    public void setCrossDomainList(List<String> crossDomainList) {
        this.crossDomainList = crossDomainList;
    }
}
