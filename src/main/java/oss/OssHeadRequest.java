/*
 * Adds nothing to OSSRequest; it only gives a head request its own type.
 */
package oss;

import com.alibaba.sdk.android.oss.model.OSSRequest;

public class OssHeadRequest extends OSSRequest {
}
