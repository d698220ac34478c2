/*
 * Registers two setting controller classes with an optional host, each against its own resource
 * ids and notification action ids. bindController keeps the host only when the argument is a
 * ControllerHost and stores null otherwise. registerControllers then runs the general setting
 * binding and then the personal one. Each builds its arrays and returns early when no host is
 * bound, so bindController must run first for anything to be registered; detach does nothing.
 */
package app.aistudio.settingbinding;

import com.alrivik.feature.aistudio.setting.ASPersonalSettingController;
import com.alrivik.feature.aistudio.setting.ASSettingController;
import com.alrivik.ui.base.controller.ControllerHost;

import org.jetbrains.annotations.Nullable;

import app.hostapi.ControllerRegister;

import ui.resource.constants.ResourceIdAllocator;

import event.NotificationIds;

public final class AiStudioSettingBinder implements ControllerRegister {

    /**
     * Null until bindController receives a ControllerHost; any other argument, including null,
     * resets it to null.
     */
    @Nullable
    private ControllerHost controller;

    @Override
    public void bindController(@Nullable Object controllerHost) {
        // Pick up the optional host reference without forcing callers to provide one.
        controller = controllerHost instanceof ControllerHost ? (ControllerHost) controllerHost : null;
    }

    @Override
    public void registerControllers() {
        applyASSettings();
        applyASPersonalSettings();
    }

    @Override
    public void detach() {
    }

    private void applyASSettings() {
        int[] resIds = new int[]{ResourceIdAllocator.idSlot5, ResourceIdAllocator.idSlot6};
        int sharedFirst = NotificationIds.SETTING_SHARED_FIRST;
        int sharedSecond = NotificationIds.SETTING_SHARED_SECOND;
        int sharedThird = NotificationIds.SETTING_SHARED_THIRD;
        int sharedFourth = NotificationIds.SETTING_SHARED_FOURTH;
        // These four shared setting actions are also the first four entries of the personal list
        // below, so both controllers are registered for them.
        int[] settingActions = new int[]{sharedFirst, sharedSecond, sharedThird, sharedFourth};
        if (controller == null) {
            // Skip binding when no host is attached.
            return;
        }
        controller.registerController(resIds, settingActions, ASSettingController.class);
    }

    private void applyASPersonalSettings() {
        int aiSettingResId = ResourceIdAllocator.idSlot7;
        int agreementResId = ResourceIdAllocator.idSlot8;
        int feedbackResId = ResourceIdAllocator.idSlot9;
        int aiHistoryResId = ResourceIdAllocator.idSlot10;
        int toolSquareResId = ResourceIdAllocator.idSlot4;
        int loginResId = ResourceIdAllocator.idSlot1;
        int vipResId = ResourceIdAllocator.idSlot0;

        int sharedFirst = NotificationIds.SETTING_SHARED_FIRST;
        int sharedSecond = NotificationIds.SETTING_SHARED_SECOND;
        int sharedThird = NotificationIds.SETTING_SHARED_THIRD;
        int sharedFourth = NotificationIds.SETTING_SHARED_FOURTH;
        int personalFirst = NotificationIds.PERSONAL_SETTING_FIRST;
        int personalSecond = NotificationIds.PERSONAL_SETTING_SECOND;

        // Seven resource ids go with six actions; the two arrays are passed to the host as
        // separate lists, not as pairs.
        int[] resIds = new int[]{aiSettingResId, agreementResId, feedbackResId, aiHistoryResId, toolSquareResId, loginResId, vipResId};
        int[] actions = new int[]{sharedFirst, sharedSecond, sharedThird, sharedFourth, personalFirst, personalSecond};
        if (controller == null) {
            // Skip binding when no host is attached.
            return;
        }
        controller.registerController(resIds, actions, ASPersonalSettingController.class);
    }
}
