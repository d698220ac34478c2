/*
 * Serves the upgrade bundle loader with three things: a cipher, common request parameters and a
 * POST transport. The loader obtains the cipher from createCryptoCallback and asks getCommonParam
 * for each parameter by key. It sends requests through postRequest, which answers with a
 * FetchResult holding a success flag and the body bytes.
 */
package com.alrivik.feature.ucache.adapter;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.uc.ucache.upgrade.sdk.UpgradeStub;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.useragent.UserAgentManager;

import hostconfig.HostConfig;
import app.io2.IoUtils2;
import app.util5.StringUtils2;
import app.base2.BundleLoaderImpl;
import app.bundle.BundleLoader;

import java.io.IOException;
import java.net.HttpURLConnection;

public class UcacheHttpAdapter extends BundleLoaderImpl {

    @Override
    public BundleLoader.ByteCipher createCryptoCallback() {
        // Each call returns a new stateless cipher that delegates both directions to
        // EncryptHelper.
        return new BundleLoader.ByteCipher() {
            @Override
            public byte[] decrypt(byte[] bytes) {
                return EncryptHelper.decrypt(bytes);
            }

            @Override
            public byte[] encrypt(byte[] bytes) {
                return EncryptHelper.encrypt(bytes);
            }
        };
    }

    @Override
    public String getCommonParam(String key) {
        // Keys are compared with equalsNullSafe, so a null key, like any unknown key, ends at
        // return null. Fixed literals are returned for some keys. The rest are read from
        // UtdidProvider, SoftInfo, UsSPModel or HostConfig on every call.
        if (StringUtils2.equalsNullSafe(key, "lang")) {
            return "zh-cn";
        }
        if (StringUtils2.equalsNullSafe(key, "utdid")) {
            return UtdidProvider.getUtdid();
        }
        if (StringUtils2.equalsNullSafe(key, "bseq")) {
            return "251107112314";
        }
        if (StringUtils2.equalsNullSafe(key, "ch")) {
            return SoftInfo.getCh();
        }
        if (StringUtils2.equalsNullSafe(key, "btype")) {
            return SoftInfo.getBType();
        }
        if (StringUtils2.equalsNullSafe(key, "bmode")) {
            return SoftInfo.getBMode();
        }
        // Both keys yield the same literal.
        if (StringUtils2.equalsNullSafe(key, "sver") || StringUtils2.equalsNullSafe(key, "child_ver")) {
            return "release";
        }
        if (StringUtils2.equalsNullSafe(key, "sn")) {
            return UsSPModel.getInstance().getSn();
        }
        if (StringUtils2.equalsNullSafe(key, "upgrade_url")) {
            // The endpoint is chosen on each request, so a change in HostConfig applies to the
            // next lookup.
            return HostConfig.useMainHost()
                    ? "http://upgrade-main.example/upgrade/index.xhtml"
                    : "http://upgrade-alt.example/upgrade/index.xhtml";
        }
        return null;
    }

    @Override
    public BundleLoader.FetchResult postRequest(final String url, UpgradeStub upgradeStub, byte[] data)
            throws IOException {
        // Declared outside the try so that finally can cancel it.
        HttpRequest request = null;
        try {
            // request config
            request = Http.post(url, data).url(url)
                    .addHeader("Accept", "application/xml,application/vnd.wap.xhtml+xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5")
                    .addHeader("Accept-Language", "zh-cn")
                    .addHeader("Accept-Encoding", "gzip,deflate")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Pragma", "no-cache")
                    .addHeader("Cache-Control", "no-cache")
                    .addHeader("User-Agent", UserAgentManager.getInstance().getDefaultUserAgent())
                    .addHeader("Content-Type", "application/octet-stream")
                    .connectTimeout(20000)
                    .readTimeout(20000).build();
            HttpResponse response = request.execute();
            // Only HTTP 200 counts as success. The whole body is read into memory before finally
            // cancels the request.
            if (response != null && response.statusCode() == HttpURLConnection.HTTP_OK) {
                return new BundleLoader.FetchResult(true, IoUtils2.readBytes(response.responseBody().syncBodyStream()));
            }
            return new BundleLoader.FetchResult(false, null);
        } catch (Exception ignored) {
        } finally {
            if (request != null) {
                request.cancel();
            }
        }
        // Reached after any Exception, which is swallowed, so failures and non-200 responses both
        // give FetchResult(false, null).
        return new BundleLoader.FetchResult(false, null);
    }
}
