/*
 * Fixed outcomes for FaaS calls that end without a script response. Each pairs a numeric status
 * with a message, and buildResponse turns it into a FaaSResponse. Codes from 50000 cover request
 * and loading errors, 60000 ucache bundles, and 70000 pars manifests.
 */
package com.uc.application.pelvedor.faas;

public enum StatusCode {
    /**
     * Uses 200, so FaaSResponse.isSuccessful reports true even though no code ran.
     */
    NO_TRIGGER_RESPONSE(200, "No trigger response"),
    FAAS_PROTOCAL_URL_ILLEGAL(50000, "faas protocal url illegal"),
    TRIGGER_NOT_FOUND(50001, "trigger not found"),
    BUNDLE_NAME_NOT_FOUND(50002, "bundle name not found"),
    LOAD_FUNCTION_CODE_ERROR(50003, "load function code error"),
    CREATE_FAAS_RUNTIME(50004, "create faas runtime error"),
    FORCE_RESPONSE_CACHE_NULL(50005, "no response cache for force case"),
    UCACHE_BUNDLE_RESOURCE_NOT_FOUND(60000, "ucache bundle info resource not found"),
    UCACHE_BUNDLE_INFO_PATH_NOT_FOUND(60001, "ucache bundle info path is empty"),
    UCACHE_BUNDLE_FUNCTION_CODE_NOT_FOUND(60002, "ucache bundle function code not found"),
    PARS_BUNDLE_MANIFEST_EXT_NOT_FOUND(70000, "pars bundle manifest ext not found"),
    PARS_BUNDLE_MANIFEST_NFAAS_NOT_FOUND(70001, "pars bundle manifest nfaas not found"),
    PARS_BUNDLE_MANIFEST_NOT_FOUND(70002, "pars bundle manifest not found"),
    PARS_BUNDLE_URL_NOT_FOUND(70003, "pars bundle url not found"),
    PARS_MANIFEST_PARSE_EXCEPTION(70004, "pars manifest pars exception, please check manifest effectiveness");
    
    public int statusCode;
    public String statusMsg;

    private StatusCode(int statusCode, String statusMsg) {
        this.statusCode = statusCode;
        this.statusMsg = statusMsg;
    }

    /**
     * The message text becomes the response data. The stats object is attached, so callers get
     * timings on failures too.
     */
    public FaaSResponse buildResponse(FaaSPfStat faaSPfStat) {
        FaaSResponse faaSResponse = new FaaSResponse();
        faaSResponse.setData(this.statusMsg);
        faaSResponse.setStatus(this.statusCode);
        faaSResponse.setFaaSPfStat(faaSPfStat);
        return faaSResponse;
    }
}
