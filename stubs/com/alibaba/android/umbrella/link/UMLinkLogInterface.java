// Stand-in for the maker's business-failure logger interface (not served by any registry).
package com.alibaba.android.umbrella.link;

import java.util.Map;

public interface UMLinkLogInterface {
    void commitFailure(String action, String feature, String version, String biz, String page, Map<String, String> args,
                       String errorCode, String errorMessage);
}
