/*
 * Task that closes the main window's overlay and, only when an editor session is current, queues a
 * LaunchEditorCoroutineTask with MargeImageManger.doAfterMargeImage to start the editor later.
 */
package com.brarelor;

import com.brarelor.panel.resource.MargeImageManger;

import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MainWindowInitTask implements Function0 {
    public final BrareLorMainWindow mainWindow;
    public final BrareLorMainViewControllerV2 controller;
    public final AIStudioMainConfig config;

    public MainWindowInitTask(BrareLorMainWindow mainWindow, BrareLorMainViewControllerV2 controller, AIStudioMainConfig config) {
        this.mainWindow = mainWindow;
        this.controller = controller;
        this.config = config;
    }

    @Override
    public final Object invoke() {
        // The overlay is closed in every case, even when no editor will be started.
        mainWindow.dismissOverlay();
        // With no current session the config is dropped and nothing is queued.
        if (EditorSession.Companion.current() != null) {
            MargeImageManger.INSTANCE.doAfterMargeImage(new LaunchEditorCoroutineTask(controller, config));
        }
        return Unit.INSTANCE;
    }
}
