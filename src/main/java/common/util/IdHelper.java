/*
 * Produces identifiers: a random UUID string, or a fixed-width lowercase hex MD5 of a string.
 */
package common.util;

import androidx.annotation.RestrictTo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IdHelper {
  public static String randomId(){
    String uuid = UUID.randomUUID() + "";
    return uuid;
  }

  // 32 位 md5 十六进制字符串
  public static String md5Hex(String content) throws RuntimeException {
    byte[] digest = null;
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      digest = md5.digest(content.getBytes());
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }

    // BigInteger drops leading zero digits, so a digest whose first byte is 0x0a prints only 31
    // characters. The loop pads it back to 32.
    String id = new BigInteger(1,digest).toString(16);
    while (id.length() < 32){
      id = "0" + id;
    }
    return id;
  }

}
