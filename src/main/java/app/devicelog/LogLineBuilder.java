/*
 * Assembles one analytics log line from the caller's event fields plus device, session, user,
 * network and configuration data. buildReport merges everything into one map keyed by LogField
 * names. It packs many extra facts into the RESERVES field as comma-separated k=v pairs, then
 * passes the map through FieldSanitizer.sanitizeFields. The sanitized map is written as the
 * LogField slots before ARGS, separated by "||", followed by the leftover keys as ARGS. A
 * process-wide counter feeds RESERVE3, the MAC address and BSSID are cached in static fields
 * across calls, and DeviceIdCache supplies RESERVE5.
 */
package app.devicelog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.core.logbuilder.TimeStampAdjustMgr;
import com.alibaba.analytics.core.network.NetworkUtil;
import com.uc.anticheat.drc.log.DRCLogFields;
import com.alibaba.analytics.core.model.LogField;
import com.uc.platform.privacy.api.asm.android_net_wifi_WifiManager;

import app.config.ConfigUtils;
import app.util5.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import analytics.runtime.AnalyticsRuntime;
import app.report.UploadSettings;

import device2.FieldSanitizer;
import device2.SessionTracker;
import device2.UmidProvider;

import sim.SimInfo;
import sim.SimInfoProvider;

import deviceinfo.ConnectionInfo;
import deviceinfo.DeviceInfo2;
import deviceinfo.ValueEncoder;

public class LogLineBuilder {
    /**
     * Process-wide counter for RESERVE3 that is never reset; it starts at 0, so the first line
     * built gets 000001 as its counter part.
     */
    private static final AtomicInteger sequence = new AtomicInteger(0);

