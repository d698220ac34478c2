package app.player.state;

import graffiti.sprite.Sprite;

/**
 * Inverse of EnabledState: enter disables touch, exit restores it.
 */
public class DisabledState extends ControlState {

    public DisabledState(Sprite control) {
        super(control);
    }

    @Override
    public void enter() {
        player.setTouchable(false);
    }

    @Override
    public void exit() {
        player.setTouchable(true);
    }
}
