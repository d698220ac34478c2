/*
 * One signature rule: a host and a host match rule, a path and a path match rule, a
 * comma-separated parameter string and its parsed list, a signature level and optional extra
 * key/value entries. It is built either by fastjson from CMS JSON or by the constructors used for
 * the defaults. Only the constructors clamp the match rules.
 */
package com.alrivik.feature.webwindow.nezha.service.security.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Keep
public class SignatureConfig extends BaseCMSBizData {


    @JSONField(name = "host")
    public String host;

    /**
     * The manager reads 1 as a suffix match and 0 as an exact match; it drops rules with any other
     * value.
     */
    @JSONField(name = "host_match_rule")
    public int hostMatchRule;

    @JSONField(name = "path")
    public String path;

    @JSONField(name = "path_match_rule")
    public int pathMatchRule;

    private static final String PARAMETER_SPLIT_CHAR = ",";
    @JSONField(name = "parameters")
    public String argsStr;
    /**
     * A cache filled from argsStr on the first getArgs call. Later changes to argsStr do not
     * refresh it.
     */
    public List<String> args;

    @JSONField(name = "signature_level")
    public int signatureLevel;

    @JSONField(name = "extra_list")
    public List<SignatureExtraHeaderConfig> extraList;

    public SignatureConfig() {
    }

    /**
     * "q,wd" gives [q, wd], and ",q" gives ["", q]. Trailing empty pieces are dropped, so "q,"
     * gives [q]. A blank string gives an empty, modifiable list, while split results come back as
     * a fixed-size list.
     */
    private List<String> parseParameters(String argStr) {
        List<String> params = new ArrayList<>();
        if (StringUtils2.isBlank(argStr)) {
            return params;
        }

        String[] strArr = argStr.split(PARAMETER_SPLIT_CHAR);
        if (strArr == null || strArr.length <= 0) {
            return params;
        }
        return Arrays.asList(strArr);
    }

    public List<String> getArgs() {
        if (args == null) {
            args = parseParameters(argsStr);
        }
        return args;
    }

    /**
     * This is the reverse of getArgs: when argsStr is null it joins args with commas, so [q, wd]
     * gives "q,wd". If args is also null the cached value becomes "".
     */
    public String getArgsStr() {
        if (argsStr == null) {
            StringBuilder builder = new StringBuilder();
            List<String> splitArgs = args;
            if (splitArgs != null) {
                boolean first = true;
                for (String arg : splitArgs) {
                    if (!first) {
                        builder.append(PARAMETER_SPLIT_CHAR);
                    }
                    first = false;
                    builder.append(arg);
                }
            }
            argsStr = builder.toString();
        }
        return argsStr;
    }

    public List<SignatureExtraHeaderConfig> getExtraList() {
        return extraList;
    }

    public String getHost() {
        return host;
    }

    public int getHostMatchRule() {
        return hostMatchRule;
    }

    public String getPath() {
        return path;
    }


    public int getPathMatchRule() {
        return pathMatchRule;
    }

    public int getSignatureLevel() {
        return signatureLevel;
    }

    /**
     * Both match rules default to 0 and no extra list is set.
     */
    public SignatureConfig(String host, String path, String argStr, int signatureLevel) {
        this(host, 0, path, 0, argStr, signatureLevel);
    }

    public SignatureConfig(String host, int hostRule, String path, int pathRule, String argStr, int signatureLevel) {
        this.host = host;
        this.path = path;
        this.argsStr = argStr;
        this.signatureLevel = signatureLevel;
        // Out-of-range rules fall back to 0; for example, a path rule of 5 becomes 0.
        if (pathRule > 1 || pathRule < 0) {
            this.pathMatchRule = 0;
        } else {
            this.pathMatchRule = pathRule;
        }
        if (hostRule > 1 || hostRule < 0) {
            this.hostMatchRule = 0;
        } else {
            this.hostMatchRule = hostRule;
        }
    }

    /**
     * The same as the six-argument constructor, except that it also stores the extra list by
     * reference.
     */
    public SignatureConfig(String host, int hostRule, String path, int pathRule, String argStr, int signatureLevel, List<SignatureExtraHeaderConfig> extraList) {
        this.host = host;
        this.path = path;
        this.argsStr = argStr;
        this.signatureLevel = signatureLevel;
        if (pathRule > 1 || pathRule < 0) {
            this.pathMatchRule = 0;
        } else {
            this.pathMatchRule = pathRule;
        }
        if (hostRule > 1 || hostRule < 0) {
            this.hostMatchRule = 0;
        } else {
            this.hostMatchRule = hostRule;
        }
        this.extraList = extraList;
    }
}
