package callback;

/**
 * Marks the receiver of CMS data changes (the A/B test process refreshes when its data change).
 */
public interface DataChangeListener {
}
