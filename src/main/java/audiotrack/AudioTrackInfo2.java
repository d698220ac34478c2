package audiotrack;

import java.util.Objects;

/**
 * One audio track of the playing video: its index in the stream, title, language, whether it comes
 * from a plugin and whether it is enabled. Equal when all of these are equal, so a track can be
 * found in the track list by value.
 */
public class AudioTrackInfo2 {

    public int index;
    public String title;
    public String language;
    public boolean isPlugin;
    public boolean enabled;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioTrackInfo2)) {
            return false;
        }
        AudioTrackInfo2 other = (AudioTrackInfo2) o;
        return index == other.index && isPlugin == other.isPlugin && enabled == other.enabled
                && Objects.equals(title, other.title) && Objects.equals(language, other.language);
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, title, language, isPlugin, enabled);
    }

    @Override
    public String toString() {
        return "AudioTrackInfo2{index=" + index + ", title=" + title + ", language=" + language
                + ", isPlugin=" + isPlugin + ", enabled=" + enabled + "}";
    }
}
