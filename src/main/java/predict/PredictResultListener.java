package predict;

import com.alrivik.feature.webturbo.pagejump.PageJumpResult;

/**
 * Receives the answer of a page-jump prediction request: the page the user is likely to open next.
 */
public interface PredictResultListener {

    void onPageJump(PageJumpResult result);
}
