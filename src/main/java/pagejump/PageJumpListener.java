/*
 * Single-method callback that receives a PageJumpResult.
 */
package pagejump;

import com.alrivik.feature.webturbo.pagejump.PageJumpResult;

public interface PageJumpListener {
    void onPageJump(PageJumpResult pageJumpResult);
}
