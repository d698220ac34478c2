/*
 * Keeps a static list of schemes registered through addScheme. isSupportScheme returns true only
 * when the whole given string equals one of them, ignoring case, and false when nothing is
 * registered or the string is empty.
 */
package com.uc.channelsdk.activation.business;

import com.uc.channelsdk.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UCLinkHelper {

    private static List<String> schemes;

    static {
        schemes = new ArrayList<>();
    }

    public static void addScheme(String scheme){
        schemes.add(scheme);
    }


    public static boolean isSupportScheme(String url) {
        if (schemes.size() == 0) {
            return false;
        }
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        for (String scheme : schemes) {
            if (url.equalsIgnoreCase(scheme)) {
                return true;
            }
        }
        return false;
    }


}
