/*
 * Handles the speed-test report response: on a server code of 0 it stores the current server time,
 * scaled by 1000, as the last speed-test timestamp that CloudSpeedTestManager checks before
 * starting another test.
 */
package app.clouddrive.speedtest

import android.content.Context
import android.text.TextUtils
import com.uc.base.net.unet.HttpResponse
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.CloudDriveHelper
import app.functions.BooleanCallback
import app.context2.AppContextHolder
import errorreport.ErrorReporter
import org.json.JSONObject

class SpeedTestResponseHandler(@JvmField val task: SpeedTestReporter) :
    BooleanCallback<HttpResponse?, Unit> {
    override fun invoke(httpResponse: HttpResponse?) {
        try {
            if (null != httpResponse) {
                val bodyString = CloudDriveHelper.readResponseBody(httpResponse)
                val originStatusCode = httpResponse.statusCode()
                // An empty body is reported and then thrown as NullPointerException; finally still
                // closes the response, and the exception reaches whoever invoked the callback.
                if (TextUtils.isEmpty(bodyString)) {
                    ErrorReporter().report(httpResponse.error(), "report unet test")
                    throw NullPointerException()
                }
                // getInt throws JSONException when the body has no integer code; nonzero codes
                // leave the timestamp unchanged.
                val code = JSONObject(bodyString).getInt("code")
                if (code == 0) {
                    AppContextHolder.getAppContext().getSharedPreferences("__cloud_drive", Context.MODE_PRIVATE)
                        .edit()
                        .putLong(
                            "sp_key_speed_test_last_day_time",
                            1000L * CloudDriveCookieModel.getInstance().getServerTime()
                        ).apply()
                    ULog.i("CloudDriveSpeedTestPlugin", "finish speed test.")
                }
            }
        } finally {
            // A null response has nothing to close and is otherwise ignored.
            httpResponse?.close()
        }
    }
}
