/*
 * Runs one upgrade request. The caller configures the task through the chained setters and then
 * calls upgrade(). upgrade() serializes upgParam on a pool thread, encodes it with
 * UpgradeEncryptHelper and sends it through the environment delegate to the URL built by
 * getRequestUrl. handleResponse decodes the reply and parses it into response.upgRet. Each path
 * shown writes an error code and message into the shared response object and then calls
 * notifyFinish, so the listener reads the filled response on the pool thread. upgradeUrl must be
 * set before upgrade(), since getRequestUrl dereferences it.
 */
package com.uc.pars.upgrade.sdk;

import com.uc.pars.ParsImpl;
import com.uc.pars.statistic.PackageStat;
import com.uc.pars.upgrade.adapter.ParsEnvDelegate;
import com.uc.pars.upgrade.convert.UpgradeErrorCode;
import com.uc.pars.upgrade.pb.UpgParam;
import com.uc.pars.upgrade.pb.UpgRet;
import com.uc.pars.util.ParsLogUtils;
import com.uc.util.base.thread.ThreadManager;

import java.io.IOException;

import static com.uc.pars.upgrade.convert.UpgradeErrorCode.UPGRADE_ERROR_DECODE;
import static com.uc.pars.upgrade.convert.UpgradeErrorCode.UPGRADE_ERROR_DECRYPT;
import static com.uc.pars.upgrade.convert.UpgradeErrorCode.UPGRADE_ERROR_ENCODE;
import static com.uc.pars.upgrade.convert.UpgradeErrorCode.UPGRADE_ERROR_ENCRYPT;
import static com.uc.pars.upgrade.convert.UpgradeErrorCode.UPGRADE_ERROR_NET;
import static com.uc.pars.upgrade.convert.UpgradeErrorCode.UPGRADE_SUCCESS;

/**
 *  UpgradeTask
 *   单个更新任务
 */
public class UpgradeTask {
    public UpgParam upgParam;
    public String upgradeUrl;
    public UpgradeConfig upgradeConfig;
    /**
     * Created once per task and filled in place. The listener reads errorCode, errorMsg and upgRet
     * from it after onTaskFinish.
     */
    public UpgradeResponse response = new UpgradeResponse();
    /**
     * Defaults to true. upgrade() turns it into the mode argument for
     * UpgradeEncryptHelper.encodeData: 31 when true, 0 when false.
     */
    public boolean upgradeEncryptFlag = true;

    public IUpgradeTaskListener listener;
    /**
     * Wall-clock milliseconds, recorded when upgrade() is called and before the pool work starts.
     * It is exposed by getStartTime.
     */
    public long startTime;
    /**
     * Builds an uppercase hex string with two characters per byte, so {0x0A, 0xFF} gives "0AFF". A
     * null array throws.
     */
    public String GetByteToString(byte []data)
    {
        String ret_str="";
        int data_len=data.length;

        for(int i=0;i<data_len;i++)
        {
            ret_str+=String.format("%02X",data[i]);
        }

        return ret_str;
    }

    public UpgParam getUpgParam() {
        return upgParam;
    }

    public UpgradeTask setUpgParam(UpgParam upgParam) {
        this.upgParam = upgParam;
        return this;
    }

    public UpgradeTask setUpgradeConfig(UpgradeConfig upgradeConfig) {
        this.upgradeConfig = upgradeConfig;
        return this;
    }

