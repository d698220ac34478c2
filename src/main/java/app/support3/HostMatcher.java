/*
 * Matches a host against a rule that is "*", the exact name, or a leading-dot suffix.
 */
package app.support3;

/*
* 域名匹配对象
* */

public class HostMatcher {

    public static boolean matches(String domain, String rule) {
        if (domain == null || rule == null) {
            return false;
        }
        //通配符*
        if ("*".equals(rule)) {
           return true;
        }
        //完整域名字符串整体匹配
        if (domain.equals(rule)){
            return true;
        }
        //后缀匹配
        if (rule.startsWith(".") && domain.endsWith(rule)) {
            return true;
        }
        return false;
    }

}