    /**
     * 构建一行日志文本。
     *
     * <p>输出的是形如 {@code FIELD1||FIELD2||...||ARGS} 的一行字符串。</p>
     *
     * <p>ARGS 的输出并非把原始 key=value 直接拼接，而是：</p>
     * <ol>
     *   <li>遍历 {@link LogField}，将 LogField 顺序作为"顶层字段槽位"（如 PAGE/EVENTID/RECORD_TIMESTAMP 等）；</li>
     *   <li>在 {@link LogField#ARGS} 之前的每个槽位做占位，若 Map 中对应 key 存在，则取其 value；否则用 "-" 填充；</li>
     *   <li>所有槽位输出完成后，将 Map 中剩余的 key（非 LogField 命名的 key）放入 ARGS 的部分；</li>
     *   <li>ARGS 部分会按 Map 迭代顺序输出 {@code key=value}，并用逗号分隔，且保留"StackTrace=====>"这类特殊格式。</li>
     * </ol>
     *
     * <p>context 为空或取不到设备信息时返回 null。</p>
     *
     * @param context Android Context（用于补齐设备信息、配置信息等）
     * @param options 外部传入的日志字段，可为 null
     * @return 最终生成的一行日志字符串
     */
    public static String buildReport(Context context, String page, String eventId, String arg1, String arg2, String arg3, Map<String, String> options, String ts) {
        // Stays null unless the formatting block below runs, so a null context makes null the
        // result.
        String tmpReport = null;

        // Caller options go in first, so the explicit parameters put afterwards override any
        // same-named keys from options.
        Map<String, String> logFieldMap = new HashMap<String, String>();
        //处理外部传入的Map
        if(options != null)
            logFieldMap.putAll(options);
        // add all reserve fields
        if (!TextUtils.isEmpty(page)) {
            logFieldMap.put(LogField.PAGE.toString(),page);
        }
        // EVENTID is put even when null, so the map always holds at least one key from here on;
        // the other arguments are added only when non-empty.
        logFieldMap.put(LogField.EVENTID.toString(), eventId);

        if(!TextUtils.isEmpty(arg1))
            logFieldMap.put(LogField.ARG1.toString(),arg1);

        if(!TextUtils.isEmpty(arg2))
            logFieldMap.put(LogField.ARG2.toString(),arg2);

        if(!TextUtils.isEmpty(arg3))
            logFieldMap.put(LogField.ARG3.toString(),arg3);

        if(!TextUtils.isEmpty(ts))
            logFieldMap.put(LogField.RECORD_TIMESTAMP.toString(),ts);

        //给字段reserve3填充自增序列
        String sequnce = ""+ SessionTracker.getInstance().getSessionTimestamp();
        if(!TextUtils.isEmpty(sequnce)){
             //保留2位
            if(sequnce.length() >= 2){
                sequnce = sequnce.substring(sequnce.length()-2);
            }
        }else {
            sequnce = "";
        }
        sequnce = String.format("%s%06d",sequnce,sequence.incrementAndGet());
        if(!TextUtils.isEmpty(sequnce)){
            logFieldMap.put(LogField.RESERVE3.toString(),sequnce);
        }

        // The session id sits in the map under UTPVID_T only until it is copied into RESERVES as
        // _t and removed further down.
        String pvid = AnalyticsRuntime.getInstance().getSessionId();
        if(!StringUtils2.isEmpty(pvid)){
            logFieldMap.put("UTPVID_T", pvid);
        }

        // Because EVENTID is always present, only a null context skips this block.
        if(logFieldMap.size()>0 && context != null) {
                String imei = null;
                String imsi = null;

                // SIM identifiers are used only as a pair, and only when the caller supplied
                // neither IMEI nor IMSI; otherwise deviceInfo may still fill each one through
                // copyIfAbsent below.
                SimInfo simInfo = SimInfoProvider.getSimInfo(context);

                if (simInfo != null) {
                    imei = simInfo.getImei();
                    imsi = simInfo.getImsi();
                }

                if (imei != null && imsi != null && logFieldMap.get(LogField.IMEI.toString()) == null && logFieldMap.get(LogField.IMSI.toString()) == null
                ) {
                    // set imei imsi to buffer
                    logFieldMap.put(LogField.IMEI.toString(), imei);
                    logFieldMap.put(LogField.IMSI.toString(), imsi);
                }

                // User fields from Variables.D overwrite caller values whenever the getter returns
                // non-empty text.
                if (!TextUtils.isEmpty(Variables.D.z()))
                    logFieldMap.put(LogField.USERNICK.toString(), Variables.D.z());
                if (!TextUtils.isEmpty(Variables.D.o()))
                    logFieldMap.put(LogField.LL_USERNICK.toString(), Variables.D.o());
                if (!TextUtils.isEmpty(Variables.D.y()))
                    logFieldMap.put(LogField.USERID.toString(), Variables.D.y());
                if (!TextUtils.isEmpty(Variables.D.p()))
                    logFieldMap.put(LogField.LL_USERID.toString(), Variables.D.p());

                // SDKVERSION and APPKEY are defaults that apply only when the key is missing, and
                // APPKEY also needs a non-null authentication object. CHANNEL and APPVERSION from
                // UploadSettings overwrite caller values when non-empty.
                if (logFieldMap.containsKey(LogField.SDKVERSION.toString()) == false)
                    logFieldMap.put(LogField.SDKVERSION.toString(), "0.0.1");

                if (logFieldMap.containsKey(LogField.APPKEY.toString()) == false && UploadSettings.getRequestAuthentication() != null)
                    logFieldMap.put(LogField.APPKEY.toString(), UploadSettings.getRequestAuthentication().getAppkey());

                if (!TextUtils.isEmpty(UploadSettings.getChannel()))
                    logFieldMap.put(LogField.CHANNEL.toString(), UploadSettings.getChannel());

                if (!TextUtils.isEmpty(UploadSettings.getAppVersion()))
                    logFieldMap.put(LogField.APPVERSION.toString(), UploadSettings.getAppVersion());

                // A caller-supplied record time is replaced by the long that
                // TimeStampAdjustMgr.h().g returns for that text. Without one, the value from
                // h().f() is used, so RECORD_TIMESTAMP is always set.
                if (logFieldMap.containsKey(LogField.RECORD_TIMESTAMP.toString())) {
                    // 校准外部传入的时间戳
                    String miniappTs = logFieldMap.get(LogField.RECORD_TIMESTAMP.toString());
                    long adjustTs = TimeStampAdjustMgr.h().g(miniappTs);

                    logFieldMap.put(LogField.RECORD_TIMESTAMP.toString(), "" + adjustTs);
                } else {
                    logFieldMap.put(LogField.RECORD_TIMESTAMP.toString(), "" + TimeStampAdjustMgr.h().f());
                }

                // START_SESSION_TIMESTAMP and SDKTYPE are filled only when the caller left them
                // out.
                if (logFieldMap.containsKey(LogField.START_SESSION_TIMESTAMP.toString()) == false)
                    logFieldMap.put(LogField.START_SESSION_TIMESTAMP.toString(), "" + SessionTracker.getInstance().getSessionTimestamp());

                if (logFieldMap.containsKey(LogField.SDKTYPE.toString()) == false)
                    logFieldMap.put(LogField.SDKTYPE.toString(), "drc");

                // aid + oaid
                logFieldMap.put(LogField.RESERVE5.toString(), DeviceIdCache.buildDeviceIds(context));

                // A null device-info map aborts the whole line, as the else branch below shows.
                Map<String, String> deviceInfo = DeviceInfo2.getDeviceInfo(context);

                // if some deviceInfo is not null
                if (deviceInfo != null) {
                    // These six fields always overwrite caller values, even with null when
                    // deviceInfo lacks the key. The fields copied below keep whatever the caller
                    // set.
                    logFieldMap.put(LogField.BRAND.toString(), deviceInfo.get(LogField.BRAND.toString()));
                    logFieldMap.put(LogField.DEVICE_MODEL.toString(), deviceInfo.get(LogField.DEVICE_MODEL.toString()));
                    logFieldMap.put(LogField.RESOLUTION.toString(), deviceInfo.get(LogField.RESOLUTION.toString()));
                    logFieldMap.put(LogField.OS.toString(), deviceInfo.get(LogField.OS.toString()));
                    logFieldMap.put(LogField.OSVERSION.toString(), deviceInfo.get(LogField.OSVERSION.toString()));
                    logFieldMap.put(LogField.UTDID.toString(), deviceInfo.get(LogField.UTDID.toString()));

                    copyIfAbsent(LogField.IMEI.toString(), logFieldMap, deviceInfo);
                    copyIfAbsent(LogField.IMSI.toString(), logFieldMap, deviceInfo);
                    copyIfAbsent(LogField.APPVERSION.toString(), logFieldMap, deviceInfo);
                    copyIfAbsent(DRCLogFields.DEVICE_ID.toString(), logFieldMap, deviceInfo);
                    copyIfAbsent(LogField.LANGUAGE.toString(), logFieldMap, deviceInfo);
                    copyIfAbsent(LogField.ACCESS.toString(), logFieldMap, deviceInfo);
                    copyIfAbsent(LogField.ACCESS_SUBTYPE.toString(), logFieldMap, deviceInfo);
                    copyIfAbsent(LogField.CARRIER.toString(), logFieldMap, deviceInfo);

                    // The mere presence of the ALIYUN_PLATFORM_FLAG key, whatever its value,
                    // forces OS to "y".
                    if (logFieldMap.containsKey(DRCLogFields.ALIYUN_PLATFORM_FLAG.toString())) {
                        logFieldMap.put(LogField.OS.toString(), "y");
                    }
                } else {
                    // 取不到设备信息时不生成日志
                    return null;
                }

                // RESERVES extends any caller-supplied value. Every pair below gets a comma prefix
                // only when the builder already holds text, so a caller value "a=b" becomes
                // "a=b,_mac=...".
                String reserves = logFieldMap.get(LogField.RESERVES.toString());
                StringBuilder reservesColumn = null;
                if (!TextUtils.isEmpty(reserves)) {
                    reservesColumn = new StringBuilder(reserves);
                } else {
                    reservesColumn = new StringBuilder(100);
                }

                // SDK 29 or above counts as Q. Below 29, a one-letter preview codename from Q to Z
                // also counts: codename "R" on SDK 28 gives true, while "REL" does not.
                boolean isAndroidQ = false;
                if (Build.VERSION.SDK_INT >= 29) { // Android 10
                    isAndroidQ = true;
                } else if (Build.VERSION.SDK_INT < 29) {
                    String codeName = Build.VERSION.CODENAME;
                    if (codeName.length() == 1
                            && codeName.charAt(0) >= 'Q'
                            && codeName.charAt(0) <= 'Z') {
                        // preview
                        isAndroidQ = true;
                    }
                }
                // below android Q
                if (!isAndroidQ) {
                    // MAC, BSSID, _ie and _is are added only on releases below Q. The MAC lookup
                    // runs only while the cached value is empty and the wifi-state permission is
                    // granted; an exception leaves the cache as it was.
                    try {
                        if (TextUtils.isEmpty(macAddress)) {
                            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED) {
                                macAddress = NetworkUtil.h(context);
                            }
                        }
                    } catch (Exception e) {
                    }
                    // A non-null cached MAC is appended even when empty, and any caller key _mac
                    // is dropped so it cannot also show up in ARGS.
                    if (macAddress != null) {
                        if (reservesColumn.length() > 0) {
                            reservesColumn.append(",_mac=");
                            reservesColumn.append(macAddress);
                        } else {
                            reservesColumn.append("_mac=");
                            reservesColumn.append(macAddress);
                        }
                        logFieldMap.remove("_mac"); // avoid conflict
                    }

                    // bssid is looked up once per process. A failed or null lookup stores "",
                    // which is never appended and, being non-null, is not looked up again.
                    if (bssid == null) {
                        String bssidStr = null;
                        try {
                            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                            WifiInfo info = android_net_wifi_WifiManager.getConnectionInfo(wifi);
                            bssidStr = android_net_wifi_WifiManager.getBSSID(info);
                        } catch (Throwable e) {
                        }
                        if (bssidStr == null) {
                            bssid = "";
                        } else {
                            bssid = bssidStr;
                        }
                    }
                    if (!TextUtils.isEmpty(bssid)) {
                        if (reservesColumn.length() > 0) {
                            reservesColumn.append(",_bssid=");
                            reservesColumn.append(bssid);
                        } else {
                            reservesColumn.append("_bssid=");
                            reservesColumn.append(bssid);
                        }
                    }

                    // _ie and _is are read on every call and appended only when non-empty.
                    String ie = ConnectionInfo.getIe(context);
                    if (!TextUtils.isEmpty(ie)) {
                        if (reservesColumn.length() > 0) {
                            reservesColumn.append(",_ie=");
                            reservesColumn.append(ie);
                        } else {
                            reservesColumn.append("_ie=");
                            reservesColumn.append(ie);
                        }
                    }

                    String is = ConnectionInfo.getIs(context);
                    if (!TextUtils.isEmpty(is)) {
                        if (reservesColumn.length() > 0) {
                            reservesColumn.append(",_is=");
                            reservesColumn.append(is);
                        } else {
                            reservesColumn.append("_is=");
                            reservesColumn.append(is);
                        }
                    }
                }

                // 5g support
                if (NetworkUtil.j(context)) {
                    // _spt5g is always appended: 1 when NetworkUtil.j(context) is true, 0
                    // otherwise.
                    if (reservesColumn.length() > 0) {
                        reservesColumn.append(",_spt5g=1");
                    } else {
                        reservesColumn.append("_spt5g=1");
                    }
                } else {
                    if (reservesColumn.length() > 0) {
                        reservesColumn.append(",_spt5g=0");
                    } else {
                        reservesColumn.append("_spt5g=0");
                    }
                }

                //add device id
                String device_id = logFieldMap.get(DRCLogFields.DEVICE_ID.toString());
                // The device id moves from its own key into RESERVES as _did, which keeps it out
                // of the ARGS section.
                if (device_id != null) {
                    if (reservesColumn.length() > 0) {
                        reservesColumn.append(",_did=");
                        reservesColumn.append(device_id);
                    } else {
                        reservesColumn.append("_did=");
                        reservesColumn.append(device_id);
                    }
                    // avoid conflict
                    logFieldMap.remove(DRCLogFields.DEVICE_ID.toString());
                }

                // When the token equals UTDID, the literal "utdid" is written instead of repeating
                // the value; a null token adds nothing.
                String umid = UmidProvider.getInstance(context).getSecurityToken();
                if (umid != null) {
                    if (logFieldMap.containsKey(LogField.UTDID.toString()) && umid.equals(logFieldMap.get(LogField.UTDID.toString()))) {
                        umid = "utdid";
                    }

                    if (reservesColumn.length() > 0) {
                        reservesColumn.append(",_umid=");
                        reservesColumn.append(umid);
                    } else {
                        reservesColumn.append("_umid=");
                        reservesColumn.append(umid);
                    }
                }

                // _buildid is added only when Variables.D.E() is true and Variables.D.t() is
                // non-empty.
                if (Variables.D.E()) {
                    String tbbuild = Variables.D.t();
                    if (!TextUtils.isEmpty(tbbuild)) {
                        if (reservesColumn.length() > 0) {
                            reservesColumn.append(",_buildid=");
                            reservesColumn.append(tbbuild);
                        } else {
                            reservesColumn.append("_buildid=");
                            reservesColumn.append(tbbuild);
                        }
                    }
                }

                // _timeAdjust is always present, as 1 or 0 depending on
                // TimeStampAdjustMgr.h().e().
                if (reservesColumn.length() > 0) {
                    reservesColumn.append(",_timeAdjust=");
                    reservesColumn.append((TimeStampAdjustMgr.h().e() ? "1" : "0"));
                } else {
                    reservesColumn.append("_timeAdjust=");
                    reservesColumn.append((TimeStampAdjustMgr.h().e() ? "1" : "0"));
                }

                // 与 APPKEY 不同时，记录 Variables 中的 key
                String origin_key = logFieldMap.get(LogField.APPKEY.toString());
                // _mak is written only when both keys are non-empty and differ ignoring case;
                // APPKEY "abc" with backup "ABC" adds nothing.
                String backupKey = Variables.D.g();
                if (!TextUtils.isEmpty(origin_key) && !TextUtils.isEmpty(backupKey) && !backupKey.equalsIgnoreCase(origin_key)) {
                    if (reservesColumn.length() > 0) {
                        reservesColumn.append(",_mak=");
                        reservesColumn.append(backupKey);
                    } else {
                        reservesColumn.append("_mak=");
                        reservesColumn.append(backupKey);
                    }
                }

                // is pad
                boolean isTablet = false;
                // The tablet check uses the Context from Variables.D.j(), not the parameter; if it
                // is null, _pad is 0. A phone type of NONE marks a tablet, otherwise a screen size
                // class of LARGE or above does. Any exception just keeps the result so far.
                Context ctx = Variables.D.j();
                if (ctx != null) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                        isTablet = (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
                    } catch (Throwable throwable) {
                    }
                    // 如果判不了
                    if (!isTablet) {
                        try {
                            isTablet = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                        } catch (Throwable throwable) {
                        }
                    }
                }
                // Unlike most pairs, _pad is always appended.
                String isPad = "0";
                if (isTablet) {
                    isPad = "1";
                }
                if (reservesColumn.length() > 0) {
                    reservesColumn.append(",_pad=");
                    reservesColumn.append(isPad);
                } else {
                    reservesColumn.append("_pad=");
                    reservesColumn.append(isPad);
                }

