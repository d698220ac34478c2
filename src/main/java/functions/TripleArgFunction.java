package functions;

/**
 * A three-argument function, as Kotlin sees a {@code (P1, P2, P3) -> R} lambda.
 */
public interface TripleArgFunction<P1, P2, P3, R> extends kotlin.jvm.functions.Function3<P1, P2, P3, R> {
}
