/*
 * Lists the player's audio tracks in a vertical RecyclerView inside a full-screen panel and
 * reports the user's choice. The constructor inflates the layout and wires an AudioTrackAdapter
 * whose selection callback runs handleTrackSelected, which sends messages to the MessageHandler
 * given by setObserver. updateAudioTracks fills the list from PlayerCallBackData, marks the
 * playing track and logs a stat event. The inherited showFrom value decides the start inset in
 * requestPanelFocus and the size in getPanelHeight and getPanelWidth.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;
import audio.AudioTrackStats;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;

import com.alrivik.feature.video.player.view.audiotrack.AudioTrackAdapter;
import com.alrivik.feature.video.player.view.audiotrack.AudioTrackDiffCallback;
import audiotrack.AudioTrackInfo2;

import util.pool2.MessageData;
import util.pool2.MessageHandler;

import collection.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAudioTrackPanel extends AbstractVideoPanel {

    private Guideline startGuideline;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AudioTrackAdapter adapter;
    /**
     * Receives the selection messages; while it is null, picking a track sends nothing.
     */
    private MessageHandler observer;

    public VideoAudioTrackPanel(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.video_audio_track_panel, this, true);
        setId(ViewId.FULL_AUDIO_TRACK_PANEL.getId());
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startGuideline = findViewById(R.id.guideline_video_audio_track_panel_start);
        recyclerView = findViewById(R.id.rv_video_audio_track_panel);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        adapter = new AudioTrackAdapter(new AudioTrackDiffCallback());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Disable change animations so updated items do not flash
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            ((DefaultItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
        adapter.setOnTrackSelectedListener((index, track, needNotifyTrackChanged) -> handleTrackSelected(index, track, needNotifyTrackChanged));
    }

    @Override
    public void requestPanelFocus() {
        // The list starts 30 dp in when the panel comes from the bottom and 14 dp in otherwise.
        startGuideline.setGuidelineBegin(DimenUtil.dpToPx(showFrom == ShowFrom.Bottom
                ? 30
                : 14
        ));
    }

    void handleTrackSelected(int index, AudioTrackInfo2 track, boolean needNotifyTrackChanged) {
        if (observer != null) {
            // Message 300031 goes out on every selection; message 300049, carrying the track under
            // key 95, follows only when the adapter asks for a change notification.
            observer.handleMessage(300031, null, null);
            if (needNotifyTrackChanged && observer != null) {
                MessageData data = MessageData.obtain();
                data.put(95, track);
                observer.handleMessage(300049, data, null);
                // The pooled MessageData goes back to its pool once handleMessage returns, so the
                // handler should not keep it.
                data.recycle();
            }
        }
    }

    @Override
    public int getPanelHeight() {
        // Bottom placement is 314 dp tall across the full width; side placement fills the height
        // at a fixed 343 dp width.
        return showFrom == ShowFrom.Bottom ? DimenUtil.dpToPx(314) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPanelWidth() {
        return showFrom == ShowFrom.Bottom ? ViewGroup.LayoutParams.MATCH_PARENT : DimenUtil.dpToPx(343);
    }

    public void updateAudioTracks(@NonNull PlayerCallBackData data) {
        List<AudioTrackInfo2> all = data.getAudioTrackList();
        // A null or empty track list leaves the rows already shown in place.
        if(!CollectionUtils.isEmpty(all)) {
            adapter.submitList(all);
            adapter.notifyDataSetChanged();
        }
        List<AudioTrackInfo2> list = data.getAudioTrackList();
        AudioTrackInfo2 current = data.getAudioTrack();
        if (!CollectionUtils.isEmpty(list) && current != null) {
            // indexOf matches by equals and gives -1 when the playing track is not in the list;
            // the range check then leaves the selection unchanged.
            int index = list.indexOf(current);
            if (index < list.size() && index >= 0) {
                adapter.setSelectedPosition(index);
            }
        }
        // The stat event is sent on every call, even when no tracks were shown, with the player
        // params merged with the track stats.
        HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
        Map<String, String> audioStats = AudioTrackStats.buildTrackStats(data);
        params.putAll(audioStats);
        StatAgent.onEvent(VideoStatKeys.VideoToolLanguagePanel, params);
    }

    public void setObserver(MessageHandler observer) {
        this.observer = observer;
    }
}
