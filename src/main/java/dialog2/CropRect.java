/*
 * Mutable holder for one crop region: its bounds rectangle, an index and x and y offsets, read and
 * written through plain accessors.
 */
package dialog2;

import android.graphics.RectF;

import org.jetbrains.annotations.NotNull;

public final class CropRect {
        @NotNull
        private final RectF bounds = new RectF();
        private int index;
        private float offsetY;
        private float offsetX;

        public final int getIndex() {
            return this.index;
        }

        public final float getOffsetY() {
            return this.offsetY;
        }

        public final float getOffsetX() {
            return this.offsetX;
        }

        @NotNull
        public final RectF getBounds() {
            return this.bounds;
        }

        public final void setIndex(int index) {
            this.index = index;
        }

        public final void setOffsetY(float offsetY) {
            this.offsetY = offsetY;
        }

        public final void setOffsetX(float offsetX) {
            this.offsetX = offsetX;
        }
    }
