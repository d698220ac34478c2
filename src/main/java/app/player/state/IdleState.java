/*
 * State with no Sprite whose enter and exit do nothing; UndoManager uses it as the start of its
 * chain.
 */
package app.player.state;

public class IdleState extends ControlState {

    public IdleState() {
        super(null);
    }

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }
}
