/*
 * Derives a two-state color list from a button's colors, doubling the alpha of each color it
 * picks.
 */
package app.colors;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.StateSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ButtonColorStates {
    private static final int[] pressedState = new int[] {
            android.R.attr.state_pressed
    };
    private static final int[] selectedPressedState = new int[] {
            android.R.attr.state_selected,
            android.R.attr.state_pressed
    };
    private static final int[] selectedState = new int[] {
            android.R.attr.state_selected
    };

    @NonNull
    public static ColorStateList createStateList(@Nullable ColorStateList color){
        // Order matters because the first matching set wins: selected views get the origin's
        // selected-and-pressed color, and everything else gets its pressed color, since
        // StateSet.NOTHING matches any state.
        return new ColorStateList(
                new int[][] {
                        selectedState,
                        StateSet.NOTHING
                },
                new int[] {
                        resolveStateColor(color, selectedPressedState),
                        resolveStateColor(color, pressedState)
                });
    }

    @ColorInt
    private static int resolveStateColor(@Nullable ColorStateList originColor, int states[]){
        int color = 0;
        if(originColor != null){
            color = originColor.getColorForState(states, originColor.getDefaultColor());
        }
        // The alpha doubles and is capped at 0xFF: 0x40 becomes 0x80, while 0xA0 would become
        // 0x140 and is cut to 0xFF. A null origin leaves the color at 0, which is fully
        // transparent.
        return ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 0xFF));
    }

}
