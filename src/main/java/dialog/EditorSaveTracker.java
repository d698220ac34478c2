/*
 * Singleton page-stat tracker for the editor save page. It returns a fixed page name and two fixed
 * SPM segments. Every stat method delegates to PageStatTracker.DefaultImpls, which is how Java
 * implements a Kotlin interface whose default bodies live there. Each call passes this instance
 * and its own arguments unchanged.
 */
package dialog;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ai.editor.stat.PageStatTracker;
import app.stat4.StatEvent;

public final class EditorSaveTracker implements PageStatTracker {

    /**
     * This is the only instance, since the constructor is private, so every caller shares the same
     * identifiers.
     */
    @NotNull
    public static final EditorSaveTracker INSTANCE = new EditorSaveTracker();

    private EditorSaveTracker() {
    }

    @Override // ai.editor.stat.PageStatTracker
    @NotNull
    public String getPageName() {
        // Returned unchanged on every call, so every event from this tracker carries the same page
        // name.
        return "page_editor_save";
    }

    @Override // ai.editor.stat.PageStatTracker
    @NotNull
    public String getSpmA() {
        // Fixed first SPM segment.
        return "editor_save";
    }

    @Override // ai.editor.stat.PageStatTracker
    @NotNull
    public String getSpmB() {
        // Fixed second SPM segment.
        return "ai_mobile_pic";
    }

    /**
     * Each forwarding override keeps its argument order. The two trailing maps are nullable and
     * may be passed as null.
     */
    @Override // ai.editor.stat.PageStatTracker
    public void statExpose(@NotNull String str, @NotNull String str2, @Nullable Map<String, String> map, @Nullable Map<String, String> map2) {
        PageStatTracker.DefaultImpls.statExpose(this, str, str2, map, map2);
    }

    @Override // ai.editor.stat.PageStatTracker
    public void statClick(@NotNull String str, @NotNull String str2, @Nullable Map<String, String> map, @Nullable Map<String, String> map2) {
        PageStatTracker.DefaultImpls.statClick(this, str, str2, map, map2);
    }

    @Override // ai.editor.stat.PageStatTracker
    public void statCustom(@NotNull String str, @NotNull String str2, @NotNull String str3, @Nullable Map<String, String> map, @Nullable Map<String, String> map2) {
        PageStatTracker.DefaultImpls.statCustom(this, str, str2, str3, map, map2);
    }

    /**
     * The only forwarding method with a result: it returns whatever StatEvent the default
     * implementation builds.
     */
    @Override // ai.editor.stat.PageStatTracker
    @NotNull
    public StatEvent buildStatEvent(@NotNull String str, @NotNull String str2, @NotNull String str3, @Nullable Map<String, String> map) {
        return PageStatTracker.DefaultImpls.buildStatEvent(this, str, str2, str3, map);
    }

    @Override // ai.editor.stat.PageStatTracker
    public void statExposeEvent(@NotNull String str, @NotNull String str2, @Nullable Map<String, String> map, @Nullable Map<String, String> map2) {
        // The Event-suffixed variants forward the same way as the plain ones above.
        PageStatTracker.DefaultImpls.statExposeEvent(this, str, str2, map, map2);
    }

    @Override // ai.editor.stat.PageStatTracker
    public void statClickEvent(@NotNull String str, @NotNull String str2, @Nullable Map<String, String> map, @Nullable Map<String, String> map2) {
        PageStatTracker.DefaultImpls.statClickEvent(this, str, str2, map, map2);
    }

    @Override // ai.editor.stat.PageStatTracker
    public void statCustomEvent(@NotNull String str, @NotNull String str2, @NotNull String str3, @Nullable Map<String, String> map, @Nullable Map<String, String> map2) {
        PageStatTracker.DefaultImpls.statCustomEvent(this, str, str2, str3, map, map2);
    }
}
