/*
 * Looks up a component by class, typed to that class through the generic bound.
 */
package component.provider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ComponentProvider {
    /**
     * 获取组件
     * 如果没有找到的组件，则返回null
     */
    @Nullable
    <T extends CtrlAbility> T getComponent(@NotNull Class<T> clazz);
}
