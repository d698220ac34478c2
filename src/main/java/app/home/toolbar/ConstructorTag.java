package app.home.toolbar;

/**
 * 仅作为 HomeToolbarManager 构造函数的参数类型
 */
final class ConstructorTag {
}
