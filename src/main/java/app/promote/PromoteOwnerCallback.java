/*
 * Raw ValueCallback that hands each value to applyCmsData together with its owner; a value that is
 * not PromoteActivityCmsData fails the cast, while null passes through and is ignored.
 */
package app.promote;

import android.webkit.ValueCallback;

import com.alrivik.feature.lowactivity.cms.PromoteActivityCmsData;

/**
 *  PromoteConfig 的 CMS 数据回调
 */
public final class PromoteOwnerCallback implements ValueCallback {

  /**
   * 所属的 PromoteConfig 实例
   */
  public final PromoteConfig owner;

  public PromoteOwnerCallback(PromoteConfig owner) {
    this.owner = owner;
  }

  @Override
  public final void onReceiveValue(Object value) {
    PromoteConfig.applyCmsData(this.owner, (PromoteActivityCmsData)value);
  }
}
