/*
 * Holds a vote's state as read from one JSON object: its id, title, participant count, user_voted
 * value and list of VoteOption entries, each reached through a plain getter and setter.
 */
package com.seltarel.data.note;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class VoteResponse {
    /**
     * These keys match the vote fields on NoteItem, so a response's values line up with an item's
     * field by field; no copying happens here.
     */
    @JSONField(name = "options")
    private List<VoteOption> options; // 投票选项
    @JSONField(name = "participant_count")
    private int participantCount; // 参与人数
    @JSONField(name = "title")
    private String title; // 标题
    @JSONField(name = "user_voted")
    private int userVoted; // 用户是否已投票
    @JSONField(name = "vote_id")
    private String voteId; // 投票ID

    /**
     * Returns the stored list itself, which is null when the options key was missing.
     */
    public List<VoteOption> getOptions() {
        return options;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public String getTitle() {
        return title;
    }

    public int getUserVoted() {
        return userVoted;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setOptions(List<VoteOption> options) {
        this.options = options;
    }

    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserVoted(int userVoted) {
        this.userVoted = userVoted;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }
}
