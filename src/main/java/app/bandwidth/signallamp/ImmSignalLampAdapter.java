package app.bandwidth.signallamp;

import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.DownloadCapacityManager;
import com.alrivik.feature.bandwidth.signallamp.concurrency.strategies.CapacityStateManager;

import app.bandwidth2.BandwidthMonitorOverlay;
import logging.Logger2;

public class ImmSignalLampAdapter extends SignalLampAdapterBase {
    @Override
    public boolean deallocate(String str, String str2) {
        // Downloads are stopped only when a size was actually held, so a repeated deallocate does
        // nothing.
        if (super.deallocate(str, str2)) {
            CapacityStateManager.getInstance().stopNormal(str, str2, null);
            CapacityStateManager.getInstance().stopImmediate(str, str2, null);
            BandwidthMonitorOverlay.getInstance().appendDownloaderLog("nc:4 ic:3");
            return true;
        }
        return false;
    }

    public void onUpdateChanged(String str, String str2) {
        boolean z;
        QuarkDownloader.getInstance();
        int immRunning = DownloadCapacityManager.getInstance().getImmediateRunningCount();
        QuarkDownloader.getInstance();
        int immWaiting = DownloadCapacityManager.getInstance().getImmediateWaitingCount();
        QuarkDownloader.getInstance();
        int immCapacity = DownloadCapacityManager.getInstance().getImmediateCapacity();
        QuarkDownloader.getInstance();
        int normalCapacity = DownloadCapacityManager.getInstance().getNormalCapacity();
        // The allocation is split only when it exceeds the running immediate tasks and also covers
        // all waiting ones, or none are waiting.
        if (getAllocatedSize() > immRunning && (immWaiting == 0 || immRunning + immWaiting < getAllocatedSize())) {
            // Split the allocation between immediate and normal tasks
            String str3 = "imm_adapter_allocated_zero";
            if (immWaiting != 0) {
                str3 = "imm_size_adapter_allocated_mix";
            }
            int i = immRunning + immWaiting;
            // Immediate tasks get running plus waiting, and normal tasks get the remainder. With
            // allocation 10, running 3 and waiting 2, this gives imm 5 and normal 5.
            int max = Math.max(0, getAllocatedSize() - i);
            // Capacities are pushed only when they change, which avoids repeated updates and log
            // lines.
            if (immCapacity != i || normalCapacity != max) {
                Logger2.logFormat("signallamp.IMMAdapter onUpdateChanged equalizer normalSize:" + max + " immSize:" + i);
                CapacityStateManager.getInstance().updateNormalCapacity(str, str2 + "_" + str3, max, null);
                CapacityStateManager.getInstance().updateImmediateCapacity(str, str2 + "_" + str3, i, null);
                BandwidthMonitorOverlay.getInstance().appendDownloaderLog("nc:" + max + " ic:" + i);
            }
            z = false;
        } else {
            z = true;
        }
        // Otherwise the whole allocation goes to immediate tasks
        if (z && (immCapacity != getAllocatedSize() || normalCapacity != 0)) {
            Logger2.logFormat("signallamp.IMMAdapter onUpdateChanged limit normalSize:0 immSize:" + getAllocatedSize());
            CapacityStateManager.getInstance().updateNormalCapacity(str, str2 + "_imm_size_adapter_allocated_limit", 0, null);
            CapacityStateManager.getInstance().updateImmediateCapacity(str, str2 + "_imm_size_adapter_allocated_limit", getAllocatedSize(), null);
            BandwidthMonitorOverlay.getInstance().appendDownloaderLog("nc:0 ic:" + getAllocatedSize());
        }
    }
}
