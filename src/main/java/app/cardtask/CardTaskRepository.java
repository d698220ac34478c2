/*
 * Declares read access to two lists of ended ids, one for tasks and one for cards.
 */
package app.cardtask;

import java.util.List;

public interface CardTaskRepository {
    List<String> getEndedTaskIds();
    List<String> getEndedCardIds();
}
