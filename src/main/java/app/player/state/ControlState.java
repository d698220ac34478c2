/*
 * Base for states kept in a doubly linked chain through prev and next, with enter and exit hooks
 * that subclasses implement; UndoManager moves along this chain.
 */
package app.player.state;

import app.graffiti.style.SpriteState;
import graffiti.sprite.Sprite;

public abstract class ControlState {

    protected Sprite player;
    protected SpriteState primaryRenderer;
    protected SpriteState secondaryRenderer;
    /**
     * Both links start null and change only through the setters.
     */
    private ControlState next;
    private ControlState prev;

    public ControlState(Sprite control) {
        this.player = control;
        this.prev = null;
        this.next = null;
    }

    public abstract void enter();

    public abstract void exit();

    public ControlState getNext() {
        return next;
    }

    public ControlState getPrev() {
        return prev;
    }

    public void setNext(ControlState next) {
        this.next = next;
    }

    public void setPrev(ControlState prev) {
        this.prev = prev;
    }

}
