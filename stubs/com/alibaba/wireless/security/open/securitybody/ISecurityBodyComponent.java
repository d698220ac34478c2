// Stand-in for the maker's security SDK (not taken from any registry).
package com.alibaba.wireless.security.open.securitybody;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashMap;

public interface ISecurityBodyComponent {
    String getSecurityBodyDataEx(String time, String appKey, String flag, HashMap<String, String> extra, int env,
                                 int type) throws SecException;
}
