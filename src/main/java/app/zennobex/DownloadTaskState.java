package app.zennobex;

public interface DownloadTaskState {
}
