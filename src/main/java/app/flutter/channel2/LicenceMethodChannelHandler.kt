/*
 * Serves a Flutter method channel whose calls go either to identify-record APIs or to licence-type
 * queries. onMethodCall first copies the call's argument map into a mutable map. It then hands
 * that map to one of five identify APIs, together with the reply wrapped in a
 * ChannelResultHandler, and returns if one of them matched, leaving the reply to that API. Any
 * other method falls to a second switch, which answers licence calls directly on the channel
 * result with JSON objects carrying code 0, built from LicenseType metadata.
 */
package app.flutter.channel2

import app.coroutine.RequestRouter
import app.context2.AppContextHolder
import scanflow.ScanStepSession as TypesetConfig
import app.util5.StringUtils2
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bririlin.scank.feature.asset.handler.identify.DeleteIdentifyApi
import com.bririlin.scank.feature.asset.handler.identify.ModIdentifyInfoApi
import com.bririlin.scank.feature.asset.handler.identify.QueryIdentifyApi
import com.bririlin.scank.feature.asset.handler.identify.QueryIdentifyByFidsApi
import com.bririlin.scank.feature.asset.handler.identify.QueryIdentifyDetailApi
import com.alrivik.feature.study.main.license.LicenseScanStepFactory
import com.alrivik.feature.study.main.license.LicenseType
import com.alrivik.feature.study.main.license.model.LicenseEditActionHandler
import com.alrivik.feature.study.main.license.model.LicenseScanStepDefaultHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

open class LicenceMethodChannelHandler : MethodChannel.MethodCallHandler {

    private val router = RequestRouter()

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        val path = call.method
        // Null arguments are treated as an empty map here and by the null fallback below.
        val requestJ = JSONObject(call.arguments<Map<String, Any>>() ?: mutableMapOf<String, Any>())
        // The same argument map is read again as nullable, so fixParams can fall back to an empty
        // mutable map when the call carries none.
        val request: Map<String, Any?>? = call.arguments<Map<String, Any>>()
        // The identify APIs reply through this wrapper rather than through result directly.
        val resultAgent = ChannelResultHandler(result)
        // This is a mutable copy, so the APIs receive a map separate from the call's own argument
        // map.
        val fixParams: MutableMap<String, Any?> = request?.toMutableMap() ?: mutableMapOf()

        // This is true when one of the identify routes took the call; those routes own the reply
        // from then on.
        val isVisit = when (path) {

            "deleteInfoFile" -> {
                DeleteIdentifyApi.request(fixParams as MutableMap<String, Any>, resultAgent)
                true
            }

            "queryInfoDetail" -> {
                QueryIdentifyDetailApi.queryIdentifyDetail(fixParams, resultAgent)
                true
            }

            "modInfoFile" -> {
                ModIdentifyInfoApi.queryModIdentifyInfo(fixParams, resultAgent)
                true
            }

            "queryInfoListByFids" -> {
                QueryIdentifyByFidsApi.queryIdentifyByFids(fixParams, resultAgent)
                true
            }

            "queryInfoList" -> {
                QueryIdentifyApi.queryIdentify(fixParams, resultAgent)
                true
            }

            else -> false
        }

        // Handled calls end here; only unmatched method names reach the licence switch below.
        if (isVisit) {
            return
        }

