/*
 * Mutable bag of display data for one instruction item. It holds nullable texts, two ResInfo
 * actions, an icon URL, a link, a status string, extra JSON, a boxed index and ARGB colour ints.
 * Every field starts from the default in its declaration and is changed only through its setter.
 * Every getter returns the stored field as is. Colours are parsed with Color.parseColor each time
 * an instance is built.
 */
package com.alrivik.chat.input.instruction;

import android.graphics.Color;

import com.alrivik.chat.config.ResInfo;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class InstructionStyle {

    @Nullable
    private String description;

    @Nullable
    private String tag;

    @Nullable
    private String title;

    @Nullable
    private String subtitle;

    @Nullable
    private ResInfo primaryAction;

    @Nullable
    private String iconUrl;

    @Nullable
    private String actionText;

    @Nullable
    private ResInfo secondaryAction;

    /**
     * Status starts as the string form of InstructionStatus.NORMAL until setStatus replaces it;
     * null may also be stored.
     */
    @Nullable
    private String status = InstructionStatus.NORMAL.getStr();

    @Nullable
    private String footer;

    @Nullable
    private String link;

    /**
     * parseColor turns a #RRGGBB string into an opaque ARGB int, so text defaults to near-black
     * #222222 on a white #FFFFFF background.
     */
    private int textColor = Color.parseColor("#222222");

    private int backgroundColor = Color.parseColor("#FFFFFF");

    /**
     * The #AARRGGBB form gives white with alpha 0xB3, about 70% opacity. No setter exists, so
     * every instance keeps this value.
     */
    private int subTextColor = Color.parseColor("#B3FFFFFF");

    @Nullable
    private JSONObject extra;

    /**
     * The index is boxed so it may hold null; -1 is its starting value until setIndex runs.
     */
    @Nullable
    private Integer index = -1;

    /**
     * Only the reference is kept, so later changes to the passed JSONObject show through getExtra.
     */
    public final void setExtra( @Nullable JSONObject jsonObject) {
        this.extra = jsonObject;
    }

    public final void setPrimaryAction(@Nullable ResInfo resInfo) {
        this.primaryAction = resInfo;
    }

    public final void setSecondaryAction(@Nullable ResInfo resInfo) {
        this.secondaryAction = resInfo;
    }

    public final void setIconUrl(@Nullable String string) {
        this.iconUrl = string;
    }

    /**
     * Any string is accepted here, not only InstructionStatus values.
     */
    public final void setStatus( @Nullable String string) {
        this.status = string;
    }

    public final void setSubtitle(@Nullable String string) {
        this.subtitle = string;
    }

    public final void setTextColor(int i) {
        this.textColor = i;
    }

    public final void setBackgroundColor(int i) {
        this.backgroundColor = i;
    }

    public final void setLink( @Nullable String string) {
        this.link = string;
    }

    public final void setActionText( @Nullable String string) {
        this.actionText = string;
    }

    /**
     * Border, dark and mask colours are declared below the setters, but they are still initialised
     * when the object is built, before any setter can run.
     */
    private int borderColor = Color.parseColor("#E2E2E5");

    private int darkColor = Color.parseColor("#2D2D2E");

    /**
     * Mask is white with alpha 0x66, about 40% opacity, and, like subTextColor, has no setter.
     */
    private int maskColor = Color.parseColor("#66FFFFFF");

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    @Nullable
    public final String getTag() {
        return this.tag;
    }

    public final int getMaskColor() {
        return this.maskColor;
    }

    public final int getBorderColor() {
        return this.borderColor;
    }

    public final int getDarkColor() {
        return this.darkColor;
    }

    @Nullable
    public final String getFooter() {
        return this.footer;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final JSONObject getExtra() {
        return this.extra;
    }

    @Nullable
    public final ResInfo getPrimaryAction() {
        return this.primaryAction;
    }

    @Nullable
    public final ResInfo getSecondaryAction() {
        return this.secondaryAction;
    }

    @Nullable
    public final String getIconUrl() {
        return this.iconUrl;
    }

    @Nullable
    public final String getStatus() {
        return this.status;
    }

    @Nullable
    public final String getSubtitle() {
        return this.subtitle;
    }

    public final int getSubTextColor() {
        return this.subTextColor;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    @Nullable
    public final String getLink() {
        return this.link;
    }

    @Nullable
    public final String getActionText() {
        return this.actionText;
    }

    @Nullable
    public final Integer getIndex(
    ) {
        return index;
    }

    public final void setDescription( @Nullable String description) {
        this.description = description;
    }

    public final void setTag( @Nullable String tag) {
        this.tag = tag;
    }

    public final void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public final void setDarkColor( int darkColor) {
        this.darkColor = darkColor;
    }

    public final void setFooter( @Nullable String footer) {
        this.footer = footer;
    }

    /**
     * Null is accepted, after which getIndex returns null rather than -1.
     */
    public final void setIndex( @Nullable Integer index) {
        this.index = index;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

}
