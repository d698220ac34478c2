/*
 * Pairs one SpriteManager, which holds the drawn sprites, with one UndoManager, which holds edit
 * history. Both are created in the constructor and kept for the editor's lifetime, and listener
 * registration is forwarded to each.
 */
package com.alrivik.feature.answer.graffiti;

import graffiti.sprite.SpriteCollection;
import sprite.SpriteManager;
import undo.UndoManager;

public class GraffitiEditor {

    private SpriteManager sprites;

    private UndoManager history;

    public GraffitiEditor() {
        sprites = new SpriteManager();
        history = new UndoManager();
    }

    public UndoManager getHistory() {
        return history;
    }

    public SpriteManager getSprites() {
        return sprites;
    }

    public void addHistoryListener(UndoManager.UndoManagerListener listener) {
        history.addListener(listener);
    }

    public void addSpriteListener(SpriteCollection.SpriteCollectionListener listener) {
        sprites.addListener(listener);
    }
}
