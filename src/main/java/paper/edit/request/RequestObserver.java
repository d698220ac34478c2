/*
 * Marks the process-node handlers that the request controller builds its process chain from.
 */
package paper.edit.request;

public interface RequestObserver extends ProcessNodeHandler {
}
