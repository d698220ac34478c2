package layer.action;

/**
 * Hears how many edit steps can be redone and undone, each time the history changes; the editor's
 * top bar uses it to enable its redo and undo buttons.
 */
public interface ActionCountListener {

    void onActionCountChanged(int redoCount, int undoCount);
}
