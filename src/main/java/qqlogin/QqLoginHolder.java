package qqlogin;

/**
 * Where the QQ login screen (com.ucweb.login.qq.LoginQQHelper) reports its result.
 */
public class QqLoginHolder {

    /**
     * Single shared slot; assigning a new callback replaces the previous one.
     */
    public static QqLoginCallback callback;
}