    public UpgradeTask setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
        return this;
    }

    public UpgradeTask setUpgradeEncryptFlag(boolean upgradeEncryptFlag) {
        this.upgradeEncryptFlag = upgradeEncryptFlag;
        return this;
    }

    public UpgradeTask setUpgradeListener(IUpgradeTaskListener listener) {
        this.listener = listener;
        return this;
    }
    public UpgradeResponse getResponse() {
        return response;
    }

    /**
     * 请求更新列表
     *
     */
    public void upgrade() {
        // Marks the "sdup" stat timestamp on the caller's thread. handleResponse later marks
        // "rcrs", so the two marks bracket the request.
        PackageStat.getPackageStat().markTimeStamp("sdup");
        startTime = System.currentTimeMillis();
        // All work, including the blocking network call, runs on a pool thread. upgrade()
        // therefore returns at once, and the listener is called from that thread.
        ThreadManager.postOnPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        //encode
                        byte[] encodeBytes = upgParam == null ? null : upgParam.toByteArray();
                        if (encodeBytes == null) {
                            applyErrorCode(UPGRADE_ERROR_ENCODE);
                            notifyFinish();
                            return;
                        }

                        //upgrade
                        ParsLogUtils.log("upgradeSync url=" + getRequestUrl() + ",mUpgParm=" + upgParam);
                        GetByteToString(encodeBytes);
                        // Mode 31 is used when the encrypt flag is set, otherwise 0. A null result
                        // ends the task with UPGRADE_ERROR_ENCRYPT.
                        byte[] encodeData = UpgradeEncryptHelper.encodeData(upgradeEncryptFlag ?
                                                    31 :
                                                    0, encodeBytes);
                        GetByteToString(encodeData);
                        if (encodeData != null) {
                            requestUpgrade2(encodeData);
                        } else {
                            applyErrorCode(UPGRADE_ERROR_ENCRYPT);
                            notifyFinish();
                        }
                    } catch (Throwable t) {
                        // Any throwable from the steps above is reported as a network error. This
                        // includes a null upgradeUrl in getRequestUrl and any runtime exception
                        // escaping requestUpgrade2.
                        ParsLogUtils.log("upgradeSync fail. error code=" + UPGRADE_ERROR_NET);
                        applyErrorCode(UPGRADE_ERROR_NET);
                        notifyFinish();
                    }
                }
            });
    }

    /**
     * Does nothing when no listener is set; the response is still filled in.
     */
    public final void notifyFinish() {
        if (null == listener) {
            return;
        }
        listener.onTaskFinish(this);
    }

    public String getRequestUrl() {
        // Appends the dataver=pb query parameter, using & when the URL already has a query. For
        // example, "a/b?x=1" becomes "a/b?x=1&dataver=pb", and "a/b" becomes "a/b?dataver=pb".
        StringBuilder builder = new StringBuilder(upgradeUrl);
        builder.append(upgradeUrl.contains("?") ? "&dataver=pb" : "?dataver=pb");
        return builder.toString();
    }
    /**
     * 网络请求
     *
     * @param coded 请求体
     */
    public final void requestUpgrade2(final byte[] coded) {
        try {
            // Sends the encoded body synchronously through the delegate along with upgradeConfig.
            // A null result is handled as a failed request.
            ParsEnvDelegate delegate = ParsImpl.getInstance().getParsEnvDelegate();
            ParsEnvDelegate.ResponseResult rsp = delegate
                    .requestUpgrade(getRequestUrl(), upgradeConfig, coded);
            if (rsp != null) {
                handleResponse(rsp.ret, rsp.respData);
            } else {
                handleResponse(false, null);
            }
        } catch (IOException e) {
            // An IOException records the exception's own message rather than the fixed message of
            // UPGRADE_ERROR_NET. It finishes the task without going through handleResponse.
            response.errorCode = UPGRADE_ERROR_NET.getErrorCode();
            response.errorMsg = e.getMessage();
            notifyFinish();
        }
    }

    /**
     * Copies the code and message of errCode into the shared response and logs them. It does not
     * notify, so callers follow it with notifyFinish.
     */
    public final void applyErrorCode(UpgradeErrorCode errCode) {
        ParsLogUtils.log("setResponseErrorCode mErrCode=" + errCode.getErrorCode() + ",msg=" + errCode.getErrorMsg());
        response.errorCode = errCode.getErrorCode();
        response.errorMsg = errCode.getErrorMsg();
    }

    /**
     * handleResponse
     * 从 responseInputStream 读取 rsp
     *
     * @param succ            网络请求是否成功
     * @param responseInputStream
     */
    public final void handleResponse(boolean succ, byte[] responseInputStream) {
        //mark 汇报时间
        PackageStat.getPackageStat().markTimeStamp("rcrs");

        // A failed request, a missing body and an empty body all map to UPGRADE_ERROR_NET.
        if (!succ || responseInputStream == null || responseInputStream.length <= 0) {
            applyErrorCode(UPGRADE_ERROR_NET);
            notifyFinish();
            return;
        }

        // decode
        byte[] decodedBytes = UpgradeEncryptHelper.decodeData(responseInputStream);
        // decodeData reverses the request-side encoding. A null result means the reply could not
        // be decrypted.
        if (decodedBytes == null) {
            applyErrorCode(UPGRADE_ERROR_DECRYPT);
            notifyFinish();
            return;
        }

        // 反序列化
        UpgRet upgRet = new UpgRet();
        // parseFrom reports failure by returning false. The object is then dropped, so a partly
        // filled UpgRet never reaches response.upgRet.
        if(!upgRet.parseFrom(decodedBytes))
        {
            upgRet=null;
        }
        if (upgRet != null) {
            response.upgRet = upgRet;
            // upgRet is stored only on this path, and the code becomes UPGRADE_SUCCESS.
            applyErrorCode(UPGRADE_SUCCESS);
            notifyFinish();
        } else {
            applyErrorCode(UPGRADE_ERROR_DECODE);
            notifyFinish();
        }
    }

    public long getStartTime() {
        return startTime;
    }
}
