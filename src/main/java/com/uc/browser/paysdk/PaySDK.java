/*
 * Process-wide registry for the pay SDK's pluggable parts. Each getter lazily creates a default
 * unless a setter installed one first, and setters can replace a part at any time. Clients are
 * looked up by type and fall back to one shared default client. Pay services come from a single
 * PaySDKServiceFactory, which builds and caches one per handler class.
 */
package com.uc.browser.paysdk;

import java.util.HashMap;
import java.util.Map;

import payadapter.Cashier;
import app.request2.CryptoHelper;
import app.request2.HeaderCallback;
import payadapter.LogWriter;
import app.request2.RequestInfo2;
import app.request2.RequestSigner;
import app.request2.ServerConfig;
import paydefaults.DefaultAvailabilityChecker;
import paydefaults.DefaultCashier;
import paydefaults.DefaultClient;
import paydefaults.DefaultLogWriter;
import paydefaults.DefaultOrderProvider;
import paydefaults.DefaultRiskControl;
import paydefaults.DefaultStatistics;
import pay.sdk.PayMarker;

public class PaySDK {

    /**
     * Holder idiom: the instance is created when this class is first loaded, on the first
     * getInstance call. Class initialization runs that only once, even under concurrent first
     * calls.
     */
    static class SingletonHolder {
        static final PaySDK instance = new PaySDK();
    }

    private RequestInfo2 availabilityChecker;

    private Cashier cashier;

    private LogWriter securityProvider;

    private RequestSigner riskControl;

    private CryptoHelper orderProvider;

    private HeaderCallback statistics;

    private ServerConfig defaultClient;

    /**
     * A later registerClient for the same type replaces the earlier client.
     */
    private Map<String, ServerConfig> clientsByType = new HashMap<>();

    private PaySDKServiceFactory serviceFactory = new PaySDKServiceFactory();

    private PaySDK() {}

    public static PaySDK getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A checker set before the first call is used instead of the default. Passing null to the
     * setter makes the next call build a new default.
     */
    public RequestInfo2 getAvailabilityChecker() {
        if (availabilityChecker == null) {
            availabilityChecker = new DefaultAvailabilityChecker();
        }
        return availabilityChecker;
    }

    public Cashier getCashier() {
        if (cashier == null) {
            cashier = new DefaultCashier();
        }
        return cashier;
    }

    public LogWriter getSecurityProvider() {
        if (securityProvider == null) {
            securityProvider = new DefaultLogWriter();
        }
        return securityProvider;
    }

    public RequestSigner getRiskControl() {
        if (riskControl == null) {
            riskControl = new DefaultRiskControl();
        }
        return riskControl;
    }

    public CryptoHelper getOrderProvider() {
        if (orderProvider == null) {
            orderProvider = new DefaultOrderProvider();
        }
        return orderProvider;
    }

    public HeaderCallback getStatistics() {
        if (statistics == null) {
            statistics = new DefaultStatistics();
        }
        return statistics;
    }

    /**
     * A null or empty type and any unregistered type all resolve to defaultClient, created on
     * first need. For example, getClient("x") with nothing under "x" returns the same object as
     * getClient(null). A type registered with a null client also falls back to the default.
     */
    public synchronized ServerConfig getClient(String clientType) {
        if (clientType == null || clientType.isEmpty()) {
            if (defaultClient == null) {
                defaultClient = new DefaultClient();
            }
            return defaultClient;
        }

        ServerConfig client = clientsByType.get(clientType);
        if (client == null) {
            if (defaultClient == null) {
                defaultClient = new DefaultClient();
            }
            client = defaultClient;
        }
        return client;
    }

    /**
     * Returns whatever the creator for that exact class built, or null if no creator is registered
     * for it.
     */
    public <T extends PayMarker> T getPayService(Class<T> type) {
        return (T) serviceFactory.getPayService(type);
    }

    /**
     * Unlike getClient, this rejects an empty type, so nothing can be registered under the
     * fallback case.
     */
    public synchronized void registerClient(String clientType, ServerConfig client) {
        if (clientType == null || clientType.isEmpty()) {
            throw new IllegalArgumentException("clientType is empty");
        }
        clientsByType.put(clientType, client);
    }

    public void setAvailabilityChecker(RequestInfo2 productAvailabilityChecker) {
        this.availabilityChecker = productAvailabilityChecker;
    }

    public void setSecurityProvider(LogWriter security) {
        this.securityProvider = security;
    }

    public void setRiskControl(RequestSigner riskControl) {
        this.riskControl = riskControl;
    }

    public void setOrderProvider(CryptoHelper orderProvider) {
        this.orderProvider = orderProvider;
    }

    public void setStatistics(HeaderCallback statistics) {
        this.statistics = statistics;
    }

    /**
     * Replaces the fallback for empty and unregistered types. Setting null makes the next
     * getClient build a new DefaultClient.
     */
    public void setDefaultClient(ServerConfig defaultClient) {
        this.defaultClient = defaultClient;
    }
}
