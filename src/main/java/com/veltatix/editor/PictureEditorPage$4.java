/*
 * Turns gestures on the operation box into editor actions. Quadrant clicks open the caption panel
 * (2), confirm a splice or caption edit (1), or place a new caption (3). Plain taps either reopen
 * the caption panel or select the splice cell under the finger. Drags and pinches move, scale and
 * rotate a caption when one is active, or zoom the render view in edit mode 1. onTouchUp saves an
 * undo record for splice edits made during the touch.
 */
package com.veltatix.editor;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.veltatix.editor.caption.view.CaptionFragment;
import com.veltatix.editor.caption.view.CaptionInputView;
import com.veltatix.editor.common.view.OperationBox;
import com.veltatix.editor.splice.SpliceFunctionFragment;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.effect.fx.EffectFx;

import java.util.List;

/**
 * Gesture handling for the operation box. dragged marks a moving gesture and blocks
 * tap-to-select for that touch; it is cleared on touch down. longPressed marks that a drag or
 * scale edited something during the touch and is cleared on touch up.
 */
class PictureEditorPage$4 extends OperationBox.OperationListener {
   private boolean dragged;
   private boolean longPressed;
   final PictureEditorPage page;

   PictureEditorPage$4(PictureEditorPage page) {
      this.page = page;
      this.longPressed = false;
   }

   /**
    * True when the resolved editor has a caption, the work mark is selected, or the shown bottom
    * fragment is a CaptionFragment in water-caption mode; only then do drags and pinches edit a
    * caption.
    */
   private boolean isCaptionOrSpliceActive() {
      if (EffectEditorManager.getInstance().getResolvedEditor().getCaption() == null) {
         PictureEditorPage page = this.page;
         if (!page.captionHelper.isWorkMarkSelected()) {
            if (!(page.bottomContainer.getShowFragment() instanceof CaptionFragment) || !((CaptionFragment)page.bottomContainer.getShowFragment()).isWaterCaption()) {
               return false;
            }
         }
      }

      return true;
   }

   @Override
   public void onQuadrantClick(int quadrant, PointF point) {
      PictureEditorPage page = this.page;
      // Quadrant 2 resets the caption state and opens panel 204, with true only when no work mark
      // is selected.
      if (quadrant == 2) {
         page.resetCaptionState();
         page.showPanelDelayed(204, !page.captionHelper.isWorkMarkSelected(), null);
      } else if (quadrant == 1) {
         PictureEditorPage.commitSplice(page);
         Fragment showFragment = page.bottomContainer.getShowFragment();
         if (showFragment instanceof SpliceFunctionFragment) {
            SpliceFunctionFragment fragment = (SpliceFunctionFragment)showFragment;
            // A record is saved only when the splice fragment has a selection.
            if (fragment.hasSelection()) {
               page.presenter.saveRecord();
            }

            if (fragment.isEditingItem()) {
               // prepareFragment runs before the fragment finishes editing.
               PictureEditorPage.prepareFragment(page);
               fragment.finishEditing();
            }
         } else {
            showFragment = page.bottomContainer.getShowFragment();
            if (showFragment instanceof CaptionFragment) {
               PictureEditorPage.prepareFragment(page);
               ((CaptionFragment)showFragment).refreshPreview();
            }
         }

         page.captionHelper.updateMinScale();
         // After the commit, checks whether the current editor still has effects tagged "caption";
         // a null list and an empty list both count as none.
         List<EffectFx> captions = EffectEditorManager.getInstance().getCurrentEditor().getEffectsByTag("caption");
         boolean hasCaption;
         if (captions != null && !captions.isEmpty()) {
            hasCaption = true;
         } else {
            hasCaption = false;
         }

         // With no captions left, edit mode 1 collapses the bottom container, resets the panels
         // and hides the back container; any other mode clears the splice selection and closes a
         // caption input view. If captions remain, nothing more happens.
         if (!hasCaption) {
            if (EditModeHelper.getEditMode() == 1) {
               page.bottomContainer.setCollapsed(true);
               PictureEditorPage.resetPanels(page);
               page.bottomContainerBack.hide();
            } else {
               showFragment = page.bottomContainer.getShowFragment();
               if (showFragment instanceof SpliceFunctionFragment) {
                  ((SpliceFunctionFragment)showFragment).resetSelection();
               }

               if (page.bottomContainerBack.getShowView() instanceof CaptionInputView) {
                  page.bottomContainerBack.hideView(true);
               }
            }
         }
      } else if (quadrant == 3) {
         Fragment showFragment = page.bottomContainer.getShowFragment();
         if (showFragment instanceof CaptionFragment) {
            page.captionHelper.placeNewCaption();
            page.captionHelper.updateMinScale();
         } else if (showFragment instanceof SpliceFunctionFragment) {
            SpliceFunctionFragment fragment = (SpliceFunctionFragment)showFragment;
            if (fragment.hasSelection() || fragment.isEditingItem()) {
               page.captionHelper.placeNewCaption();
               page.captionHelper.updateMinScale();
               // A selection without an edit saves a record, while an item being edited is
               // refreshed instead; at most one of the two happens.
               if (fragment.hasSelection() && !fragment.isEditingItem()) {
                  page.presenter.saveRecord();
               } else if (fragment.isEditingItem()) {
                  fragment.refreshEditing();
               }
            }
         } else {
            PictureEditorPage.toggleBottomPanel(page, true, false);
            page.captionHelper.updateMinScale();
         }
      }

   }

