package command;

import app.player.state.ControlState;
import graffiti.sprite.Sprite;

/**
 * enter makes the sprite touchable, and exit undoes that.
 */
public class AddSpriteCommand extends ControlState {

    public AddSpriteCommand(Sprite control) {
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
