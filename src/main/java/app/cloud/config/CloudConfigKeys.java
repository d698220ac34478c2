package app.cloud.config;

/**
 * 云配 KEY 的一些管理
 * 
 */
public class CloudConfigKeys {
    //参数名称
    public static String configGroup = "CoreUd";
    /**
     * Parameter name of the token entry in the "CoreUd" config group.
     */
    public static String tokenKey = "token";
}
