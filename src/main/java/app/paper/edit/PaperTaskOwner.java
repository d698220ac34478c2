/*
 * Marker interface with no members; PaperTaskScheduler implements it.
 */
package app.paper.edit;

public interface PaperTaskOwner {
}
