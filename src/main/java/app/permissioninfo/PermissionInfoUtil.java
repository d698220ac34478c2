package app.permissioninfo;

/**
 *
 * 应用权限说明
 */
public final class PermissionInfoUtil {
}
