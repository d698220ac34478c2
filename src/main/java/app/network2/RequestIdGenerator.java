package app.network2;

import org.jetbrains.annotations.NotNull;

public final class RequestIdGenerator implements IdGenerator {

    @NotNull
    public static final RequestIdGenerator INSTANCE = new RequestIdGenerator();

    /**
     * The cast in generate always succeeds, because this final field holds a UuidGenerator.
     */
    private final IdGenerator delegate = new UuidGenerator();

    private RequestIdGenerator() {}

    @NotNull
    public String generate() { return ((UuidGenerator) delegate).generate(); }
}
