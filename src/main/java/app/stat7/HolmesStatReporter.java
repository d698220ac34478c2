/*
 * Uploads a map of event parameters to a stats endpoint by HTTP POST and reports each stage
 * through app.acs.AcsStatReporter events. report builds a checksummed URL with buildUrl, and
 * buildBody turns the map plus the StatParams fields into backtick-separated text, deflates it and
 * passes it through Jni.a. The request is posted with 5-second timeouts, and a 200 response goes
 * to parseResponse. The static sequenceNo is shared by all instances and advances once per URL
 * built. The result is true only when the server's JSON carries a sync value of ok.
 */
package app.stat7;

import android.text.TextUtils;

import cn.cytetor.acs.Jni;

import app.acs.AcsGlobals;
import app.acs.HashUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONObject;
import org.json.JSONTokener;

public class HolmesStatReporter extends AcsTaskInfo{

    public StatParams params;

    public HolmesStatReporter(StatParams params){
        this.params = params;
    }

    private String buildUrl() {
        StringBuilder sb = new StringBuilder();
        String host = "https://stats.example/collect";
        sb.append(host);
        sb.append("?");
        // String.valueOf turns a null package name into the text null rather than throwing.
        String app = String.valueOf(AcsGlobals.appContext.getPackageName());
        sb.append("app=").append(app);
        sb.append("&");
        sb.append("uuid=");
        String uuid = params.utdid;
        try {
            sb.append(URLEncoder.encode(uuid, "UTF-8"));
        } catch (UnsupportedEncodingException iee) {
            sb.append(uuid);
        }
        sb.append("&");
        sb.append("vno=");
        // Pre-increment means the first URL carries vno 2017 and the next 2018, counting across
        // all instances.
        String vno = String.valueOf(++sequenceNo);
        sb.append(vno);
        String ver = params.apiVersion;
        sb.append("&ver=").append(ver);
        sb.append("&ucm=1");
        sb.append("&chk=");
        String key = getKey();
        String chk = null;
        // checksum is computed over the raw (not URL-encoded) uuid
        String plain = app + uuid + vno + ver +key;
        // The checksum is the MD5 of app, uuid, vno, ver and key concatenated with no separators,
        // encoded as hex by HashUtil.toHex; for example, app a, uuid u, vno 2017 and ver v hash
        // the string au2017v followed by the key.
        byte[] data = plain.getBytes();
        if (data != null) {
            try {
                MessageDigest messagedigest = MessageDigest.getInstance("MD5");
                messagedigest.reset();
                messagedigest.update(data);
                data = messagedigest.digest();
                chk = HashUtil.toHex(data, "");
            } catch (NoSuchAlgorithmException ignored) {
            }
        }
        // If MD5 is unavailable, chk stays null and the URL ends with the text null.
        sb.append(chk);
        return sb.toString();
    }

    private String getKey() {
        return "<checksum-salt>";
    }

    /**
     * Shared across all instances; buildUrl increments it before each use.
     */
    public static int sequenceNo = 2016;

