package popup;

/**
 * What the home page holds as its pop-up activity model (the pop activity shown over the home
 * page); callers work on the concrete PopActivityModel.
 */
public interface PopActivityHost {
}
