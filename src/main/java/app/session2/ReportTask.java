/*
 * Sends one finished session report as a Runnable. When the report channel is DRC, the whole
 * report text is URL-encoded and uploaded in one call. When structured data is enabled, the
 * report's segments are reported one by one with their index. If local saving is also on, the
 * segments are first written to a directory that keeps a bounded number of text files. Size and
 * elapsed time are logged at the end.
 */
package app.session2;

import android.content.Context;
import android.text.TextUtils;

import app.analytics.config.AppContextHolder;
import app.logging2.Logger2;
import app.fileio2.FileUtils2;
import util.PathUtil;
import app.valtetia.LorveRexReporter;
import com.uc.anticheat.lorverex.ReportChannel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 上报组装好的segment, 并可选地保存到本地文件
 */
public final class ReportTask implements Runnable {
	public final SessionReport report;
	public final String appSession;
	public final boolean immediate;

	public ReportTask(SessionReport report, String appSession, boolean immediate) {
		this.report = report;
		this.appSession = appSession;
		this.immediate = immediate;
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();

		SessionReport currentSession = this.report;
		// The report text and count are read once here; the same text is uploaded, saved to file
		// and logged below.
		String asessionContent = currentSession.toString();
		int asessionSize = currentSession.getCount();

		// 结构化数据采集的session数据
		if (AppContextHolder.getReportChannel() == ReportChannel.DRC) {
			String encodeSession = "";
			if (!TextUtils.isEmpty(asessionContent)) {
				try {
					encodeSession = URLEncoder.encode(asessionContent, "utf-8");
				} catch (UnsupportedEncodingException e) {
					// If UTF-8 encoding fails, the raw text is uploaded unencoded.
					encodeSession = asessionContent;
				}
			}
			LorveRexReporter.uploadRoutePath(AppContextHolder.getContext(), appSession, encodeSession, immediate);
		}

		// 结构化数据
		if (AppContextHolder.isStructuredDataEnabled()) {
			// getSegments rebuilds the segments on each call, so they are built once and reused
			// for the file and the reports.
			List<String> realSegments = currentSession.getSegments();
			if (AppContextHolder.isLocalSaveEnabled()) {
				Context curContext = AppContextHolder.getContext();
				FileUtils2.makeDirs(PathUtil.getDir(curContext, "lorverex").getAbsolutePath());
				File logDir = PathUtil.getDir(curContext, "lorverex");
				boolean isOK = false;
				if (logDir != null) {
					if (!logDir.exists()) {
						logDir.mkdir();
					}
					if (logDir.isDirectory()) {
						File[] files = logDir.listFiles();
						// 文件数达到上限时, 删除文件名中时间戳最早的一个
						if (files.length >= 10) {
							// Zero marks that no timestamp has been parsed yet. With
							// lorverex_1000.txt and lorverex_900.txt, time 900 wins and that file
							// is deleted. Only one file is removed per run.
							File oldest = null;
							long oldestTime = 0L;
							for (File item : files) {
								String name = item.getName();
								String timeStr = "";
								// Timestamps are taken from the text between the first "_" and the
								// first ".", as in lorverex_<millis>.txt. Names that do not fit are
								// skipped.
								if (!TextUtils.isEmpty(name) && name.contains("_")) {
									try {
										if (name.contains(".")) {
											timeStr = name.split("\\.")[0].split("_")[1];
										} else {
											timeStr = name.split("_")[1];
										}
									} catch (Exception e) {
										// 文件名格式不符时跳过
									}
								}
								try {
									if (!TextUtils.isEmpty(timeStr)) {
										long time = Long.valueOf(timeStr);
										if (oldestTime == 0L || time < oldestTime) {
											oldestTime = time;
											oldest = item;
										}
									}
								} catch (Exception e) {
									// 时间戳无法解析时跳过
								}
							}
							if (oldestTime != 0L && oldest != null) {
								FileUtils2.deleteFile(oldest);
							}
						}
						// Saving needs only an existing directory; pruning may find nothing to
						// delete and still proceed.
						isOK = true;
					}
				}
				if (isOK) {
					try {
						// File layout: session id, then each segment wrapped in blank lines, then
						// the full unsegmented report text.
						StringBuilder sb = new StringBuilder();
						sb.append(appSession);
						sb.append("\n");
						for (String segment : realSegments) {
							sb.append("\n").append(segment).append("\n");
						}
						sb.append("\n").append(asessionContent).append("\n");
						String logPath = PathUtil.getDir(curContext, "lorverex") + "/lorverex_" + System.currentTimeMillis() + ".txt";
						FileUtils2.createFile(logPath);
						FileUtils2.writeString(new File(logPath), sb.toString());
					} catch (Throwable t) {
						// 本地保存失败不影响上报
					}
				}
			}
			// Segments go out in list order, each with its zero-based position.
			for (int i = 0; i < realSegments.size(); i++) {
				String segment = realSegments.get(i);
				LorveRexReporter.reportRoutePath(appSession, segment, i, immediate);
				Logger2.debug("[Session-End-Segment] appSession:%s index:%d segment:%s", appSession, i, segment);
			}
		}

		Logger2.debug("[Session-End] appSession:%s size:%d", appSession, asessionSize);
		// Cost is measured from the start of run, so it includes file pruning and writing.
		Logger2.debug("[Session-End] appSession:%s cost:%d data:%s", appSession, (System.currentTimeMillis() - start), asessionContent);
	}

}
