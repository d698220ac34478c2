package graffiti.sprite;

/**
 * Called with the sprite whose time changed and its new time.
 */
public interface SpriteListener {
    void onTimeChanged(Sprite sprite, long time);
}
