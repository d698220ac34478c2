/*
 * Sends an update check over HTTP. UpgradeParamEncoder encodes the request to protobuf bytes. The
 * PacketCodec packs them, encrypting unless setEncrypt(false) was called, and they are POSTed as
 * an octet stream to the request's server URL. ResponseCallback checks the status and body,
 * unpacks the data and parses UpgRet. Each failing step goes to the listener with its own code,
 * and success goes through onUpgradeResult. setCipher must be called before send, because packing
 * and unpacking both use the codec.
 */
package upgrade.check;

import com.google.protobuf.InvalidProtocolBufferException;
import com.uc.platform.base.service.net.HttpCallback;
import com.uc.platform.base.service.net.HttpException;
import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.service.net.HttpResponse;
import com.uc.upgrade.entry.PacketCodec;
import com.uc.upgrade.entry.UpgradeParam;
import com.uc.upgrade.pb.UpgradeProtocol;

import upgrade.log.UpgradeLogger;
import upgrade.log.UpgradeStats;

public class UpgradeHttpClient {

    private static final String TAG = "upgrade." + UpgradeHttpClient.class.getSimpleName();

    private PacketCodec cipher;
    private boolean encrypt;

    private UpgradeParamEncoder encoder;

    private UpgradeRequestListener listener;

    public UpgradeHttpClient() {
        // Encryption is on unless setEncrypt(false) is called.
        this.encrypt = true;

        encoder = new UpgradeParamEncoder();
    }

    public void setEncrypt(boolean isEncrypt) {
        this.encrypt = isEncrypt;
    }

    public void setCipher(PacketCodec cipher) {
        this.cipher = cipher;
    }

    public void setListener(UpgradeRequestListener callback) {
        this.listener = callback;
    }

    /**
     * Failures before the network call use listener code 101 for encoding and 102 for packing,
     * with stat codes 102 and 103; a queued request reports stat 104.
     */
    public void send(UpgradeRequest request) {
        byte[] upgParamPbBytes = encoder.encode(request);//编码pb
        // A null result and an empty array both count as an encode failure.
        if (upgParamPbBytes != null && upgParamPbBytes.length > 0) {
            byte[] data = cipher.pack(encrypt, upgParamPbBytes);
            if (data == null) {
                UpgradeLogger.log(TAG, "encrypt data fail, return byte[] is null, return directly.");
                if (listener != null) {
                    listener.onUpgradeFailed(request, 102, "encrypt data fail.");
                }
                UpgradeStats.report(request, 103);
                return;
            }

            // The request must be an UpgradeParam, or this cast throws ClassCastException.
            UpgradeParam upgradeParam = (UpgradeParam)request;
            HttpRequest httpRequest = new HttpRequest.Builder()
                    .url(upgradeParam.getServerUrl())
                    .addHeader("Content-Type", "application/octet-stream")//添加header
                    .method("post")
                    .upload(data)
                    .requestBuilder()
                    .build();

            // The response is handled asynchronously, so stat 104 is reported right after queuing,
            // before any reply.
            httpRequest.enqueue(new ResponseCallback(upgradeParam));
            upgradeParam.toString();
            UpgradeStats.report(upgradeParam, 104);
        } else {
            UpgradeLogger.log(TAG, "encode upgradeParam to pb fail, return byte[] is null, return directly.");
            if (listener != null) {
                listener.onUpgradeFailed(request, 101, "encode upgradeParam to pb fail.");
            }
            UpgradeStats.report(request, 102);
        }
    }

    /**
     * One per request; it keeps the request for the listener calls. Codes: 200 for transport
     * failure, 204 for a non-200 status, 201 for an empty body, 202 for an unpack failure, 203 for
     * a parse failure. The listener is called directly, so one must be set by the time the
     * response arrives.
     */
    private class ResponseCallback implements HttpCallback {

        private UpgradeRequest upgradeRequest;

        ResponseCallback(UpgradeRequest upgradeRequest) {
            this.upgradeRequest = upgradeRequest;
        }

        @Override
        public void onResponseStart(HttpRequest request, HttpResponse response) {
        }

        @Override
        public void onFailure(HttpRequest request, HttpException exception) {
            upgradeRequest.toString();
            listener.onUpgradeFailed(upgradeRequest, 200, exception.getMessage());
        }

        @Override
        public void onBodyReceived(HttpRequest request, HttpResponse response) {
            int statusCode = response.statusCode();
            // Only exactly 200 passes; any other status, including 204, is reported with code 204.
            if (statusCode != 200) {
                upgradeRequest.toString();
                listener.onUpgradeFailed(upgradeRequest, 204, "response un successful");
                return;
            }
            byte[] responseData = response.responseBody().data();
            if (responseData.length <= 0) {
                UpgradeLogger.log(TAG, "response <-- body is empty.");
                listener.onUpgradeFailed(upgradeRequest, 201, "response " +
                        "success, but body is empty");
                return;
            }

            byte[] unpackData = cipher.unpack(responseData);
            if (unpackData == null) {//解密失败
                UpgradeLogger.log(TAG, "decrypt data fail, return byte[] is empty.");
                listener.onUpgradeFailed(upgradeRequest, 202, "decrypt data fail.");
                return;
            }
            UpgradeProtocol.UpgRet ret = null;
            // A parse exception is swallowed here; ret stays null and the check below reports code
            // 203.
            try {
                ret = UpgradeProtocol.UpgRet.parseFrom(unpackData);
            } catch (InvalidProtocolBufferException e) {
                // 解析失败时 ret 保持为 null
            }
            if (ret == null) {//解析pb失败
                UpgradeLogger.log(TAG, "parse pb to UpgRet fail.");
                listener.onUpgradeFailed(upgradeRequest, 203, "parse pb to UpgRet fail.");
                return;
            }

            ret.toString();

            listener.onUpgradeResult(upgradeRequest, ret);
        }

        @Override
        public boolean onRedirect(String url) {
            return false;
        }
    }

}
