/*
 * Bottom control panel of the AI paint tool. It inflates its layout, styles the export, cancel,
 * submit, seekbar and auto/manual areas, and wires clicks and observers to a shared
 * PaintViewModel. State moves through the view model: the hint flag swaps the export view for the
 * paint-status view, the input-text type and visible flag set the auto-mode tip and revoke texts,
 * and the cancel and confirm signals flip the visible flag. Listener classes in the package reach
 * private fields through the static accessors. applyAutoManualMode switches the styling, sets the
 * start flag and logs a mode exposure only when the mode changes.
 */
package com.alrivik.feature.study.main.paint.aitools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.scan3.ScanTaskBuilder;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import app.eraser.stats.EraserStatHelper;

import ui.drawable.ShapeDrawables;

@SuppressLint("ViewConstructor")
public class AIToolsPaintBottomLayout extends FrameLayout {
   private final PaintViewModel viewModel;
   private View contentView;
   private View exportLayout;
   private View statusLayout;
   private View cancelView;
   private View submitView;
   private View autoCancelLayout;
   private View seekBarLayout;
   private View seekBarContent;
   private TextView autoText;
   private TextView manualText;
   private TextView autoSuccessTipText;
   private TextView autoRevokeText;
   private TextView strokeWidthText;
   private View limitFreeView;
   /**
    * This stays null until the first applyAutoManualMode call and then holds the last mode
    * applied. Because null never equals a mode, the first call always logs an exposure.
    */
   Boolean checkedState = null;
   /**
    * The tool title decides whether the seekbar title or the auto/manual switch is shown, and
    * which function_name the exposure stat reports.
    */
   private final ScanTaskBuilder toolInfo;

