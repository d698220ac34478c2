// Stand-in for the maker's security SDK (not taken from any registry).
package com.alibaba.wireless.security.open.middletier;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashMap;
import java.util.Map;

public interface IUnifiedSecurityComponent {
    void init(Map<String, Object> params) throws SecException;

    HashMap<String, String> getSecurityFactors(HashMap<String, Object> request) throws SecException;
}
