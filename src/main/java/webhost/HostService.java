package webhost;

import com.uc.nitro.base.IWebResourceResponse;

import java.util.Map;

/**
 * The web core's resource precache, as the offline bundles use it: U4WebDelegateImpl implements it
 * and service.locator.ServiceLocator holds the registered instance.
 */
public interface HostService {

    /** Drops the precached responses of these URLs. */
    void clearPrecacheResources(String[] urls);

    /** Hands responses (keyed by URL) to the web core's precache, with the request parameters. */
    void precacheResources(Map<String, IWebResourceResponse> resources, Map<String, String> params);
}
