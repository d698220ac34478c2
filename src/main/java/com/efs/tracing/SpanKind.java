package com.efs.tracing;

/**
 * Role of a span in its trace; the id is the value written to the exported map.
 */
public enum SpanKind {
    internal(0),
    server(1),
    client(2),
    producer(3),
    consumer(4);

    private final int id;

    SpanKind(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
