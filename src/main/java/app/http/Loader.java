package app.http;

import org.jetbrains.annotations.Nullable;

/**
 * 拉取数据
 */
public interface Loader<T> {

    /**
     * load data from source
     *
     * @return data from source
     */
    @Nullable T load();

    /**
     * Decides whether data returned by load is usable; data may be null.
     */
    boolean accept(@Nullable T data);
}
