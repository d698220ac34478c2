package com.uc.platform.base.service.encrypt;

import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.base.service.IService;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;

/**
 * Wraps the security guard encryption and signing components. Encrypted output and signatures
 * carry the SecureNo as a two-byte big-endian prefix, so decrypt can pick the key without being
 * told.
 */
public abstract class ISecurityGuardService implements IService {
  private static final int SEC_ERROR_INIT_CONTEXT_ISNULL = 101;

  /**
   * 加密和签名默认使用的SecureNo
   */
  protected abstract String getSecureNo();

  /**
   * 使用默认SecureNo加密数据
   *
   * @param in     待加密的二进制数据
   * @return 前两个字节为SecureNo标志位，后接加密后的数据
   */
  public byte[] encrypt(byte[] in) throws SecException {
    return encrypt(getSecureNo(), in);
  }

  /**
   * 使用默认SecureNo签名
   *
   * @param in     待签名的字符串
   * @return 签名字符串
   */
  public String sign(String in) throws SecException {
    return sign(getSecureNo(), in);
  }

  /**
   * 解密数据
   *
   * @param in     参数为加密的二进制数据 ,前两个字节标志位用做区分数据是由那一个SecureNo加密的的
   * @return 返回解密后的二进制数据
   */
  public byte[] decrypt(byte[] in) throws SecException {

    SecurityGuardManager instance = SecurityGuardManager.getInstance(PlatformInnerAPI.getApplication());

    if (null == instance) {
      throw new SecException("SecurityGuardManager is null", SEC_ERROR_INIT_CONTEXT_ISNULL);
    }

    IStaticDataEncryptComponent useStaticDataEncryptComp = instance.getStaticDataEncryptComp();

    if (null == useStaticDataEncryptComp) {
      throw new SecException("StaticDataEncryptComponent is null", SEC_ERROR_INIT_CONTEXT_ISNULL);
    }

    byte[] out = null;
    //解析secureNo其实是与SG约定的两个字节
    byte[] byteSecureNo = new byte[2];
    // Inputs shorter than two bytes make this copy throw. A two-byte input yields an empty
    // payload.
    System.arraycopy(in, 0, byteSecureNo, 0, 2);
    // The prefix is read as a signed short, so it matches only a SecureNo that fits in
    // -32768..32767. For example, the bytes 0x00 0x7B give "123".
    String secureNo = String.valueOf(fromByteArray(byteSecureNo));
    PlatformLog.d("ISecurityGuardService", "decrypt secureNo: " + secureNo);
    byte[] passedData = new byte[in.length - 2];// 首先去掉加密时多加的两个字节，这两个字节标志着是由哪个SecureNo（对应的就是秘钥）加密的数据
    System.arraycopy(in, 2, passedData, 0, passedData.length);

    // The same mode, 16, as in encrypt. Changing it on one side only breaks round trips.
    out = useStaticDataEncryptComp.staticBinarySafeDecryptNoB64(16, secureNo, passedData, "");

    return out;
  }

  /**
   * 加密数据
   *
   * @param secureNo  不通的app配置不同的secureNO，用于区分身份
   * @param in     参数可以是URL字符串，可以是二进制请求数据
   * @return 返回对应的加密的二进制数据
   */
  public byte[] encrypt(String secureNo, byte[] in) throws SecException {

    SecurityGuardManager instance = SecurityGuardManager.getInstance(PlatformInnerAPI.getApplication());

    if (null == instance) {
      throw new SecException("SecurityGuardManager is null", SEC_ERROR_INIT_CONTEXT_ISNULL);
    }

    IStaticDataEncryptComponent useStaticDataEncryptComp = instance.getStaticDataEncryptComp();

    if (null == useStaticDataEncryptComp) {
      throw new SecException("StaticDataEncryptComponent is null", SEC_ERROR_INIT_CONTEXT_ISNULL);
    }

    // Short.valueOf throws NumberFormatException if secureNo is not a decimal number in short
    // range. For example, "123" becomes the bytes 0x00 0x7B.
    byte[] tempData = toByteArray(Short.valueOf(secureNo));// 先生成两个字节，后面追加加密后的数据
    // 加密的方法，最后一个参数传空字符串
    byte[] encryptedData = useStaticDataEncryptComp.staticBinarySafeEncryptNoB64(
        16,
        secureNo,
        in, ""
    );

    // The layout is the two prefix bytes followed by the ciphertext. decrypt strips exactly these
    // two bytes.
    byte[] out = new byte[tempData.length + encryptedData.length];// 申请新的内存，用于追加标志位和加密后的数据
    System.arraycopy(tempData, 0, out, 0, tempData.length);
    System.arraycopy(encryptedData, 0, out, tempData.length, encryptedData.length);

    return out;
  }

  /**
   * 签名
   *
   * @param secureNo  不通的app配置不同的secureNO，用于区分身份
   * @param in     待签名的字符串
   * @return SecureNo的十六进制字符串加上签名结果；输入为空时返回null
   */
  public String sign(String secureNo, String in) throws SecException {
    // Null and empty input both return null without touching the signing component.
    if (TextUtils.isEmpty(in)) {
      return null;
    }
    String temp;
    String out;
    SecurityGuardManager instance = SecurityGuardManager.getInstance(PlatformInnerAPI.getApplication());
    if (null == instance) {
      throw new SecException("SecurityGuardManager is null", SEC_ERROR_INIT_CONTEXT_ISNULL);
    }
    ISecureSignatureComponent useSecureSignatureComp = instance.getSecureSignatureComp();
    if (null == useSecureSignatureComp) {
      // The message names the wrong component, but the error code is the same as for the other
      // init failures.
      throw new SecException("StaticDataEncryptComponent is null", SEC_ERROR_INIT_CONTEXT_ISNULL);
    }

    HashMap<String, String> paramMap = new HashMap<>();
    paramMap.put("INPUT", in);
    SecurityGuardParamContext context = new SecurityGuardParamContext();
    context.appKey = secureNo;
    context.paramMap = paramMap;
    context.requestType = 3;
    out = useSecureSignatureComp.signRequest(context, "");

    // The prefix is hex text, not raw bytes. For example, secureNo "123" gives "007b", which is
    // then joined to the signature.
    byte[] tempData = toByteArray(Short.valueOf(secureNo));
    temp = byteToHexString(tempData);
    out = temp + out;

    return out;
  }

  private static byte[] toByteArray(short value) {
    return ByteBuffer.allocate(2).putShort(value).array();
  }

  private short fromByteArray(byte[] bytes) {
    return ByteBuffer.wrap(bytes).getShort();
  }

  private static String byteToHexString(byte[] bytes) {
    if (null == bytes || bytes.length <= 0) {
      return null;
    }
    // Each byte becomes exactly two lowercase hex digits. For example, 0x0A becomes "0a".
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (int i = 0; i < bytes.length; ++i) {
      if ((bytes[i] & 0xFF) < 0x10) {
        sb.append("0");
      }
      sb.append(Long.toString(bytes[i] & 0xFF, 16));
    }

    return sb.toString().toLowerCase(Locale.ENGLISH);
  }
}
