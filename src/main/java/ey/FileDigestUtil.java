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

    /** The file's MD5 as lowercase hex; null when it cannot be read. check is asked before each chunk. */
    public static String getMd5(File file, CancelCheck check) throws Exception {
        return hashOf(file, check, false);
    }

    /** The file's SHA-1 as lowercase hex; null when it cannot be read. check is asked before each chunk. */
    public static String getSha1(File file, CancelCheck check) throws Exception {
        return hashOf(file, check, true);
    }

    private static String hashOf(File file, CancelCheck check, boolean sha1) throws Exception {
        if (file == null || !file.isFile()) {
            return null;
        }
        Digest result;
        try {
            result = digest(new FileInputStream(file), check, sha1);
        } catch (IOException e) {
            return null;
        }
        return result != null ? result.hash : null;
    }

    /** Same as {@link #getMd5(File, CancelCheck)}. */
    public static String computeMd5(File file, CancelCheck check) throws Exception {
        return getMd5(file, check);
    }

    /** Same as {@link #getSha1(File, CancelCheck)}. */
    public static String computeSha1(File file, CancelCheck check) throws Exception {
        return getSha1(file, check);
    }

    /** Same as {@link #getSha1(File, CancelCheck)}. */
    public static String sha1(File file, CancelCheck check) throws Exception {
        return getSha1(file, check);
    }

    /** MD5 of the text itself (UTF-8) as lowercase hex, e.g. a key for a file path; null for null text. */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Both hashes of a stream, read once; the content too when it was asked to be kept. */
    public static class DigestResult {
        public final String sha1;
        public final String md5;
        public final byte[] contentData;

        public DigestResult(String sha1, String md5, byte[] contentData) {
            this.sha1 = sha1;
            this.md5 = md5;
            this.contentData = contentData;
        }
    }

    /**
     * SHA-1 and MD5 (lowercase hex) of the stream in one pass, closing it; keepContent also keeps
     * the bytes read. Null when the stream cannot be read; an exception from check is passed on.
     */
    public static DigestResult calculateSha1AndMd5(InputStream in, CancelCheck check, boolean keepContent) throws Exception {
        if (in == null) {
            return null;
        }
        MessageDigest sha1;
        MessageDigest md5;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            in.close();
            return null;
        }
        java.io.ByteArrayOutputStream content = keepContent ? new java.io.ByteArrayOutputStream() : null;
        try (InputStream input = in) {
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
                sha1.update(buffer, 0, n);
                md5.update(buffer, 0, n);
                if (content != null) {
                    content.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return new DigestResult(toHex(sha1.digest()), toHex(md5.digest()), content != null ? content.toByteArray() : null);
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

    /** Same as {@link #getContentType(File)}. */
    public static String getMimeType(File file) {
        return getContentType(file);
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
