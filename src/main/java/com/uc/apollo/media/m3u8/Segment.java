package com.uc.apollo.media.m3u8;

/**
 * A media segment on a timeline, in milliseconds: mPos is its start, mDuration its length, and
 * mPreDuration is carried through for display only.
 */
public class Segment {
    public Segment(int pre, int pos, int duration, String uri) {
        mPreDuration = pre;
        mPos = pos;
        mDuration = duration;
        mUri = uri;
    }

    int endPos() {
        return mPos + mDuration;
    }
    /**
     * The range is half-open, so a position equal to endPos() belongs to the next segment, not to
     * this one.
     */
    boolean includeIt(int pos) { return pos >= mPos && pos < mPos + mDuration; }
    public String toBrief() {
        final StringBuilder builder = new StringBuilder(32);
        builder.append("pos/dur/pre: ")
            .append(Util.timeFormat(mPos)).append('/')
            .append(mDuration / 1000d).append('/').append(Util.timeFormat(mPreDuration));
        return builder.toString();
    }
    @Override
    public String toString() {
        return toString(false);
    }
    public String toString(boolean uri) {
        final String brief = toBrief();
        if (uri) {
            // The extra 12 characters of capacity cover the ", url: " separator. This branch needs
            // mUri to be non-null.
            final StringBuilder output = new StringBuilder(brief.length() + mUri.length() + 12);
            output.append(brief)
                .append(", url: ").append(mUri);
            return output.toString();
        }
        return brief;
    }
    int mPreDuration;
    int mPos;
    int mDuration;
    String mUri;
}
