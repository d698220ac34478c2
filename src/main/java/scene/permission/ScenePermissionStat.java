/*
 * Reports scene-permission analytics. Each report method copies its arguments into a string map
 * and sends it with one of the StatEvent constants built once at class load. Booleans are encoded
 * as "1" or "0", scene and type names are lowercased, and a null scene or type becomes an empty
 * string. Every method except reportSettingChange sends through StatAgent.statWithEventId with the
 * same id, 19999, while reportSettingChange uses StatAgent.stat. No state is kept between calls,
 * so the methods can be called in any order.
 */
package scene.permission;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.permission.scene.IScene;
import com.ucweb.common.util.permission.scene.ScenePermissionType;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * 场景权限统计埋点工具类
 */
public class ScenePermissionStat {

    /**
     * Sent only by reportSettingChange; every event constant here shares the same SpmUtils prefix
     * and final argument.
     */
    private static final StatEvent settingChangeEvent = StatEvent.create("scene_perm_setting", "scene_perm_item_change", SpmUtils.withPrefix("scene_perm"), "scene_perm");

    private static final StatEvent emptySceneEvent = StatEvent.create("", "scene_empty", SpmUtils.withPrefix("scene_perm"), "scene_perm");

    private static final StatEvent permissionCheckEvent = StatEvent.create("", "check_scene_permission", SpmUtils.withPrefix("scene_perm"), "scene_perm");
    private static final StatEvent permissionResultEvent = StatEvent.create("", "scene_permission_result", SpmUtils.withPrefix("scene_perm"), "scene_perm");
    private static final StatEvent permissionDialogEvent = StatEvent.create("", "show_scene_permission_dialog", SpmUtils.withPrefix("scene_perm"), "scene_perm");

    // 管理所有文件埋点
    /**
     * 管理所有文件权限请求事件
     */
    private static final StatEvent manageAllFileRequestEvent = StatEvent.create("", "manage_all_file_permission_req", SpmUtils.withPrefix("scene_perm"), "scene_perm");
    private static final StatEvent manageAllFileDialogEvent = StatEvent.create("", "manage_all_file_permission_dialog", SpmUtils.withPrefix("scene_perm"), "scene_perm");
    private static final StatEvent manageAllFileResultEvent = StatEvent.create("", "manage_all_file_permission_result", SpmUtils.withPrefix("scene_perm"), "scene_perm");

    /**
     * 获取场景名称（用于统计）
     *
     * @param scene 场景接口
     * @return 场景名称（小写）
     */
    public static String getSceneName(IScene scene) {
        // Uses toString rather than name(), so a scene type that overrides toString changes the
        // reported value.
        return scene != null ? scene.toString().toLowerCase() : "";
    }

    /**
     * 获取权限类型（用于统计）
     *
     * @param permissionType 权限类型
     * @return 权限类型名称（小写）
     */
    public static String getTypeName(ScenePermissionType permissionType) {
        // Uses name(), so the reported type does not depend on toString.
        return permissionType != null ? permissionType.name().toLowerCase() : "";
    }

    /**
     * 统计管理所有文件权限请求事件
     *
     * @param scene      场景
     * @param entryPoint 入口点
     * @param sceneEmpty 场景是否为空
     */
    public static void reportManageAllFileRequest(IScene scene, String entryPoint, boolean sceneEmpty) {
        HashMap<String, String> data = new HashMap<>();
        // entryPoint is stored unchanged, including null, because HashMap accepts null values.
        data.put("entry", entryPoint);
        data.put("scene_name", getSceneName(scene));
        data.put("scene_empty", sceneEmpty ? "1" : "0");

        StatAgent.statWithEventId(19999, manageAllFileRequestEvent, data);
    }

    /**
     * 统计管理所有文件结果事件
     *
     * @param scene      场景
     * @param entryPoint 入口点
     * @param sceneEmpty 场景是否为空
     * @param granted    权限结果（true:允许, false:拒绝）
     */
    public static void reportManageAllFileResult(IScene scene, String entryPoint, boolean sceneEmpty, boolean granted) {
        // Carries the same three fields as reportManageAllFileRequest, plus granted.
        HashMap<String, String> data = new HashMap<>();
        data.put("entry", entryPoint);
        data.put("scene_name", getSceneName(scene));
        data.put("scene_empty", sceneEmpty ? "1" : "0");
        data.put("granted", granted ? "1" : "0");

        StatAgent.statWithEventId(19999, manageAllFileResultEvent, data);
    }

