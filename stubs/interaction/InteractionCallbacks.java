// Stand-in for the process-interaction SDK's marker interface (not served by any registry): the inter-process
// service interfaces extend it so the SDK can look up their implementations; it declares no members.
package interaction;

public interface InteractionCallbacks {
}
