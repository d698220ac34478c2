/*
 * Empty class whose only role is EnableConfigManager's constructor parameter type.
 */
package app.calveren;

public final class ConfigAccessToken {
}
