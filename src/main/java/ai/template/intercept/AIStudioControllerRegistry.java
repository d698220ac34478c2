/*
 * Registers controller classes with a bound host, each keyed by the message ids it handles and the
 * notification ids it listens to, then forwards every lifecycle call to a settings-binder
 * delegate. bindController must run before registerControllers, because registrations are made
 * only through the host it stores. If no ControllerHost was bound, every host registration is
 * skipped but the delegate is still asked to register its own. detach only forwards to the
 * delegate and leaves the stored host in place.
 */
package ai.template.intercept;

import com.talvovex.AIStudioController;
import com.talvovex.wellevex.WelleVexPanelController;
import com.talvovex.home.ASHomeController;
import com.talvovex.home.comment.common.AIUgcCommentController;
import com.talvovex.search.ASSearchController;
import com.alrivik.feature.mellazo2.base.MellaZoWindowsController;
import com.alrivik.ui.base.controller.ControllerHost;

import app.aistudio.settingbinding.AiStudioSettingBinder;
import ui.resource.constants.ResourceIdAllocator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AIStudioControllerRegistry implements app.hostapi.ControllerRegister {

    /**
     * Set by bindController. It is null until a host is bound, or when the bound object is not a
     * ControllerHost, and then each registration below does nothing.
     */
    @Nullable private ControllerHost controller;
    /**
     * Fixed delegate that gets each lifecycle call after this class has done its own part.
     */
    @NotNull private app.hostapi.ControllerRegister delegate = new AiStudioSettingBinder();

    @Override
    public void detach() {
        delegate.detach();
    }

    @Override
    public void bindController(@Nullable Object controllerHost) {
        // The instanceof test is false for null, so binding null clears the stored host.
        controller = controllerHost instanceof ControllerHost ? (ControllerHost) controllerHost : null;
        // The delegate gets the original object even when it is not a ControllerHost, so it
        // decides on its own what it can use.
        delegate.bindController(controllerHost);
    }

    @Override
    public void registerControllers() {
        // Each block reads the field into a local before the null check. The first array lists the
        // message ids the controller handles; the second lists the notification ids it subscribes
        // to.
        ControllerHost host = controller;
        if (host != null) host.registerController(new int[]{message.MessageIds.AI_STUDIO},
                new int[]{event.NotificationIds.COMMON_NOTIFICATION, event.NotificationIds.STUDIO_NOTIFICATION}, AIStudioController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{message.MessageIds.UGC_MEDIA_VIEWER_FIRST, message.MessageIds.UGC_MEDIA_VIEWER_SECOND},
                new int[]{event.NotificationIds.COMMON_NOTIFICATION, event.NotificationIds.STUDIO_NOTIFICATION}, com.talvovex.mediaviewer.UGCMultiMediaController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{message.MessageIds.PUBLISH_FIRST, message.MessageIds.PUBLISH_SECOND, message.MessageIds.OPEN_AI_STUDIO_PUBLISH},
                new int[]{event.NotificationIds.COMMON_NOTIFICATION, event.NotificationIds.STUDIO_NOTIFICATION}, com.talvovex.publish.AIStudioPublishController.class);

        host = controller;
        // The comment controller gets null for notifications, so it is registered for messages
        // only.
        if (host != null) host.registerController(new int[]{message.MessageIds.UGC_COMMENT_FIRST, message.MessageIds.UGC_COMMENT_SECOND, message.MessageIds.UGC_COMMENT_THIRD, message.MessageIds.UGC_COMMENT_FOURTH}, null, AIUgcCommentController.class);

        host = controller;
        // The home controller mixes resource ids from ResourceIdAllocator with message ids and
        // listens to six notifications, more than any other entry here.
        if (host != null) host.registerController(new int[]{ResourceIdAllocator.HOME_FIRST, ResourceIdAllocator.HOME_SECOND, message.MessageIds.AS_HOME_FIRST, message.MessageIds.AS_HOME_SECOND},
                new int[]{event.NotificationIds.COMMON_NOTIFICATION, event.NotificationIds.FEED_NOTIFICATION, event.NotificationIds.HOME_NOTIFICATION_FIRST, event.NotificationIds.HOME_NOTIFICATION_SECOND, event.NotificationIds.HOME_NOTIFICATION_THIRD, event.NotificationIds.HOME_NOTIFICATION_FOURTH},
                ASHomeController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{message.MessageIds.DETAIL_FIRST, message.MessageIds.DETAIL_SECOND, message.MessageIds.MSG_CLOSE_WINDOW},
                new int[]{event.NotificationIds.COMMON_NOTIFICATION, event.NotificationIds.FEED_NOTIFICATION}, com.talvovex.home.detail.ASDetailController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{message.MessageIds.AI_GEN_PANEL_FIRST, message.MessageIds.AI_GEN_PANEL_SECOND},
                new int[]{event.NotificationIds.COMMON_NOTIFICATION, event.NotificationIds.FEED_NOTIFICATION}, WelleVexPanelController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{message.MessageIds.AI_EDITOR_FIRST, message.MessageIds.AI_EDITOR_SECOND},
                new int[]{event.NotificationIds.COMMON_NOTIFICATION, event.NotificationIds.STUDIO_NOTIFICATION}, com.brarelor.entrance.BrareLorStudioController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{message.MessageIds.EDITOR_SAVE_FIRST, message.MessageIds.EDITOR_SAVE_SECOND},
                new int[]{event.NotificationIds.COMMON_NOTIFICATION, event.NotificationIds.STUDIO_NOTIFICATION}, com.brarelor.manager.SaveController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{message.MessageIds.VIDEO_PREVIEW_FIRST, message.MessageIds.VIDEO_PREVIEW_SECOND, message.MessageIds.VIDEO_PREVIEW_THIRD},
                new int[]{event.NotificationIds.COMMON_NOTIFICATION, event.NotificationIds.FEED_NOTIFICATION}, com.alrivik.feature.aivideo.controller.AiVideoPreviewController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{message.MessageIds.COVER_SELECTOR_FIRST, message.MessageIds.COVER_SELECTOR_SECOND},
                new int[]{event.NotificationIds.COMMON_NOTIFICATION, event.NotificationIds.FEED_NOTIFICATION}, com.talvovex.feature.cover_selector.ASVideoCoverSelectorController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{message.MessageIds.VIDEO_TEMPLATE_FIRST, message.MessageIds.VIDEO_TEMPLATE_SECOND, message.MessageIds.VIDEO_TEMPLATE_THIRD},
                new int[]{event.NotificationIds.COMMON_NOTIFICATION, event.NotificationIds.FEED_NOTIFICATION}, com.alrivik.feature.videotemplate.controller.AiVideoTemplateController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{message.MessageIds.AI_PIC_FIRST, message.MessageIds.AI_PIC_SECOND, message.MessageIds.AI_PIC_THIRD, message.MessageIds.AI_PIC_FOURTH, message.MessageIds.AI_PIC_FIFTH, message.MessageIds.AI_PIC_SIXTH, message.MessageIds.AI_PIC_SEVENTH, message.MessageIds.AI_PIC_EIGHTH},
                new int[]{event.NotificationIds.COMMON_NOTIFICATION, event.NotificationIds.FEED_NOTIFICATION}, MellaZoWindowsController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{message.MessageIds.AI_PIC_IMAGE_PICKER, message.MessageIds.MSG_OPEN_IMAGE_PICKER},
                new int[]{event.NotificationIds.COMMON_NOTIFICATION, event.NotificationIds.IMAGE_PICKER_NOTIFICATION},
                com.alrivik.feature.imagepicker.MellaZoImagePickerController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{ResourceIdAllocator.SEARCH_FIRST, ResourceIdAllocator.SEARCH_SECOND},
                new int[]{event.NotificationIds.COMMON_NOTIFICATION, event.NotificationIds.FEED_NOTIFICATION}, ASSearchController.class);
        // Runs after all host registrations, whether or not a host was bound.
        delegate.registerControllers();
    }

}
