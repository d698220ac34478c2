/*
 * Holds two public string arrays, each listing the same three domain suffixes.
 */
package app.aliyun;

public final class AliyunDomains {

    public static final String[] aliyunDomains = {"aliyuncs.com", "aliyun-inc.com", "aliyun.com"};
    public static final String[] aliyunDomainList = {"aliyuncs.com", "aliyun-inc.com", "aliyun.com"};

}
