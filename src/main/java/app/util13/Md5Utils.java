/*
 * Computes an MD5 digest of a string and formats it as hexadecimal text.
 */
package app.util13;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * Returns the lowercase 32 character hex MD5 of the platform-default encoding of text; a null
     * text throws.
     */
    public static String md5(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] result = messageDigest.digest(text.getBytes());
            StringBuilder md5 = new StringBuilder();
            for (byte b : result) {
                // Masking with 0xFF turns the signed byte into 0 to 255, so -1 becomes "ff" rather
                // than a sign-extended value.
                String temp = Integer.toHexString(b & 0xFF);
                // Single-digit values get a leading zero, for example 10 gives "0a", keeping every
                // byte at two characters.
                if (temp.length() == 1) {
                    md5.append('0');
                }
                md5.append(temp);
            }
            return md5.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

    }

}
