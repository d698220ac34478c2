package app.player.state;

import graffiti.sprite.Sprite;

public class SoState extends ControlState {

    /**
     * Captures the initial and current sprite states here. enter reapplies the current state and
     * exit restores the initial one.
     */
    public SoState(Sprite control) {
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
