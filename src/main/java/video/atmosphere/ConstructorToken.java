/*
 * Empty final class, used as the constructor parameter type of AtmosphereConfigManager, which
 * receives null.
 */
package video.atmosphere;

public final class ConstructorToken {
}
