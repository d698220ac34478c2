/*
 * Hands out a ConnectionFactory, so callers can get one without building it themselves.
 */
package app.download3;

public interface ConnectionFactoryProvider {
    ConnectionFactory getConnectionFactory();
}
