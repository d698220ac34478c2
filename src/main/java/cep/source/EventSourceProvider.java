/*
 * Lets an implementer report which EventSourceType it is.
 */
package cep.source;

import com.uc.application.pelvedor.cep.event.source.EventSourceType;

public interface EventSourceProvider {

    EventSourceType getEventSourceType();
}
