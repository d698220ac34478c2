package com.alrivik.feature.newcloudsync.cloudassets;

public enum PhoneBackupType {
    PHOTO,//照片
    VIDEO,//视频
    COMPRESSED_FILE,//压缩文件
    DOCUMENT,//文档
    WECHAT_FILE,//微信文件
    QQ_FILE ;//QQ文件
}
