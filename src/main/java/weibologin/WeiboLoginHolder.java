package weibologin;

/**
 * Where the Weibo login screen (com.ucweb.login.weibo.LoginWeiboHelper) reports its result.
 */
public class WeiboLoginHolder {

    /**
     * Single shared slot; assigning a new callback replaces the previous one.
     */
    public static WeiboLoginCallback callback;
}
