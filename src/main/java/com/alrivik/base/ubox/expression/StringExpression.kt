/*
 * Provides the string commands concat and join, returning an empty string for a missing cmd or
 * values or an unknown command.
 */
package com.alrivik.base.ubox.expression

import com.alibaba.fastjson.JSON
import com.uc.ubox.expression.AbsExpression

class StringExpression : AbsExpression() {
    /**
     * Appends the arguments in order and skips nulls, so ["a", null, "b"] gives "ab".
     */
    private fun contact(values:Array<out String?>): String {
        val sb = StringBuilder()
        values.forEach {
            if(it != null) {
                sb.append(it)
            }
        }
        return sb.toString();
    }

    /**
     * Parses strArr as a JSON array and joins each element's string form with delimiter, adding
     * none after the last one: ["x",1] with "-" gives "x-1"; a null input gives an empty string.
     */
    private fun join(strArr:String?, delimiter:String?):String {
        val sb = StringBuilder()
        if(strArr != null && delimiter != null) {
            val arr = JSON.parseArray(strArr);
            if(arr != null) {
                val size = arr.size;
                for(i in 0 until size) {
                    sb.append(arr.getString(i))
                    if(i < arr.size - 1) {
                        sb.append(delimiter)
                    }
                }
            }
        }
        return sb.toString()
    }

    override fun onCall(cmd: String?, values: Array<out String?>?): String {
        if(cmd == null || values == null) {
            return ""
        }
        if(cmd == "concat") {
            return contact(values);
        }else if(cmd == "join") {
            return join(values[0], values[1])
        }
        return ""
    }
}
