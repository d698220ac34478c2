/*
 * Builds the input dialog for the compress test: header text, a size field with id 1231231
 * prefilled with 350000, and notes on the input and output folders. Yes and No are wired to
 * AusTestDialogListener. The field is looked up by the same id it was added with, so the two
 * numbers must match.
 */
package com.alrivik.brivanix.utils;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

public class AusTestDialog extends BaseProDialog {
    public AusTestDialog(Context context) {
        super(context);
        addNewRow();
        addMessage("图片空间图片压缩");
        addNewRow();
        addMessage("图片Size: ");
        addEditText(1231231, "350000", true);
        addNewRow();
        addMessage("图片路径 : SD卡/picspace/目录下所有图片");
        addNewRow();
        addMessage("输出文件 : SD卡/picspace_result/result.txt");
        addNewRow();
        this.addYesNoButton(ResourceUtil.getString(R.string.AusTestDialog_4eeaca3b), ResourceUtil.getString(R.string.AusTestDialog_a49cfe27));
        AbsProDialog.DialogEditext editext = (AbsProDialog.DialogEditext) this.findViewById(1231231);
        this.setOnClickListener(new AusTestDialogListener(this, editext, context));
    }
}
