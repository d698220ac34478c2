/*
 * Turns a TaskMessageModel into cloud-drive task notification messages by passing one list down a
 * singly linked chain of builders. Each builder looks at one task category of the model. If that
 * category has at least one success entry updated within the last 259200000 ms (72 hours), the
 * builder parses the first entry's JSON data into a CloudDriveTaskMessage and appends it. The list
 * is mutated in place and handed along, so the caller's own list ends up holding the results in
 * chain order. Callers link builders through next and must pass a list that supports add.
 */
package com.alrivik.feature.clouddrive.message;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageBuilderChain {

    /**
     * The builder that runs after this one; null ends the chain.
     */
    protected MessageBuilderChain next;

    /**
     * Runs this builder, then forwards the same list to next, recursing once per link. A null
     * model stops the whole chain here, so no later builder runs either.
     */
    public void process(List<CloudDriveTaskMessage> old, TaskMessageModel model) {
        if (model != null) {
            List<CloudDriveTaskMessage> messages = buildMessages(old, model);
            MessageBuilderChain next = this.next;
            if (next != null) {
                next.process(messages, model);
            }
        }
    }

    /**
     * Each implementation below appends at most one message to old and returns that same list
     * object.
     */
    protected abstract List<CloudDriveTaskMessage> buildMessages(List<CloudDriveTaskMessage> old, TaskMessageModel model);

    public static class UploadSuccessBuilder extends MessageBuilderChain {

        @Override
        protected List<CloudDriveTaskMessage> buildMessages(List<CloudDriveTaskMessage> old, TaskMessageModel model) {
            // Window check, worked: an updateTime exactly 259200000 ms before now passes because
            // of <=, and one a millisecond older fails. An updateTime in the future gives a
            // negative difference and also passes. updateTime must be in the same millisecond
            // epoch as currentTimeMillis.
            if (model.getUpload() != null
                    && model.getUpload().getSuccess() != null
                    && !model.getUpload().getSuccess().isEmpty()
                    && (System.currentTimeMillis() - model.getUpload().getUpdateTime() <= 259200000L)
            ) {
                CloudDriveTaskMessage message = new CloudDriveTaskMessage();
                message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_UPLOAD);
                message.setTitle("文件上传成功");
                // Only the first success entry is read; any further entries are ignored.
                String data = model.getUpload().getSuccess().get(0).getData();
                try {
                    JSONObject dataObj = new JSONObject(data);
                    message.setSubTitle(dataObj.optString("file_name"));
                    // optString gives "" for a missing file_name, so the subtitle is never null
                    // here.
                    message.setUrl(CloudDriveUrls.getUploadPageUrl("quarkhome_notify"));
                } catch (JSONException ignored) {
                }
                // The add sits outside the try, so a JSON parse failure still appends a message
                // with its type and title but no subtitle or URL.
                old.add(message);
            }
            return old;
        }

    }

    /**
     * Same shape as the upload builder, but reads the download category and links to the download
     * tab.
     */
    public static class DownloadSuccessBuilder extends MessageBuilderChain {

        @Override
        protected List<CloudDriveTaskMessage> buildMessages(List<CloudDriveTaskMessage> old, TaskMessageModel model) {

            if (model.getDownload() != null
                    && model.getDownload().getSuccess() != null
                    && !model.getDownload().getSuccess().isEmpty()
                    && (System.currentTimeMillis() - model.getDownload().getUpdateTime() <= 259200000L)
            ) {
                CloudDriveTaskMessage message = new CloudDriveTaskMessage();
                message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_DOWNLOAD);
                message.setTitle("文件下载成功");
                String data = model.getDownload().getSuccess().get(0).getData();
                try {
                    JSONObject dataObj = new JSONObject(data);
                    message.setSubTitle(dataObj.optString("file_name"));
                    message.setUrl(CloudDriveUrls.buildDownloadTabUrl("quarkhome_notify"));
                } catch (JSONException ignored) {
                }
                old.add(message);
            }

            return old;
        }
    }

    /**
     * Same shape again for the offline category; the subtitle comes from taskTitle rather than
     * file_name.
     */
    public static class OfflineSuccessBuilder extends MessageBuilderChain {

        @Override
        protected List<CloudDriveTaskMessage> buildMessages(List<CloudDriveTaskMessage> old, TaskMessageModel model) {

            if (model.getOffline() != null
                    && model.getOffline().getSuccess() != null
                    && !model.getOffline().getSuccess().isEmpty()
                    && (System.currentTimeMillis() - model.getOffline().getUpdateTime() <= 259200000L)
            ) {
                CloudDriveTaskMessage message = new CloudDriveTaskMessage();
                message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_OFFLINE);
                message.setTitle("文件转存成功");
                String data = model.getOffline().getSuccess().get(0).getData();
                try {
                    JSONObject dataObj = new JSONObject(data);
                    message.setSubTitle(dataObj.optString("taskTitle"));
                    message.setUrl(CloudDriveUrls.getSaveToResultUrl("quarkhome_notify"));
                } catch (JSONException ignored) {
                }
                old.add(message);
            }

            return old;
        }
    }

    /**
     * One builder serves two task kinds, and the JSON taskType decides which one the message is.
     */
    public static class ConvertUnzipBuilder extends MessageBuilderChain {

        @Override
        protected List<CloudDriveTaskMessage> buildMessages(List<CloudDriveTaskMessage> old, TaskMessageModel model) {

            if (model.getConvertAndUnzip() != null
                    && model.getConvertAndUnzip().getSuccess() != null
                    && !model.getConvertAndUnzip().getSuccess().isEmpty()
                    && (System.currentTimeMillis() - model.getConvertAndUnzip().getUpdateTime() <= 259200000L)
            ) {
                CloudDriveTaskMessage message = new CloudDriveTaskMessage();
                String data = model.getConvertAndUnzip().getSuccess().get(0).getData();
                try {
                    JSONObject dataObj = new JSONObject(data);
                    // optInt returns 0 when taskType is missing, which matches neither branch
                    // below.
                    int taskType = dataObj.optInt("taskType");

                    // 12 gives the transform type and 13 gives the unzip type. Any other value
                    // leaves type, title and subtitle unset, yet the URL is still set and the
                    // message is still added.
                    if (taskType == 12) {
                        message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_TRANSFORM);
                        message.setTitle("PDF转换成功");
                        message.setSubTitle(dataObj.optString("taskTitle"));
                    } else if (taskType == 13) {
                        message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_UNZIP);
                        message.setTitle("在线解压缩成功");
                        message.setSubTitle(dataObj.optString("taskTitle"));
                    }

                    message.setUrl(CloudDriveUrls.buildUnarchiveUrl("quarkhome_notify"));

                } catch (JSONException ignored) {
                }
                // Outside the try, so a parse failure appends a message with nothing set at all.
                old.add(message);
            }

            return old;
        }
    }

    /**
     * Builds a backup message whose type and count-based title depend on the backup_type field.
     */
    public static class BackupBuilder extends MessageBuilderChain {

        @Override
        protected List<CloudDriveTaskMessage> buildMessages(List<CloudDriveTaskMessage> old, TaskMessageModel model) {

            if (model.getBackup() != null
                    && model.getBackup().getSuccess() != null
                    && !model.getBackup().getSuccess().isEmpty()
                    && (System.currentTimeMillis() - model.getBackup().getUpdateTime() <= 259200000L)
            ) {
                CloudDriveTaskMessage message = new CloudDriveTaskMessage();
                String data = model.getBackup().getSuccess().get(0).getData();
                try {
                    JSONObject dataObj = new JSONObject(data);
                    // Stays empty when backup_type matches no case, and the type then also stays
                    // unset.
                    String titlePattern = "";
                    String bakType = dataObj.optString("backup_type");
                    // optString returns "" rather than null for a missing key, so this switch
                    // cannot throw on a null string.
                    switch (bakType) {
                        case "IMAGE":
                            titlePattern = "新备份%s张图片";
                            message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_IMAGE);
                            break;
                        case "VIDEO":
                            titlePattern = "新备份%s个视频";
                            message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_VIDEO);
                            break;
                        case "DOCUMENT":
                            titlePattern = "新备份%s个文档";
                            message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_DOCUMENT);
                            break;
                        case "PACKAGE":
                            titlePattern = "新备份%s个压缩包";
                            message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_PACKAGE);
                            break;
                        case "WEIXIN":
                            titlePattern = "新备份%s个微信文件";
                            message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_WEIXIN);
                            break;
                        case "QQ":
                            titlePattern = "新备份%s个QQ文件";
                            message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_QQ);
                            break;
                        case "AUDIO":
                            titlePattern = "新备份%s个音频文件";
                            message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_BACKUP_AUDIO);
                            break;
                        default:
                            break;
                    }

                    // Example: IMAGE with task_period_success_count 5 fills the image pattern with
                    // 5. An unknown type with count 5 formats the empty pattern into an empty
                    // title. A count of 0, or a missing count, falls back to the fixed generic
                    // title whatever the type.
                    int count = dataObj.optInt("task_period_success_count");
                    if (count > 0) {
                        // Locale.CHINA keeps the number formatting the same whatever the device
                        // locale is.
                        message.setTitle(String.format(Locale.CHINA, titlePattern, count));
                    } else {
                        message.setTitle("文件备份成功");
                    }

                    message.setSubTitle("");

                    message.setUrl(CloudDriveUrls.getUploadPageUrl("quarkhome_notify"));
                    // Unlike the earlier builders, the add is inside the try, so a parse failure
                    // drops the backup message entirely.
                    old.add(message);
                } catch (JSONException ignored) {
                }

            }

            return old;
        }
    }

    /**
     * Uses a fixed title and an empty subtitle, and the tap target is the landingPage URL taken
     * straight from the task data.
     */
    public static class ShareSubscribeBuilder extends MessageBuilderChain {

        @Override
        protected List<CloudDriveTaskMessage> buildMessages(List<CloudDriveTaskMessage> old, TaskMessageModel model) {

            if (model.getShareSubscribe() != null
                    && model.getShareSubscribe().getSuccess() != null
                    && !model.getShareSubscribe().getSuccess().isEmpty()
                    && (System.currentTimeMillis() - model.getShareSubscribe().getUpdateTime() <= 259200000L)
            ) {
                CloudDriveTaskMessage message = new CloudDriveTaskMessage();
                message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_SHARE_SUBSCRIBE);
                message.setTitle("您订阅的分享有更新，点击查看");
                String data = model.getShareSubscribe().getSuccess().get(0).getData();
                try {
                    JSONObject dataObj = new JSONObject(data);
                    message.setSubTitle("");
                    // A missing landingPage yields an empty URL. A parse failure leaves the URL
                    // unset, but the message is still appended below.
                    message.setUrl(dataObj.optString("landingPage"));
                } catch (JSONException ignored) {
                }
                old.add(message);
            }

            return old;
        }
    }

    /**
     * Makes two independent decisions on the same message: first by upload_mode, then by taskType
     * and parseMode. A later match overwrites the type, title, subtitle and URL set by an earlier
     * one, while dirPath stays as the first decision left it.
     */
    public static class ThirdTaskBuilder extends MessageBuilderChain {

        @Override
        protected List<CloudDriveTaskMessage> buildMessages(List<CloudDriveTaskMessage> old, TaskMessageModel model) {

            if (model.getThirdTask() != null
                    && model.getThirdTask().getSuccess() != null
                    && !model.getThirdTask().getSuccess().isEmpty()
                    && (System.currentTimeMillis() - model.getThirdTask().getUpdateTime() <= 259200000L)
            ) {
                CloudDriveTaskMessage message = new CloudDriveTaskMessage();
                String data = model.getThirdTask().getSuccess().get(0).getData();
                try {
                    JSONObject dataObj = new JSONObject(data);

                    int uploadMode = dataObj.optInt("upload_mode");
                    String parentDir = dataObj.optString("parent_dir");

                    // The int is boxed and compared by equals against the group. The profile-photo
                    // key is not in this group, so it reaches the next branch.
                    if (UploadModeGroups.cameraScanModes.contains(uploadMode)) {
                        message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_THIRD_TASK_CAMERA_SCAN_EXPORT);
                        message.setTitle("扫描文件导出成功");
                        message.setSubTitle(dataObj.optString("file_name"));
                        String dirPath = "我的扫描件";
                        // Example: "/Scans/2024/a.pdf" splits into "", "Scans", "2024", "a.pdf",
                        // so dirPath becomes "Scans". "/Scans" or "/Scans/" splits into only two
                        // parts, because split drops trailing empty strings, so the default folder
                        // is kept.
                        if (!TextUtils.isEmpty(parentDir) && parentDir.startsWith("/")) {
                            String[] split = parentDir.split("/");
                            // split[0] 是空字符串，split[1] 是一级目录，split[2] 是二级目录
                            if (split.length > 2 && !TextUtils.isEmpty(split[1])) {
                                dirPath = split[1];
                            }
                        }
                        message.setDirPath(dirPath);
                        message.setUrl(CloudDriveUrls.buildFileDirUrl(dirPath, "quarkhome_notify"));
                    } else if (uploadMode == CloudDriveUploadModeConst.UPLOAD_MODE_PROFILE_PHOTO_EXPORT.getKey()) {
                        message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_THIRD_TASK_PROFILE_PHOTO_EXPORT);
                        message.setTitle("证件照导出成功");
                        message.setSubTitle(dataObj.optString("file_name"));

                        // 默认就是我的证件照
                        String dirPath = "我的证件照";
                        // Here the test is contains rather than startsWith, so the relative path
                        // "a/b/c" splits into "a", "b", "c" and yields "b".
                        if (!TextUtils.isEmpty(parentDir) && parentDir.contains("/")) {
                            String[] split = parentDir.split("/");
                            if (split.length > 2 && !TextUtils.isEmpty(split[1])) {
                                dirPath = split[1];
                            }
                        }
                        message.setDirPath(dirPath);
                        message.setUrl(CloudDriveUrls.buildFileDirUrl(dirPath, "quarkhome_notify"));
                    }

                    int taskType = dataObj.optInt("taskType");
                    int parseMode = dataObj.optInt("parseMode");

                    // These checks run even when an upload_mode branch matched, and only taskType
                    // 6 combined with parseMode 202, 304 or 306 sets anything. Each of these
                    // branches stores pdirFid and builds a file URL with an empty second argument.
                    if (taskType == 6 && parseMode == 202) {
                        message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_THIRD_TASK_PIC_FAV);
                        message.setTitle("网页图片收藏成功");
                        message.setSubTitle(dataObj.optString("taskTitle"));
                        String pdirFid = dataObj.optString("pdirFid");
                        message.setPdirFid(pdirFid);
                        message.setUrl(CloudDriveUrls.buildFileUrl(pdirFid, "", "quarkhome_notify"));
                    } else if (taskType == 6 && parseMode == 304) {
                        message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_THIRD_TASK_DOCUMENTS_EXPORT);
                        message.setTitle("夸克文档转存成功");
                        message.setSubTitle(dataObj.optString("file_name"));
                        String pdirFid = dataObj.optString("pdirFid");
                        message.setPdirFid(pdirFid);
                        message.setUrl(CloudDriveUrls.buildFileUrl(pdirFid, "", "quarkhome_notify"));
                    } else if (taskType == 6 && parseMode == 306) {
                        message.setType(CloudDriveTaskMessage.Type.CLOUD_DRIVE_THIRD_TASK_POSTGRADUATE_EXPORT);
                        message.setTitle("考研真题转存成功");
                        message.setSubTitle(dataObj.optString("file_name"));
                        String pdirFid = dataObj.optString("pdirFid");
                        message.setPdirFid(pdirFid);
                        message.setUrl(CloudDriveUrls.buildFileUrl(pdirFid, "", "quarkhome_notify"));
                    }
                    // If neither decision matched, a message with no type, title or URL is still
                    // appended. A parse failure skips the add, because it sits inside the try.
                    old.add(message);
                } catch (JSONException ignored) {
                }
            }

            return old;
        }
    }
}
