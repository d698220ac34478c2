package toolbox.sniff;

/**
 * 私有构造函数使用。
 */

public final class SniffInitToken {

}
