/*
 * Relays capture events from the camera task flow to the translation tab. Every callback except
 * onReset first copies the tab's current language choice into its page manager through
 * applyLanguageToPreManager. Single or changed captures are then added to that manager, while a
 * finished list is dispatched as a NodeBuilder carrying the manager and a configured label, after
 * which the tab's process is told capture is done.
 */
package com.alrivik.feature.study.main.translation;

import java.util.List;

import app.capture.CaptureItem;
import app.translate2.NodeBuilder;
import com.alrivik.feature.study.appComment.AppCommentManager2;
import com.alrivik.feature.study.edit.task.main.TaskCallback;
import renneto.RenneToKeys;
import message.EventDispatcher;
import message.MessageIds;

class TranslationTaskCallback implements TaskCallback {
    final TranslationTabManager tabManager;

    TranslationTaskCallback(TranslationTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onListUpdate(List<CaptureItem> list, String name) {
        tabManager.applyLanguageToPreManager();
        NodeBuilder nodeBuilder = new NodeBuilder();
        nodeBuilder.setNode(TranslationTabManager.getPreManager(tabManager));
        // The label is read from the view model's config, with an empty string as the default.
        nodeBuilder.setLabel(TranslationTabManager.getViewModel(tabManager).getConfig().getString(RenneToKeys.DEFAULT_VALUE,""));
        // The event is sent before onCaptureDone, so the builder goes out first.
        EventDispatcher.getInstance().sendMessage(MessageIds.id, 0, 0, nodeBuilder);
        TranslationTabManager.getProcess(tabManager).onCaptureDone();
    }

    @Override
    public void onItemSelected(CaptureItem capture) {
        tabManager.applyLanguageToPreManager();
        TranslationTabManager.getPreManager(tabManager).addCapture(capture);
        AppCommentManager2.getInstance().onSceneTriggered("camera_use_scene1");
    }

    @Override
    public void onItemsChanged(List<CaptureItem> list) {
        tabManager.applyLanguageToPreManager();
        // A null or empty list adds nothing, but the comment scene is still triggered.
        if (list != null && list.size() > 0) {
            for (CaptureItem capture : list) {
                TranslationTabManager.getPreManager(tabManager).addCapture(capture);
            }
        }
        AppCommentManager2.getInstance().onSceneTriggered("camera_use_scene1");
    }
}
