package dao;

/**
 * Store of the JS workers' user-action (UT) events.
 */
public interface UtActionDao {
}
