/*
 * Keeps cloud-drive download records ready to fetch by refreshing their cookie and referer and,
 * when needed, their download URL through a pre-download API call. onStart and onError first check
 * whether the stored URL, cookie and referer are still usable. onProgress skips that check. Each
 * of the three then calls requestPreDownload only when CloudDriveDownloader says the record cannot
 * be downloaded as it is. requestPreDownload copies URL, timestamp, video, size and token fields
 * from the matching response entry into the record, throws on failure, and reports a performance
 * stat on every exit. onFinish posts a batch of fids, sets only the video transcoding status on
 * each record, and logs errors instead of throwing.
 */
package app.clouddrive;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.uc.base.module.service.ServiceLocator;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.download.CloudDriveDownloader;
import com.alrivik.feature.clouddrive.member.MemberModel;

import errorreport.ErrorReporter;
import app.zennobex.ZennoBexConfig;
import app.alribex.DownloadSpeedGather;
import download.plugin.DownloadListener2;
import urlsign.UrlSigner;
import net.rendarix.UrlQueryParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreDownloadProvider implements DownloadListener2 {

  /**
   * Returns true when the record lacks a stored timestamp or URL, or when the URL's expiry is
   * earlier than the server time; for example, Expires=1000 with server time 1200 gives true. Any
   * exception inside the try falls through to false, so an unparseable timestamp counts as not
   * expired.
   */
  private static boolean isUrlExpired(FileDownloadRecord record) {
    String timestampStr = record.getMetaInfo().optString("timestamp");
    String downloadUrl = record.getUrl();
    if (!TextUtils.isEmpty(timestampStr) && !TextUtils.isEmpty(downloadUrl)) {
      try {
        int expireTime = parseExpireTime(downloadUrl);
        if (expireTime == 0) {
          // no expiry in the URL: treat it as stale six hours after the stored timestamp
          int timestamp = Integer.parseInt(timestampStr);
          // The absolute difference makes a timestamp ahead of the server clock age the same way
          // as one behind it; the limit 60 * 60 * 6 is 21600.
          int diff = Math.abs((int) CloudDriveCookieModel.getInstance().getServerTime() - timestamp);
          if (diff > 60 * 60 * 6) {
            return true;
          }
        } else if (expireTime < (int) CloudDriveCookieModel.getInstance().getServerTime()) {
          return true;
        }
      } catch (Exception e) {

      }
    } else {
      return true;
    }
    return false;
  }

  /**
   * An Expires query parameter wins; otherwise the text before the first "-" of auth_key is used,
   * so auth_key=1700-abc gives 1700. Returns 0 when neither is present or parsing fails, which
   * isUrlExpired reads as no expiry in the URL.
   */
  private static int parseExpireTime(String downloadUrl) {
    try {
      URL url = new URL(downloadUrl);
      // The cast requires parseQuery to return a HashMap; any other map type throws
      // ClassCastException, which the catch turns into 0.
      HashMap<String, String> params = (HashMap<String, String>) UrlQueryParser.parseQuery(url);
      if (params.get("Expires") != null) {
        String expires = params.get("Expires");
        return Integer.parseInt(expires);
      } else {
        if (params.containsKey("auth_key")) {
          String auth_key = params.get("auth_key");
          String[] parts = auth_key.split("-");
          if (parts != null && parts.length > 0) {
            return Integer.parseInt(parts[0]);
          }
        }
      }
    } catch (Exception e) {
    }
    return 0;
  }

  /**
   * Builds the request from the record, adds auth and secret headers, and on a 200 response with
   * code 0 fills the record from the data entry whose fid equals the meta fid. Failures throw,
   * mostly as ErrorCodeException, so callers of onStart, onError and onProgress see them.
   */
  private void requestPreDownload(FileDownloadRecord record) throws Exception {
    HttpRequest.Builder preDlRequest = null;
    HttpResponse response = null;
    String body;
    String err = "";
    int statusCode = -1;
    // result, statusCode and err feed the stats report in finally; result becomes 1 only after
    // every field has been written.
    int result = 0;
    long start = 0;
    try {
      preDlRequest = new DownloadPreRequestBuilder().buildPreRequest(record);
      long timestamp = System.currentTimeMillis();
      CloudDriveHelper.addAuthHeaders(preDlRequest, String.valueOf(timestamp));
      CloudDriveHelper.addDriveSecretHeader(preDlRequest);
      // Taken just before execute, so the reported duration covers the request and the body read;
      // if building the request throws, start is still 0 and the raw uptime is reported.
      start = SystemClock.uptimeMillis();
      response = preDlRequest.execute();
      body = CloudDriveHelper.readResponseBody(response);
      statusCode = response.statusCode();
      if (TextUtils.isEmpty(body)) {
        new ErrorReporter().report(response.error(), "self download");
        err = "empty body_" + response.error();
        // An empty body is sent to ErrorReporter and raised with the HTTP status as its code.
        throw new ErrorCodeException(statusCode, "pre-" + err);
      } else {
        if (statusCode == 200) {
          JSONObject object = new JSONObject(body);
          int code = object.getInt("code");
          // getString throws JSONException when the meta info has no fid, so that case escapes as
          // a plain exception.
          String fid = record.getMetaInfo().getString("fid");
          if (code == 0) {
            JSONArray dataArray = object.getJSONArray("data");
            JSONObject item = null;
            // If no fid matches, item stays null and the data is treated as empty.
            for (int i = 0, len = dataArray.length(); i < len; i++) {
              JSONObject candidate = dataArray.getJSONObject(i);
              if (fid.equals(candidate.getString("fid"))) {
                item = candidate;
                break ;
              }
            }
            if (item != null) {
              String downloadUrl = item.getString("download_url");
              // The host check must run before setUrl below overwrites the old URL.
              if (TextUtils.equals("dl_slow", record.getTestType())) {
                URL url = new URL(downloadUrl);
                URL recordUrl = new URL(record.getUrl());
                // diff is true when the hosts match, so the change flag is set only when the host
                // differs.
                boolean diff = TextUtils.equals(url.getHost(), recordUrl.getHost());
                if (!diff) {
                  record.setDownloadUrlChange(true);
                }
                ULog.i("CDDlInitializeProvider", "download pre response,get new race downloadUrl, host change ? = " + !diff);
              }

              record.setUrl(downloadUrl);

              // The response timestamp, or the server time if it is absent, is stored so
              // isUrlExpired can later age a URL that carries no expiry of its own.
              String timestampStr = object.optString("timestamp");
              if (TextUtils.isEmpty(timestampStr)) {
                timestampStr = String.valueOf(CloudDriveCookieModel.getInstance().getServerTime());
              }
              record.getMetaInfo().put("timestamp", timestampStr);

              String thumbnail = item.optString("thumbnail");
              if (!TextUtils.isEmpty(thumbnail)) {
                record.getMetaInfo().put("thumbnail", thumbnail);
              }

              // range_size
              record.setPartSize(item.optInt("range_size", -1));

              // video_download_resolution
              String resolution = item.optString("video_download_resolution");
              String format = item.optString("video_download_format");
              // An m3u8 format is rejected with -10010 when ZennoBexConfig reports no support. By
              // then the URL, timestamp, thumbnail and part size are already updated, but
              // resolution and format are not.
              if (TextUtils.equals("m3u8", format)) {
                ZennoBexConfig zennoBexConfig = ServiceLocator.get(ZennoBexConfig.class);
                if (!zennoBexConfig.isSupport()) {
                  err = "do not support m3u8 download";
                  throw new ErrorCodeException(-10010, err);
                }
              }
              if (!TextUtils.isEmpty(resolution)) {
                record.setResolution(resolution);
              }
              if (!TextUtils.isEmpty(format)) {
                record.setVideoFormat(format);
              }

              // video_width video_height
              // video_rotate
              long videoWidth = item.optLong("video_width");
              long videoHeight =  item.optLong("video_height");
              long videoRotate =  item.optLong("video_rotate");
              // optLong gives 0 for a missing key, so width and height are stored only when both
              // are positive.
              if (videoWidth > 0 && videoHeight > 0) {
                record.setVideoWidth(videoWidth);
                record.setVideoHeight(videoHeight);
              }
              // Rotation is stored even when it is absent, as 0.
              record.setVideoRotate(videoRotate);

              // getJSONObject throws when metadata is missing, which aborts the call after the URL
              // and video fields have already been written.
              JSONObject meta = object.getJSONObject("metadata");
              String acc1 = meta.optString("acc1");
              // acc1 and acc2 are each Base64-decoded with the platform default charset and joined
              // as start-end in acc_range.
              String accStart = new String(Base64.decode(acc1.getBytes(), Base64.NO_WRAP));
              String acc2 = meta.optString("acc2");
              String accEnd = new String(Base64.decode(acc2.getBytes(), Base64.NO_WRAP));
              record.getMetaInfo().put("acc_range", accStart + "-" + accEnd);

              String refreshToken = meta.optString("refresh_token");
              if (!TextUtils.isEmpty(refreshToken)) {
                record.setToken(refreshToken);
              }
              String dlSuggestion = meta.optString("dl_suggestion");
              if (!TextUtils.isEmpty(dlSuggestion)) {
                record.setDlSuggestion(dlSuggestion);
              }
              // size
              long fileSize = item.optLong("size", -1);
              // Only a positive size overrides the pre-file size and total size; the default -1,
              // or 0, leaves both as they were.
              if (fileSize > 0) {
                record.setPreFileSize(fileSize);
                record.setTotalSize(fileSize);
              }
              String preview_way = item.optString("preview_way");
              String preview_trans_status = item.optString("preview_trans_status");
              String icon_id = item.optString("icon_id");
              // file_info is created and attached when absent. optString stores a missing preview
              // value as an empty string.
              JSONObject fileInfo = record.getMetaInfo().optJSONObject("file_info");
              if (fileInfo == null) {
                fileInfo = new JSONObject();
                record.getMetaInfo().put("file_info", fileInfo);
              }
              fileInfo.put("preview_way", preview_way);
              fileInfo.put("preview_trans_status", preview_trans_status);
              fileInfo.put("icon_id", icon_id);
              result = 1;
              ULog.i("CDDlInitializeProvider", "download pre response received");
            } else {
              // A response without a matching fid fails with code 0.
              throw new ErrorCodeException(0, "data obj is empty");
            }
          } else {
            // The API code replaces the HTTP status, so the stats report carries the API code.
            statusCode = code;
            err = object.optString("message");
            throw new ErrorCodeException(code, object.optString("message"));
          }
        } else {
          // For a non-200 status, the exception always carries the HTTP status and a "pre-"
          // prefixed message, using the server message when the body parses.
          try {
            JSONObject object = new JSONObject(body);
            err = object.optString("message");
            // getInt only checks that a code exists; if it is missing, the catch replaces err with
            // the raw body plus the transport error.
            object.getInt("code");
          } catch (Exception e) {
            err = body + "_" + response.error();
          }
          throw new ErrorCodeException(statusCode, "pre-" + err);
        }
      }
    } finally {
      // Runs on success and on failure; the response is closed after the report.
      CloudDriveStats.PerformanceStats.reportDownloadPre(record, result, statusCode, err, SystemClock.uptimeMillis() - start);
      if (response != null) {
        response.close();
      }
    }
  }

  @Override
  public void onStart(FileDownloadRecord record) throws Exception {
    if (record != null) {
      ULog.i("CDDlInitializeProvider", "updateDownloadInfo, file: " + record.getFileName());
    } else {
      ULog.i("CDDlInitializeProvider", "updateDownloadInfo: record is null");
      return;
    }

    CloudDriveStats.PerformanceStats.reportDownloadBegin(record);

    record.setCookie(CloudDriveCookieModel.getInstance().getCookie(String.valueOf(CloudDriveCookieModel.getInstance().getServerTime()), true));

    record.setReferer(CloudDriveCookieModel.getReferer());

    long lastestPartSize = MemberModel.getInstance().getRangeSize();
    if (lastestPartSize > -1 && lastestPartSize != record.getPartSize()) {
      record.setPartSize((int) lastestPartSize);
      ULog.i("CDDlInitializeProvider", "updateDownloadInfo, now need to update this task download part_size, the lastest value is " + lastestPartSize);
    }

    // The first two branches just fall through to the code below; the final else returns when the
    // URL is fresh and all three values are set.
    if (isUrlExpired(record)) {
      // do nothing
    } else if (TextUtils.isEmpty(record.getUrl()) || TextUtils.isEmpty(record.getCookie()) || TextUtils.isEmpty(record.getReferer())) {

    } else {
      return;
    }

    // With 30 or more records in DownloadSpeedGather, the test type becomes dl_pre, replacing any
    // earlier value, including the dl_slow that requestPreDownload checks.
    if (DownloadSpeedGather.instance.getRecordCount() >= 30) {
      record.setTestType("dl_pre");
      ULog.i("CDDlInitializeProvider", "updateDownloadInfo, this is hot download.");
    }

    CloudDriveDownloader driver = CloudDriveDownloader.getInstance();
    // Exceptions from requestPreDownload propagate out of onStart.
    if (!driver.canDownloadRecord(record)) {
      requestPreDownload(record);
    }
  }

  @Override
  public void onError(final FileDownloadRecord record, int code, String errMsg) throws Exception {
    if (record == null) {
      return;
    }

    CloudDriveStats.PerformanceStats.reportDownloadBegin(record);

    record.setCookie(CloudDriveCookieModel.getInstance().getCookie(String.valueOf(CloudDriveCookieModel.getInstance().getServerTime()), true));

    record.setReferer(CloudDriveCookieModel.getReferer());

    if (isUrlExpired(record)) {
      // do nothing
    } else if (TextUtils.isEmpty(record.getUrl()) || TextUtils.isEmpty(record.getCookie()) || TextUtils.isEmpty(record.getReferer())) {

    } else {
      return;
    }

    if (DownloadSpeedGather.instance.getRecordCount() >= 30) {
      record.setTestType("dl_pre");
      ULog.i("CDDlInitializeProvider", "updateDownloadInfo, this is hot download.");
    }

    CloudDriveDownloader driver = CloudDriveDownloader.getInstance();
    if (!driver.canDownloadRecord(record)) {
      requestPreDownload(record);
    }
  }

  @Override
  public void onProgress(FileDownloadRecord record, long code) throws Exception {
    ULog.i("CDDlInitializeProvider", "forceToUpdateDownloadInfo reason is " + code);
    record.setCookie(CloudDriveCookieModel.getInstance().getCookie(String.valueOf(CloudDriveCookieModel.getInstance().getServerTime()), true));
    record.setReferer(CloudDriveCookieModel.getReferer());
    CloudDriveDownloader driver = CloudDriveDownloader.getInstance();
    if (!driver.canDownloadRecord(record)) {
      requestPreDownload(record);
    }
  }

  @Override
  public void onFinish(List<FileDownloadRecord> recordList, String resolution) {
    ULog.i("CDDlInitializeProvider", "updateDownloadInfoList resolution: " + resolution);
    HttpRequest.Builder preDlRequest = null;
    HttpResponse response = null;
    String body;
    try {
      // The endpoint comes from the cloud_drive_download_pre parameter, falling back to the API
      // host path, and is then signed by UrlSigner.
      String preDownloadUrl = CDParamsService.getInstance()
              .getParam("cloud_drive_download_pre",
                      CloudDriveHelper.getApiHost() + "/1/clouddrive/file/download?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
      preDownloadUrl = UrlSigner.sign(preDownloadUrl, false, false);
      JSONObject object = new JSONObject();
      JSONArray fids = new JSONArray();
      for (FileDownloadRecord record : recordList) {
        // If any record lacks a meta fid, getString throws and the whole batch goes to the catch
        // below.
        fids.put(record.getMetaInfo().getString("fid"));
      }

      object.put("fids", fids);

      if (!TextUtils.isEmpty(resolution)) {
        object.put("resolution", resolution);
      }
      preDlRequest = Http.post(preDownloadUrl, object.toString().getBytes());
      preDlRequest.contentType("application/json");

      long timestamp = System.currentTimeMillis();
      CloudDriveHelper.addAuthHeaders(preDlRequest, String.valueOf(timestamp));
      CloudDriveHelper.addDriveSecretHeader(preDlRequest);
      response = preDlRequest.execute();
      body = CloudDriveHelper.readResponseBody(response);
      int statusCode = response.statusCode();
      if (TextUtils.isEmpty(body)) {
        ULog.e("CDDlInitializeProvider", "updateDownloadInfoList error: " + response.error());
      } else {
        if (statusCode == 200) {
          object = new JSONObject(body);
          int code = object.getInt("code");
          if (code == 0) {
            JSONArray dataArray = object.getJSONArray("data");
            for (int i = 0, len = dataArray.length(); i < len; i++) {
              JSONObject item = dataArray.getJSONObject(i);
              if (item != null) {
                String video_trans_status = item.optString("video_trans_status");
                ULog.i("CDDlInitializeProvider", "updateDownloadInfoList videoTransStatus: " + video_trans_status);
                String fid = item.getString("fid");
                // Matching uses getFid rather than the meta fid. Several records with the same fid
                // all receive the status, and an entry that matches no record changes nothing.
                ArrayList<FileDownloadRecord> filterRecordList = new ArrayList<>();
                for (FileDownloadRecord record : recordList) {
                  if (TextUtils.equals(fid, record.getFid())) {
                    filterRecordList.add(record);
                  }
                }
                for (FileDownloadRecord record : filterRecordList) {
                  record.setVideoTransStatus(video_trans_status);
                }
              }
            }
          } else {
            ULog.e("CDDlInitializeProvider", "updateDownloadInfoList error: " + code + ", errMsg: " + object.optString("message"));
          }
        } else {
          try {
            object = new JSONObject(body);
            String errMsg = object.optString("message");
            ULog.e("CDDlInitializeProvider", "updateDownloadInfoList error: " + object.getInt("code") + ", errMsg: " + errMsg);
          } catch (Exception e) {
            Objects.toString(response.error());
          }
        }
      }
    } catch (Exception e) {
      ULog.e("CDDlInitializeProvider", "updateDownloadInfoList error: " + e);
    } finally {
      if (response != null) {
        response.close();
      }
    }
  }
}
