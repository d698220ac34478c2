package share;

import cms.CmsUtil;

/**
 * Addresses of the U-token (share code) service: building a token for a share, and looking up the
 * share behind a pasted token. A CMS key overrides each default address.
 */
public final class UTokenUrls {

    /** Name of the query parameter that asks the signer for the client's common parameters. */
    public static final String paramKey = "uc_param_str";

    /** The common parameters the service wants appended (value of {@link #paramKey}). */
    public static final String signSecret = "dnfrpfvecpbimintnwktprutsv";

    private UTokenUrls() {
    }

    public static String buildCreateUrl() {
        return CmsUtil.getString("cms_utoken_create_url", "https://utoken.api.example/api/v1/utoken/create");
    }

    public static String buildQueryUrl() {
        return CmsUtil.getString("cms_utoken_query_url", "https://utoken.api.example/api/v1/utoken/reflux");
    }
}
