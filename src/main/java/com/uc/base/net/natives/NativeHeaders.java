package com.uc.base.net.natives;

import com.uc.base.net.adaptor.Headers.Header;

/**
 * Header types handed across to the native network layer.
 */
public class NativeHeaders {

    /** One name/value pair, copied from a {@link Header}. */
    public static class NativeHeader {
        private final String name;
        private final String value;

        public NativeHeader(Header header) {
            this(header.getName(), header.getValue());
        }

        public NativeHeader(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
