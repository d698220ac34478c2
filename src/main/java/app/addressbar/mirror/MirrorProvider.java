/*
 * Exposes a toolbar's own mirror and accepts another's as out-mirror.
 */
package app.addressbar.mirror;

import com.alrivik.feature.webwindow.addressbar.animation.ToolBarMirrorWrapper;

public interface MirrorProvider {
   ToolBarMirrorWrapper getMirror();

   void setOutMirror(ToolBarMirrorWrapper outMirror);
}
