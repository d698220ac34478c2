package topicadjust;

/**
 * Listener a topic adjust manager tells about changed topics; the manager casts it to the
 * controller that refreshes the view. It declares no members.
 */
public interface CropContext {
}
