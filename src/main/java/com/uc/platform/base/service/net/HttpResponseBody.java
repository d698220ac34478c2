package com.uc.platform.base.service.net;

import com.uc.platform.base.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 响应实体
 *
 */
public class HttpResponseBody {
  private byte[] mData; // 数据
  private int mLength; // 长度
  private InputStream mSyncDataStream;

  /**
   * A stream body leaves data() null and length() 0. Use the sync stream methods instead.
   */
  public HttpResponseBody(InputStream is) {
    mSyncDataStream = is;
  }

  public HttpResponseBody(byte[] data, int length) {
    mData = data;
    mLength = length;
  }

  /**
   * 获取内容
   *
   * @return 内容
   */
  public byte[] data() {
    return mData;
  }

  /**
   * 获取字符串形式的内容
   *
   * @return 字符串形式的内容
   */
  public String dataString() {
    if (mData == null || mLength == 0) {
      return "";
    }

    // Decodes with the platform default charset, using only the first mLength bytes of mData.
    return new String(mData, 0, mLength);
  }

  /**
   * 获取内容的字节数
   *
   * @return 内容的字节数
   */
  public int length() {
    return mLength;
  }

  public void setSyncBodyStream(InputStream inputStream) {
    mSyncDataStream = inputStream;
  }

  /**
   * 获取同步正文流
   *
   * @return 同步正文流
   */
  public InputStream syncBodyStream() {
    return mSyncDataStream;
  }

  /**
   * 获取同步正文流的全部数据
   *
   * @return 同步正文流的全部数据
   * @throws HttpException 读取失败
   */
  public byte[] syncBodyStreamData() throws HttpException {
    // The stream is closed in all cases, so it can be read only once. A second read, whether as
    // bytes or as a string, finds it closed.
    try {
      return IOUtils.readAll(mSyncDataStream);
    } catch (IOException exp) {
      throw HttpException.fromIOException(exp);
    } finally {
      IOUtils.safeClose(mSyncDataStream);
    }
  }

  /**
   * 获取同步正文流数据的字符串
   *
   * @return 同步正文流数据的字符串
   * @throws HttpException 读取失败
   */
  public String syncBodyStreamString() throws HttpException {
    try {
      return IOUtils.toString(mSyncDataStream);
    } catch (IOException exp) {
      throw HttpException.fromIOException(exp);
    } finally {
      IOUtils.safeClose(mSyncDataStream);
    }
  }
}
