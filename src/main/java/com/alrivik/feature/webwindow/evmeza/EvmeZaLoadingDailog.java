/*
 * Builds the saving-progress dialog: an empty title row, then a centred column with a looping
 * Lottie spinner, a bold saving label, two description lines and a single button labelled with the
 * base class's defaultNoText. Callers update the texts through the setters while the save runs.
 * The isVip flag only changes how the two description lines are sized, and the two-argument
 * constructor passes true for it.
 */
package com.alrivik.feature.webwindow.evmeza;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

@SuppressLint("ViewConstructor")
public class EvmeZaLoadingDailog extends BaseDialogLayer {
    private TextView savingTextView;
    private TextView desc1View;
    private TextView desc2View;
    /**
     * Shorthand for the isVip layout, where the description lines wrap their content instead of
     * spanning the row.
     */
    public EvmeZaLoadingDailog(Context context, AbsWindow dialogHost) {
       this(context, true, dialogHost);
    }
    /**
     * Each setter checks its view for null, so a call made before that view exists is ignored
     * rather than throwing.
     */
    public void setDesc1(String desc) {
        if(desc1View!=null){
            desc1View.setText(desc);
        }
    }
    public void setDesc2(String desc) {
        if(desc2View!=null){
            desc2View.setText(desc);
        }
    }
    public void setSavingText(String text){
        if(savingTextView!=null){
            savingTextView.setText(text);
        }
    }
    /**
     * Writes into the title that setTitle2 creates in the constructor, and does nothing if
     * getTitle returns null.
     */
    public void setTitle(String title) {
        if(getTitle()!=null){
            getTitle().setText(title);
        }
    }
    public EvmeZaLoadingDailog(Context context, boolean isVip, AbsWindow dialogHost) {
        super(context, dialogHost);
        addCenteredRow();
        // Creates the title with empty text, which setTitle fills in later.
        setTitle2("");
        addCenteredRow();
        LinearLayout row = getCurrentRow();
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        LottieAnimationView animationView =new LottieAnimationViewEx(getContext());
        // The night or day animation is chosen once, here; a later theme switch does not swap it.
        if(ResourceUtil.isNightMode()){
            animationView.setAnimation("lottie/evmeza/loading/night/data.json");
        }else{
            animationView.setAnimation("lottie/evmeza/loading/day/data.json");
        }
        animationView.loop(true);
        animationView.playAnimation();
        // The spinner is a 33dp square placed 37dp below the title row.
        int size = DimenUtil.dpToPx(33);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size,size);
        lp.topMargin=DimenUtil.dpToPx(37);
        addToRow(animationView,lp);

        savingTextView=new TextView(getContext());
        // Default label, which setSavingText overwrites.
        savingTextView.setText(ResourceUtil.getString(R.string.evmeza_saving));
        savingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSizePx(14));
        savingTextView.getPaint().setFakeBoldText(true);
        addTextColorBinding(savingTextView,"default_maintext_gray");
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.topMargin=DimenUtil.dpToPx(10);
        row.addView(savingTextView,lp2);

        desc1View=new TextView(getContext());
        desc1View.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourceUtil.getTextSizePx(12));
        desc1View.setPadding(DimenUtil.dpToPx(30),0,DimenUtil.dpToPx(30),0);
        addTextColorBinding(desc1View,"default_commentstext_gray");
        // Without isVip, the lines span the row so text can wrap across its full width; with
        // isVip, they wrap their content and the row's CENTER_HORIZONTAL gravity centres them.
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(isVip){
            lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        lp3.topMargin=DimenUtil.dpToPx(16);
        row.addView(desc1View,lp3);


        desc2View=new TextView(getContext());
        desc2View.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourceUtil.getTextSizePx(12));
        // Only desc2 gets bottom padding, which leaves 7dp of space before the button.
        desc2View.setPadding(DimenUtil.dpToPx(30),0,DimenUtil.dpToPx(30),DimenUtil.dpToPx(7));
        addTextColorBinding(desc2View,"default_commentstext_gray");
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(isVip){
            lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        lp4.topMargin=DimenUtil.dpToPx(4);
        row.addView(desc2View,lp4);
        addSingleButton(defaultNoText);
    }

}
