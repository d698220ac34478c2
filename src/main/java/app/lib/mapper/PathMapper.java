package app.lib.mapper;

/**
 * Implementations must return soPath unchanged whenever no mapping applies.
 */
public interface PathMapper {
    /**
     * 取得映射路径
     *
     * @param soName so名称
     * @param soPath so在系统中的路径
     * @return 如未开启映射模式，或系统原因，映射路径失败，直接把so路径返回
     */
    String map(String soName, String soPath);
}
