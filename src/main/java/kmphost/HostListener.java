package kmphost;

/**
 * Host-side listener that the KMP modules resolve through ServiceLocator (registered under this
 * type by InitRegisterServicesTask). No member is called on it in the tree.
 */
public interface HostListener {
}
