package event;

/** Receives the events that EventCenter delivers: the event's id and its payload (may be null). */
public interface EventListener2 {
    void onEvent(int id, Object data);
}
