package functions;

/**
 * A one-argument function, as Kotlin sees a {@code (P1) -> R} lambda.
 */
public interface SingleArgFunction<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
}
