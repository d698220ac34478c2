/*
 * Contract for turning a payload and host state into a keyed input map.
 */
package upp.scheme.input;

import java.util.Map;

import app.bhr.UppHost;
import app.payload.JsonPayload;

public interface InputStrategy<T, I> {
    Map<T, I> collect(JsonPayload message, UppHost host);
}
