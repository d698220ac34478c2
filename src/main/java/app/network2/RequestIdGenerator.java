package app.network2;

import app.network2.UuidProvider.UuidGenerator;

import org.jetbrains.annotations.NotNull;

public final class RequestIdGenerator implements IdGenerator {

    @NotNull
    public static final RequestIdGenerator INSTANCE = new RequestIdGenerator();

    /** The same generator, as Kotlin callers name it. */
    @NotNull
    public static final RequestIdGenerator instance = INSTANCE;

    /** One id for this run of the program, the session id algorithm requests carry. */
    @NotNull
    public static final String sessionId = INSTANCE.generate();

    /**
     * The cast in generate always succeeds, because this final field holds a UuidGenerator.
     */
    private final IdGenerator delegate = new UuidGenerator();

    private RequestIdGenerator() {}

    @NotNull
    public String generate() { return ((UuidGenerator) delegate).generate(); }

    /** A fresh request id: the static forms callers use for {@link #generate()}. */
    @NotNull
    public static String getRequestId() { return INSTANCE.generate(); }

    @NotNull
    public static String newId() { return INSTANCE.generate(); }

    @NotNull
    public static String generateId() { return INSTANCE.generate(); }

    @NotNull
    public static String newRequestId() { return INSTANCE.generate(); }

    @NotNull
    public static String generateRequestId() { return INSTANCE.generate(); }

    @NotNull
    public static String next() { return INSTANCE.generate(); }
}
