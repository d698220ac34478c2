/*
 * Handles the getValue command by parsing the first argument as a JSON object and returning the
 * value stored under the key given as the second, as text.
 */
package com.alrivik.base.ubox.expression

import com.uc.ubox.expression.AbsExpression
import org.json.JSONObject

class JsonExpression : AbsExpression() {
    private fun getValue(values: Array<out String?>?): String {
        try {
            // Exactly two non-null arguments are required; otherwise, as on any parse error, the
            // result is an empty string.
            if(values == null || values.size != 2 || values[0] == null || values[1] == null){
                return ""
            }
            val jsonObj = JSONObject(values[0])
            val valObj = jsonObj.optJSONObject(values[1])
            // With {"a":{"b":1},"c":2}, key a gives {"b":1} and key c gives 2.
            if(valObj != null) {
                return valObj.toString()
            }else {
                return jsonObj.optString(values[1], "")
            }
        }catch (e:Exception){
            return ""
        }
    }

    override fun onCall(cmd: String?, values: Array<out String?>?): String {
        if(cmd == "getValue") {
            return getValue(values)
        }
        return ""
    }
}
