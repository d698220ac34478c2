/*
 * Observer callbacks for redo, clear and undo on a HistoryProvider; only the undo callback also
 * receives a record.
 */
package app.aistudio.history;

import org.jetbrains.annotations.NotNull;

public interface HistoryListener<Record extends HistoryRecord>{
  void onHistoryRedo(@NotNull HistoryProvider<Record> paramHistoryProvider);
  
  void onHistoryClear(@NotNull HistoryProvider<Record> paramHistoryProvider);
  
  void onHistoryUndo(@NotNull HistoryProvider<Record> paramHistoryProvider, @NotNull Record paramRecord);
}
