/*
 * Hands the new bar's toolbar mirror to the old bar's toolbar as its out-mirror. The call does
 * nothing unless both toolbars are MirrorProvider instances, so other toolbar types simply stay
 * unlinked.
 */
package app.addressbar.mirror;

import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;

public class MirrorLinker {

   /**
    * 只负责在两个 AddressBar 之间连接 Mirror
    * 内置空值检查
    */
   public static void linkMirrors(AddressBar oldBar, AddressBar newBar) {
      if (oldBar == null || newBar == null) return;

      AddressBarToolbar oldBarToolbar = oldBar.getAddressToolbar();
      AddressBarToolbar newBarToolbar = newBar.getAddressToolbar();

      // 检查并连接 Mirror
      if (oldBarToolbar instanceof MirrorProvider && newBarToolbar instanceof MirrorProvider) {
         ((MirrorProvider) oldBarToolbar).setOutMirror(((MirrorProvider) newBarToolbar).getMirror());
      }
   }
}
