package app.player.state;

import graffiti.sprite.Sprite;

/**
 * enter makes the sprite touchable, and exit undoes that.
 */
public class EnabledState extends ControlState {

    public EnabledState(Sprite control) {
        super(control);
    }

    @Override
    public void enter() {
        player.setTouchable(true);
    }

    @Override
    public void exit() {
        player.setTouchable(false);
    }
}