                // 预安装渠道
                Map<String, String> config = ConfigUtils.getConfig(context);
                // _channel2 is skipped when the config map is null or its preLoad_Channel2 entry
                // is empty.
                String channel2 = null;
                if (config != null) {
                    channel2 = config.get("preLoad_Channel2");
                }

                if (!TextUtils.isEmpty(channel2)) {
                    if (reservesColumn.length() > 0) {
                        reservesColumn.append(",_channel2=");
                        reservesColumn.append(channel2);
                    } else {
                        reservesColumn.append("_channel2=");
                        reservesColumn.append(channel2);
                    }
                }

                // open id
                String openId = Variables.D.s();
                // _openid is appended only when Variables.D.s() returns non-empty text.
                if (!TextUtils.isEmpty(openId)) {
                    if (reservesColumn.length() > 0) {
                        reservesColumn.append(",_openid=");
                        reservesColumn.append(openId);
                    } else {
                        reservesColumn.append("_openid=");
                        reservesColumn.append(openId);
                    }
                }

                // Removing UTPVID_T here keeps the session id out of ARGS once it has been copied
                // as _t.
                String ut_pvid = logFieldMap.get("UTPVID_T");
                if(!TextUtils.isEmpty(ut_pvid)){
                    if(reservesColumn.length() > 0){
                        reservesColumn.append(",_t=");
                        reservesColumn.append(ut_pvid);
                    }else{
                        reservesColumn.append("_t=");
                        reservesColumn.append(ut_pvid);
                    }

                    logFieldMap.remove("UTPVID_T");
                }

