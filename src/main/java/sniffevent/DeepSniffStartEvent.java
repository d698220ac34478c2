package sniffevent;

/**
 * Payload of MSG_DEEP_SNIFF_START: a deep sniff of the current page was started. It carries no
 * data; the message itself is the signal.
 */
public class DeepSniffStartEvent {
}