        // A method that matches neither switch gets no reply from this handler.
        when (call.method) {

            "getLicenceList" -> {
                val jsonObj = JSONObject()
                var subObj: JSONObject
                // Each kept type becomes one entry such as {"key": name, "name": uiData.name,
                // ...}, and the whole reply is {"code": 0, "data": [entries]}.
                val licenceTypes = LicenseType.getLicenseTypes()

                val outArray = JSONArray()
                for (licenceType in licenceTypes) {
                    // GENERAL, HOUSEHOLD_REGISTER_COLLAGE and types without pelreTo are never
                    // listed.
                    if (licenceType == LicenseType.GENERAL || licenceType == LicenseType.HOUSEHOLD_REGISTER_COLLAGE || licenceType.pelreTo == null) {
                        continue
                    }
                    // A fresh object is made per type, so entries in the array never share fields.
                    subObj = JSONObject()
                    subObj.put("key", licenceType.name)
                    subObj.put("name", licenceType.uiData.name)
                    subObj.put("infofolder_icon", licenceType.pelreTo.iconUrl)
                    subObj.put("infofolder_background_icon", licenceType.pelreTo.backUrl)
                    subObj.put("ocr_result_field", licenceType.pelreTo.ocrStr)
                    subObj.put("infofolder_licence_style", licenceType.pelreTo.color)
                    subObj.put("infofolder_show_in_home", licenceType.pelreTo.enabled)
                    subObj.put("ocr_cert_type", licenceType.pelreTo.status)
                    outArray.add(subObj)
                }
                jsonObj.put("code", 0)
                jsonObj.put("data", outArray)
                result.success(jsonObj)
            }

            "getLicenceByKey" -> {
                // licenceKey is read from the call arguments; a key that StringUtils2.isBlank
                // reports as blank is answered with result.error and no data.
                val licenseType = call.argument<String?>("licenceKey")
                if (StringUtils2.isBlank(licenseType)) {
                    result.error("not contain licenceKey", "", null)
                    return
                }
                val jsonObj = JSONObject()
                val licenceTypes = LicenseType.getLicenseTypes()
                val subObj = JSONObject()
                // All types are scanned without break, so a later match overwrites fields of an
                // earlier one. If none match or the match has no pelreTo, data is an empty
                // object with code 0.
                for (licenceType in licenceTypes) {
                    // Matching uses StringUtils2.equalsIgnoreCaseLength on the type name and the
                    // given key.
                    if (StringUtils2.equalsIgnoreCaseLength(licenceType.name, licenseType)) {
                        if (licenceType.pelreTo == null) {
                            continue
                        }
                        subObj.put("key", licenceType.name)
                        subObj.put("name", licenceType.uiData.name)
                        subObj.put("infofolder_icon", licenceType.pelreTo.iconUrl)
                        subObj.put("infofolder_background_icon", licenceType.pelreTo.backUrl)
                        subObj.put("ocr_result_field", licenceType.pelreTo.ocrStr)
                        subObj.put("infofolder_licence_style", licenceType.pelreTo.color)
                        subObj.put("infofolder_show_in_home", licenceType.pelreTo.enabled)
                        subObj.put("ocr_cert_type", licenceType.pelreTo.status)
                    }
                }

                jsonObj.put("code", 0)
                jsonObj.put("data", subObj)
                result.success(jsonObj)
            }

            "generateLicenceScanFile" -> {
                // picList may be absent from the arguments; it is passed on exactly as read.
                val licenceKey = call.argument<String?>("licenceKey")
                val picList = call.argument<List<String>?>("picList")
                // An unknown key skips the scan step but still gets the empty success reply below.
                val licenseType = LicenseType.findByName(licenceKey)
                if (licenseType != null) {
                    // The second argument tells the session whether this licence type spans
                    // multiple pages, as LicenseType.isMultiPageType decides.
                    val typesetConfig = TypesetConfig(null, LicenseType.isMultiPageType(licenseType))
                    val handler: LicenseScanStepDefaultHandler = LicenseScanStepFactory.createScanStepHandler(
                        AppContextHolder.getContext(),
                        licenseType,
                        null,
                        typesetConfig,
                        LicenseEditActionHandler(),
                        null
                    )
                    // Crop is switched on before processAssets, so the pictures are processed with
                    // cropping enabled.
                    handler.setCropEnabled(true)
                    handler.processAssets(picList)
                }
                // The reply is an empty string, sent after processAssets returns and whatever the
                // key lookup found.
                result.success("")
            }
        }
    }


}
