package bubbleapi;

/**
 * The owner a bubble view reports back to (hide when the user acts on the bubble). The bubble
 * views keep it under this type and reach the controller's own methods through it.
 */
public interface BubbleDelegate {
}
