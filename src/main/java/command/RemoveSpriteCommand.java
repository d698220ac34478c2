package command;

import app.player.state.ControlState;
import graffiti.sprite.Sprite;

/**
 * Inverse of AddSpriteCommand: enter disables touch, exit restores it.
 */
public class RemoveSpriteCommand extends ControlState {

    public RemoveSpriteCommand(Sprite control) {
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
