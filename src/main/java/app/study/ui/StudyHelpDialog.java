package app.study.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Help dialog built entirely in code with no layout file. A vertical card with rounded corners
 * holds a title, a subtitle, a fixed-size illustration and two lines of text. A round close button
 * sits centred at the bottom of a FrameLayout root. The button cancels the dialog through
 * CancelClickListener, and a tap outside the dialog does not close it.
 */
public class StudyHelpDialog extends ProDialog {

  public StudyHelpDialog(Context context) {
    super(context);

    FrameLayout rootView = new FrameLayout(getContext());

    LinearLayout dialogView = new LinearLayout(getContext());
    dialogView.setOrientation(LinearLayout.VERTICAL);

    GradientDrawable backgroundDrawable = new GradientDrawable();
    // ARGB colour: alpha 0xE6 (230 of 255) over white, so the card is slightly see-through.
    backgroundDrawable.setColor(0xE6FFFFFF);
    int resourceFlag = ResourceUtil.flag;
    backgroundDrawable.setCornerRadius(DimenUtil.dpToPx(20f));
    dialogView.setBackground(backgroundDrawable);

    // Left, top, right, bottom padding of 20, 24, 20 and 34 dp; the larger bottom padding leaves
    // space under the last text line.
    dialogView.setPadding(
        DimenUtil.dpToPx(20f),
        DimenUtil.dpToPx(24f),
        DimenUtil.dpToPx(20f),
        DimenUtil.dpToPx(34f)
    );
    FrameLayout.LayoutParams dialogLayoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    );
    // The 54 dp bottom margin keeps the card clear of the close button, which is 40 dp tall and
    // aligned to the root's bottom edge; 54 = 40 + 14, so the card ends 14 dp above the button.
    dialogLayoutParams.bottomMargin = DimenUtil.dpToPx(54.0f);
    dialogView.setLayoutParams(dialogLayoutParams);

    // Used only by the title; the subtitle and the second text line each get their own params
    // object because they set a top margin.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    TextView titleTextView = new TextView(getContext());
    titleTextView.setText(ResourceUtil.getString(R.string.StudyAssistantHelpDialog_d5ce6e52));
    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
    titleTextView.setTextColor(0xFF242424);
    titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
    titleTextView.setLayoutParams(layoutParams);
    dialogView.addView(titleTextView);

    TextView subTitleTextView = new TextView(getContext());
    subTitleTextView.setText(ResourceUtil.getString(R.string.StudyAssistantHelpDialog_de8665f0));
    subTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
    subTitleTextView.setTextColor(0xFF242424);
    LinearLayout.LayoutParams subTitleLayoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    subTitleLayoutParams.topMargin = DimenUtil.dpToPx(2f);
    subTitleTextView.setLayoutParams(subTitleLayoutParams);
    dialogView.addView(subTitleTextView);

    ImageView iconImageView = new ImageView(getContext());
    iconImageView.setImageDrawable(ResourceUtil.getDrawable("home_camera_assistant_tip.png"));

    // Fixed size of 216 by 136 dp, so the drawable is scaled to fit this box whatever its pixel
    // size.
    LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
        DimenUtil.dpToPx(216f),
        DimenUtil.dpToPx(136f)
    );
    imageLayoutParams.topMargin = DimenUtil.dpToPx(13f);
    imageLayoutParams.bottomMargin = DimenUtil.dpToPx(17f);
    iconImageView.setLayoutParams(imageLayoutParams);
    dialogView.addView(iconImageView);

    // No layout params are set, so the vertical LinearLayout gives this view its default params
    // when it is added.
    TextView textView1 = new TextView(getContext());
    textView1.setText(ResourceUtil.getString(R.string.StudyAssistantHelpDialog_54ff6d2f));
    textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
    textView1.setTextColor(0xFF242424);
    dialogView.addView(textView1);

    TextView textView2 = new TextView(getContext());
    textView2.setText(ResourceUtil.getString(R.string.StudyAssistantHelpDialog_eb9ba4d8));
    textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
    textView2.setTextColor(0xFF242424);
    textView2.setTypeface(Typeface.DEFAULT_BOLD);
    LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    textViewLayoutParams.topMargin = DimenUtil.dpToPx(11f);
    textView2.setLayoutParams(textViewLayoutParams);
    dialogView.addView(textView2);

    rootView.addView(dialogView);

    // Oval fill at alpha 0x66 (102 of 255) black makes a translucent dark circle behind the close
    // icon.
    ShapeDrawable closeButtonBg = new ShapeDrawable(new OvalShape());
    closeButtonBg.getPaint().setColor(0x66000000);
    closeButtonBg.getPaint().setStyle(Paint.Style.FILL);

    int closeButtonSize = DimenUtil.dpToPx(40f);
    // With 12 dp padding on each side of the 40 dp button, the icon is drawn in the 16 dp square
    // left in the middle.
    int closeIconPadding = DimenUtil.dpToPx(12f);

    ImageView closeButtonImageView = new ImageView(getContext());
    FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(
        closeButtonSize,
        closeButtonSize
    );
    closeButtonLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    closeButtonLayoutParams.topMargin = DimenUtil.dpToPx(14f);
    closeButtonImageView.setPadding(closeIconPadding, closeIconPadding, closeIconPadding, closeIconPadding);
    closeButtonImageView.setImageBitmap(ResourceUtil.getBitmap("top_toolbar_close.png"));
    closeButtonImageView.setBackground(closeButtonBg);
    // The listener holds this dialog and calls cancel() on click.
    closeButtonImageView.setOnClickListener(new CancelClickListener(this));
    rootView.addView(closeButtonImageView, closeButtonLayoutParams);

    // The root wraps its content, so the dialog's size comes from the card and the close button.
    addContentView(rootView, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ));

    setCanceledOnTouchOutside(false);
    // A transparent window background lets the card's rounded corners and the gap around the close
    // button show through; getWindow() can return null, so it is checked first.
    if (getWindow() != null) {
      getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
  }
}