   @Override
   public void onBoxTouch(boolean isClick, PointF point, MotionEvent event) {
      PictureEditorPage page = this.page;
      if (isClick) {
         // When the work mark is selected, a click acts only if the "workMark" effect exists with
         // a non-empty "Description String".
         if (page.captionHelper.isWorkMarkSelected()) {
            EffectFx workMark = EffectEditorManager.getInstance().getCurrentEditor().getEffectByTag("workMark");
            boolean hasDescription;
            if (workMark != null && !TextUtils.isEmpty(workMark.getStringValue("Description String"))) {
               hasDescription = true;
            } else {
               hasDescription = false;
            }

            if (hasDescription) {
               page.captionHelper.startWorkMarkEdit();
               // The panel is reopened only if no drag or pinch edited anything during this touch.
               if (!this.longPressed) {
                  page.resetCaptionState();
                  page.showPanelDelayed(204, !page.captionHelper.isWorkMarkSelected(), null);
               }
            }
         } else if (!this.longPressed) {
            page.resetCaptionState();
            page.showPanelDelayed(204, !page.captionHelper.isWorkMarkSelected(), new Runnable() {
               @Override
               public void run() {
               }
            });
         }
      } else if (!this.dragged && !PictureEditorPage.isTouchOnSplice(page, point)) {
         Fragment showFragment = page.bottomContainer.getShowFragment();
         if (showFragment instanceof SpliceFunctionFragment) {
            SpliceFunctionFragment fragment = (SpliceFunctionFragment)showFragment;
            if (!fragment.isEditingItem()) {
               page.captionHelper.releaseFocus();
               fragment.resetSelection();
               // The touch y is made relative to the render view by subtracting its top, so y 500
               // with top 120 gives 380; mapPoint then converts the pair in place.
               float[] touchPoint = new float[]{event.getX(), event.getY() - (float)page.renderView.getTop()};
               page.renderView.mapPoint(touchPoint);
               // The splice layout is made visible only when a cell was hit.
               if (page.spliceLayout.selectItemAt(touchPoint[0], touchPoint[1], true)) {
                  page.spliceLayout.setVisibility(0);
               }
            }
         }
      }

   }

   @Override
   public void onScaleRotate(float scale, float rotation, PointF center) {
      PictureEditorPage page = this.page;
      // Marking dragged here stops the next onBoxTouch from selecting a cell for this gesture.
      if (page.motionEventHelper.hasMoved()) {
         this.dragged = true;
      }

      if (this.isCaptionOrSpliceActive()) {
         this.longPressed = true;
         page.captionHelper.scaleAndRotate(scale, center, rotation);
      } else if (EditModeHelper.getEditMode() == 1) {
         float newScale = page.renderView.getScaleX() * scale;
         if (newScale > 4.0F) {
            newScale = 4.0F;
         }

         if (newScale < 0.25D) {
            newScale = 0.25F;
         }

         page.renderView.setScaleX(newScale);
         page.renderView.setScaleY(newScale);
      }

   }

   @Override
   public boolean onTouchDown(boolean insideBox, boolean onButton, int buttonIndex, PointF point, MotionEvent event) {
      PictureEditorPage page = this.page;
      this.dragged = false;
      // Outside the box, not on a button and with buttonIndex at 0 or below, the touch is claimed
      // only if a caption lies under the point; in every other case it is claimed.
      if (!insideBox && !onButton && buttonIndex <= 0) {
         return page.captionHelper.findCaptionAt(point) != null;
      } else {
         Fragment showFragment = page.bottomContainer.getShowFragment();
         if (showFragment instanceof SpliceFunctionFragment) {
            SpliceFunctionFragment fragment = (SpliceFunctionFragment)showFragment;
            if (!fragment.isEditingItem()) {
               fragment.hasSelection();
            }
         }

         return true;
      }
   }

   @Override
   public boolean onTouchUp(PointF point, MotionEvent event) {
      PictureEditorPage page = this.page;
      Fragment showFragment = page.bottomContainer.getShowFragment();
      // On touch up, a caption fragment applies its changes; a splice fragment acts only when the
      // current editor has a caption.
      if (showFragment instanceof CaptionFragment) {
         ((CaptionFragment)showFragment).applyChanges();
      } else if (showFragment instanceof SpliceFunctionFragment) {
         SpliceFunctionFragment fragment = (SpliceFunctionFragment)showFragment;
         ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
         boolean hasCaption = true;
         // A null current editor is treated as having no caption.
         if (editor == null || editor.getCaption() == null) {
            hasCaption = false;
         }

         if (hasCaption) {
            if (fragment.isEditingItem()) {
               fragment.refreshEditing();
            } else if (this.longPressed) {
               page.presenter.saveRecord();
            }
         }
      }

      // Cleared on every touch up, whatever branch ran; the method always returns false.
      this.longPressed = false;
      return false;
   }

   @Override
   public void onTouchMove(PointF previous, PointF current, PointF center, MotionEvent event) {
      PictureEditorPage page = this.page;
      if (page.motionEventHelper.hasMoved()) {
         this.dragged = true;
      }

      if (this.isCaptionOrSpliceActive()) {
         // Drags move the caption from the previous point to the current one and mark the touch as
         // an edit, so touch up can save a record.
         page.captionHelper.dragTranslate(previous, current, center);
         this.longPressed = true;
      } else {
         EditModeHelper.getEditMode();
      }

   }
}
