/*
 * Effect that folds one speed sample into the speed-up statistics of the player item state and
 * dispatches the result back to the same store. It reads the current status and four running
 * totals from the store's state. It then adds the sample to the before-speed-up pair when the
 * status is INIT, or to the during-speed-up pair when it is EXP_ING or SVIP_SPEED_ING. For any
 * other status, the totals are unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware;

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect;
import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.model.SpeedUpStatus;

import app.cloudplayer.PlayerItemUpdate;

import app.cloudvideo.SpeedUpState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpeedUpMiddleware implements MviEffect<CloudPlayerItemState> {
    /**
     * Speed sample for this run; it is added to one total and is also passed as the first argument
     * of the copied speed-up state.
     */
    private final int increment;

    public SpeedUpMiddleware(int increment) {
        this.increment = increment;
    }

    @Override
    @Nullable
    public Object call(@NotNull Store<CloudPlayerItemState> store, @NotNull Continuation<? super Unit> completion) {
        // Values are copied into locals so that the branch below can change them before they are
        // written back in one update.
        SpeedUpStatus speedUpStatus = store.getState().getValue().getSpeedUpStatus();
        long totalSpeedBeforeSpeedUp = store.getState().getValue().getSpeedUpState().getTotalSpeedBeforeSpeedUp();
        long totalSpeedCountBeforeSpeedUp = store.getState().getValue().getSpeedUpState().getTotalSpeedCountBeforeSpeedUp();
        long totalSpeedWhenSpeedUp = store.getState().getValue().getSpeedUpState().getTotalSpeedWhenSpeedUp();
        long totalSpeedCountWhenSpeedUp = store.getState().getValue().getSpeedUpState().getTotalSpeedCountWhenSpeedUp();
        // 记录加速前和加速中的总加速数
        if (speedUpStatus == SpeedUpStatus.INIT) {
            totalSpeedBeforeSpeedUp += (long) increment;
            totalSpeedCountBeforeSpeedUp += 1L;
        } else if (speedUpStatus == SpeedUpStatus.EXP_ING || speedUpStatus == SpeedUpStatus.SVIP_SPEED_ING) {
            totalSpeedWhenSpeedUp += (long) increment;
            totalSpeedCountWhenSpeedUp += 1L;
        }
        // Only the speed-up state argument is non-null. Its copy keeps the current load speed and
        // takes the sample and the four totals from the locals.
        store.dispatch(new PlayerItemUpdate(null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null,
                store.getState().getValue().getSpeedUpState().copy(increment, store.getState().getValue().getSpeedUpState().getLoadSpeed(),
                        totalSpeedBeforeSpeedUp, totalSpeedCountBeforeSpeedUp, totalSpeedWhenSpeedUp,
                        totalSpeedCountWhenSpeedUp),
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null));
        // Returns Unit at once instead of suspending, so the completion continuation is never
        // resumed later.
        return Unit.INSTANCE;
    }
}
