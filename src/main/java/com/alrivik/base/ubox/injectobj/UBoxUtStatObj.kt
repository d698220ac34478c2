/*
 * Reports click, exposure and custom statistics events from script. Each method builds a StatEvent
 * from the page and control names and the four spm parts joined by SpmUtils.joinWithDots. It turns
 * the args JSON text into a string map and passes the event and the map to StatAgent.
 */
package com.alrivik.base.ubox.injectobj

import androidx.annotation.Keep
import com.alrivik.business.stat.StatAgent
import org.json.JSONException
import org.json.JSONObject
import app.stat4.SpmUtils
import app.stat4.StatEvent

@Keep
class UBoxUtStatObj {

    /**
     * A null or unparseable json gives an empty map rather than an exception. Otherwise each
     * top-level value is stored as its string form, so {"n":1,"s":"x"} maps n to "1" and s to "x".
     */
    @Throws(JSONException::class)
    private fun jsonToMap(json: String?): Map<String, String> {
        if (json == null) {
            return LinkedHashMap()
        }
        val data = try {
            JSONObject(json)
        } catch (e: Exception) {
            return LinkedHashMap()
        }
        return LinkedHashMap<String, String>().also {
            data.keys().forEach { key ->
                it[key] = data.getString(key)
            }
        }
    }

    /**
     * 点击
     */
    @Throws(JSONException::class)
    fun statClickEvent(
        pageName: String,
        controlName: String,
        spmA: String,
        spmB: String,
        spmC: String,
        spmD: String,
        args: String?
    ) {
        StatAgent.statClick(
            StatEvent.create(
                pageName,
                controlName,
                SpmUtils.joinWithDots(spmA, spmB, spmC, spmD)
            ), jsonToMap(args)
        )
    }

    /**
     * 曝光
     */
    @Throws(JSONException::class)
    fun statExposureEvent(
        pageName: String,
        controlName: String,
        spmA: String,
        spmB: String,
        spmC: String,
        spmD: String,
        args: String?
    ) {
        StatAgent.statExposure(
            StatEvent.create(
                pageName,
                controlName,
                SpmUtils.joinWithDots(spmA, spmB, spmC, spmD)
            ), jsonToMap(args)
        )
    }

    /**
     * 自定义
     */
    @Throws(JSONException::class)
    fun statCustomEvent(
        pageName: String,
        controlName: String,
        spmA: String,
        spmB: String,
        spmC: String,
        spmD: String,
        args: String?
    ) {
        val ev = StatEvent.create(
            pageName,
            controlName,
            SpmUtils.joinWithDots(spmA, spmB, spmC, spmD)
        )
        // Custom events are sent under the fixed id 19999 together with the event and the map.
        StatAgent.statCustom(19999, ev, jsonToMap(args))
    }
}
