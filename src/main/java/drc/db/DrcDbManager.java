/*
 * Process-wide holder of one DrcRecordStore, created by class initialisation of Holder. The opened
 * flag ties getStore and close together: a close shuts the current store, and the next getStore
 * builds a fresh one.
 */
package drc.db;

import com.uc.anticheat.drc.store.DRCRecord;

import java.util.concurrent.atomic.AtomicBoolean;

import app.report.UploadSettings;

public class DrcDbManager {

  static class Holder {
    static final DrcDbManager instance = new DrcDbManager();
  }

  private AtomicBoolean opened = new AtomicBoolean(false);
  private DrcRecordStore store;

  private DrcDbManager() {
  }

  // Opens a new store on first access after a close.
  public synchronized RecordStore<DRCRecord> getStore() {
    if (!this.opened.getAndSet(true)) {
      store = new DrcRecordStore(UploadSettings.getContext());
    }
    return store;
  }

  /**
   * Does nothing if no store is open, so a second close in a row has no effect.
   */
  public synchronized void close() {
    if (this.opened.getAndSet(false)) {
      store.close();
    }
  }

}