    /**
     * @param body response byte array
     * @return true is success false is failed.
     * @desc parse response from server
     */
    private boolean parseResponse(byte[] body) {
        try {
            // Any parse failure, including a null body, a JSON value that is not an object, or a
            // missing sync key, is caught below and yields false.
            String resStr = null;
            if (body != null) {
                try {
                    resStr = new String(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
            JSONTokener jsonParser = new JSONTokener(resStr);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String sync = jsonObject.getString("sync");
            // The succeed event is sent as soon as sync has been read; the return value then
            // depends on sync equalling ok, ignoring case.
            app.acs.AcsStatReporter.reportAcsEvent("upload", "succeed",null);
            return "ok".equalsIgnoreCase(sync);
        } catch (Throwable th) {
            th.getMessage();
            app.acs.AcsStatReporter.reportAcsEvent("upload", "json_err",null);
        }
        return false;
    }

    /**
     * Each map entry is appended as `key=value after the fixed fields, and TreeMap iteration in
     * key order makes the body the same for the same map. Empty or null values become empty
     * strings. Backticks in values become underscores and newlines become spaces, so a value
     * cannot split a field; for example, a=x`y is written as `a=x_y.
     */
    private byte[] buildBody(TreeMap map) {
        StringBuilder rawBuilder = new StringBuilder();
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            rawBuilder.append("`");
            rawBuilder.append(key).append("=");
            String value = (String)map.get(key);
            if(TextUtils.isEmpty(value)){
                value = "";
            }
            // we need to escape the value of the params
            value = value.replaceAll("`", "_").replaceAll("\n", " ");
            rawBuilder.append(value);
        }

        // The fixed StatParams fields are joined by backticks; psd needs no trailing separator
        // because every map entry starts with one. Three newlines end the body.
        String body = "lt=uc" + "`" +
                "pfr=" + params.platform + "`" +
                "pve=" + params.version + "`" +
                "pbi=" + params.bizId + "`" +
                "pfi=" + params.platformId + "`" +
                "pse=" + params.bizSeq + "`" +
                "pch=" + params.channel + "`" +
                "bch=" + params.bizChannel + "`" +
                "ppr=" + params.product + "`" +
                "pla=" + params.language + "`" +
                "pbt=" + params.bizType + "`" +
                "pbm=" + params.bizMode + "`" +
                "psv=" + params.sdkVersion + "`" +
                "put=" + params.utdid + "`" +
                "psd=" + params.apiVersion +
                rawBuilder.toString() + "\n" +
                "\n" +
                "\n";

        if(body == null)
            return null;

        byte[] data = body.getBytes();
        // Closing the DeflaterOutputStream before toByteArray writes the final compressed block;
        // if compression throws, bytes stays null and buildBody returns null.
        if(data != null && data.length!=0){
            byte[] bytes = null;
            ByteArrayOutputStream bytearrayoutputstream = null;
            DeflaterOutputStream deflateroutputstream = null;
            try {
                bytearrayoutputstream = new ByteArrayOutputStream();
                deflateroutputstream = new DeflaterOutputStream(bytearrayoutputstream);
                deflateroutputstream.write(data);
                deflateroutputstream.close();
                bytes = bytearrayoutputstream.toByteArray();
            } catch (Exception e) {

            }finally{
                try{
                    bytearrayoutputstream.close();
                }catch(Exception e){

                }
            }
            data = bytes;
        } else {
            data = null;
        }

        if(data == null)
            return null;

        // native encoding of the compressed body
        return Jni.a(data);
    }


    @Override
    public boolean report(TreeMap treemap) {

        // A null or empty map is rejected before the begin event or any network work.
        if(treemap == null || treemap.size()==0){
            return false;
        }

        app.acs.AcsStatReporter.reportAcsEvent("upload", "begin",null);

        HttpURLConnection conn = null;
        try {
            String url = buildUrl();
            URL u = new URL(url);

            // doOutput together with getOutputStream makes HttpURLConnection send a POST.
            conn = (HttpURLConnection) u.openConnection();
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(os);
            // If buildBody returns null, write throws and the Throwable handler below reports the
            // failure.
            byte[] body = buildBody(treemap);
            bos.write(body);
            bos.flush();
            bos.close();
            os.close();
            // getResponseCode completes the request and waits for the status line, subject to the
            // 5-second read timeout.
            int statusCode = conn.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream resInput = conn.getInputStream();
                BufferedInputStream bufResInput = new BufferedInputStream(resInput);
                ByteArrayOutputStream boRes = new ByteArrayOutputStream();
                int bytesRead;
                byte[] bRes = new byte[1024];
                // The whole response is read into memory in 1024-byte chunks before parsing.
                while ((bytesRead = bufResInput.read(bRes)) != -1) {
                    boRes.write(bRes, 0, bytesRead);
                }
                resInput.close();
                bufResInput.close();
                body = boRes.toByteArray();
                return parseResponse(body);
            }
            statusCode = conn.getResponseCode();
            // A non-200 status is reported as failed_ followed by the code, for example
            // failed_500, and report returns false.
            app.acs.AcsStatReporter.reportAcsEvent("upload", "failed_"+statusCode,null);
        } catch(SocketTimeoutException ste){
            app.acs.AcsStatReporter.reportAcsEvent("upload", "timeout",null);
        } catch (Throwable th) {
            th.getMessage();
            app.acs.AcsStatReporter.reportAcsEvent("upload", "failed"+th.getMessage(),null);
        } finally {
            // disconnect runs on every path, including the return after a 200 response is parsed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

}
