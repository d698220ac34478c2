package matcher;

/**
 * Decides whether a pair of ints matches; the rule is up to each implementation.
 */
public interface IntPairMatcher {
    /**
     * 判断整数对是否满足匹配条件
     * @param first 第一个整数
     * @param second 第二个整数
     * @return 是否匹配
     */
    boolean matches(int first, int second);
}
