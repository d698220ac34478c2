package model;

import com.alibaba.sdk.android.oss.model.OSSRequest;

/**
 * Request for temporary object-storage credentials, answered through OssUrlBuilder.fetchCredentials.
 */
public class OssCredentialsRequest extends OSSRequest {
}
