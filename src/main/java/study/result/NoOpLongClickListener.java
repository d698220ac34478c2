/*
 * Long-click listener that consumes every long press and does nothing else.
 */
package study.result;

import android.view.View;

public final class NoOpLongClickListener implements android.view.View.OnLongClickListener
{

    @Override
    public final boolean onLongClick(View view)
    {
        return true;
    }
}
