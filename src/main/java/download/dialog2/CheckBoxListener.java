/*
 * TextCheckBox checked-state listener that only stores its CheckStateNotifier host.
 */
package download.dialog2;

import com.alrivik.ui.widget.TextCheckBox;

public final class CheckBoxListener implements TextCheckBox.CheckedListener {
    public final CheckStateNotifier host;

    public CheckBoxListener(CheckStateNotifier checkStateNotifier) {
        this.host = checkStateNotifier;
    }
}
