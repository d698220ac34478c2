// Stand-in for the maker's network library (not served by any registry): a multipart/form-data body, built from
// text fields and file parts and written out as bytes with a random boundary.
package com.uc.base.net.unet.upload;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartBody {
    public static final String FORM = "multipart/form-data";
    public static final String MIXED = "multipart/mixed";

    /** One part: its headers' name and file name, and its bytes. */
    public static class Part {
        final String name;
        final String fileName;
        final byte[] body;

        private Part(String name, String fileName, byte[] body) {
            this.name = name;
            this.fileName = fileName;
            this.body = body == null ? new byte[0] : body;
        }

        public static Part createFormData(String name, String value) {
            return new Part(name, null, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
        }

        public static Part createFormData(String name, String fileName, byte[] body) {
            return new Part(name, fileName, body);
        }
    }

    public static class Builder {
        private final List<Part> mParts = new ArrayList<>();
        private String mType = MIXED;
        private final String mBoundary = UUID.randomUUID().toString();

        public Builder() {
        }

        public Builder setType(String type) {
            if (type != null) {
                mType = type;
            }
            return this;
        }

        public Builder addPart(Part part) {
            if (part != null) {
                mParts.add(part);
            }
            return this;
        }

        public Builder addFormDataPart(String name, String value) {
            return addPart(Part.createFormData(name, value));
        }

        public Builder addFormDataPart(String name, String fileName, byte[] body) {
            return addPart(Part.createFormData(name, fileName, body));
        }

        public MultipartBody build() {
            if (mParts.isEmpty()) {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
            return new MultipartBody(mType, mBoundary, new ArrayList<>(mParts));
        }
    }

    private final String mType;
    private final String mBoundary;
    private final List<Part> mParts;

    MultipartBody(String type, String boundary, List<Part> parts) {
        mType = type;
        mBoundary = boundary;
        mParts = parts;
    }

    /** The Content-Type header value, boundary included. */
    public String contentType() {
        return mType + "; boundary=" + mBoundary;
    }

    public String getContentType() {
        return contentType();
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] crlf = "\r\n".getBytes(StandardCharsets.UTF_8);
        for (Part p : mParts) {
            StringBuilder h = new StringBuilder("--").append(mBoundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(escape(p.name)).append('"');
            if (p.fileName != null) {
                h.append("; filename=\"").append(escape(p.fileName)).append('"').append("\r\n")
                        .append("Content-Type: application/octet-stream");
            }
            h.append("\r\n").append("Content-Length: ").append(p.body.length).append("\r\n\r\n");
            byte[] head = h.toString().getBytes(StandardCharsets.UTF_8);
            out.write(head, 0, head.length);
            out.write(p.body, 0, p.body.length);
            out.write(crlf, 0, crlf.length);
        }
        byte[] end = ("--" + mBoundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        out.write(end, 0, end.length);
        return out.toByteArray();
    }

    public byte[] getBody() {
        return toBytes();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
    }
}
