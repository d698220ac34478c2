/*
 * Declares the row-based dialog contract: callers chain addNewRow() with one add method to place a
 * title, message, edit field, button or view, and read parts back by id. Its constants are view
 * ids drawn from ViewUtils.nextId() when the interface is first initialized; many are aliases
 * copied from a few base ids, so different names compare equal.
 */
package com.alrivik.ui.prodialog;

import android.view.View;
import android.widget.LinearLayout;

import app.util7.ViewUtils;

/**
 * 弹窗的基本接口，按行添加标题（title）、信息（message）、输入框（edit）、按钮（button）等
 */
public interface ProDialog4 {

    /**
     * Initializers run in textual order, so moving a line changes which nextId call feeds each id.
     * These are not compile-time constants, so they cannot serve as switch case labels; compare
     * them with if instead.
     */
    public final static int firstSlotId = ViewUtils.nextId();
    public final static int secondSlotId = ViewUtils.nextId();
    public final static int thirdSlotId = ViewUtils.nextId();
    public final static int fourthSlotId = ViewUtils.nextId();

    /**
     * HttpAuthDialog uses the first two for its user name and password fields, and PromptDialog2
     * uses promptInputId.
     */
    public final static int userNameInputId = ViewUtils.nextId();
    public final static int passwordInputId = ViewUtils.nextId();
    public final static int promptInputId = ViewUtils.nextId();

    public final static int fifthSlotId = ViewUtils.nextId();
    public final static int sixthSlotId = ViewUtils.nextId();

    /**
     * Ids of the standard dialog parts. Callers name the same part in several ways; each synonym holds the same
     * value, so a click on the yes (confirm, positive) button matches every yes name. The yes and no buttons are the
     * second and third slots, as the slot listeners read them.
     */
    public final static int ID_BUTTON_YES = secondSlotId;
    public final static int ID_BUTTON_NO = thirdSlotId;
    public final static int ID_BUTTON_CLOSE = ViewUtils.nextId();
    public final static int TITLE_ID = ViewUtils.nextId();
    public final static int RIGHT_BUTTON_ID = ViewUtils.nextId();
    public final static int CHECK_BOX_ID = ViewUtils.nextId();
    public final static int ID_EDIT_TEXT = ViewUtils.nextId();

    public final static int YES_BUTTON_ID = ID_BUTTON_YES;
    public final static int ID_YES_BUTTON = ID_BUTTON_YES;
    public final static int ID_YES = ID_BUTTON_YES;
    public final static int BUTTON_YES = ID_BUTTON_YES;
    public final static int BUTTON_POSITIVE = ID_BUTTON_YES;
    public final static int ID_BUTTON_POSITIVE = ID_BUTTON_YES;
    public final static int POSITIVE_BUTTON_ID = ID_BUTTON_YES;
    public final static int BUTTON_ID_POSITIVE = ID_BUTTON_YES;
    public final static int ID_BUTTON_CONFIRM = ID_BUTTON_YES;
    public final static int ID_CONFIRM = ID_BUTTON_YES;
    public final static int BUTTON_CONFIRM = ID_BUTTON_YES;
    public final static int BUTTON_ID_CONFIRM = ID_BUTTON_YES;
    public final static int BUTTON_CONFIRM_ID = ID_BUTTON_YES;
    public final static int ID_BUTTON_ACTION = ID_BUTTON_YES;

    public final static int NO_BUTTON_ID = ID_BUTTON_NO;
    public final static int ID_NO_BUTTON = ID_BUTTON_NO;
    public final static int BUTTON_NEGATIVE = ID_BUTTON_NO;
    public final static int NEGATIVE_BUTTON_ID = ID_BUTTON_NO;
    public final static int ID_BUTTON_CANCEL = ID_BUTTON_NO;
    public final static int ID_CANCEL = ID_BUTTON_NO;
    public final static int BUTTON_CANCEL_ID = ID_BUTTON_NO;
    public final static int S1 = ID_BUTTON_NO; // the button ids under the yes/no listeners' names
    public final static int R1 = ID_BUTTON_YES;

