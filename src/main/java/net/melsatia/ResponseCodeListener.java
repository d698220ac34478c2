/*
 * Callback given a response's status code, its multi-valued headers and the caller's context
 * object.
 */
package net.melsatia;

import java.util.List;
import java.util.Map;

public interface ResponseCodeListener extends MellaZoPhotoViewerHelper {

    boolean onResponseCode(int code, Map<String, List<String>> headers, Object userContext);
}
