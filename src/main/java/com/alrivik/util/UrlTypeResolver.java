/*
 * Classifies user input for URL handling. A recognised channel link or a valid mini-program string
 * is treated as a URL, and everything else goes to URLUtil.getInputType.
 */
package com.alrivik.util;

import android.text.TextUtils;

import com.uc.channelsdk.activation.export.UCLinkParser;
import com.ucweb.common.util.network.URLUtil;
import miniprogram.MiniProgramValidator;

public class UrlTypeResolver {

    public static URLUtil.InputType resolveInputType(String input){
        boolean isUCChannelUrl = false;
        // The input must be non-empty, contain the marker string, and be accepted by UCLinkParser.
        // The cheaper substring check runs before the parse.
        if (!TextUtils.isEmpty(input)
                && input.contains("0acb303a54424d18bf88716833ef7861")
                && UCLinkParser.parseUCLink(input) != null){
            isUCChannelUrl = true;
        }
        if (isUCChannelUrl){
            return URLUtil.InputType.URL;
        }
        if (MiniProgramValidator.isValid(input)){
            return URLUtil.InputType.URL;
        }
        return URLUtil.getInputType(input);
    }
}
