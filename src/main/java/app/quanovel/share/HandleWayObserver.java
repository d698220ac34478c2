/*
 * Forwards every lifecycle Observer change to handler.onHandleFinished with true for both flags. A
 * value that is not a HandleWay, including null, is passed through as null instead of causing a
 * cast failure.
 */
package app.quanovel.share;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.shareexport.AbsShareExportHandler;

public final class HandleWayObserver implements Observer {
    public final QuanoVelHandler handler;

    public HandleWayObserver(QuanoVelHandler quanoVelHandler) {
        this.handler = quanoVelHandler;
    }

    @Override
    public final void onChanged(Object value) {
        QuanoVelHandler quanoVelHandler = this.handler;
        quanoVelHandler.getClass();
        quanoVelHandler.onHandleFinished(true, (AbsShareExportHandler.HandleWay) (value instanceof AbsShareExportHandler.HandleWay ? value : null), true);
    }
}
