/*
 * Keeps undo/redo history in two lists. redoActions holds the recorded actions still applied, and
 * undoneActions holds the ones undone and available to redo. undoAction and redoAction move the
 * last item between them, while recordAction appends and clears undoneActions. Assembly levels
 * nest: startAssembly stashes both lists on a snapshot stack and starts empty ones, and
 * commitAssembly or discardAssembly pops a level and restores the outer lists. Every change
 * reports the undone count, then the applied count, to the listener.
 */
package layer.action;

import androidx.annotation.NonNull;

import common.util.LogFacade;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * <p>Action的Undo/Redo管理器，记录Action进行存撤</p>
 */
public class ActionRecorder {

    /**
     * 记录前后动作快照，用来回退级别
     */
    public static class RecordSnapshot {
        /**
         * Copy of the applied list at snapshot time.
         */
        private final List<Action2> actions;
        /**
         * Copy of the undone list at snapshot time.
         */
        private final List<Action2> undone;

        public RecordSnapshot(List<Action2> actions, List<Action2> undone) {
            this.actions = actions;
            this.undone = undone;
        }

        public List<Action2> getActions() {
            return actions;
        }

        public List<Action2> getUndone() {
            return undone;
        }
    }

    private final LinkedList<Action2> undoneActions = new LinkedList<>();
    private final LinkedList<Action2> redoActions = new LinkedList<>();

    private final LinkedList<RecordSnapshot> snapshots = new LinkedList<>();

    /**
     * Number of open assembly levels; it always equals snapshots.size(), since both change
     * together.
     */
    private int depth = 0;

    private ActionCountListener listener;

    public void setListener(ActionCountListener listener) {
        this.listener = listener;
    }

    /**
     * Closes the innermost assembly level: it returns that level's lists as a new snapshot and
     * restores the lists saved by the matching startAssembly. With no level open, it returns null
     * and changes nothing.
     */
    private RecordSnapshot pushSnapshot() {
        if (depth == 0) {
            return null;
        }
        depth--;

        RecordSnapshot snapshot = snapshots.removeLast();

        RecordSnapshot newSnapshot = new RecordSnapshot(new ArrayList<>(redoActions), new ArrayList<>(undoneActions));

        redoActions.clear();
        undoneActions.clear();
        redoActions.addAll(snapshot.getActions());
        undoneActions.addAll(snapshot.getUndone());

        if (listener != null) {
            listener.onActionCountChanged(undoneActions.size(), redoActions.size());
        }
        return newSnapshot;
    }

    /**
     * 组装并返回当前层级动作列表，不记录本层的动作，最终会退回上一层记录
     * <p>
     * 如果是空，返回null
     *
     * @return CompositeAction
     */
    public CompositeAction commitAssembly() {
        RecordSnapshot stashRecord = pushSnapshot();

        // The log shows -1 when no level was open.
        int size = stashRecord != null ? stashRecord.getActions().size() : -1;
        // Only applied actions form the composite, so actions undone inside the level are dropped.
        // Returns null when no level was open or the level recorded nothing; nothing is added to
        // the outer history.
        CompositeAction compositeAction = stashRecord == null || stashRecord.getActions().isEmpty() ? null : new CompositeAction(stashRecord.getActions());
        LogFacade.logInfo("ActionRecorder", String.format(Locale.CHINA, "[%d] discard assembly %d action in index %d ", depth, size, depth));
        return compositeAction;
    }

    /**
     * 组装当前层级动作列表并记录为CompositeAction，最终会退回上一层记录
     * <p>
     * 如果是空，不会记录
     *
     * @return true 如果CompositeAction可用，false 若CompositeAction不可用
     */
    public boolean discardAssembly() {
        RecordSnapshot stashRecord = pushSnapshot();

        if (stashRecord != null && !stashRecord.getActions().isEmpty()) {
            CompositeAction compositeAction = new CompositeAction(stashRecord.getActions());
            // Example: outer applied [X], undone [Y]; inside the level A and B are recorded and B
            // is undone. Restoring gives [X] and [Y]. Recording Composite[A] then yields applied
            // [X, Composite[A]] and clears [Y].
            recordAction(compositeAction);
            LogFacade.logInfo("ActionRecorder", String.format(Locale.CHINA, "[%d] finish assembly %d action in index %d ", depth, compositeAction.getActions().size(), depth));
            return true;
        }
        return false;
    }

    /**
     * 获取撤销数量
     *
     * @return 撤销数量
     */
    public int undoCount() {
        return undoneActions.size();
    }

    /**
     * 获取还原数量
     *
     * @return 还原数量
     */
    public int redoCount() {
        return redoActions.size();
    }

    /**
     * 记录Action，
     * <p>此处数据均为即时操作，
     * <p>注意：任何地方的调用都清空{@link #undoneActions}
     *
     * @param action action
     */
    public void recordAction(@NonNull Action2 action) {
        LogFacade.logInfo("ActionRecorder", "[" + depth + "] record do action " + action.describe());
        redoActions.add(action);
        undoneActions.clear();
        if (listener != null) {
            listener.onActionCountChanged(undoneActions.size(), redoActions.size());
        }
    }

    /**
     * 还原Action
     *
     * @return action
     */
    public Action2 redoAction() {

        //noinspection UnnecessaryLocalVariable
        LinkedList<Action2> action2sDo = redoActions;
        LinkedList<Action2> action2sUndo = undoneActions;

        // Returns null when nothing has been undone at the current level.
        if (action2sUndo.isEmpty()) {
            return null;
        }

        Action2 removeLast = action2sUndo.removeLast();
        if (removeLast == null) {
            return null;
        }

        action2sDo.add(removeLast);
        if (listener != null) {
            listener.onActionCountChanged(action2sUndo.size(), action2sDo.size());
        }
        return removeLast;
    }

    /**
     * 启动组装模式
     * <p>即，需要在此之前的数据维护独立栈里，在此之后的数据保持独立栈
     */
    public void startAssembly() {
        // Copies are taken before clearing, so the outer level's history survives while the new
        // level starts empty.
        RecordSnapshot stashRecord = new RecordSnapshot(new ArrayList<>(redoActions), new ArrayList<>(undoneActions));
        redoActions.clear();
        undoneActions.clear();
        snapshots.add(stashRecord);
        depth++;
        LogFacade.logInfo("ActionRecorder", "start assembly action in index " + depth);
        if (listener != null) {
            listener.onActionCountChanged(undoneActions.size(), redoActions.size());
        }
    }

    /**
     * 撤销Action
     *
     * @return action
     */
    public Action2 undoAction() {

        //noinspection UnnecessaryLocalVariable
        LinkedList<Action2> action2sDo = redoActions;
        LinkedList<Action2> action2sUndo = undoneActions;

        // Returns null when no recorded action is applied; only the current assembly level's lists
        // are visible here.
        if (action2sDo.isEmpty()) {
            return null;
        }

        Action2 removeLast = action2sDo.removeLast();
        if (removeLast == null) {
            return null;
        }

        LogFacade.logInfo("ActionRecorder", "[" + depth + "] undo do action " + removeLast.describe());
        action2sUndo.add(removeLast);
        if (listener != null) {
            listener.onActionCountChanged(action2sUndo.size(), action2sDo.size());
        }
        return removeLast;
    }
}
