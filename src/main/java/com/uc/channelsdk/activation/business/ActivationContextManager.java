/*
 * Holds process-wide activation state in one lazily created instance: the event helper, the
 * package version observer, the activation and common referrer info, and the service info list.
 * Other classes reach this state through getInstance. Each update or set method replaces the
 * stored reference outright, and each getter returns it as is. A getter therefore returns null
 * until its matching update or setter has been called.
 */
package com.uc.channelsdk.activation.business;

import com.uc.channelsdk.activation.export.ActivationConfig;
import com.uc.channelsdk.activation.export.ActivationReferrerInfo;
import com.uc.channelsdk.activation.export.ActivationServiceInfo;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.CommonReferrerInfo;
import com.uc.channelsdk.base.business.AbsSDKContextManager;
import com.uc.channelsdk.base.business.stat.EventHelper;

import java.util.List;

public class ActivationContextManager extends AbsSDKContextManager<ActivationConfig> {


  /**
   * Holder class idiom: the JVM creates the instance when Holder is first loaded, which happens on
   * the first getInstance call.
   */
  private static final class Holder {
    private static ActivationContextManager instance = new ActivationContextManager();
  }

  private EventHelper eventHelper;

  /**
   * Static shortcut through getInstance, so callers such as ActivationProcessor can fire events
   * without holding a reference to the manager.
   */
  public static EventHelper getEventHelper() {
    return ActivationContextManager.getInstance().eventHelper;
  }

  public static ActivationContextManager getInstance() {
    return Holder.instance;
  }

  private Bridge.PackageVersionObserver packageVersionObserver;
  private ActivationReferrerInfo activationReferrerInfo;
  private List<ActivationServiceInfo> serviceInfoList;
  private CommonReferrerInfo commonReferrerInfo;

  public ActivationContextManager() {
    eventHelper = new EventHelper();
  }

  public ActivationReferrerInfo getActivationReferrerInfo() {
    return activationReferrerInfo;
  }

  public CommonReferrerInfo getCommonReferrerInfo() {
    return commonReferrerInfo;
  }

  public Bridge.PackageVersionObserver getPackageVersionObserver() {
    return packageVersionObserver;
  }

  public List<ActivationServiceInfo> getServiceInfo() {
    return serviceInfoList;
  }

  public void setPackageVersionObserver(Bridge.PackageVersionObserver packageVersionObserver) {
    this.packageVersionObserver = packageVersionObserver;
  }



  public void updateActivationReferrerInfo(ActivationReferrerInfo referrerInfo) {
    this.activationReferrerInfo = referrerInfo;
  }

  public void updateCommonReferrerInfo(CommonReferrerInfo commonReferrerInfo){
    this.commonReferrerInfo = commonReferrerInfo;
  }

  public void updateServiceInfo(List<ActivationServiceInfo> serviceInfoList){
    this.serviceInfoList = serviceInfoList;
  }



}
