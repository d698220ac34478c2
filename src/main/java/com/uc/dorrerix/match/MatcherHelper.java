/*
 * Saves each instance's match result and its version number (vid) through native storage, and also
 * manages a device id file and a shared worker thread. processResponse parses a backtick-separated
 * server reply, then decodes, decrypts and unzips its body. When the body's hit.vid is newer than
 * the instance's vid, it saves a 10-byte header plus the body through nativeSave. loadCachedVid
 * reads that record back through nativeLoad and restores the vid from the header, and
 * buildMatchResult turns the stored body into a ConfigMatcher. Access to the stored record and to
 * vid in these paths happens under the class lock.
 */
package com.uc.dorrerix.match;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.uc.dorrerix.DorreRixEnv;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import compression.GzipUtils;
import dorrerix.DorreRixLoader;
import match.sample.ConfigMatcher;

public class MatcherHelper
{
    private static HandlerThread workerThread;
    private static Handler workerHandler;

    /**
     * Native storage for one instance's record, keyed by instance id. Both methods are called only
     * after DorreRixLoader.load(), and in this class always with the 10-byte header length.
     */
    private static native boolean nativeSave(@Nullable String name, byte[] bs, int saveLen);
    private static native byte[] nativeLoad(@Nullable String name, int loadLen);

