/*
 * Holds the source toolbar and the mirror views an animation works on, exposing them through the
 * ToolBarMirror getters. Every view field starts null until a subclass fills it, as
 * AnimatedMirrorToolbar.setupMirror does by copying from its out-mirror. The getters return
 * whatever is there, null included, and animate is left to subclasses through MirrorAnimatable.
 */
package app.addressbar.mirror;

import android.content.Context;

import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.feature.webwindow.addressbar.ToolBarMirror;
import com.alrivik.feature.webwindow.addressbar.animation.UrlContainerMirrorView;
import com.alrivik.feature.webwindow.addressbar.widget.UrlContainer;
import com.alrivik.ui.widget.MirrorView;

public abstract class MirrorToolbarBase implements ToolBarMirror, MirrorAnimatable {
   Context context;

   AddressBarToolbar toolbar;

   /**
    * Protected so subclass animate methods read them directly; those methods null-check
    * multiWindowBtn, toolboxBtn and urlContainerMirror and skip the matching part when absent.
    */
   protected MirrorView backBtn = null;
   protected MirrorView stopBtn = null;
   protected MirrorView multiWindowBtn = null;
   protected UrlContainerMirrorView urlContainerMirror = null;
   protected UrlContainerMirrorView newUrlContainerMirror = null;
   protected UrlContainer mirrorBg = null;
   protected UrlContainer mirrorText = null;
   protected MirrorView menuBtn = null;
   protected MirrorView homeBtn = null;
   protected MirrorView voiceBtn = null;
   protected MirrorView toolboxBtn = null;
   protected MirrorView contentView = null;

   /**
    * The mirror whose views were last copied into these fields; setupMirror sets it.
    */
   ToolBarMirror source;

   public MirrorToolbarBase(Context context, AddressBarToolbar sourceToolbar) {
      this.context = context;
      toolbar = sourceToolbar;
   }

   @Override
   public MirrorView getMirrorBackBtn() {
      return backBtn;
   }

   @Override
   public UrlContainer getMirrorBg() {
      return mirrorBg;
   }

   @Override
   public MirrorView getMirrorContentView() {
      return contentView;
   }

   @Override
   public MirrorView getMirrorHomeBtn() {
      return homeBtn;
   }

   @Override
   public MirrorView getMirrorMenuBtn() {
      return menuBtn;
   }

   @Override
   public MirrorView getMirrorMultiWindowBtn() {
      return multiWindowBtn;
   }

   @Override
   public MirrorView getMirrorStopBtn() {
      return stopBtn;
   }

   @Override
   public UrlContainer getMirrorText() {
      return mirrorText;
   }

   @Override
   public MirrorView getMirrorToolboxBtn() {
      return toolboxBtn;
   }

   @Override
   public UrlContainerMirrorView getMirrorUrlContainer() {
      return urlContainerMirror;
   }

   @Override
   public MirrorView getMirrorVoiceBtn() {
      return voiceBtn;
   }

   @Override
   public UrlContainerMirrorView getNewMirrorUrlContainer() {
      return newUrlContainerMirror;
   }
}
