// Stand-in for the maker's mini-game SDK (not taken from any registry): a server response with its data.
package com.uc.minigame.account.bean;

public class BaseMiniGameResponse {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