    /**
     * The worker thread starts when the class is first loaded and is never stopped here;
     * getHandler hands out its handler.
     */
    static
    {
        workerThread = new HandlerThread("dws_matcher");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public static Handler getHandler()
    {
        return workerHandler;
    }

    /**
     * Cached device id, volatile so the unlocked fast path in getDeviceId sees a value published
     * under the lock.
     */
    private static volatile String deviceId;

    /**
     * Resolves the id once per process. It tries the first line of <dataDir>/dws/gcfg/u, then the
     * system ANDROID_ID, then a random UUID. A value read from the file is returned at once; a
     * newly chosen one is written back to the file outside the lock, so the next process start
     * reads the same id. Read errors are swallowed and fall through to the next source.
     */
    public static String getDeviceId()
    {
        if (deviceId != null)
        {
            return deviceId;
        }

        File file;
        synchronized (MatcherHelper.class)
        {
            if (deviceId != null)
            {
                return deviceId;
            }

            DorreRixEnv tmp;
            tmp = DorreRixEnv.getGlobalConfig();
            Context context = tmp.getAppName();

            // The directory is created before the file is read or written so that the later
            // FileWriter has a parent directory.
            File dir = new File(context.getApplicationInfo().dataDir + "/dws" + "/gcfg");
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            file = new File(dir + "/u");

            if (file.exists())
            {
                BufferedReader reader = null;
                try
                {
                    reader = new BufferedReader(new FileReader(file));
                    deviceId = reader.readLine();
                }
                catch (FileNotFoundException e)
                {
                }
                catch (IOException e)
                {
                }
                finally
                {
                    if (reader != null)
                    {
                        try
                        {
                            reader.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }
            }

            if (deviceId != null && deviceId.length() > 0)
            {
                return deviceId;
            }

            // 不存在文件就创建，然后找东西
            if (deviceId == null)
            {
                try
                {
                    deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                }
                catch (Exception e)
                {
                }
            }
            if (deviceId == null)
            {
                deviceId = UUID.randomUUID().toString();
            }
            if (deviceId == null)
            {
                deviceId = "" + android.os.Process.myPid() + android.os.Process.myTid() + System.currentTimeMillis();
            }
        }
        BufferedWriter writer = null;
        try
        {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(deviceId);
        }
        catch (IOException e)
        {

        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return deviceId;
    }

    /**
     * Loads the stored vid only while the instance still holds the unset marker -1. It then maps
     * -1 to null and any other value to its decimal string.
     */
    @Nullable
    public static String getVidFor(String instanceInd)
    {
        DorreRixEnv instance = DorreRixEnv.getInstance(instanceInd);
        if (instance.getRuntimeStates().getVid() == -1) {
            loadCachedVid(instance);
        }
        return instance.getRuntimeStates().getVid() == -1 ? null : String.valueOf(instance.getRuntimeStates().getVid());
    }

    /**
     * Reads the vid again from the stored match data, on the calling (matcher) thread, e.g. after the match config
     * changed.
     */
    @Nullable
    public static String getVidFor_NoLoop(String instanceInd)
    {
        DorreRixEnv instance = DorreRixEnv.getInstance(instanceInd);
        if (instance == null)
        {
            return null;
        }
        // Unlike getVidFor, this reloads regardless of the current vid, so an accepted stored
        // record replaces the in-memory value.
        loadCachedVid(instance);
        return instance.getRuntimeStates().getVid() == -1 ? null : String.valueOf(instance.getRuntimeStates().getVid());
    }

    /**
     * Returns the whole stored record, header included, when it is accepted, and null otherwise.
     * The layout written by processResponse is: bytes 0-3 magic, byte 4 encode version, byte 5
     * protocol version, bytes 6-9 the vid in big-endian order, then the body. A record is accepted
     * only if its encode version is not above the instance's and its protocol version is at most
     * 1.
     */
    @Nullable
    private static byte[] loadCachedVid(@Nullable DorreRixEnv instance)
    {
        if (instance == null)
        {
            return null;
        }
        byte[] storedMatcherData = null;

        synchronized (MatcherHelper.class)
        {

            int vid = instance.getRuntimeStates().getVid();
            try {
                // If the native library cannot be loaded, this returns null; the finally block
                // still runs and replaces an unset vid with 0.
                DorreRixLoader.load();
                if (!DorreRixLoader.isLoaded())
                {
                    return null;
                }

                storedMatcherData = nativeLoad(instance.getInstanceId(), 10);
                // 至少也得有这10
                if (storedMatcherData != null && storedMatcherData.length >= 10) {
                    // 看看还在不在
                    if (storedMatcherData[0] == 'h' || storedMatcherData[1] == 'c' || storedMatcherData[2] == 'f'
                            || storedMatcherData[3] == 'g')
                    {
                        // 看看加密形式匹配不
                        if (storedMatcherData[4] <= instance.getEncodeVer()) {
                            // 看看协议格式
                            if (storedMatcherData[5] <= 1) {
                                // Each byte is masked after shifting because Java bytes are
                                // signed. Stored bytes 00 00 01 02 give 258, and a last byte of
                                // 0x80 contributes 128 rather than -128.
                                vid = ((storedMatcherData[6] << 24) & 0xFF000000 | (storedMatcherData[7] << 16) & 0x00FF0000
                                        | (storedMatcherData[8] << 8) & 0x0000FF00 | (storedMatcherData[9]) & 0x000000FF);
                                if (vid == -1) {
                                    vid = 0;
                                }
                                return storedMatcherData;
                            } else
                            {
                                // 协议版本号不对
                            }
                        } else
                        {
                            // 加密版本号不行啊，赶紧更吧
                        }
                    } else {
                        // 咋没了呢
                    }
                }
            }
            finally
            {
                // Runs on every exit path. It passes the header's vid when the record is accepted
                // and the previous value otherwise, always with -1 replaced by 0.
                instance.getRuntimeStates().setVid(vid == -1 ? 0 : vid);
            }
        }
        return null;
    }

    /**
     * The body starts right after the 10-byte header and is decoded with the platform default
     * charset. Returns null when no record is accepted, and throws JSONException if the body is
     * not a JSON object.
     */
    @Nullable
    public static ConfigMatcher buildMatchResult(DorreRixEnv instance, String appInd, String sid, boolean hasIndicator) throws JSONException
    {
        byte[] assembledData = loadCachedVid(instance);

        JSONObject rsp = null;
        if (assembledData != null)
        {
            rsp = new JSONObject(new String(assembledData, 10, assembledData.length - 10));
        }

        if (rsp != null)
        {
            return new ConfigMatcher(appInd, sid, hasIndicator, rsp);
        }
        else
        {
            instance.getAppName();
            return null;
        }
    }

    /**
     * Counts consecutive replies that carried a non-empty body; a reply with an empty or missing
     * body resets it to 0. The count is shared across all instances.
     */
    private static int megaFailureCount = 0;
    private static final int KMEGAFAILURECHECK = 15;
    /**
     * Consumes a reply such as retcode=0`retmsg=ok`proto_ver=1`body=...`rsp_enc=wsg`rsp_zip=gzip
     * and returns only retcode=0`retmsg=ok as UTF-8 bytes. The body is handled here as a side
     * effect. The input comes back unchanged when data is null or the instance is unknown.
     */
    @Nullable
    public static byte[] processResponse(String instanceInd, @Nullable byte[] data)
    {
        if (data == null)
        {
            return data;
        }
        DorreRixEnv instance = DorreRixEnv.getInstance(instanceInd);
        if (instance == null)
        {
            return data;
        }
        String response;
        // Loads the stored vid first so that the newer-than comparison below is made against the
        // saved record, not against the unset -1.
        if (instance.getRuntimeStates().getVid() == -1) {
            loadCachedVid(instance);
        }
        try
        {
            response = new String(data, "UTF-8");
        }
        catch (Throwable e)
        {
            return data;
        }

        String retcode = null;
        String retmsg = null;
        String protoVer = null;
        String body = null;
        String zip = null;
        String enc = null;
        String[] reses = response.split("`");
        for (String kv : reses)
        {
            // Each pair is split at its first '=', so values may contain '=' such as Base64
            // padding. Items without '=' and unknown keys are ignored, and a repeated key keeps
            // its last value.
            int sp = kv.indexOf("=");
            if (sp != -1)
            {
                String k = kv.substring(0, sp);
                String v = kv.substring(sp + 1);
                switch (k)
                {
                    case "retcode":
                        retcode = v;
                        break;
                    case "retmsg":
                        retmsg = v;
                        break;
                    case "proto_ver":
                        protoVer = v;
                        break;
                    case "body":
                        body = v;
                        break;
                    case "rsp_zip":
                        zip = v;
                        break;
                    case "rsp_enc":
                        enc = v;
                        break;
                    default:
                }
            }
        }

        try
        {
            // From here on the shortened reply is returned on every path; a missing retcode or
            // retmsg appears as the text null.
            data = ("retcode=" + retcode + "`retmsg=" + retmsg).getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }
        if (protoVer == null)
        {
            return data;
        }
        int numProtoVer = 0;
        try {
            // A non-numeric proto_ver leaves 0, which the version check below rejects.
            numProtoVer = Integer.valueOf(protoVer);
        } catch (Throwable T) {
        }

        if (body == null || body.length() == 0) {
            megaFailureCount = 0;
        }
        else
        {
            megaFailureCount++;
        }

        // 必须不是连续超过次数了
        if (megaFailureCount >= KMEGAFAILURECHECK)
        {
            // From the 15th consecutive body onward every body is skipped. Only the call that
            // reaches exactly 15 calls DorreRixEnv.getGlobalConfig().
            if (megaFailureCount == KMEGAFAILURECHECK) {
                DorreRixEnv.getGlobalConfig();
            }
            return data;
        }

        // 暂时只支持一种吧
        if (numProtoVer != 1)
        {
            // Only bodies with protocol version 1 are processed.
            return data;
        }

        byte[] bodyBys = null;
        // The do/while(false) block lets each break jump straight to the final return of the
        // shortened reply, dropping the body.
        do
        {
            // 没有body就停
            if (body != null)
            {
                try
                {
                    // The body is URL-safe Base64; a decode failure drops it.
                    bodyBys = Base64.decode(body, Base64.URL_SAFE);
                }
                catch (Throwable TT)
                {
                    break;
                }

                // 对body解密
                DorreRixEnv.EnvSettingsBuilder.Cipher2 cipher2 = instance.getCipher();
                // rsp_enc and rsp_zip are optional. When present, only wsg and gzip are handled,
                // and any other value drops the body.
                if (enc != null)
                {
                    if (enc.equals("wsg"))
                    {
                        bodyBys = cipher2.decrypt(bodyBys).data;
                        if (bodyBys == null || bodyBys.length == 0)
                        {
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }

                // 对body解压
                if (zip != null)
                {
                    if (zip.equals("gzip"))
                    {
                        bodyBys = GzipUtils.decompress(bodyBys);
                        if (bodyBys == null)
                        {
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }
            }
            else
            {
                break;
            }

            // 解析结果抽vid
            JSONObject rsp = null;
            try
            {
                // A body that cannot be parsed leaves rsp null and nvid at 0.
                rsp = new JSONObject(new String(bodyBys, "UTF-8"));
            }
            catch (JSONException JEJ)
            {
            }
            catch (UnsupportedEncodingException e)
            {
            }

            int nvid = 0;
            JSONObject hit;
            if (rsp != null)
            {
                hit = rsp.optJSONObject("hit");
                if (hit != null)
                {
                    nvid = hit.optInt("vid", 0);
                }
            }

            // Only a strictly newer vid is saved: with a current vid of 5, a body with hit.vid 5
            // is ignored, while one with 6 is stored.
            if (nvid > instance.getRuntimeStates().getVid())
            {
                // 拼最新的缓存二进制
                synchronized (MatcherHelper.class)
                {
                    // The header matches what loadCachedVid reads: magic, the instance's encode
                    // version, the protocol version and the vid as four big-endian bytes, so vid
                    // 258 becomes 00 00 01 02. The body is stored after decoding, decryption and
                    // decompression.
                    byte[] headerBys = new byte[] {
                            'h', 'c', 'f', 'g',
                            instance.getEncodeVer(), (byte) numProtoVer,
                            (byte)((nvid >> 24) & 0xFF), (byte)((nvid >> 16) & 0xFF), (byte)((nvid >> 8) & 0xFF), (byte)(nvid & 0xFF)
                    };
                    byte[] assembledData = new byte[headerBys.length + bodyBys.length];
                    System.arraycopy(headerBys, 0, assembledData, 0, headerBys.length);
                    System.arraycopy(bodyBys, 0, assembledData, headerBys.length, bodyBys.length);
                    DorreRixLoader.load();
                    if (nativeSave(instance.getInstanceId(), assembledData, headerBys.length))
                    {
                        // 保存成功才表示得到了vid
                        instance.getRuntimeStates().setVid(nvid);
                    }
                }
            }
        }
        while (false);
        return data;
    }

}
