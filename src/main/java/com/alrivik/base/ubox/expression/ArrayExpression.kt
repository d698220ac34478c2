/*
 * Handles the contains command, answering "true" or "false" for whether the first argument holds
 * the second.
 */
package com.alrivik.base.ubox.expression

import com.alibaba.fastjson.JSON
import com.uc.ubox.expression.AbsExpression

class ArrayExpression : AbsExpression() {
    private fun contains(arr:String?, item:String?):Boolean {
        if(arr == null || item == null) {
            return false;
        }
        try {
            val arr = JSON.parseArray(arr)
            if(arr != null) {
                // Matches whole elements only: ["ab","c"] with "a" gives false, while the non-JSON
                // text abc with "a" gives true.
                return arr.contains(item)
            }
        }catch (e:Exception){}
        // Not a JSON array: fall back to a plain substring check
        return arr.contains(item)
    }

    override fun onCall(cmd: String?, values: Array<out String?>?): String {
        // A missing cmd or values, or any other command, yields an empty string.
        if(cmd == null || values == null) {
            return ""
        }
        if(cmd == "contains") {
            return contains(values[0], values[1]).toString()
        }

        return ""
    }
}
