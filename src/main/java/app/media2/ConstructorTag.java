package app.media2;

// PublishServiceManager 构造函数的参数类型
public final class ConstructorTag {
}
