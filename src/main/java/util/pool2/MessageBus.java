/*
 * Single-method contract that takes a message id and two MessageData bundles and returns a
 * boolean.
 */
package util.pool2;

public interface MessageBus {

    boolean accept(int id, MessageData data, MessageData payload);

}
