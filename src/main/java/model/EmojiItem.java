package model;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * One entry of the emoji panel: its kind (0 is a plain text emoji) and the text inserted when it
 * is picked. Two items are equal when kind and text are equal, so a list finds an emoji it holds.
 */
public class EmojiItem {
    public int type;
    public String text;

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof EmojiItem)) return false;
        EmojiItem other = (EmojiItem) o;
        return type == other.type && Objects.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, text);
    }

    @Override
    public String toString() {
        return "EmojiItem{" + type + "," + text + "}";
    }
}
