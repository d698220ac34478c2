package zoomview;

import java.util.List;

import paper.task.ShapeData;

/**
 * Told when the set of checked word boxes changes: the checked names, the box just picked (null
 * when the checks were cleared), whether the pick came from the image, and whether it adds to the
 * checked set.
 */
public interface WordBoxCheckedListener {
    void onWordBoxChecked(List<String> checkedWords, ShapeData selectedWord, boolean isFromImg, boolean isChecked);
}
