/*
 * Divides an allocated slot count between immediate and normal download capacity.
 * SignalLampAdapterBase.updateSize stores a new size and then calls onUpdateChanged. That method
 * reads the immediate running and waiting counts and both current capacities from
 * DownloadCapacityManager. It sends new capacities to CapacityStateManager, normal before
 * immediate, and echoes them to BandwidthMonitorOverlay. Nothing is sent when the capacities
 * already match.
 */
package app.bandwidth.signallamp;

import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.DownloadCapacityManager;
import com.alrivik.feature.bandwidth.signallamp.concurrency.strategies.CapacityStateManager;

import app.bandwidth2.BandwidthMonitorOverlay;
import logging.Logger2;

public class ImmSignalLampAdapter extends SignalLampAdapterBase {
    @Override
    public boolean deallocate(String module, String eventId) {
        // The stop calls and the fixed log line happen only when the base class actually held a
        // size; an unallocated adapter returns false and makes no calls.
        if (super.deallocate(module, eventId)) {
            CapacityStateManager.getInstance().stopNormal(module, eventId, null);
            CapacityStateManager.getInstance().stopImmediate(module, eventId, null);
            BandwidthMonitorOverlay.getInstance().appendDownloaderLog("nc:4 ic:3");
            return true;
        }
        return false;
    }

    public void onUpdateChanged(String module, String eventId) {
        boolean allToImmediate;
        QuarkDownloader.getInstance();
        int immRunning = DownloadCapacityManager.getInstance().getImmediateRunningCount();
        QuarkDownloader.getInstance();
        int immWaiting = DownloadCapacityManager.getInstance().getImmediateWaitingCount();
        QuarkDownloader.getInstance();
        int immCapacity = DownloadCapacityManager.getInstance().getImmediateCapacity();
        QuarkDownloader.getInstance();
        int normalCapacity = DownloadCapacityManager.getInstance().getNormalCapacity();
        // The allocation is split when it exceeds the running immediate tasks and either none are
        // waiting or running plus waiting still leaves room. E.g. allocated 5, running 2, waiting
        // 1 gives immediate 3, normal 2, suffix mix; with waiting 0 it gives immediate 2, normal
        // 3, suffix zero.
        if (getAllocatedSize() > immRunning && (immWaiting == 0 || immRunning + immWaiting < getAllocatedSize())) {
            // Split the allocation between immediate and normal tasks
            String eventSuffix = "imm_adapter_allocated_zero";
            if (immWaiting != 0) {
                eventSuffix = "imm_size_adapter_allocated_mix";
            }
            int immShare = immRunning + immWaiting;
            int normalShare = Math.max(0, getAllocatedSize() - immShare);
            // The update and the log are skipped when both capacities already equal the computed
            // shares.
            if (immCapacity != immShare || normalCapacity != normalShare) {
                Logger2.logFormat("signallamp.IMMAdapter onUpdateChanged equalizer normalSize:" + normalShare + " immSize:" + immShare);
                CapacityStateManager.getInstance().updateNormalCapacity(module, eventId + "_" + eventSuffix, normalShare, null);
                CapacityStateManager.getInstance().updateImmediateCapacity(module, eventId + "_" + eventSuffix, immShare, null);
                BandwidthMonitorOverlay.getInstance().appendDownloaderLog("nc:" + normalShare + " ic:" + immShare);
            }
            allToImmediate = false;
        } else {
            allToImmediate = true;
        }
        // Otherwise the whole allocation goes to immediate tasks
        if (allToImmediate && (immCapacity != getAllocatedSize() || normalCapacity != 0)) {
            Logger2.logFormat("signallamp.IMMAdapter onUpdateChanged limit normalSize:0 immSize:" + getAllocatedSize());
            CapacityStateManager.getInstance().updateNormalCapacity(module, eventId + "_imm_size_adapter_allocated_limit", 0, null);
            CapacityStateManager.getInstance().updateImmediateCapacity(module, eventId + "_imm_size_adapter_allocated_limit", getAllocatedSize(), null);
            BandwidthMonitorOverlay.getInstance().appendDownloaderLog("nc:0 ic:" + getAllocatedSize());
        }
    }
}
