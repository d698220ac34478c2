/*
 * Holds one option of a vote: the id, text, total count and user_voted value come from @JSONField
 * keys, while index and progress have no annotation.
 */
package com.seltarel.data.note;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 投票的选项数据
 *
 */
@Keep
public class VoteOption {
    @JSONField(name = "option_id")
    private String optionId; // 选项ID
    @JSONField(name = "option_text")
    private String optionText; // 选项文本
    /**
     * index and progress bind by their property names if present and otherwise stay 0 and 0.0f;
     * nothing here works out progress from totalVoteCount.
     */
    private int index; // 索引
    private float progress; // 进度
    @JSONField(name = "total_vote_count")
    private int totalVoteCount; // 总投票数
    /**
     * Each option holds its own user_voted value, separate from the ones on NoteItem and
     * VoteResponse.
     */
    @JSONField(name = "user_voted")
    private int userVoted; // 用户投票

    public int getIndex() {
        return index;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getOptionText() {
        return optionText;
    }

    public float getProgress() {
        return progress;
    }

    public int getTotalVoteCount() {
        return totalVoteCount;
    }

    public int getUserVoted() {
        return userVoted;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setTotalVoteCount(int totalVoteCount) {
        this.totalVoteCount = totalVoteCount;
    }

    public void setUserVoted(int userVoted) {
        this.userVoted = userVoted;
    }
}