    /**
     * All four close names hold the single ID_BUTTON_CLOSE value.
     */
    public final static int ID_CLOSE = ID_BUTTON_CLOSE;
    public final static int CLOSE_ID = ID_BUTTON_CLOSE;
    public final static int CLOSE_ICON_ID = ID_BUTTON_CLOSE;
    public final static int ID_TITLE_CLOSE_ICON = ID_BUTTON_CLOSE;

    public final static int ID_TITLE = TITLE_ID;

    public final static int ID_TITLE_RIGHT_BUTTON = RIGHT_BUTTON_ID;
    public final static int ID_BUTTON_RIGHT = RIGHT_BUTTON_ID;
    public final static int BUTTON_RIGHT = RIGHT_BUTTON_ID;

    /**
     * FIRST_BUTTON_ID equals firstSlotId; SECOND_BUTTON_ID and SECOND_SLOT_ID equal the yes id,
     * and THIRD_SLOT_ID equals the no id.
     */
    public final static int FIRST_BUTTON_ID = firstSlotId;
    public final static int SECOND_BUTTON_ID = secondSlotId;
    public final static int SECOND_SLOT_ID = secondSlotId;
    public final static int THIRD_SLOT_ID = thirdSlotId;

    public void setOnClickListener(DialogClickListener onClickListener);

    public void toggleSoftKeyboard();

    public void dismiss();

    /**
     * Each add method returns a ProDialog4, which lets calls chain as addNewRow().addTitle(...).
     */
    public ProDialog4 addNewRow();
    public ProDialog4 addBlankRow();

    public ProDialog4 addTitle(CharSequence charSequence);

    public ProDialog4 addTitle(CharSequence charSequence, int i);

    public ProDialog4 addTitleWithRightButton(CharSequence charSequence, CharSequence charSequence2);

    public ProDialog4 addTitleWithCloseIcon(CharSequence charSequence);

    public ProDialog4 addMessage(CharSequence charSequence);

    public ProDialog4 addMessage(CharSequence charSequence, LinearLayout.LayoutParams layoutParams);

    /**
     * The int is the field's id, such as userNameInputId; the text is handed to the field, a label
     * string in HttpAuthDialog and the given value in PromptDialog2.
     */
    public ProDialog4 addEditText(int i, CharSequence charSequence, boolean flag);

    public ProDialog4 addEditText(int i, CharSequence charSequence, boolean flag, LinearLayout.LayoutParams layoutParams);

    public ProDialog4 addYesButton();

    public ProDialog4 addYesButton(String text);
    public ProDialog4 addNoButton();
    public ProDialog4 addNoButton(String text);

    /**
     * Only the yes button has a getter in this interface.
     */
    public DialogButton getYesButton();

    public ProDialog4 addYesNoButton(String yesText, String noText, LinearLayout.LayoutParams layoutParams, LinearLayout.LayoutParams layoutParams1);

    public ProDialog4 addYesNoButton(String yesText, String noText);

    /**
     * The shown dialogs call the no-argument forms; ProDialog3 picks addNoYesButton when the
     * dialog is cancellable.
     */
    public ProDialog4 addYesNoButton();
    public ProDialog4 addNoYesButton();

    /**
     * ProDialog5 uses this with its own buttonId and margin params to add a single button.
     */
    public ProDialog4 addButton(CharSequence charSequence, int i, LinearLayout.LayoutParams layoutParams);

    /**
     * The type parameter removes the cast at the call site; a wrong type still fails there with
     * ClassCastException.
     */
    public <T extends View> T findViewById(int i);

    public ProDialog4 addView(View v);
    public ProDialog4 addView(View v, LinearLayout.LayoutParams layoutparams);
}
