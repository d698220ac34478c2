package cmsnet;

import com.uc.sdk.cms.model.net.RequestBuilder2;

/**
 * Builds the request to the CMS data interface.
 */
public class CmsRequestBuilder extends RequestBuilder2 {
}
