/*
 * Mutable record of how an external subtitle matched the playing video: a similarity score, a
 * recommended flag, the matched title, tag, language and episode, and a match type. SubtitleStats
 * reads the flag, the score and the language; the setters store values without checks.
 */
package app.subtitle;

import org.jetbrains.annotations.Nullable;

public final class ExternalSubtitleInfo {

    /**
     * Zero until set; SubtitleStats treats any value above zero, like the recommended flag, as a
     * recommendation.
     */
    private float similarity;
    private boolean recommended;

    @Nullable
    private String matchTitle;

    @Nullable
    private String matchTag;

    /**
     * A non-blank value makes SubtitleStats count the entry toward subtitle_out_episode_num.
     */
    @Nullable
    private String matchLanguage;
    @Nullable
    private Integer matchEpisode;
    /**
     * Stays -1 until setMatchType is called.
     */
    private int matchType = -1;

    public final int getMatchType() {
        return this.matchType;
    }

    @Nullable
    public final String getMatchTag() {
        return this.matchTag;
    }

    @Nullable
    public final String getMatchTitle() {
        return this.matchTitle;
    }

    @Nullable
    public final String getMatchLanguage() {
        return this.matchLanguage;
    }

    @Nullable
    public final Integer getMatchEpisode() {
        return this.matchEpisode;
    }

    public final float getSimilarity() {
        return this.similarity;
    }

    public final boolean isRecommended() {
        return this.recommended;
    }

    public final void setMatchType(int value) {
        this.matchType = value;
    }

    public final void setMatchTag(@Nullable String tag) {
        this.matchTag = tag;
    }

    public final void setMatchTitle(@Nullable String title) {
        this.matchTitle = title;
    }

    public final void setRecommended(boolean flag) {
        this.recommended = flag;
    }

    public final void setMatchLanguage(@Nullable String language) {
        this.matchLanguage = language;
    }

    public final void setMatchEpisode(@Nullable Integer value) {
        this.matchEpisode = value;
    }

    public final void setSimilarity(float similarity) {
        this.similarity = similarity;
    }
}
