package kmphost;

/**
 * Host-side callback adapter that the KMP modules resolve through ServiceLocator (registered
 * under this type by InitRegisterServicesTask). No member is called on it in the tree.
 */
public interface HostCallback {
}
