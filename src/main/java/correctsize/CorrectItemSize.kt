package correctsize

import viewutil.ViewUtils

/**
 * Height in px at which a correct-result item is sized MIDDLE: items exactly this tall use the middle
 * marks, shorter ones the small marks (no label), taller ones the normal 34 dp marks.
 */
fun middleItemHeight(): Int = ViewUtils.dpToPx(34)
