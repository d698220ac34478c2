/*
 * Shows a non-cancelable dialog with a title, a formatted body naming two masked account names,
 * and agree and disagree buttons, and forwards the choice to a LicenseCallback. The constructor
 * stores the masked names and the formatted text first, then calls onThemeChange, which rebuilds
 * the spans from them. That method must therefore run only after contentText and contentView are
 * set. Each theme change recolors the two names and the trailing 25 characters.
 */
package app.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import app.util5.StringUtils2;

/**
 * 淘宝或支付宝授权确认dialog
 *
 */
public class LicenseDialog extends BaseProDialog implements DialogClickListener,
    DialogInterface.OnDismissListener {

  private final LicenseCallback callback;
  private ThirdPartyAccountEnum accountType = ThirdPartyAccountEnum.TAOBAO;
  private String firstName;
  private String secondName;
  private String contentText;

  private TextView contentView;

  public LicenseDialog(ThirdPartyAccountEnum type, Context context, LicenseCallback callback, String name, String receiver) {
    super(context);

    this.callback = callback;
    int mLeftMargin = (int) ResourceUtil.dpToPx(getContext(), 30);

    // title
    addNewRow().addTitle(ResourceUtil.getString(R.string.bind_license_title));

    // Both names are masked before formatting, so highlighting later searches for the masked
    // strings, not the raw ones.
    firstName = StringUtils2.maskString(name);
    secondName = StringUtils2.maskString(receiver);

    // content
    contentView = new TextView(getContext());
    contentView.setMovementMethod(new LinkMovementMethod());
    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 14));
    contentView.setLineSpacing(0, 1.2f); //行间距
    contentView.setClickable(true);

    this.accountType = type;
    // Any account type other than TAOBAO, including ZHIFUBAO, selects the alipay content string.
    contentText = String.format(ResourceUtil.getString((accountType == ThirdPartyAccountEnum.TAOBAO) ? R.string.bind_license_content : R.string.bind_license_alipay_content), firstName, secondName);

    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    llp.rightMargin = mLeftMargin;
    llp.leftMargin = mLeftMargin;
    llp.topMargin = (int) ResourceUtil.dpToPx(getContext(), 20);
    llp.bottomMargin = (int) ResourceUtil.dpToPx(getContext(), 10);
    addNewRow().addView(contentView, llp);

    // button
    String okString = ResourceUtil.getString(R.string.bind_license_agree);
    String cancelString = ResourceUtil.getString(R.string.bind_license_disagree);
    addNewRow()
        .addYesNoButton(okString, cancelString);

    // theme change
    onThemeChange();

    // The back key and outside taps do not dismiss this dialog.
    setCancelable(false); // user can't cancel it
    setCanceledOnTouchOutside(false);
    setOnClickListener(this);
    setOnDismissListener(this);
  }

  /**
   * Colors firstName from a fixed offset into the text and secondName at its last occurrence in
   * contentText. The fixed offset assumes the name starts there in the format string. If offset
   * plus the name length passes the text end, or secondName is not found (index -1), setSpan
   * throws. Nothing is colored when either name is empty.
   */
  private void highlightAccountNames(SpannableStringBuilder builder, int offset) {
    if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(secondName)) {
      // 1.名字加亮
      builder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_purpleblue")),
          offset, offset + firstName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // 2.收款人加亮
      builder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_purpleblue")),
          contentText.lastIndexOf(secondName), contentText.lastIndexOf(secondName) + secondName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  @Override
  public void onThemeChange() {
    super.onThemeChange();

    ThirdPartyAccountEnum type = this.accountType;

    // Spans are rebuilt on a fresh builder each time, so repeated theme changes do not stack
    // colors. The trailing gray span needs at least 25 characters; a shorter text gives a negative
    // start and setSpan throws.
    SpannableStringBuilder builder = new SpannableStringBuilder(contentText);
    // Types other than TAOBAO and ZHIFUBAO get no name highlighting, only the trailing gray span.
    if (type == ThirdPartyAccountEnum.TAOBAO) {
      highlightAccountNames(builder, 8); // 名字从第8个字符开始
    } else if (type == ThirdPartyAccountEnum.ZHIFUBAO) {
      highlightAccountNames(builder, 9); // 名字从第9个字符开始
    }

    // 末尾25个字符显示为辅助文字颜色
    builder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_assisttext_gray")),
        contentText.length() - 25, contentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    contentView.setText(builder, TextView.BufferType.SPANNABLE);

    contentView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
  }

  @Override
  public boolean onDialogClick(ProDialog4 dialog, int id, Object object) {
    // Only the second slot counts as agreement; any other id, whichever button or source sent it,
    // calls onDisagree. Returns false either way.
    if (id == ProDialog4.secondSlotId) {
      callback.onAgree();
    } else {
      callback.onDisagree();
    }
    return false;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
  }

  public interface LicenseCallback {

    void onAgree();

    void onDisagree();
  }
}