   public AIToolsPaintBottomLayout(@NonNull Context context, final PaintViewModel viewModel, final ScanTaskBuilder toolInfo, LifecycleDispatcher lifecycleOwner) {
      super(context);
      this.viewModel = viewModel;
      this.toolInfo = toolInfo;
      // Passing this as the root attaches the inflated layout to this FrameLayout, so the lookups
      // below search its children.
      View view = inflate(context, R.layout.layout_ai_paint_bottom, this);
      this.contentView = view.findViewById(R.id.content);
      this.exportLayout = view.findViewById(R.id.ll_export);
      this.statusLayout = view.findViewById(R.id.ll_status_paint);
      this.cancelView = view.findViewById(R.id.tv_cancel);
      this.submitView = view.findViewById(R.id.tv_submit);
      this.autoCancelLayout = view.findViewById(R.id.ll_auto_cancel);
      this.seekBarLayout = view.findViewById(R.id.ll_seekbar);
      this.seekBarLayout.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#3D3D3F"), 16.0F));
      this.seekBarContent = view.findViewById(R.id.ll_seekbar_content);
      this.autoText = view.findViewById(R.id.tv_auto);
      this.manualText = view.findViewById(R.id.tv_manual);
      this.autoSuccessTipText = view.findViewById(R.id.tv_auto_success_tips);
      this.autoRevokeText = view.findViewById(R.id.tv_auto_revoke);
      this.limitFreeView = view.findViewById(R.id.tv_limit_free);
      this.exportLayout.setBackground(ShapeDrawables.createGradientShape(GradientDrawable.Orientation.TL_BR, new float[]{12.0F}, Color.parseColor("#00EAFF"), Color.parseColor("#4D63FF"), Color.parseColor("#DA65FF")));
      this.cancelView.setBackground(ShapeDrawables.createGradientShape(GradientDrawable.Orientation.TL_BR, new float[]{12.0F}, Color.parseColor("#00EAFF"), Color.parseColor("#4D63FF"), Color.parseColor("#DA65FF")));
      this.submitView.setBackground(ShapeDrawables.createGradientShape(GradientDrawable.Orientation.TL_BR, new float[]{12.0F}, Color.parseColor("#00EAFF"), Color.parseColor("#4D63FF"), Color.parseColor("#DA65FF")));
      this.limitFreeView.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#FF594D"), 10.0F, 8.0F, 0.0F, 10.0F));
      this.strokeWidthText = view.findViewById(R.id.tv_stroke_wd);
      AppCompatSeekBar seekbar = view.findViewById(R.id.seek_bar);
      seekbar.setSplitTrack(false);
      // The seekbar range is 0 to 100. ScaleSeekBarListener turns the progress into the stroke
      // setting.
      seekbar.setMax(100);
      seekbar.setOnSeekBarChangeListener(new ScaleSeekBarListener(this));
      View autoManualLayout = view.findViewById(R.id.ll_auto_manual);
      autoManualLayout.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#252424"), 13.0F));
      View seekBarTitle = view.findViewById(R.id.tv_seekbar_title);
      // Only the object_remover tool shows the seekbar title. Every other title shows the
      // auto/manual switch instead.
      if ("object_remover".equals(toolInfo.getTitle())) {
         seekBarTitle.setVisibility(View.VISIBLE);
         autoManualLayout.setVisibility(View.GONE);
      } else {
         seekBarTitle.setVisibility(View.GONE);
         autoManualLayout.setVisibility(View.VISIBLE);
      }
      this.exportLayout.setOnClickListener(new ExportClickListener(this));
      this.submitView.setOnClickListener(new ConfirmClickListener(this));
      this.cancelView.setOnClickListener(new CancelClickListener(this));
      this.autoText.setOnClickListener(new AutoTabClickListener(this));
      this.manualText.setOnClickListener(new ManualTabClickListener(this));
      // The identity check against Boolean.TRUE means null or FALSE takes the else branch, so hint
      // mode is off until the flag is explicitly set.
      viewModel.getHintLiveData().observe(lifecycleOwner, show -> {
         if (show == Boolean.TRUE) {
            this.statusLayout.setVisibility(View.VISIBLE);
            this.exportLayout.setVisibility(View.INVISIBLE);
            // In hint mode the rounded background moves from the seekbar area to the whole content
            // view. The else branch moves it back.
            this.seekBarLayout.setBackground(null);
            this.contentView.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#3D3D3F"), 16.0F));
            this.limitFreeView.setVisibility(View.GONE);
         } else {
            this.statusLayout.setVisibility(View.INVISIBLE);
            this.exportLayout.setVisibility(View.VISIBLE);
            this.contentView.setBackground(null);
            this.seekBarLayout.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#3D3D3F"), 16.0F));
            // Leaving hint mode shows the limit-free badge again only for FREE_COUNT with a
            // positive count. Otherwise the badge keeps whatever visibility it had.
            FreeCostResult value = viewModel.getWidgetStateLiveData().getValue();
            if (value != null && value.state == SvipFreeCostCommonLayout.State.FREE_COUNT && value.count > 0) {
               this.limitFreeView.setVisibility(View.VISIBLE);
            }
         }
      });
      viewModel.getManualTabLiveData().observe(lifecycleOwner, new TabObserver(this));
      viewModel.getInputTextLiveData().observe(lifecycleOwner, new HintObserver(this));
      viewModel.getVisibleFlagLiveData().observe(lifecycleOwner, isVisible -> {
         // With no input type yet there is no tip to build, so the texts are left unchanged.
         String type = (String) viewModel.getInputTextLiveData().getValue();
         if (type == null) {
            return;
         }
         // Only FALSE counts as revoked, and null is treated as visible. With FALSE, the revoke
         // text is the d7aeeaea string and the success tip is f3326ef0 plus the tool tip. With
         // TRUE or null, the revoke text is 829eb033 plus the tool tip and the success tip is
         // c91722e7.
         boolean revokeTipShow = Boolean.FALSE == isVisible;
         this.autoRevokeText.setText(revokeTipShow ? ResourceUtil.getString(R.string.AIToolsPaintBottomLayout_d7aeeaea) :
                                    ResourceUtil.getString(R.string.AIToolsPaintBottomLayout_829eb033) + this.toolTipFor(type));
         this.autoSuccessTipText.setText(revokeTipShow ? ResourceUtil.getString(R.string.AIToolsPaintBottomLayout_f3326ef0) + this.toolTipFor(type) :
                                         ResourceUtil.getString(R.string.AIToolsPaintBottomLayout_c91722e7));
      });
      this.autoRevokeText.setOnClickListener(v -> {
         String type = (String) viewModel.getInputTextLiveData().getValue();
         if (type == null) {
            return;
         }
         // A FALSE flag sends the remove signal and anything else sends the restore signal. This
         // click does not change the flag itself.
         boolean revokeState = viewModel.getVisibleFlagLiveData().getValue() == Boolean.FALSE;
         if (revokeState) {
            viewModel.getRemoveSignal().setEvent(null);
         } else {
            viewModel.getRestoreSignal().setEvent(null);
         }
      });
      viewModel.getCancelSignal().observe(lifecycleOwner, v -> {
         String type = (String) viewModel.getInputTextLiveData().getValue();
         if (type == null) {
            return;
         }
         // The flag is set only when it actually changes from FALSE to TRUE. LiveData.setValue
         // notifies observers even for an equal value, so this avoids re-running the text observer
         // above.
         if (viewModel.getVisibleFlagLiveData().getValue() == Boolean.FALSE) {
            viewModel.getVisibleFlagLiveData().setValue(Boolean.TRUE);
         }
      });
      viewModel.getConfirmSignal().observe(lifecycleOwner, v -> {
         String type = (String) viewModel.getInputTextLiveData().getValue();
         if (type == null) {
            return;
         }
         // This mirrors the cancel handler: a confirm turns TRUE into FALSE and leaves any other
         // value unchanged.
         if (viewModel.getVisibleFlagLiveData().getValue() == Boolean.TRUE) {
            viewModel.getVisibleFlagLiveData().setValue(Boolean.FALSE);
         }
      });
      viewModel.getWidgetStateLiveData().observe(lifecycleOwner, result -> {
         // The badge shows only outside hint mode and only for FREE_COUNT with count above zero.
         // For example, a count of 0 or any other state hides it.
         if (viewModel.getHintLiveData().getValue() != Boolean.TRUE && result.state == SvipFreeCostCommonLayout.State.FREE_COUNT && result.count > 0) {
            this.limitFreeView.setVisibility(View.VISIBLE);
         } else {
            this.limitFreeView.setVisibility(View.GONE);
         }
      });
   }

