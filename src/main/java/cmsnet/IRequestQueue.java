package cmsnet;

/**
 * The queue a CMS request is submitted to (see com.uc.sdk.cms.model.net.RequestQueue).
 */
public interface IRequestQueue {
}
