/*
 * Receives the result of an edge_snap_line run, stores it as a CropState in the shared one-slot
 * array and releases the latch the caller may be waiting on.
 */
package com.alrivik.feature.study.edit.crop;

import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

class EdgeSnapResultCallback implements ImageAlgoCallback {
    final CropState[] results;

    final CountDownLatch latch;

    EdgeSnapResultCallback(long timeout, CropState[] results, CountDownLatch latch) {
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void onData(String filterName, Map<String, Object> result, Map<String, String> extral) {
        long resultCallbackTime = System.currentTimeMillis();
        if (result != null && result.size() > 0) {
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                Objects.toString(entry.getKey());
                Objects.toString(entry.getValue());
            }
            // A snapped value of 1 marks the state as edited; any other value leaves it unedited.
            int snapped = (Integer) result.get("snapped");
            CropState state = new CropState();
            state.setEdited(snapped == 1);
            ArrayList list = (ArrayList) result.get("crop_quad");
            ArrayList<Float> points = new ArrayList<>();
            // Points are read only when crop_quad has exactly four entries, and an entry adds its
            // x and y only if it holds two values. So [[10.0,20.0], ...] becomes 10, 20, ..., and
            // the list ends up with at most eight floats.
            if (list != null && list.size() == 4) {
                Iterator<ArrayList<Double>> it = list.iterator();
                while (it.hasNext()) {
                    ArrayList<Double> p = it.next();
                    if (p.size() == 2) {
                        points.add(p.get(0).floatValue());
                        points.add(p.get(1).floatValue());
                    }
                }
            }
            state.setPoints(points);
            // The state is written before countDown, so a thread returning from await on the latch
            // sees it in results[0].
            this.results[0] = state;
            this.latch.countDown();
        }
    }

    @Override
    public void onError(String filterName, int errorCode, String errorMsg) {
        // Errors release the latch without storing anything, so results[0] keeps whatever it held
        // before.
        this.latch.countDown();
    }
}
