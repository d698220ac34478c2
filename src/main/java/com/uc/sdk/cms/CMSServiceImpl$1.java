/*
 * Runnable that calls CMSInitializer.registerConnectivityReceiver. init posts it to the UI thread.
 */
package com.uc.sdk.cms;

import com.uc.sdk.cms.core.CMSInitializer;

class CMSServiceImpl$1 implements Runnable {
   CMSServiceImpl$1(CMSServiceImpl service) {
   }

   @Override
   public void run() {
      CMSInitializer.registerConnectivityReceiver();
   }
}
