package ey;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of files to upload: the content hash (hex MD5, or SHA-1 when asked) and the content
 * type, sniffed from the first bytes.
 */
public final class FileDigestUtil {

    private static final String DEFAULT_TYPE = "application/octet-stream";

    private FileDigestUtil() {
    }

    /** A file's content hash and content type. */
    public static class Digest {
        public final String hash;
        public final String type;

        public Digest(String hash, String type) {
            this.hash = hash;
            this.type = type;
        }
    }

    /**
     * Reads the stream to its end (and closes it), asking check before each chunk; null when the
     * stream cannot be read. An exception from check abandons the digest and is passed on.
     */
    public static Digest digest(InputStream in, CancelCheck check, boolean sha1) throws Exception {
        if (in == null) {
            return null;
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(sha1 ? "SHA-1" : "MD5");
        } catch (NoSuchAlgorithmException e) {
            in.close();
            return null;
        }
        try (InputStream input = new BufferedInputStream(in)) {
            String type = sniffType(input);
            byte[] buffer = new byte[64 * 1024];
            int n;
            while (true) {
                if (check != null) {
                    check.check();
                }
                n = input.read(buffer);
                if (n == -1) {
                    break;
                }
                md.update(buffer, 0, n);
            }
            return new Digest(toHex(md.digest()), type);
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's content type: by its name, else by its first bytes, else octet-stream. */
    public static String getContentType(File file) {
        if (file == null) {
            return DEFAULT_TYPE;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type != null) {
            return type;
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return sniffType(in);
        } catch (IOException e) {
            return DEFAULT_TYPE;
        }
    }

    /** Needs a stream that supports mark/reset; leaves it at its start. */
    private static String sniffType(InputStream in) throws IOException {
        String type = URLConnection.guessContentTypeFromStream(in);
        return type != null ? type : DEFAULT_TYPE;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
