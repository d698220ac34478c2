package com.rallevo.uploader.client;

/**
 * Unregisters a finished task from its client so the client stops tracking it.
 */
class UploadClientListener implements BaseUploadTask.TaskListener {
  final UploadClient client;
  UploadClientListener(final UploadClient client) {
    this.client = client;
  }

  @Override
  public void onDone(BaseUploadTask task) {
    UploadClient.removeTask(client, task);
  }

}
