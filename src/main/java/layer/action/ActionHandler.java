package layer.action;

import androidx.annotation.NonNull;

import com.bririlin.lorlatro.layers.LGLayer;

/**
 * <p>执行器，实现{@link Action2}真正要做的事</p>
 */
public interface ActionHandler<Layer extends LGLayer> {

    /**
     * 承接Action同步执行的结果
     */
    class HandleResult {
    }

    /**
     * 把本Handler可以执行的action类型注册到{@link ActionDispatcher}中，在调用时可由Dispatcher分发
     *
     * @return action 类型
     */
    @NonNull
    Class<? extends Action2>[] getActionTypes();

    /**
     * Action 执行
     *
     * @param layer  给定执行的图层
     * @param action 给定执行的动作
     * @param result 给定执行结果的反馈
     * @return 是否执行成功
     */
    boolean doAction(Layer layer, Action2 action, HandleResult result);

    /**
     * Action 撤销执行
     *
     * @param layer  给定执行的图层
     * @param action 给定执行的动作
     * @param result 给定执行结果的反馈
     * @return 是否撤销成功
     */
    boolean undoAction(Layer layer, Action2 action, HandleResult result);
}
