/*
 * Runs one upgrade request: it serialises the request body, packs it, posts it through the bundle
 * loader and decodes the reply into an UpgradeRet. execute moves the work to a pool thread, where
 * prepareBody and then handleResponse run and record either success or an error code in the
 * response. Failures are not thrown to the caller; every branch ends by posting the listener
 * through ThreadManager, and the listener reads the outcome from getResponse. Each setter returns
 * the task, so it can be configured in one chain before execute.
 */
package com.uc.ucache.upgrade.sdk;

import app.ucache.BundleManagerHolder;
import com.uc.ucache.upgrade.convert.UpgradeErrorCode;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.ucache.adapter.UcacheHttpAdapter;

import proto.UpgradeRequestBody;
import proto.UpgradeRet;

import app.bundle.BundleLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class UpgradeTask {
    private long startTime;
    private UpgradeRequestBody request;
    private UpgradeResponse response;
    private String url;
    /**
     * True sends format 31 and rejects unencrypted replies; false sends format 0.
     */
    private boolean useEncryption = true;
    private UpgradeListener listener;

    public UpgradeTask() {
        // Created up front so that error paths can write codes before any reply exists, and so
        // getResponse never returns null.
        this.response = new UpgradeResponse();
    }

    private void prepareBody(){
        //Task used in an separate thread
        try {
            //获取body内容
            byte[] payload = request == null ? null : request.toByteArray();
            // A null body means there is nothing to send, so it is reported as an encode error
            // without touching the network.
            if (payload == null) {
                setError(UpgradeErrorCode.UPGRADE_ERROR_ENCODE);
                notifyListener();
            } else {
                int type = useEncryption ? 31 : 0;
                byte[] tmpBody = UpgradePacker.packPayload(type, payload);
                if (tmpBody == null) {
                    setError(UpgradeErrorCode.UPGRADE_ERROR_ENCRYPT);
                    notifyListener();
                } else {
                    handleResponse(tmpBody);
                }
            }
        }catch (Throwable t){
            // Any unexpected throwable, including a runtime error while packing or handling, is
            // reported with the network error code and its own message.
            response.mErrCode = UpgradeErrorCode.UPGRADE_ERROR_NET.getErrorCode();
            response.mErrMsg = t.getMessage();
            notifyListener();
        }
    }

    /**
     * 处理Body数据
     */
    private void handleResponse(byte[] data) {
        try {
            byte[] result = null;
            //请求网络
            BundleLoader.FetchResult fetchResult = ((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).postRequest(getRequestUrl(), null, data);
            if (!fetchResult.success || fetchResult.data == null || fetchResult.data.length <= 0) {
                //网络请求失败
                setError(UpgradeErrorCode.UPGRADE_ERROR_NET);
                notifyListener();
                return;
            }
            byte[] responstBody = fetchResult.data;
            // A reply shorter than the 16-byte header, or carrying neither expected marker byte,
            // leaves result null and ends as a decrypt error.
            if(responstBody.length >= 16 && (responstBody[0] == 0x60 || responstBody[3] == -48)) {
                // 16字节头部：[1] 是否gzip压缩，[2] 加密方式
                boolean zipped = responstBody[1] == 1;
                // Byte 2 names the packing format the same way UpgradePacker writes it. Only
                // format 31 can be decrypted, while 11 and 1 yield null.
                boolean encryted = responstBody[2] == 31
                        || responstBody[2] == 11
                        || responstBody[2] == 1;
                byte[] decoded = new byte[responstBody.length - 16];
                System.arraycopy(responstBody, 16, decoded, 0, decoded.length);
                if(encryted) {
                    switch (responstBody[2]) {
                        case 31:
                            decoded = ((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).createCryptoCallback().decrypt(decoded);
                            break;
                        case 11:
                            // m9 is not supported
                            decoded = null;
                            break;
                        case 1:
                            // m8 is not supported
                            decoded = null;
                            break;
                    }
                } else if (useEncryption) {
                    // 加密请求只接受加密的返回数据
                    decoded = null;
                }
                // Decompression runs only on decoded data, and a gzip failure leaves result null,
                // so it also ends as a decrypt error.
                if(decoded != null && zipped){
                    //unzip and unpack
                    try {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        ByteArrayInputStream in = new ByteArrayInputStream(decoded);
                        GZIPInputStream ungzip = new GZIPInputStream(in);
                        byte[] buffer = new byte[4096];
                        int offset = -1;
                        // Copies the inflated stream in chunks of up to 4096 bytes until read
                        // returns -1 at the end of the stream.
                        while ((offset = ungzip.read(buffer)) != -1) {
                            out.write(buffer, 0, offset);
                        }
                        ungzip.close();
                        result = out.toByteArray();
                        in.close();
                        out.close();
                    }catch (Exception e){
                        decoded = null;
                    }
                }else{
                    result = decoded;
                }
            }
            if (result == null) {
                setError(UpgradeErrorCode.UPGRADE_ERROR_DECRYPT);
                notifyListener();
                return;
            }
            UpgradeRet ret = new UpgradeRet();
            // A reply that UpgradeRet cannot parse is a decode error; only a parsed reply is
            // stored in the response.
            if (!ret.parse(result)) {
                ret = null;
            }
            if (ret == null) {
                setError(UpgradeErrorCode.UPGRADE_ERROR_DECODE);
                notifyListener();
                return;
            }
            // 解析成功，通知升级成功给调用方
            this.response.mRet = ret;
            setError(UpgradeErrorCode.UPGRADE_SUCCESS);
            notifyListener();
        } catch (IOException ex) {
            // An I/O failure keeps the network code but carries the exception's message instead of
            // the fixed one.
            response.mErrCode = UpgradeErrorCode.UPGRADE_ERROR_NET.getErrorCode();
            response.mErrMsg = ex.getMessage();
            notifyListener();
        }
    }

    private void notifyListener(){
        // The listener is read when the posted runnable runs, on the thread ThreadManager uses for
        // id 2, not on the pool thread. A null listener drops the result without notice.
        ThreadManager.postToThread(2, new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onUpgradeFinished(UpgradeTask.this);
            }
        });
    }

    private void setError(UpgradeErrorCode errorCode) {
        response.mErrCode = errorCode.getErrorCode();
        response.mErrMsg = errorCode.getErrorMsg();
    }


    public String getRequestUrl() {
        // Adds dataver=pb with ? or &, depending on whether url already has a query, so a url
        // ending in ?a=1 becomes one ending in ?a=1&dataver=pb. setUrl must be called before
        // execute.
        if (url.contains("?")) {
            return url + "&dataver=pb";
        } else {
            return url + "?dataver=pb";
        }
    }

    public UpgradeResponse getResponse() {
        return response;
    }

    public long getStartTime() {
        return startTime;
    }

    public UpgradeRequestBody getRequest() {
        return request;
    }

    public UpgradeTask setRequest(UpgradeRequestBody request) {
        this.request = request;
        return this;
    }

    public UpgradeTask setUseEncryption(boolean useEncryption) {
        this.useEncryption = useEncryption;
        return this;
    }

    public UpgradeTask setListener(UpgradeListener listener) {
        this.listener = listener;
        return this;
    }

    public UpgradeTask setUrl(String url) {
        this.url = url;
        return this;
    }


    /**
     * Task执行入口方法
     */
    public void execute() {
        // The start time is taken on the calling thread, before the work is queued.
        this.startTime = System.currentTimeMillis();
        ThreadManager.postOnPool(new Runnable() {
            @Override
            public void run() {
                prepareBody();
            }
        });
    }
}
