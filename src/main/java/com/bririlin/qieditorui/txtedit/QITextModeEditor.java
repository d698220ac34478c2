/*
 * Drives text-layer editing on a QIView canvas: a TextEditController session created in onEnter
 * does the layer work, a bottom QITextMenuBar supplies colours and cancel/complete actions, and a
 * TextPopPanel shown through the pop layer collects typed text. A two-state machine in setState
 * (NORMAL, INPUT_TEXT) opens and closes that panel, and most layer callbacks route into the
 * session and then move the state. Many of them also log a tracking event that carries the main
 * source's extras. Most methods use editSession unchecked, so they rely on onEnter having run and
 * onExit not yet; only onLayerMoved tests for null.
 */
package com.bririlin.qieditorui.txtedit;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.bririlin.browser.R;
import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.TextLayer;
import com.bririlin.lorlatro.platform.android.canvas.QIView;
import com.bririlin.qieditorui.QIEditUIMode;
import com.bririlin.qieditorui.business.asset.AssetLoader;
import com.bririlin.qieditorui.business.asset.EditorPopLayer;
import com.bririlin.qieditorui.graffiti.ColorItem2;

import app.imagecache.TransformState;
import app.text2.TextEditController;
import app.util.display.DisplayUtil2;

import common.util.LogFacade;

import app.editor3.LayerCallback;
import app.editor3.LayerCallbackEx;
import app.editor3.LayerDelegate;
import app.editor3.HitTestable;
import app.editor3.LayerInfo;
import app.editor3.LayerListenerHost;
import app.editor3.LayerSelection;

import menu.MenuView;

import java.util.HashMap;

public class QITextModeEditor implements LayerDelegate, HitTestable {
    TextEditController editSession;
    final com.bririlin.lorlatro.platform.android.canvas.QIView view;
    /**
     * Static, so each construction overwrites the placeholder for every instance; setState
     * compares the session text against it.
     */
    private static String defaultText;
    private final TextPopPanel popPanel;
    private final QITextMenuBar menuBar;
    private final AssetLoader assetLoader;

    public QITextModeEditor(Activity activity, QIView view, AssetLoader assetLoader) {
        defaultText = activity.getString(R.string.insert_default_text);
        this.view = view;
        this.assetLoader = assetLoader;
        this.popPanel = new TextPopPanel(activity, this.view.getContext());
        this.menuBar = new QITextMenuBar(this.view.getContext());
        // Colour picks go to the static onColorChanged with this editor as the target.
        this.menuBar.setColorChangeListener((event, colorValue, colorItem) -> onColorChanged(this, event, colorValue, colorItem));

        this.menuBar.setOnActionListener(new MenuView.MenuActionListener() {
            @Override
            public void onCancel() {
                // Cancel saves the session through a TextCancelCallback bound to this editor.
                editSession.save(new TextCancelCallback(QITextModeEditor.this));
            }

            @Override
            public void onComplete() {
                // Completion refreshes the session, releases it from the view, logs an ok event
                // and then tells the layer listener; editSession itself stays set.
                editSession.refresh();
                QITextModeEditor.this.view.releaseTool(editSession);
                TransformState mainSource = QITextModeEditor.this.view.getMainSource();
                // The main source's extras, when present, are copied into the event map; every
                // tracking call below follows the same pattern.
                HashMap<String, String> ut = new HashMap<>();
                if (mainSource != null) {
                    ut.putAll(mainSource.getExtras());
                }
                QITextModeEditor.this.assetLoader.getEditor().trackEvent("image_edit_characters_ok", "visual.scan_king.image_edit.characters_ok",
                        "quark_scan_king", ut);
                if (layerListener != null) {
                    layerListener.onComplete();
                }
            }
        });

        this.popPanel.setTextEditActionListener(new TextEditListener() {
            // editing is true only when a session existed at edit start, so text changes and
            // finishes are ignored otherwise; revised records whether any change arrived during
            // this edit.
            private boolean editing = false;
            private boolean revised = false;
            @Override
            public void onEditStarted() {
                if (editSession == null) {
                    editing = false;
                } else {
                    // revised is reset here so the revise event below counts only changes from the
                    // current edit.
                    revised = false;
                    editing = true;
                    LogFacade.logInfo("TextEdit", "start editing text");
                    editSession.captureSnapshot();
                }
            }

            @Override
            public void onTextChanged(String text) {
                if (editing) {
                    revised = true;
                    LogFacade.logInfo("TextEdit", "update editing text : " + text);
                    editSession.setText(text);
                }
            }

            @Override
            public void onEditFinished() {
                if (editing) {
                    LogFacade.logInfo("TextEdit", "finish editing text ");
                    editSession.commitTextUpdate();
                    // The revise event fires only if onTextChanged ran during this edit: opening
                    // and closing the panel without typing logs nothing.
                    if (revised) {
                        TransformState mainSource = QITextModeEditor.this.view.getMainSource();
                        HashMap<String, String> ut = new HashMap<>();
                        if (mainSource != null) {
                            ut.putAll(mainSource.getExtras());
                        }
                        QITextModeEditor.this.assetLoader.getEditor().trackEvent("image_edit_characters_revise", "visual.scan_king.image_edit.characters_revise",
                                "quark_scan_king", ut);
                    }
                }
                // Runs even when not editing, so finishing always returns the editor to NORMAL and
                // removes the panel.
                setState(State.NORMAL);
            }
        });
    }

