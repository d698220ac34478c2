/*
 * Maps a config entry holding a code_table string and two lists, identifier_rule and secret_rule.
 * Each list item carries one regular string; nothing here compiles or applies those strings.
 */
package com.alrivik.feature.utoken.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.ArrayList;

@Keep
public class UTokenRegularRules extends BaseCMSBizData {

    @Keep
    public static class Regular {
        @JSONField(name = "regular")
        public String regular;
    }

    @JSONField(name = "code_table")
    public String codeTable;

    @JSONField(name = "identifier_rule")
    public ArrayList<Regular> identifierRule;

    @JSONField(name = "secret_rule")
    public ArrayList<Regular> secretRule;
}
