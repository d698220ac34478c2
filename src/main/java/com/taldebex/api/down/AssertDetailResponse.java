/*
 * Payload of an asset-detail response, carried as the data of BaseResponse's body.
 */
package com.taldebex.api.down;

public class AssertDetailResponse extends BaseResponse<AssertDetailResponse> {
    public String url;
    public int quality;
    public String svgErrorMessage;
    public String svgKeyData;
}
