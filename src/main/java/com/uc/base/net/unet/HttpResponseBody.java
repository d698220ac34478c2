/*
 * Wraps a response body held in one of three forms: a byte array with its real length, a blocking
 * InputStream, or a CoroutineInputStream. Each constructor fills only its own form, so the other
 * two stay null and the length stays 0 for stream bodies. The read-all methods drain a stream
 * fully and wrap any IOException as an HttpException. They close the stream in finally, even when
 * reading fails.
 */
package com.uc.base.net.unet;

import com.uc.base.net.unet.impl.CoroutineInputStream;
import com.uc.base.net.unet.impl.UnetUtils;
import com.uc.base.net.unet.impl.UnetUtilsKN;

import java.io.IOException;
import java.io.InputStream;

/**
 * HTTP响应Body.
 * 用户可通过{@link #syncBodyStream()}或{@link #asyncBodyStream()}获取请求返回Body的流.
 */
public class HttpResponseBody {
    /**
     * 缓存的响应Body数据；若Body以流的形式返回则为空（见{@link #mSyncDataStream}或{@link #mAsyncStream}）
     */
    private byte[] mData;

    /**
     * 同步情况下，可通过{@link #syncBodyStream()}获取响应的Body流
     */
    private InputStream mSyncDataStream;

    /**
     * 异步情况下，可通过{@link #asyncBodyStream()}获取响应的Body流
     */
    private CoroutineInputStream mAsyncStream;

    /**
     * 响应的Body长度
     */
    private int mLength;

    /**
     * realLength may be smaller than data.length, and only the first realLength bytes count as
     * body; for example, a 1024-byte buffer with realLength 10 gives a 10-character ASCII string
     * in dataString().
     */
    public HttpResponseBody(byte[] data, int realLength) {
        mData = data;
        mLength = realLength;
    }

    public HttpResponseBody(InputStream syncBodyStream) {
        mSyncDataStream = syncBodyStream;
    }

    public HttpResponseBody(CoroutineInputStream asyncStream) {
        mAsyncStream = asyncStream;
    }

    /**
     * 异步情况下获取响应Body的流
     * @return 响应Body的协程流，无流时为空
     */
    public CoroutineInputStream asyncBodyStream() {
        return mAsyncStream;
    }

    /**
     * 读取异步流中的全部Body数据，读取后关闭该流
     * @return 返回请求响应的Body数据
     * @throws HttpException 读取失败时抛出
     */
    public byte[] asyncBodyStreamData() throws HttpException {
        // Closing in finally releases the async stream whether readAll succeeds or throws; only
        // IOException is converted, and other exceptions pass through after the close.
        try {
            return UnetUtilsKN.INSTANCE.readAll(mAsyncStream);
        } catch (IOException e) {
            throw HttpException.fromIOException(e);
        } finally {
            UnetUtils.safeClose(mAsyncStream);
        }
    }

    /**
     * 读取异步流中的全部Body内容为字符串，读取后关闭该流
     * @return 内容字符串
     * @throws HttpException 读取失败时抛出
     */
    public String asyncBodyStreamString() throws HttpException {
        try {
            return UnetUtilsKN.INSTANCE.readAllToString(mAsyncStream);
        } catch (IOException e) {
            throw HttpException.fromIOException(e);
        } finally {
            UnetUtils.safeClose(mAsyncStream);
        }
    }

    /**
     * 获取缓存的Body数据
     * @return Body数组，无数据时为null
     */
    public byte[] data() {
        return mData;
    }

    /**
     * 获取缓存的Body的字符串值，如果无Body，返回空字符串
     * @return 请求响应的字符串Body
     */
    public String dataString() {
        // A zero length yields an empty string even when mData is non-null; the bytes are decoded
        // with the platform default charset, while syncBodyStreamString names UTF-8 explicitly.
        if (mData == null || mLength == 0) {
            return "";
        }
        return new String(mData, 0, mLength);
    }

    /**
     * 返回Body的长度
     * @return Body的长度
     */
    public int length() {
        // Set only by the byte-array constructor, so stream bodies report 0.
        return mLength;
    }

    public void setAsyncBodyStream(CoroutineInputStream asyncBodyStream) {
        mAsyncStream = asyncBodyStream;
    }

    public void setSyncBodyStream(InputStream syncStream) {
        mSyncDataStream = syncStream;
    }

    /**
     * 同步情况下获取响应Body的流
     * @return 响应Body的流，为空表示无流
     */
    public InputStream syncBodyStream() {
        return mSyncDataStream;
    }

    /**
     * 读取同步流中的全部Body数据，读取后关闭该流
     * @return 内容字节数组
     * @throws HttpException 读取失败时抛出
     */
    public byte[] syncBodyStreamData() throws HttpException {
        try {
            return UnetUtils.readAll(mSyncDataStream);
        } catch (IOException e) {
            throw HttpException.fromIOException(e);
        } finally {
            UnetUtils.safeClose(mSyncDataStream);
        }
    }

    /**
     * 以UTF-8读取同步流中的全部Body内容，读取后关闭该流
     * @return 内容字符串
     * @throws HttpException 读取失败时抛出
     */
    public String syncBodyStreamString() throws HttpException {
        try {
            return UnetUtils.toString(mSyncDataStream, "UTF-8");
        } catch (IOException e) {
            throw HttpException.fromIOException(e);
        } finally {
            UnetUtils.safeClose(mSyncDataStream);
        }
    }
}
