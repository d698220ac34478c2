/*
 * Describes one service the host registers through Bridge.updateServiceInfo.
 * ReActivationServerRequest copies its name, message and shouldMatch flag into the request body,
 * and back into the RequestInfo given to the match handler.
 */
package com.uc.channelsdk.activation.export;

public class ActivationServiceInfo {

    private String serviceName;

    /**
     * Defaults to false when the host never sets it.
     */
    private boolean shouldMatch;

    private String serviceMessage;

    public String getServiceMessage() {
        return serviceMessage;
    }

    public String getServiceName() {
        return serviceName;
    }

    public boolean isShouldMatch() {
        return shouldMatch;
    }

    public void setServiceMessage(String serviceMessage) {
        this.serviceMessage = serviceMessage;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setShouldMatch(boolean shouldMatch) {
        this.shouldMatch = shouldMatch;
    }
}
