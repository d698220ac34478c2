/*
 * Routes each interaction to the handler registered for its InteractionType. After that handler
 * runs, it posts a refresh event on the view model if the handler reports itself available. The
 * table is filled once in the constructor and only read afterwards. The shared instance comes from
 * a holder class loaded on first use. A type with no entry is ignored and triggers no refresh.
 */
package com.alrivik.feature.study.imageocr.interact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;

import ocrcallback.InteractHandlerDeps;
import app.study.ocreditor.OcrViewMarker;
import s41.OcrEditViewModel;

public class InteractHandlerManager implements IInteractHandler {
    /**
     * Some handler classes serve two types through separate instances. NEWBG_MOVE and
     * NEWBG_TRANSFORM share NewBgInteractHandler, and IMG_COPY_ONE and TXT_COPY_ONE share
     * CopyOneInteractHandler.
     */
    private final Map<InteractionType, IInteractHandler> handlers;

    /**
     * The holder class is initialized on the first getInstance call, so the map is built then,
     * exactly once, under the JVM's class-initialization locking.
     */
    private static class SingletonHolder {
        static InteractHandlerManager INSTANCE = new InteractHandlerManager(null);
    }

    public static InteractHandlerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each type gets its own handler instance, built with that type so the handler can read it
     * back through interactionType.
     */
    InteractHandlerManager(InteractHandlerDeps deps) {
        handlers = new HashMap<>();
        handlers.put(InteractionType.ONETAP, new OneTapInteractHandler(InteractionType.ONETAP));
        handlers.put(InteractionType.COPY_TEXT, new CopyTextInteractHandler(InteractionType.COPY_TEXT));
        handlers.put(InteractionType.EDITABLE_DIALOG, new EditableDialogInteractHandler(InteractionType.EDITABLE_DIALOG));
        handlers.put(InteractionType.NEWBG_MOVE, new NewBgInteractHandler(InteractionType.NEWBG_MOVE));
        handlers.put(InteractionType.NEWBG_TRANSFORM, new NewBgInteractHandler(InteractionType.NEWBG_TRANSFORM));
        handlers.put(InteractionType.IMG_COPY_ONE, new CopyOneInteractHandler(InteractionType.IMG_COPY_ONE));
        handlers.put(InteractionType.TXT_COPY_ONE, new CopyOneInteractHandler(InteractionType.TXT_COPY_ONE));
        handlers.put(InteractionType.TRANSLATE_DIALOG, new OcrCopyInteractHandler(InteractionType.TRANSLATE_DIALOG));
        handlers.put(InteractionType.SHARE_INTERFACE, new ShareInterfaceInteractHandler(InteractionType.SHARE_INTERFACE));
        handlers.put(InteractionType.DOWNLOAD_INTERFACE, new DownloadInterfaceInteractHandler(InteractionType.DOWNLOAD_INTERFACE));
        handlers.put(InteractionType.SELECT_ALL_TXT, new SelectAllTextInteractHandler(InteractionType.SELECT_ALL_TXT));
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void handle(@NonNull InteractInfo interactParams, @NonNull OcrEditViewModel viewModel, @NonNull OcrViewMarker actionHandler, @Nullable LifecycleOwner lifecycleOwner) {
        // A type with no registered handler, or a null type, makes get return null. The call then
        // does nothing and no refresh is posted.
        IInteractHandler handler = handlers.get(interactParams.interactionType);
        if (handler != null) {
            handler.handle(interactParams, viewModel, actionHandler, lifecycleOwner);
            // isAvailable is checked after handle returns. EditableDialogInteractHandler and
            // SelectAllTextInteractHandler return false, so no refresh follows them here.
            if (handler.isAvailable()) {
                viewModel.getRefreshEvent().postEvent(null);
            }
        }
    }
}
