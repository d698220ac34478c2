/*
 * Plain result holder passed to onHttpFinish; handleResponse reads statusCode and originalData.
 */
package com.uc.ubox.common;

import java.util.Map;

public class UBoxResponse {

    public String statusCode;
    public String data;
    public String errorCode;
    public String errorMsg;
    public byte[] originalData;
    public Map<String, Object> extandParams;
}
