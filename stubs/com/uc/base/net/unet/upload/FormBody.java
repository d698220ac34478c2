// Stand-in for the maker's network library (not served by any registry): an application/x-www-form-urlencoded body.
package com.uc.base.net.unet.upload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FormBody {
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

    public static class Builder {
        private final List<String[]> mFields = new ArrayList<>();

        public Builder() {
        }

        public Builder add(String name, String value) {
            mFields.add(new String[]{name, value == null ? "" : value});
            return this;
        }

        public FormBody build() {
            return new FormBody(new ArrayList<>(mFields));
        }
    }

    private final List<String[]> mFields;

    FormBody(List<String[]> fields) {
        mFields = fields;
    }

    public String contentType() {
        return CONTENT_TYPE;
    }

    public byte[] toBytes() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] f : mFields) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(f[0], "UTF-8")).append('=').append(URLEncoder.encode(f[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }
}
