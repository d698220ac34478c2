package com.ucweb.upgrade;

import com.uc.pars.upgrade.pb.UpgParam;
import com.uc.pars.upgrade.pb.UpgRet;
import com.uc.pars.upgrade.pb.UsKeyValue;
import com.uc.pars.upgrade.pb.UsPackInfo;

import upgradeproto.UpgradeResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends UpgradeModel's queries to their upgrade server and tells the listener the answer. A query
 * is posted as an UpgParam packet (the product, its version and child version, and the CPU arch,
 * VFP flags and query type as key-values); a 200 answer whose body parses as an UpgRet packet is
 * handed on as an UpgradeResult, anything else as a failure. Runs on the calling thread.
 */
public class MellaZoPhotoViewerHelper {
    private WelleVex2LayoutObserver listener;

    public void setListener(WelleVex2LayoutObserver listener) {
        this.listener = listener;
    }

    public void sendRequest(AppWidgetRegistry request) {
        UpgradeResult result = null;
        try {
            byte[] answer = post(request.getServerUrl(), encode(request.getRequest()));
            UpgRet ret = new UpgRet();
            if (answer != null && answer.length > 0 && ret.parseFrom(answer)) {
                result = new UpgradeResult(ret);
            }
        } catch (Exception e) {
            result = null;
        }
        if (listener == null) return;
        if (result != null) {
            listener.onRequestResult(request, result);
        } else {
            listener.onRequestFailed(request);
        }
    }

    private static byte[] encode(AssetCache query) {
        UpgParam param = new UpgParam();
        UsPackInfo packInfo = new UsPackInfo();
        packInfo.setPrd(query.getProductName());
        packInfo.setVer(query.getVersion());
        packInfo.setSver(query.getChildVersion());
        param.setPackInfo(packInfo);
        param.setTargetProduct(query.getProductName());
        addKeyValue(param, "cpu_arch", query.getArch());
        addKeyValue(param, "cpu_vfp", query.getVfpFlag());
        addKeyValue(param, "cpu_vfpv3", query.getVfpV3Flag());
        addKeyValue(param, "type", query.getType());
        return param.toByteArray();
    }

    private static void addKeyValue(UpgParam param, String key, String value) {
        if (value == null) return;
        UsKeyValue kv = new UsKeyValue();
        kv.setKey(key);
        kv.setValue(value);
        param.getKeyVal().add(kv);
    }

    private static byte[] post(String serverUrl, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            if (conn.getResponseCode() != 200) return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
