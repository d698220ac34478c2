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

public final class AIStudioControllerRegistry implements moduleapi.ControllerRegister {

    @Nullable private ControllerHost controller;
    @NotNull private moduleapi.ControllerRegister delegate = new AiStudioSettingBinder();

    @Override
    public void detach() {
        delegate.detach();
    }

    @Override
    public void bindController(@Nullable Object controllerHost) {
        controller = controllerHost instanceof ControllerHost ? (ControllerHost) controllerHost : null;
        delegate.bindController(controllerHost);
    }

    @Override
    public void registerControllers() {
        ControllerHost host = controller;
        if (host != null) host.registerController(new int[]{uimessages.MessageIds.AI_STUDIO},
                new int[]{uimessages.NotificationIds.COMMON_NOTIFICATION, uimessages.NotificationIds.STUDIO_NOTIFICATION}, AIStudioController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{uimessages.MessageIds.UGC_MEDIA_VIEWER_FIRST, uimessages.MessageIds.UGC_MEDIA_VIEWER_SECOND},
                new int[]{uimessages.NotificationIds.COMMON_NOTIFICATION, uimessages.NotificationIds.STUDIO_NOTIFICATION}, com.talvovex.mediaviewer.UGCMultiMediaController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{uimessages.MessageIds.PUBLISH_FIRST, uimessages.MessageIds.PUBLISH_SECOND},
                new int[]{uimessages.NotificationIds.COMMON_NOTIFICATION, uimessages.NotificationIds.STUDIO_NOTIFICATION}, com.talvovex.publish.AIStudioPublishController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{uimessages.MessageIds.UGC_COMMENT_FIRST, uimessages.MessageIds.UGC_COMMENT_SECOND, uimessages.MessageIds.UGC_COMMENT_THIRD, uimessages.MessageIds.UGC_COMMENT_FOURTH}, null, AIUgcCommentController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{ResourceIdAllocator.HOME_FIRST, ResourceIdAllocator.HOME_SECOND, uimessages.MessageIds.AS_HOME_FIRST, uimessages.MessageIds.AS_HOME_SECOND},
                new int[]{uimessages.NotificationIds.COMMON_NOTIFICATION, uimessages.NotificationIds.FEED_NOTIFICATION, uimessages.NotificationIds.HOME_NOTIFICATION_FIRST, uimessages.NotificationIds.HOME_NOTIFICATION_SECOND, uimessages.NotificationIds.HOME_NOTIFICATION_THIRD, uimessages.NotificationIds.HOME_NOTIFICATION_FOURTH},
                ASHomeController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{uimessages.MessageIds.DETAIL_FIRST, uimessages.MessageIds.DETAIL_SECOND},
                new int[]{uimessages.NotificationIds.COMMON_NOTIFICATION, uimessages.NotificationIds.FEED_NOTIFICATION}, com.talvovex.home.detail.ASDetailController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{uimessages.MessageIds.AI_GEN_PANEL_FIRST, uimessages.MessageIds.AI_GEN_PANEL_SECOND},
                new int[]{uimessages.NotificationIds.COMMON_NOTIFICATION, uimessages.NotificationIds.FEED_NOTIFICATION}, WelleVexPanelController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{uimessages.MessageIds.AI_EDITOR_FIRST, uimessages.MessageIds.AI_EDITOR_SECOND},
                new int[]{uimessages.NotificationIds.COMMON_NOTIFICATION, uimessages.NotificationIds.STUDIO_NOTIFICATION}, com.brarelor.entrance.BrareLorStudioController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{uimessages.MessageIds.EDITOR_SAVE_FIRST, uimessages.MessageIds.EDITOR_SAVE_SECOND},
                new int[]{uimessages.NotificationIds.COMMON_NOTIFICATION, uimessages.NotificationIds.STUDIO_NOTIFICATION}, com.brarelor.manager.SaveController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{uimessages.MessageIds.VIDEO_PREVIEW_FIRST, uimessages.MessageIds.VIDEO_PREVIEW_SECOND, uimessages.MessageIds.VIDEO_PREVIEW_THIRD},
                new int[]{uimessages.NotificationIds.COMMON_NOTIFICATION, uimessages.NotificationIds.FEED_NOTIFICATION}, com.alrivik.feature.aivideo.controller.AiVideoPreviewController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{uimessages.MessageIds.COVER_SELECTOR_FIRST, uimessages.MessageIds.COVER_SELECTOR_SECOND},
                new int[]{uimessages.NotificationIds.COMMON_NOTIFICATION, uimessages.NotificationIds.FEED_NOTIFICATION}, com.talvovex.feature.cover_selector.ASVideoCoverSelectorController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{uimessages.MessageIds.VIDEO_TEMPLATE_FIRST, uimessages.MessageIds.VIDEO_TEMPLATE_SECOND, uimessages.MessageIds.VIDEO_TEMPLATE_THIRD},
                new int[]{uimessages.NotificationIds.COMMON_NOTIFICATION, uimessages.NotificationIds.FEED_NOTIFICATION}, com.alrivik.feature.videotemplate.controller.AiVideoTemplateController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{uimessages.MessageIds.AI_PIC_FIRST, uimessages.MessageIds.AI_PIC_SECOND, uimessages.MessageIds.AI_PIC_THIRD, uimessages.MessageIds.AI_PIC_FOURTH, uimessages.MessageIds.AI_PIC_FIFTH, uimessages.MessageIds.AI_PIC_SIXTH, uimessages.MessageIds.AI_PIC_SEVENTH, uimessages.MessageIds.AI_PIC_EIGHTH},
                new int[]{uimessages.NotificationIds.COMMON_NOTIFICATION, uimessages.NotificationIds.FEED_NOTIFICATION}, MellaZoWindowsController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{uimessages.MessageIds.AI_PIC_IMAGE_PICKER},
                new int[]{uimessages.NotificationIds.COMMON_NOTIFICATION, uimessages.NotificationIds.IMAGE_PICKER_NOTIFICATION},
                com.alrivik.feature.imagepicker.MellaZoImagePickerController.class);

        host = controller;
        if (host != null) host.registerController(new int[]{ResourceIdAllocator.SEARCH_FIRST, ResourceIdAllocator.SEARCH_SECOND},
                new int[]{uimessages.NotificationIds.COMMON_NOTIFICATION, uimessages.NotificationIds.FEED_NOTIFICATION}, ASSearchController.class);
        delegate.registerControllers();
    }

}
