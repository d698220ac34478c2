package netclient;

import netcore.AIGen2LayoutCallback;
import netcore.AccessibleManager;
import netcore.ConditionResult;

/**
 * Makes the client that sends a request's HTTP call and reports back to it.
 */
public interface NetworkClientFactory extends ConditionResult {
    NetworkClient create(RequestTarget target);

    @Override
    default AIGen2LayoutCallback createClient(AccessibleManager request) {
        return create(request);
    }
}
