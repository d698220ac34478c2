/*
 * Answers the environment queries isTheme and isSGIVersion with the text "true" or "false", each
 * from exactly one argument; onCall returns an empty string for a missing cmd or values or an
 * unknown command.
 */
package com.alrivik.base.ubox.expression

import com.uc.ubox.expression.AbsExpression
import com.alrivik.feature.searchweb.window.suggest.SgiUtils
import com.alrivik.ui.resource.ResourceUtil

class QuarkEnvExpression : AbsExpression() {

    private fun isTheme(values: Array<out String?>): String {
        if(values.size == 1) {
            val theme = values[0]
            if(theme != null) {
                // night is tested with isNightTheme but light with not isDarkTheme, so the two are
                // separate checks; any other name or argument count gives false.
                if((theme == "night" && ResourceUtil.isNightTheme()) ||
                    (theme == "light" && !ResourceUtil.isDarkTheme())) {
                    return "true"
                }
            }
        }
        return "false"
    }

    private fun isSGIVersion(values: Array<out String?>) : String {
        if(values.size == 1) {
            val flags = values[0]
            if(flags != null) {
                val isSGI = SgiUtils.isOblaBexEnabled();
                // Flag 1 matches when SgiUtils.isOblaBexEnabled is false and flag 2 when it is
                // true; any other flag gives false.
                if((flags == "1" && !isSGI)
                    || (flags == "2" && isSGI)) {
                    return "true"
                }
            }
        }
        return "false"
    }

    override fun onCall(cmd: String?, values: Array<out String?>?): String {
        if(cmd == null || values == null) {
            return "";
        }
        if(cmd == "isTheme") {
            return isTheme(values)
        }else if(cmd == "isSGIVersion") {
            return isSGIVersion(values)
        }
        return "";
    }
}
