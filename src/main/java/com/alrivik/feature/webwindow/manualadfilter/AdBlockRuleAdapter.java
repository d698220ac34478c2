package com.alrivik.feature.webwindow.manualadfilter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the manual ad-filter rule page: each rule's host with its rule and block counts, and, while
 * editable, a delete button that hands the rule to the presenter.
 */
public class AdBlockRuleAdapter extends RecyclerView.Adapter<AdBlockRuleAdapter.RuleHolder> {

    private final Context context;
    private final AdBlockRulePresenter presenter;
    private List<AdBlockRule> rules = new ArrayList<>();
    private boolean editable;

    public AdBlockRuleAdapter(Context context, AdBlockRulePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Shows the given list (the presenter's own list, which it edits in place). */
    public void setData(List<AdBlockRule> rules) {
        this.rules = rules == null ? new ArrayList<AdBlockRule>() : rules;
        notifyDataSetChanged();
    }

    @Override
    public RuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RuleHolder(context);
    }

    @Override
    public void onBindViewHolder(final RuleHolder holder, int position) {
        final AdBlockRule rule = rules.get(position);
        holder.host.setText(rule.getHost());
        holder.counts.setText(rule.getRuleCounter() + " / " + rule.getBlockCounter());
        holder.delete.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    presenter.deleteRule(rule, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    static class RuleHolder extends RecyclerView.ViewHolder {
        final TextView host;
        final TextView counts;
        final TextView delete;

        RuleHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = ResourceUtil.dpToPxI(16);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            host = new TextView(context);
            counts = new TextView(context);
            texts.addView(host);
            texts.addView(counts);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            delete = new TextView(context);
            delete.setText("\u00d7");
            delete.setGravity(Gravity.CENTER);
            delete.setPadding(padding, 0, 0, 0);
            row.addView(delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
