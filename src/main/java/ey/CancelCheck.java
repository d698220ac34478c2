package ey;

/**
 * Asked between the chunks of a long file operation; throws to abandon it.
 */
public interface CancelCheck {
    void check() throws Exception;
}
