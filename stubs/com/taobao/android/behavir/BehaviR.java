// Stand-in for the maker's behaviour-decision SDK facade (com.taobao.android.behavir, not taken from any registry).
// The SDK receives every tracked user action, records it through the tracker (UserActionTrack.doCommit*/commit*) and
// hands the recorded node to its decision engine and the registered solutions. There is no decision engine in this
// build: each action is only recorded, and registered solutions are kept by name but never run.
package com.taobao.android.behavir;

import android.view.View;

import com.taobao.android.behavir.solution.BHRSolution;
import com.taobao.android.behavix.UserActionTrack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BehaviR {
    private static final BehaviR INSTANCE = new BehaviR();

    private final Map<String, BHRSolution> solutions = new ConcurrentHashMap<>();

    public static BehaviR getInstance() {
        return INSTANCE;
    }

    public void commitEnter(String scene, String bizId, Object contextObj, String... extras) {
        UserActionTrack.doCommitEnter(scene, bizId, contextObj, null, extras);
    }

    public void commitLeave(String scene, String bizId, String requestId, Object contextObj, String... extras) {
        UserActionTrack.doCommitLeave(scene, bizId, requestId, contextObj, null, extras);
    }

    public void commitRequest(String scene, String contentId, String bizId, String... keyAndArgs) {
        UserActionTrack.doCommitRequest(scene, contentId, bizId, null, keyAndArgs);
    }

    public void commitTap(String scene, String contentId, String spm, String bizId, String... keyAndArgs) {
        UserActionTrack.doCommitTap(scene, contentId, spm, bizId, null, keyAndArgs);
    }

    public void trackAppear(String scene, String contentId, String bizId, View view, String... keyAndArgs) {
        UserActionTrack.commitExpose(scene, contentId, bizId, view, null, keyAndArgs);
    }

    public void trackDisAppear(String scene, String contentId, String bizId, View view, String... keyAndArgs) {
        UserActionTrack.commitExposeEnd(scene, contentId, bizId, view, null, keyAndArgs);
    }

    public void trackScrollStart(String scene, String bizId, int scrollStart, int scrollEnd, String... keyAndArgs) {
        UserActionTrack.commitScrollStart(scene, bizId, scrollStart, scrollEnd, null, keyAndArgs);
    }

    public void trackScrollEnd(String scene, String bizId, int scrollStart, int scrollEnd, String... keyAndArgs) {
        UserActionTrack.commitScrollEnd(scene, bizId, scrollStart, scrollEnd, null, keyAndArgs);
    }

    public void commitAppIn(String scene, Object contextObj) {
        UserActionTrack.commitAppIn(scene, contextObj, null);
    }

    public void commitAppOut(String scene, Object contextObj) {
        UserActionTrack.commitAppOut(scene, contextObj, null);
    }

    public void registerSolution(String solutionName, BHRSolution solution) {
        if (solutionName != null && solution != null) {
            solutions.put(solutionName, solution);
        }
    }

    /** Removes the solution registered under solutionName, only when it is this one. */
    public void unRegisterSolution(String solutionName, BHRSolution solution) {
        if (solutionName != null && solution != null) {
            solutions.remove(solutionName, solution);
        }
    }
}
