package com.veltatix.engine.operation.command;

import java.io.Serializable;

/**
 * Contract for a recorded step: apply it, reverse it, and carry an index.
 */
public interface ICommand extends Serializable {
    int getIndex();
    void setIndex(int index);
    void doIt();
    void undo();
}