    /**
     * 颜色改变
     */
    public static void onColorChanged(QITextModeEditor qiTextModeEditor, String event, @ColorInt int colorValue, ColorItem2 colorItem) {
        // Only "click" events are logged, with the colour as a signed decimal int, so Color.BLACK
        // becomes "-16777216"; the session's text colour is set for every event, "init" included.
        if (TextUtils.equals(event, "click")) {
            TransformState mainSource = qiTextModeEditor.view.getMainSource();
            HashMap<String, String> ut = new HashMap<>();
            if (mainSource != null) {
                ut.putAll(mainSource.getExtras());
            }
            ut.put("colour", colorValue + "");
            qiTextModeEditor.assetLoader.getEditor().trackEvent("image_edit_characters_colour", "visual.scan_king.image_edit.characters_colour",
                    "quark_scan_king", ut);
        }
        qiTextModeEditor.editSession.setTextColor(colorItem.getColor());
    }

    /**
     * Accepts only text layers: the current layer is accepted unchanged, while any other text
     * layer becomes the session's layer, its colour is mirrored into the menu bar with "init", and
     * the panel closes.
     */
    @Override
    public boolean acceptsLayer(LGLayer layer) {
        if (layer.getLayerType() != LGLayer.LayerType.TEXT) {
            return false;
        }
        if (layer == editSession.getCurrentLayer()) {
            return true;
        }
        editSession.selectLayer(layer);
        int textColor = editSession.getTextColor();
        this.menuBar.setSelectedColor(textColor, "init");
        setState(State.NORMAL);
        return true;
    }

    /**
     * Handles only the session's current layer, logging an edit-click event and opening the input
     * panel; any other layer returns false.
     */
    @Override
    public boolean onLayerRemoved(LGLayer layer) {
        if (layer == editSession.getCurrentLayer()) {
            TransformState mainSource = view.getMainSource();
            HashMap<String, String> ut = new HashMap<>();
            if (mainSource != null) {
                ut.putAll(mainSource.getExtras());
            }
            assetLoader.getEditor().trackEvent("image_edit_characters_edit_click", "visual.scan_king.image_edit.characters_edit_click",
                    "quark_scan_king", ut);
            setState(State.INPUT_TEXT);
            return true;
        }
        return false;
    }

    /**
     * Always reopens the input panel and reports the cancel as handled.
     */
    @Override
    public boolean onEditCancelled() {
        setState(State.INPUT_TEXT);
        return true;
    }

    @Override
    public void setMenuTopBar(LayerSelection layer) {
    }

    /**
     * finishEditing decides the result; when it returns true, an off-click event is logged and the
     * panel closes.
     */
    @Override
    public boolean onLayerChanged(LGLayer layer) {
        boolean handled = editSession.finishEditing(layer);
        if (handled) {
            TransformState mainSource = view.getMainSource();
            HashMap<String, String> ut = new HashMap<>();
            if (mainSource != null) {
                ut.putAll(mainSource.getExtras());
            }
            assetLoader.getEditor().trackEvent("image_edit_characters_off_click", "visual.scan_king.image_edit.characters_off_click",
                    "quark_scan_king", ut);
            setState(State.NORMAL);
        }
        return handled;
    }

    @Override
    public QIEditUIMode getMode() {
        return QIEditUIMode.TEXT;
    }

    @Override
    public void setLayerCallback(LayerCallback callback) {

    }

    @Override
    public boolean onLayerConfirmed(LGLayer layer) {
        return editSession.releaseLayer(layer);
    }

    /**
     * Logs a revolve-click event when markEdited returns true, yet always returns false.
     */
    @Override
    public boolean canSelect(LGLayer layer) {
        if (editSession.markEdited(layer)) {
            TransformState mainSource = view.getMainSource();
            HashMap<String, String> ut = new HashMap<>();
            if (mainSource != null) {
                ut.putAll(mainSource.getExtras());
            }
            assetLoader.getEditor().trackEvent("image_edit_characters_revolve_click", "visual.scan_king.image_edit.characters_revolve_click",
                    "quark_scan_king", ut);
        }
        return false;
    }

