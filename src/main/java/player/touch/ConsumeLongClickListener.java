package player.touch;

import android.view.View;

/**
 * Swallows long presses by reporting them handled, with no other action.
 */
public final class ConsumeLongClickListener implements View.OnLongClickListener {
    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        return true;
    }
}
