package app.publish.model;

import java.util.ArrayList;

/**
 * Vote attached to a post; options are appended through a synchronized method.
 */
public class VoteInfo {
    public int count;
    public ArrayList<VoteOption> options = new ArrayList<>();
    public String title = "";
    /** Edit state reported by the vote page: 0 removed, 2 still editing. */
    public int status;
    public int type;

    public static class VoteOption {
        public String text = "";
    }

    public synchronized void addOption(VoteOption option) {
        this.options.add(option);
    }
}
