/*
 * Keeps string records on two stacks: setText pushes a new record, undo moves the top record onto
 * the redo stack, and discard or redo moves it back. getText peeks the undo top and returns null
 * when that stack is empty.
 */
package com.brarelor.panel

import java.util.Stack

class PanelUndoStack : UndoRedoController {
    private val redoStack = Stack<String>()
    private val undoStack = Stack<String>()

    fun getUndoStack(): Stack<String> {
        return undoStack
    }

    override fun clear() {
        undoStack.clear()
        redoStack.clear()
    }

    // Moves the most recently undone record back onto the undo stack
    override fun discard() {
        if (!redoStack.isEmpty()) {
            undoStack.push(redoStack.pop())
        }
    }

    override fun getText(): String? {
        return if (getUndoStack().isEmpty()) null else getUndoStack().peek()
    }

    fun popRecord(): String? {
        return if (getUndoStack().isEmpty()) null else getUndoStack().pop()
    }

    fun removeLast(): String? = popRecord()

    fun redo() = discard()

    override fun setText(record: String) {
        // A new record makes everything previously undone unreachable.
        redoStack.clear()
        undoStack.push(record)
    }

    override fun undo() {
        if (!undoStack.isEmpty()) {
            redoStack.push(undoStack.pop())
        }
    }
}
