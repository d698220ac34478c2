package app.ui.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextTouchListener implements View.OnTouchListener {
    private EditText editText;

    public EditTextTouchListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handle scrollable edit text when it's in scroll view
        if (v.getId() == editText.getId()) {
            EditText textView = editText;
            int scrollY = textView.getScrollY();
            int scrollRange =
                    textView.getLayout().getHeight()
                            - (textView.getHeight()
                            - textView.getCompoundPaddingTop()
                            - textView.getCompoundPaddingBottom());

            // A range of zero means the text fits, so touches go to the parent scroll view.
            boolean canScroll = scrollRange != 0 && !(scrollY <= 0 && scrollY >= scrollRange - 1);
            if (canScroll) {
                // Keeps the parent from stealing the gesture while the text itself can scroll;
                // released again on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Give the field focus when the touch is released
        if (v.getId() == editText.getId() && event.getAction() == MotionEvent.ACTION_UP) {
            editText.setFocusable(true);
            editText.requestFocus();
        }
        // Returning false leaves the event to the EditText's own handling.
        return false;
    }
}
