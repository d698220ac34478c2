/*
 * Callback that receives a changed sprite together with a long time value.
 */
package graffiti.sprite;

public interface SpriteListener {
    void onSpriteChanged(Sprite sprite, long time);
}
