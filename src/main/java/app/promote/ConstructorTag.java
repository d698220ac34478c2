package app.promote;

// PromoteConfig 构造函数的参数类型
public final class ConstructorTag {

}
