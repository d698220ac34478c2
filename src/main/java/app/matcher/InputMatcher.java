package app.matcher;

/**
 * Decides whether a whole input string matches.
 */
public interface InputMatcher {
    boolean matches(String input);
}
