package app.weltanix;

// 参数，提供给 HistoryManager
public final class ManagerArgs {
}