                // Variables 中的参数以 k=v 形式追加到 Reserves
                Map<String, String> variablesArg3 = Variables.D.v();
                // Each key and value goes through ValueEncoder.encode and then URL-encoding as
                // UTF-8. Pairs where either encode result is null are skipped, and the rest are
                // joined by commas in the map's key order.
                if (variablesArg3 != null && variablesArg3.size() > 0) {
                    StringBuffer waBuf = new StringBuffer();
                    boolean first = true;

                    for (Object o : variablesArg3.keySet()) {
                        String v = variablesArg3.get(o);
                        String k = (String) o;

                        v = ValueEncoder.encode(v);
                        k = ValueEncoder.encode(k);

                        if (v != null && k != null)
                            try {
                                if (true == first) {
                                    first = false;
                                    waBuf.append(URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8"));
                                } else {
                                    waBuf.append(",");
                                    waBuf.append(URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8"));
                                }
                            } catch (UnsupportedEncodingException e) {
                            }
                    }

                    // The joined pairs are appended to RESERVES as they are, with no key of their
                    // own.
                    String arg3Str = waBuf.toString();
                    if (!TextUtils.isEmpty(arg3Str)) {
                        if (reservesColumn.length() > 0) {
                            reservesColumn.append(",");
                            reservesColumn.append(arg3Str);
                        } else {
                            reservesColumn.append(arg3Str);
                        }
                    }
                }

                // reservesString为Reserves字段拼装后的结果，a=b,c=d形式
                String reservesString = reservesColumn.toString();
                // RESERVES is always set, even to an empty string when nothing was collected.
                logFieldMap.put(LogField.RESERVES.toString(), reservesString);

            // Everything from here on reads only the map returned by
            // FieldSanitizer.sanitizeFields, not logFieldMap.
            Map<String, String> converMap = FieldSanitizer.sanitizeFields(logFieldMap);

            StringBuffer columnBuffer = new StringBuffer();

            // LogField declaration order fixes the slot positions. Each slot before ARGS is
            // encoded, removed from the map and written, or written as "-" when missing or empty,
            // and is followed by "||". With PAGE and EVENTID declared first and map {PAGE=home,
            // EVENTID=2001}, the line starts "home||2001||".
            for (LogField field : LogField.values()) {
                if (LogField.ARGS == field) {
                    break;
                }
                String valueStr = null;
                if (converMap.containsKey(field.toString())) {
                    valueStr = (String) converMap.get(field.toString());
                    valueStr = ValueEncoder.encode(valueStr);
                    converMap.remove(field.toString());
                }
                if (TextUtils.isEmpty(valueStr)) {
                    valueStr = "-"; // occupy for
                }
                columnBuffer.append(valueStr);
                columnBuffer.append("||");
            }

            StringBuffer argsBuffer = new StringBuffer();

            boolean bFirst = true;
            // An ARGS value, if present, leads the args section and becomes "-" when it encodes to
            // empty.
            if (converMap.containsKey(LogField.ARGS.toString())) {
                String argsValue = (String) converMap.get(LogField.ARGS.toString());
                argsValue = ValueEncoder.encode(argsValue);
                if (TextUtils.isEmpty(argsValue)) {
                    argsValue = "-"; // occupy for
                }
                argsBuffer.append(argsValue);
                converMap.remove(LogField.ARGS.toString());
                bFirst = false;
            }

            String kv = null;
            // Remaining keys follow in HashMap iteration order, not insertion order, as
            // comma-separated key=value pairs. A StackTrace key is written as StackTrace=====>
            // plus its value, an empty key becomes "-", and a null value appears as the text null.
            for (Object o : converMap.keySet()) {
                String key = (String) o;
                String value = null;
                if (converMap.containsKey(key)) {
                    value = (String) converMap.get(key);
                    value = ValueEncoder.encode(value);
                }
                if (true == bFirst) {
                    bFirst = false;
                    if ("StackTrace".equals(key)) {
                        argsBuffer.append("StackTrace=====>");
                        argsBuffer.append(value);
                    } else {
                        if (TextUtils.isEmpty(key))
                            key = "-";
                        argsBuffer.append(key);
                        argsBuffer.append("=");
                        argsBuffer.append(value);
                    }
                } else {
                    if ("StackTrace".equals(key)) {
                        argsBuffer.append(",");
                        argsBuffer.append("StackTrace=====>");
                        argsBuffer.append(value);
                    } else {
                        argsBuffer.append(",");
                        if (TextUtils.isEmpty(key))
                            key = "-";
                        argsBuffer.append(key);
                        argsBuffer.append("=");
                        argsBuffer.append(value);
                    }
                }
            }

            // With no ARGS value and no leftover keys the section is "-", so the line always ends
            // with a value after the last "||".
            if (argsBuffer.length() < 1) {
                kv = "-"; // occupy for
            } else {
                kv = argsBuffer.toString();
            }

            //拼装最终结果
            columnBuffer.append(kv);
            tmpReport = columnBuffer.toString();

            columnBuffer = null;
            argsBuffer = null;
        }

        return tmpReport;
    }

    /**
     * Copies only when dest lacks the key altogether. A key present with a null value is left
     * alone, and a null source value is never copied.
     */
    private static void copyIfAbsent(String key, Map<String, String> dest, Map<String, String> src) {
        if (!dest.containsKey(key) && src.get(key) != null) {
            dest.put(key, src.get(key));
        }
    }

    /**
     * Static caches shared by every call. macAddress stays null until NetworkUtil.h assigns it,
     * while bssid becomes non-null after the first attempt.
     */
    private static volatile String macAddress, bssid;
}
