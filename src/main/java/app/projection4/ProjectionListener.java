package app.projection4;

/**
 * ProjectionUrlRequest's callback
 */
public interface ProjectionListener {
}
