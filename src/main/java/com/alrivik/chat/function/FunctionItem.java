/*
 * Mutable bean of nullable strings plus one nullable list of candidate strings. Every field starts
 * null, and each has a plain getter and setter that neither checks nor copies. FallbackHandler
 * reads the candidates, default text, prompt and text from it to build its query.
 */
package com.alrivik.chat.function;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class FunctionItem {
    /**
     * FallbackHandler passes this unchanged into its FunctionQuery, next to the chosen text.
     */
    @Nullable
    private String text;
    /**
     * FallbackHandler sends this when candidates are null or empty, or when the picked entry is
     * null.
     */
    @Nullable
    private String defaultText;
    @Nullable
    private String iconUrl;
    @Nullable
    private String tag;
    @Nullable
    private String label;
    /**
     * Held by reference: setCandidates stores the caller's list and getCandidates returns it, so
     * later changes to that list show through here. FallbackHandler treats null and empty alike
     * and tolerates null entries.
     */
    @Nullable
    private List<String> candidates;
    @Nullable
    private String source;
    /**
     * FallbackHandler sends null here as an empty string.
     */
    @Nullable
    private String prompt;

    @Nullable
    public final String getText() {
        return this.text;
    }

    public final void setText(@Nullable String str) {
        this.text = str;
    }

    @Nullable
    public final List<String> getCandidates() {
        return this.candidates;
    }

    public final void setCandidates(@Nullable List<String> arrayList) {
        this.candidates = arrayList;
    }

    @Nullable
    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final void setIconUrl(@Nullable String str) {
        this.iconUrl = str;
    }

    @Nullable
    public final String getTag() {
        return this.tag;
    }

    public final void setTag(@Nullable String str) {
        this.tag = str;
    }

    @Nullable
    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(@Nullable String str) {
        this.label = str;
    }

    @Nullable
    public final String getPrompt() {
        return this.prompt;
    }

    public final void setPrompt(@Nullable String str) {
        this.prompt = str;
    }

    @Nullable
    public final String getDefaultText() {
        return this.defaultText;
    }

    public final void setDefaultText(@Nullable String str) {
        this.defaultText = str;
    }

    @Nullable
    public final String getSource() {
        return this.source;
    }

    public final void setSource(@Nullable String str) {
        this.source = str;
    }

    /** The scene the function response names for this item (set after the lookup). */
    @Nullable
    private String scene;

    /** The argument the lookup was made with (the function's load url). */
    @Nullable
    private String arg;

    @Nullable
    public final String getScene() {
        return this.scene;
    }

    public final void setScene(@Nullable String str) {
        this.scene = str;
    }

    @Nullable
    public final String getArg() {
        return this.arg;
    }

    public final void setArg(@Nullable String str) {
        this.arg = str;
    }

    /** The function's name, e.g. "erase": the first half of its FunctionId. */
    @Nullable
    private String value;

    /** What the function opens, e.g. "landing_page": the second half of its FunctionId. */
    @Nullable
    private String action;

    @Nullable
    public final String getValue() {
        return this.value;
    }

    public final void setValue(@Nullable String str) {
        this.value = str;
    }

    @Nullable
    public final String getAction() {
        return this.action;
    }

    public final void setAction(@Nullable String str) {
        this.action = str;
    }
}