   // Accessors used by the listener classes of this package.
   static View getAutoCancelLayout(AIToolsPaintBottomLayout layout) {
      return layout.autoCancelLayout;
   }

   static ScanTaskBuilder getToolInfo(AIToolsPaintBottomLayout layout) {
      return layout.toolInfo;
   }

   static PaintViewModel getViewModel(AIToolsPaintBottomLayout layout) {
      return layout.viewModel;
   }

   static TextView getAutoSuccessTipText(AIToolsPaintBottomLayout layout) {
      return layout.autoSuccessTipText;
   }

   static TextView getStrokeWidthText(AIToolsPaintBottomLayout layout) {
      return layout.strokeWidthText;
   }

   static String getToolTip(AIToolsPaintBottomLayout layout, String type) {
      return layout.toolTipFor(type);
   }

   /**
    * Auto mode gives the auto tab black text on a white rounded background and the manual tab
    * white text, and hides the seekbar content. Manual mode does the reverse. The auto cancel row
    * appears in auto mode only once an input type exists, and it is hidden in manual mode.
    */
   static void applyAutoManualMode(AIToolsPaintBottomLayout layout, boolean auto) {
      layout.autoText.setTextColor(auto ? Color.parseColor("#000000") : Color.parseColor("#FFFFFF"));
      layout.manualText.setTextColor(auto ? Color.parseColor("#FFFFFF") : Color.parseColor("#000000"));
      layout.autoText.setBackground(auto ? ShapeDrawables.createRoundedShape(-1, 10.0F) : null);
      layout.manualText.setBackground(!auto ? ShapeDrawables.createRoundedShape(-1, 10.0F) : null);
      layout.seekBarContent.setVisibility(auto ? View.GONE : View.VISIBLE);
      PaintViewModel viewModel = layout.viewModel;
      if (auto) {
         if (viewModel.getInputTextLiveData().getValue() != null) {
            layout.autoCancelLayout.setVisibility(View.VISIBLE);
         }
      } else {
         layout.autoCancelLayout.setVisibility(View.GONE);
      }
      // The start flag is FALSE for auto and TRUE for manual.
      if (auto) {
         viewModel.getStartLiveData().setValue(Boolean.FALSE);
      } else {
         viewModel.getStartLiveData().setValue(Boolean.TRUE);
      }
      // An exposure is logged only on the first call or a real mode change, so tapping the current
      // tab again logs nothing. The log is posted through ThreadManager.g, and checkedState is
      // updated right after posting.
      if (layout.checkedState == null || !layout.checkedState.equals(auto)) {
         ThreadManager.g(() -> {
            String actionType = auto ? "auto" : "manual";
            ScanTaskBuilder info = layout.toolInfo;
            // The common params are copied into a HashMap so that function_name and mode_type can
            // be added. The common params are always built with "object_remover", whatever the
            // tool title.
            Map<String, String> map = new HashMap(EraserStatHelper.buildCommonParams(info, "object_remover"));
            String title = info.getTitle();
            // human_remover maps to passerby and watermark_remover to watermark. Any other title,
            // including object_remover, maps to eraserall.
            if ("human_remover".equals(title)) {
               map.put("function_name", "passerby");
            } else if ("watermark_remover".equals(title)) {
               map.put("function_name", "watermark");
            } else {
               map.put("function_name", "eraserall");
            }
            map.put("mode_type", actionType);
            StatAgent.trackExposure(StatEvent.build("page_visual_eraser_func", "func_result_mode_show", SpmUtils.joinWithDots("visual", "eraser_act", "func_result_mode", "show"), "visual"), map);
         });
      }
      layout.checkedState = auto;
   }

   @NonNull
   private String toolTipFor(@NonNull String type) {
      if ("erase_passerby_remover".equals(type)) {
         return ResourceUtil.getString(R.string.AIToolsPaintBottomLayout_00fd8424);
      }
      if ("watermark_remover".equals(type)) {
         return ResourceUtil.getString(R.string.AIToolsPaintBottomLayout_744b1021);
      }
      return "";
   }

}
