package app.clouddrive.speedtest

import com.uc.base.net.unet.diag.UNetDiagnostic
import app.functions.BooleanCallback
import org.json.JSONObject

/**
 * Hears the result of one diagnostic speed-test run started by SpeedTestReporter: a completed
 * run's JSON result is handed to the callback (which reports it); an error or a result that is
 * not JSON hands it null, so nothing is reported.
 */
class HomePageView(
    @JvmField val reporter: SpeedTestReporter,
    private val callback: BooleanCallback<JSONObject?, Unit>
) : UNetDiagnostic.UNetDiagnosticHandler.Delegate {

    override fun onComplete(result: String?) {
        val json = try {
            if (result.isNullOrEmpty()) null else JSONObject(result)
        } catch (e: Exception) {
            null
        }
        callback.invoke(json)
    }

    override fun onError(error: String?) {
        callback.invoke(null)
    }
}
