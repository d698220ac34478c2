/*
 * Queues event-channel events until a downstream sink is attached, then replays them in arrival
 * order. Each of success, error and endOfStream adds its event to one shared buffer unless the
 * sink is closed, then calls flush, which forwards every buffered event to the delegate and
 * empties the buffer; with no delegate, events just accumulate. Errors and end-of-stream are
 * stored as private marker objects so flush can tell them apart from ordinary payloads.
 * setDelegate may be called before or after events arrive.
 */
package app.bundle.cache;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;

public final class BufferedEventSink implements EventChannel.EventSink {
    private ArrayList<Object> buffer = new ArrayList<>();
    private EventChannel.EventSink delegate;
    /**
     * Set only by endOfStream, after its flush; once true, later events are dropped rather than
     * buffered. error does not set it.
     */
    private boolean closed = false;

    private void flush() {
        if (delegate == null) {
            return;
        }
        for (Object event : buffer) {
            // Marker types are checked first, so a plain payload is anything that is neither
            // marker and goes to success.
            if (event instanceof EndOfStreamEvent) {
                delegate.endOfStream();
            } else if (event instanceof ErrorEvent) {
                ErrorEvent errorEvent = (ErrorEvent) event;
                delegate.error(errorEvent.code, errorEvent.message, errorEvent.details);
            } else {
                delegate.success(event);
            }
        }
        buffer.clear();
    }

    public void setDelegate(EventChannel.EventSink end) {
        delegate = end;
        flush();
    }

    @Override
    public void endOfStream() {
        EndOfStreamEvent e = new EndOfStreamEvent();
        if (!closed) {
            buffer.add(e);
        }
        flush();
        closed = true;
    }

    @Override
    public void error(String code, String message, Object details) {
        ErrorEvent e = new ErrorEvent(code, message, details);
        if (!closed) {
            buffer.add(e);
        }
        flush();
    }

    @Override
    public void success(Object event) {
        if (!closed) {
            buffer.add(event);
        }
        flush();
    }

    private static class ErrorEvent {
        String code;
        String message;
        Object details;

        ErrorEvent(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }

    private static class EndOfStreamEvent {
    }
}
