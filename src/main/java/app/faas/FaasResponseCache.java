/*
 * Memoizes FaaS responses in an in-memory HashMap keyed by request, so lookups depend on
 * FaaSRequest's equals and hashCode. Storing the same request again replaces the earlier response.
 */
package app.faas;

import com.uc.application.pelvedor.faas.FaaSRequest;
import com.uc.application.pelvedor.faas.FaaSResponse;

import java.util.HashMap;

public class FaasResponseCache {
    private HashMap<FaaSRequest, FaaSResponse> responses = new HashMap<>();

    public FaasResponseCache() {
    }

    public FaaSResponse findResponse(FaaSRequest inRequest) {
        FaaSResponse response = responses.get(inRequest);
        return response;
    }

    public void storeResponse(FaaSRequest inRequest, FaaSResponse inResponse) {
        responses.put(inRequest, inResponse);
    }
}
