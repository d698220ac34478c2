package videopicker;

/**
 * 仅作为 VideoFileLoader 构造函数的参数类型
 */
public final class PrivateCtorTag {

}
