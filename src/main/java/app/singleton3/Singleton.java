/*
 * The single shared instance of a stateless Marker; its private constructor prevents any other
 * instance.
 */
package app.singleton3;

import org.jetbrains.annotations.NotNull;

public final class Singleton implements Marker {

    @NotNull
    public static final Singleton INSTANCE = new Singleton();

    private Singleton() {}
}
