package topicadjust;

/**
 * Listener a topic adjust manager tells about changed topics: it refreshes the view (its implementer
 * WorkerTask posts the refresh).
 */
public interface CropContext {
    void refreshAsync();
}
