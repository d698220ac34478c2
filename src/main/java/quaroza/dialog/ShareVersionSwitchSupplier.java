package quaroza.dialog;

import cms.PelreTo;

import kotlin.jvm.functions.Function0;

/**
 * Function0 that reads the boolean config key clouddrive_share_new_version_switch through PelreTo,
 * defaulting to false.
 */
public final class ShareVersionSwitchSupplier implements Function0 {
   public final Object invoke() {
      return PelreTo.getBoolean("clouddrive_share_new_version_switch", false);
   }
}
