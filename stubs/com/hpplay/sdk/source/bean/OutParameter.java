// Stand-in for a vendor's casting SDK (Lebo/hpplay, not served by any registry): the session a player event is about.
package com.hpplay.sdk.source.bean;

public class OutParameter {
    public String url;
}
