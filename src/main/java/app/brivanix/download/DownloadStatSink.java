package app.brivanix.download;

public interface DownloadStatSink {
}
