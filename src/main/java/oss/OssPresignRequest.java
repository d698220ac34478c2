/*
 * Describes a URL to be signed for one object: bucket, key, how long it stays valid, the HTTP
 * method and extra parameters. The constructor sets expiration to 3600 and the method to GET. Only
 * expiration has a setter; params is changed by editing the map that getParams returns.
 */
package oss;

import com.alibaba.sdk.android.oss.common.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public class OssPresignRequest {

    /**
     * Bucket名称
     */
    private String bucket;

    /**
     * Object名称
     */
    private String objectKey;

    /**
     * 过期时间, 默认3600
     */
    private long expiration;

    /**
     * 请求方法, 默认是GET
     */
    private HttpMethod method;


    private Map<String,String> params = new HashMap<String, String>();

    /**
     * 构造签名请求
     */
    public OssPresignRequest(String bucket, String objectKey) {
        this.bucket     = bucket;
        this.objectKey  = objectKey;
        this.expiration = 3600;
        this.method     = HttpMethod.GET;
    }

    public String getBucket() {
        return bucket;
    }

    public long getExpiration() {
        return expiration;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }
}
