/*
 * Lets OperationHistory reach its owning EditHistory2, and through it the CommandStore.
 */
package app.undo;

class OwnerAdapter implements OperationHistory.Owner {
    final EffectUndoManager.EditHistory2 history;

    OwnerAdapter(EffectUndoManager.EditHistory2 editHistory2) {
        this.history = editHistory2;
    }
}
