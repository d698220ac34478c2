/*
 * Long-click listener for the pop web view that consumes every long press; the controller passed
 * in is not stored.
 */
package study.result;

import android.view.View;

class MelriLioLongClickListener implements android.view.View.OnLongClickListener
{

    MelriLioLongClickListener(MelriLioController popwebviewcontroller)
    {

    }

    @Override
    public boolean onLongClick(View view)
    {
        return true;
    }
}
