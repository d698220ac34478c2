package command;

import app.player.state.ControlState;
import graffiti.sprite.Sprite;

public class MoveSpriteCommand extends ControlState {

    /**
     * Captures the initial and current sprite states here. enter reapplies the current state and
     * exit restores the initial one.
     */
    public MoveSpriteCommand(Sprite control) {
        super(control);
        this.primaryRenderer = control.getInitialState();
        this.secondaryRenderer = control.getState();
    }

    @Override
    public void enter() {
        player.setState(secondaryRenderer);
    }

    @Override
    public void exit() {
        player.setState(primaryRenderer);
    }
}