    /**
     * 统计权限检查事件
     *
     * @param permissionType 权限类型
     * @param scene          场景
     * @param entryPoint     入口点
     * @param sceneEmpty     场景是否为空
     * @param granted        权限检查结果（true:允许, false:拒绝）
     */
    public static void reportPermissionCheck(ScenePermissionType permissionType, IScene scene, String entryPoint, boolean sceneEmpty, boolean granted) {
        // Builds the same five fields as reportPermissionResult; the two methods differ only in
        // which event they send.
        HashMap<String, String> data = new HashMap<>();
        data.put("type", getTypeName(permissionType));
        data.put("entry", entryPoint);
        data.put("scene_name", getSceneName(scene));
        data.put("scene_empty", sceneEmpty ? "1" : "0");
        data.put("granted", granted ? "1" : "0");

        StatAgent.statWithEventId(19999, permissionCheckEvent, data);
    }

    /**
     * 统计管理所有文件弹窗事件
     *
     * @param scene      场景
     * @param entryPoint 入口点
     * @param sceneEmpty 场景是否为空
     * @param action     弹窗类型
     * @param granted    权限结果（true:允许, false:拒绝）
     */
    public static void reportManageAllFileDialog(IScene scene, String entryPoint, boolean sceneEmpty, String action, boolean granted) {
        HashMap<String, String> data = new HashMap<>();
        data.put("entry", entryPoint);
        data.put("scene_name", getSceneName(scene));
        data.put("scene_empty", sceneEmpty ? "1" : "0");
        // action is passed through unchanged as dialog_type.
        data.put("dialog_type", action);
        data.put("granted", granted ? "1" : "0");

        StatAgent.statWithEventId(19999, manageAllFileDialogEvent, data);
    }

    /**
     * 统计场景为空事件
     *
     * @param permissionType 权限类型
     * @param entryPoint     入口点
     */
    public static void reportSceneEmpty(ScenePermissionType permissionType, String entryPoint) {
        // Takes no scene, so neither scene_name nor scene_empty is sent.
        HashMap<String, String> data = new HashMap<>();
        data.put("type", getTypeName(permissionType));
        data.put("entry", entryPoint);

        StatAgent.statWithEventId(19999, emptySceneEvent, data);
    }

    /**
     * 统计场景权限结果事件
     *
     * @param permissionType 权限类型
     * @param scene          场景
     * @param entryPoint     入口点
     * @param sceneEmpty     场景是否为空
     * @param granted        权限结果（true:允许, false:拒绝）
     */
    public static void reportPermissionResult(ScenePermissionType permissionType, IScene scene, String entryPoint, boolean sceneEmpty, boolean granted) {
        HashMap<String, String> data = new HashMap<>();
        data.put("type", getTypeName(permissionType));
        data.put("entry", entryPoint);
        data.put("scene_name", getSceneName(scene));
        data.put("scene_empty", sceneEmpty ? "1" : "0");
        data.put("granted", granted ? "1" : "0");

        StatAgent.statWithEventId(19999, permissionResultEvent, data);
    }

    /**
     * 统计弹窗显示事件
     *
     * @param permissionType 权限类型
     * @param scene          场景
     * @param entryPoint     入口点
     * @param sceneEmpty     场景是否为空
     */
    public static void reportPermissionDialog(ScenePermissionType permissionType, IScene scene, String entryPoint, boolean sceneEmpty) {
        // Same fields as reportPermissionResult, without granted.
        HashMap<String, String> data = new HashMap<>();
        data.put("type", getTypeName(permissionType));
        data.put("entry", entryPoint);
        data.put("scene_name", getSceneName(scene));
        data.put("scene_empty", sceneEmpty ? "1" : "0");

        StatAgent.statWithEventId(19999, permissionDialogEvent, data);
    }

    /**
     * 统计设置开关变更事件
     *
     * @param newStatus 新开关状态（true:开启, false:关闭）
     * @param scene     场景
     */
    public static void reportSettingChange(boolean newStatus, IScene scene) {
        HashMap<String, String> data = new HashMap<>();
        data.put("new_status", newStatus ? "1" : "0");
        // scene_type is the lowercased simple name of the scene's runtime class; for example, a
        // scene whose class is StorageScene reports "storagescene". scene_name still comes from
        // getSceneName.
        data.put("scene_type", scene != null ? scene.getClass().getSimpleName().toLowerCase() : "");
        data.put("scene_name", getSceneName(scene));

        // Sent without the 19999 id, unlike the other reports.
        StatAgent.stat(settingChangeEvent, data);
    }
}
