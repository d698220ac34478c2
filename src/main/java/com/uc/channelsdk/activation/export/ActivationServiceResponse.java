package com.uc.channelsdk.activation.export;

/**
 * The answer of one service named in an activation response: the service's name and the message it
 * returned.
 */
public class ActivationServiceResponse {

    private String serviceName;
    private String responseData;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }
}