    /**
     * Moves and transforms are never claimed by this mode.
     */
    @Override
    public boolean canMove(LGLayer layer) {
        return false;
    }

    @Override
    public boolean handleTransform(LGLayer layer, Object obj, Matrix matrix, Matrix matrix2, Matrix matrix3) {
        return false;
    }

    @Override
    public void onDisplayMatrixChanged(Matrix matrix) {

    }

    /**
     * With no layer, a new placeholder text is placed at the view centre, redrawn and opened for
     * input; with a layer, the session wraps that TextLayer and stays NORMAL.
     */
    @Override
    public void onEnter(LGLayer layer) {
        if (layer == null) {
            editSession = view.createTextTool(null);
            addText(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Color.BLACK);
            editSession.redrawLayer();
            setState(State.INPUT_TEXT);
        } else {
            editSession = view.createTextTool((TextLayer) layer);
            setState(State.NORMAL);
        }
    }

    private void addText(float x, float y, int color) {
        float size = DisplayUtil2.dpToPxRounded(20);
        // NEGATIVE_INFINITY in either coordinate means centre the text, so a 1080x1920 px view
        // puts it at (540, 960); the font size is 20dp converted to pixels.
        if (x == Float.NEGATIVE_INFINITY || y == Float.NEGATIVE_INFINITY) {
            x = view.getMeasuredWidth() / 2f;
            y = view.getMeasuredHeight() / 2f;
        }
        editSession.addText(defaultText, size, x, y, color);
    }

    /**
     * setState casts this to EditorPopLayer, so a state change with any other type throws
     * ClassCastException.
     */
    private LayerCallbackEx popLayer;

    @Override
    public void setPopLayer(LayerCallbackEx layerCallbackEx) {
        popLayer = layerCallbackEx;
    }


    /**
     * Starts null, so the first setState call always acts, even for NORMAL.
     */
    private State state;

    private void setState(State newState) {
        // A repeated state is ignored, so the panel is not shown twice or refilled.
        if (newState == state) {
            return;
        }
        if (newState == State.NORMAL) {
            // Without a pop layer the state still changes, but no panel is shown or removed.
            if (popLayer != null) {
                ((EditorPopLayer) popLayer).removePanel(popPanel);
            }
        } else if (newState == State.INPUT_TEXT) {
            if (popLayer != null) {
                String text = editSession.getText();
                // The panel gets the current text, or null when that text still equals the
                // placeholder.
                popPanel.setDefaultText(TextUtils.equals(text, defaultText) ? null : text);
                ((EditorPopLayer) popLayer).showPanel(popPanel);
            }
        }
        state = newState;
    }

    @Override
    public void onExit() {
        // An open input panel is closed while the session is still live, so its edit is committed.
        setState(State.NORMAL);
        view.releaseTool(editSession);
        editSession = null;
    }

    @Override
    public boolean onLayerMoved(LGLayer layer, float x, float y) {
        if (editSession == null) {
            return false;
        }

        // While the input panel is open, any touch only closes it, and the touch counts as
        // handled.
        if (state == State.INPUT_TEXT) {
            setState(State.NORMAL);
            return true;
        }

        // A touch that lands on a layer only refreshes the session.
        if (layer != null) {
            editSession.refresh();
            return true;
        }

        // When the session's hitTest passes, the current layer is deselected, a new black
        // placeholder text is added at the touch point, the menu colour goes back to its default,
        // and input opens.
        if (editSession.hitTest(x, y)) {
            TransformState mainSource = view.getMainSource();
            HashMap<String, String> ut = new HashMap<>();
            if (mainSource != null) {
                ut.putAll(mainSource.getExtras());
            }
            assetLoader.getEditor().trackEvent("image_edit_characters_found", "visual.scan_king.image_edit.characters_found",
                    "quark_scan_king", ut);
            // 空白处，插入文字图层
            editSession.selectLayer(null);
            addText(x, y, Color.BLACK);
            editSession.redrawLayer();
            menuBar.applyDefaultColor();
            setState(State.INPUT_TEXT);
            return true;
        }

        return false;
    }

    @Override
    public void setLayerListener(LayerListenerHost.LayerListener l) {
        this.layerListener = l;
    }


    /**
     * Used only by the menu's onComplete, which checks it for null.
     */
    LayerListenerHost.LayerListener layerListener;

    @Override
    public MenuView getMenuView() {
        return menuBar;
    }

    /**
     * Always returns null.
     */
    @Override
    public LayerInfo getDrawPanel() {
        return null;
    }


    public enum State {
        UNKNOWN,
        NORMAL,
        INPUT_TEXT,
    }

}
