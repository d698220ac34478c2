/*
 * A yes/no dialog built on DownloadThreadDialog that asks for a new folder name through an icon
 * text field and exposes the typed text to its caller.
 */
package app.download.folder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.downloadpage.dialog.DownloadThreadDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.IconEditText;

public class AddFolderDialog extends DownloadThreadDialog {

  private IconEditText folderNameInput;

  public AddFolderDialog(Context context) {
    super(context);

    getTitle().setText(ResourceUtil.getString(R.string.download_dialog_title_add_dir));
    folderNameInput = new IconEditText(getContext());
    folderNameInput.setHint(ResourceUtil.getString(R.string.download_setting_input_folder_name));
    folderNameInput.setIconName("bookmark_folder.svg");
    // Full width and 50 dp high, converted to pixels, with the common dialog top margin separating
    // the field from the content above it.
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50.0f));
    lp.topMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
    contentLayout.addView(folderNameInput, lp);
    addNewRow().addYesNoButton();
    // Called last, after the input field and the button row have been added.
    onThemeChanged();
  }

  /**
   * Returns the raw text, which may be empty; no trimming or validation is done here.
   */
  public String getFolderName() {
    return folderNameInput.getText().toString();
  }
}
