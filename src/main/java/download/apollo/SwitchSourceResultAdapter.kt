/*
 * Turns a switch-source JSON string into an IpRequestResult: "result" equal to "1" means success,
 * and type, error_code and the parsed object are passed through.
 */
package download.apollo

import com.uc.sdk.ulog.ULog

import org.json.JSONException
import org.json.JSONObject

import app.race.result.RaceResult

class SwitchSourceResultAdapter {
    companion object {
        fun parseSwitchSourceResult(source: String?): RaceResult.IpRequestResult {
            try {
                if (source != null) {
                    val json = JSONObject(source)
                    val type = json.optString("type", "")
                    val errorCode = json.optString("error_code", "")
                    val success = json.optString("result", "") == "1"
                    return RaceResult.IpRequestResult(success, errorCode, type, json)
                }
            } catch (e: JSONException) {
                ULog.e("SwitchSourceResultAdapter", "onAccept fail, err msg: " + e.message)
            }
            // A null source or invalid JSON yields a failed result with empty strings and no JSON.
            return RaceResult.IpRequestResult(false, "", "", null)
        }

        /** Same as [parseSwitchSourceResult]. */
        fun parse(source: String?): RaceResult.IpRequestResult = parseSwitchSourceResult(source)
    }
}
