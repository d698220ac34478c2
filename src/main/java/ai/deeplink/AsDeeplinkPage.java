/*
 * Supplies one fixed page identity for statistics and sends every click, exposure and custom stat
 * call to the shared PageStatTracker.DefaultImpls code, handing it this object. Callers use the
 * single INSTANCE, and each getter returns a constant string, so every report made through it
 * carries the same spmA, spmB and page name.
 */
package ai.deeplink;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ai.editor.stat.PageStatTracker;

import app.stat4.StatEvent;

public final class AsDeeplinkPage implements PageStatTracker {

    /**
     * The private constructor below makes this the only instance, so all reports from this page go
     * through the same object.
     */
    @NotNull
    public static final AsDeeplinkPage INSTANCE = new AsDeeplinkPage();

    private AsDeeplinkPage() {
    }

    @Override
    @NotNull
    public String getSpmA() {
        return "as_deeplink";
    }

    @Override
    @NotNull
    public String getSpmB() {
        return "ai_mobile_pic";
    }

    @Override
    public void statClick(@NotNull String spmC, @NotNull String spmD, @Nullable Map<String, String> args,
            @Nullable Map<String, String> extras) {
        // Each stat method passes its arguments on unchanged and adds this as the first argument,
        // so the shared implementation works with this page's getters. A change to how reporting
        // works belongs in DefaultImpls, not here.
        PageStatTracker.DefaultImpls.statClick(this, spmC, spmD, args, extras);
    }

    @Override
    @NotNull
    public StatEvent buildStatEvent(@NotNull String spmC, @NotNull String spmD, @NotNull String eventName,
            @Nullable Map<String, String> args) {
        return PageStatTracker.DefaultImpls.buildStatEvent(this, spmC, spmD, eventName, args);
    }

    @Override
    public void statExpose(@NotNull String spmC, @NotNull String spmD, @Nullable Map<String, String> args,
            @Nullable Map<String, String> extras) {
        PageStatTracker.DefaultImpls.statExpose(this, spmC, spmD, args, extras);
    }

    @Override
    public void statCustom(@NotNull String spmC, @NotNull String spmD, @NotNull String eventName,
            @Nullable Map<String, String> args, @Nullable Map<String, String> extras) {
        PageStatTracker.DefaultImpls.statCustom(this, spmC, spmD, eventName, args, extras);
    }

    @Override
    public void statExposeEvent(@NotNull String spmC, @NotNull String spmD, @Nullable Map<String, String> args,
            @Nullable Map<String, String> extras) {
        PageStatTracker.DefaultImpls.statExposeEvent(this, spmC, spmD, args, extras);
    }

    @Override
    public void statClickEvent(@NotNull String spmC, @NotNull String spmD, @Nullable Map<String, String> args,
            @Nullable Map<String, String> extras) {
        PageStatTracker.DefaultImpls.statClickEvent(this, spmC, spmD, args, extras);
    }

    @Override
    public void statCustomEvent(@NotNull String spmC, @NotNull String spmD, @NotNull String eventName,
            @Nullable Map<String, String> args, @Nullable Map<String, String> extras) {
        PageStatTracker.DefaultImpls.statCustomEvent(this, spmC, spmD, eventName, args, extras);
    }

    @Override
    @NotNull
    public String getPageName() {
        // This constant is separate from spmA and spmB. Changing any of the three strings changes
        // the values that every report from this page carries.
        return "Page_as_deeplink";
    }
}
