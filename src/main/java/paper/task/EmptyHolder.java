package paper.task;

/**
 * Empty token the paper task nodes of one run share; it carries no state.
 */
public final class EmptyHolder {
}
