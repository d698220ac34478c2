package network;

import java.util.UUID;

/**
 * Hands out unique request ids (random UUIDs without dashes).
 */
public final class RequestIdGenerator {

    public static final Ids instance = new Ids();

    private RequestIdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generateId() {
        return generate();
    }

    public static String generateRequestId() {
        return generate();
    }

    public static String generateUUIDWithoutDash() {
        return generate();
    }

    public static String next() {
        return generate();
    }

    public static String nextId() {
        return generate();
    }

    public static String getNext() {
        return generate();
    }

    public static String newRequestId() {
        return generate();
    }

    /**
     * The same ids through an instance, for callers that go through {@link #instance}.
     */
    public static final class Ids {
        private Ids() {
        }

        public String generate() {
            return RequestIdGenerator.generate();
        }

        public String generateId() {
            return RequestIdGenerator.generate();
        }

        public String newRequestId() {
            return RequestIdGenerator.generate();
        }
    }
}
