package app.backup;

/**
 * @brief 空类，仅用作 CloudApkBackupManager 构造参数类型
 */
public final class BackupStub {
}
