/*
 * Returns, on each invoke, the multi-item CMS configuration stored under the tips key, parsed as
 * TBAACTipsCmsData; nothing is cached here.
 */
package app.taobao;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.operations.taobao.TBAACTipsCmsData;

import kotlin.jvm.functions.Function0;

public final class TaobaoAacTipsProvider implements Function0<CMSMultiData> {
  @Override
  public final CMSMultiData invoke() {
    CMSService cmsService = CMSService.getInstance();
    return cmsService.getMultiDataConfig("cms_video_player_tb_aac_tips", TBAACTipsCmsData.class);
  }
}
