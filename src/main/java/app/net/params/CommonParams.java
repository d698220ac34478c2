/*
 * Helpers for network request parameters. fillStatParams writes device, build and locale fields
 * into a StatParams, mixing values read at call time with fixed strings. truncate resizes a byte
 * array to an exact length.
 */
package app.net.params;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.config.LanguageUtil;
import com.alrivik.config.SoftInfo;
import com.alrivik.model.SettingFlags;

import app.statparams.StatParams;

public class CommonParams {

    public static byte[] truncate(byte[] data, int size) {
        // A null array, or one already exactly size long, is returned as the same instance.
        // Otherwise the first size bytes are copied into a new array; for example, a 20-byte array
        // with size 16 returns a new 16-byte array.
        if (data != null) {
            if (data.length != size) {
                byte[] bytes = new byte[size];
                System.arraycopy(data, 0, bytes, 0, size);
                return bytes;
            }
        }
        return data;
    }

    /**
     * 填充统计参数.
     *
     * @param params  统计参数
     */
    public static void fillStatParams(StatParams params) {
        if (params == null) {
            return;
        }
        // utdid and deviceId both receive the same UtdidProvider value.
        params.setUtdid(UtdidProvider.getUtdid());
        params.setOs("android");
        params.setDeviceId(UtdidProvider.getUtdid());
        // The ip, build, build time and channel values are fixed literals rather than read from
        // the device, and so is version further down.
        params.setIp("10.0.0.141");
        params.setBid(SoftInfo.getBid());
        params.setBuild("3300");
        params.setBuildTime("251107112314");
        params.setChannelName("zaodian");
        params.setLanguage(LanguageUtil.getLanaguage());
        params.setBtype(ScreenMetrics.INSTANCE.getBtype());
        params.setBmode(ScreenMetrics.INSTANCE.getBmode());
        params.setVersion("3.1");
        params.setCh(SoftInfo.getCh());
        params.setSver(ScreenMetrics.INSTANCE.getSver());
        params.setUbiaId(SettingFlags.getString("UBIAid"));
    }

}
