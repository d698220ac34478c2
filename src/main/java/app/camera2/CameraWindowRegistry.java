/*
 * Registers camera feature controller classes on a ControllerHost, each with the message ids it
 * handles and the notification ids it listens for. setWindowHost must run before
 * registerControllers, because registerControllers dereferences windowController and throws
 * NullPointerException while it is still unset. Each registerController call takes a message id
 * array, a notification id array and the controller class. Either array is null when the
 * controller has none of that kind.
 */
package app.camera2;

import com.meltabex.fileviewer.SKExportFileViewerController;
import com.alrivik.feature.answer.FlowWindowProxyController;
import com.alrivik.feature.selsara.AssetEditWindowController;
import com.alrivik.feature.selsara.document.SelviDorController;
import com.alrivik.feature.selsara.lorlatro.ImageEditController;
import com.alrivik.feature.deliprint.WebSnapShotController;
import com.alrivik.feature.study.appComment.AppCommecntController;
import com.alrivik.feature.study.edit.addmore.AndroidCameraPhotoTakeController;
import com.alrivik.feature.study.edit.result.test.CyleRioTestWindowController;
import com.alrivik.feature.study.edit.topiccrop.TopicCropController;
import com.alrivik.feature.study.imageviewer.ImmerseImageViewController;
import com.alrivik.feature.study.main.member.CameraMemberController;
import com.alrivik.feature.study.player.SKPlayerController;
import com.alrivik.feature.study.reorder.ReorderController;
import com.alrivik.ui.base.controller.ControllerHost;

import app.camera.ids.CameraMessageIds;
import app.camera.ids.CameraNotificationIds;
import app.context2.Logger2;
import message.MessageIds;
import event.NotificationIds;
import app.hostapi.ControllerRegisterApi;

public abstract class CameraWindowRegistry implements ControllerRegisterApi {
    /**
     * Set only by setWindowHost and null until that call.
     */
    protected ControllerHost windowController;
    /** The same host; ControllerRouteRegistry registers through this name. */
    protected ControllerHost registry;

    // Registers the camera feature controllers with their message and notification ids
    public void registerControllers() {
        // A message-only entry: the notification array is null and a single message id is mapped.
        windowController.registerController(new int[]{MessageIds.USE_SYSTEM_CAMERA}, null, AndroidCameraPhotoTakeController.class);
        // MSG_CROP_COMPLETED is passed here and again for CameraMemberController below, so one
        // notification id is registered under more than one class.
        windowController.registerController(new int[]{MessageIds.ASSET_EDIT_WINDOW}, new int[]{NotificationIds.MSG_CHOOSE_SCAN_MODE_DISAPPEAR, NotificationIds.MSG_CLICK_NEXT_PAGE_SUCCESS, NotificationIds.MSG_CROP_COMPLETED}, AssetEditWindowController.class);
        // A notification-only entry: the message array is null, and six notification ids are
        // listed, drawn from both NotificationIds and CameraNotificationIds.
        windowController.registerController(null, new int[]{NotificationIds.MSG_VIP_PURCHASE_SUCCESS, NotificationIds.MSG_SWITCH_CLIMB_MODE
                , NotificationIds.MSG_CLICK_VIP_LINKBACK_IN_SK, NotificationIds.MSG_CROP_COMPLETED, NotificationIds.MSG_CHANGE_COLOR, CameraNotificationIds.MSG_SHOW_MEMBER_DIALOG}, CameraMemberController.class);
        windowController.registerController(new int[]{MessageIds.SHOW_GUIDE_MASK_VIEW, MessageIds.SHOW_GUIDE_TOAST_VIEW_AFTER_MASK}, null, ReorderController.class);
        windowController.registerController(new int[]{MessageIds.ANSWER_FLOW_PROXY_WINDOW}, null, FlowWindowProxyController.class);
        windowController.registerController(new int[]{MessageIds.IMAGE_EDIT}, null, ImageEditController.class);
        windowController.registerController(new int[]{MessageIds.GO_DELIPRINT_ALBUM_PAGE}, null, WebSnapShotController.class);
        windowController.registerController(new int[]{MessageIds.GO_SHARE_FILE_PAGE}, null, SKExportFileViewerController.class);
        // From this entry on, every message id comes from CameraMessageIds instead of MessageIds.
        windowController.registerController(new int[]{CameraMessageIds.GO_IMMERSE_PAGE}, null, ImmerseImageViewController.class);
        // SelviDorController handles the scan mode messages and also reacts to VIP purchase
        // notifications.
        windowController.registerController(new int[]{CameraMessageIds.CHOOSE_SCAN_MODE, CameraMessageIds.CHOOSE_SCAN_MODE_OVERWRITE, CameraMessageIds.MSG_SK_SCAN_FINISHED}, new int[]{NotificationIds.MSG_VIP_PURCHASE_SUCCESS, NotificationIds.MSG_CLICK_VIP_LINKBACK_IN_SK}, SelviDorController.class);
        windowController.registerController(new int[]{CameraMessageIds.CHAPTER_TEST_PRACTICE}, null, CyleRioTestWindowController.class);
        windowController.registerController(new int[]{CameraMessageIds.TOPIC_CROP}, null, TopicCropController.class);
        // Another notification-only entry, listing three notification ids and no message ids.
        windowController.registerController(null, new int[]{NotificationIds.MSG_CLOSE_APP_COMMENT, NotificationIds.MSG_GET_BACKFORWARD, NotificationIds.MSG_GUIDE_MARKET_AGAIN_FOR_FEEDBACK}, AppCommecntController.class);
        // Four message ids map to one controller class, with no notifications.
        windowController.registerController(new int[]{CameraMessageIds.TO_SHOW_SCAN_EXPLAIN_WINDOW, CameraMessageIds.TO_SHOW_SHARE_WINDOW, CameraMessageIds.TO_SHOW_DELETE_FILE_DIALOG, CameraMessageIds.TO_EDIT_FILE}, null, SKPlayerController.class);
    }

    /**
     * Accepts an Object and checks its type with Logger2.assertTrue before casting. Whatever that
     * assertion does on failure, a host that is not a ControllerHost makes the cast throw
     * ClassCastException. A null host passes the cast and leaves both fields null.
     */
    public void setWindowHost(Object host) {
        Logger2.assertTrue(host instanceof ControllerHost);
        windowController = (ControllerHost) host;
        // After this line both fields refer to the same host object.
        registry = windowController;
    }
}
