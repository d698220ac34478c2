/*
 * Receives a publish request's outcome: the response, or a PublishError.
 */
package publish;

import com.bririlin.publish.business.request.QKPublishHttpResponse;

public interface PublishResponseCallback {
    void onSuccess(QKPublishHttpResponse response);
    void onFailure(PublishError error);
}
