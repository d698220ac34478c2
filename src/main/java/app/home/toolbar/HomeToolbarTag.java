package app.home.toolbar;

/**
 * 仅作为 ToolbarParser 构造函数的参数类型
 */
final class HomeToolbarTag {
}
