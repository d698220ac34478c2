/*
 * Mutable description of one ad slot, with an optional callback and text that may be null.
 */
package app.ad.model;

import androidx.annotation.Nullable;

import com.alrivik.feature.embed.sdk.views.ad.AdLoadCallback;

public class AdSlotInfo {
    public int type;
    public int count;
    @Nullable
    public String text;
    public String label;
    @Nullable
    public AdLoadCallback view;
}
