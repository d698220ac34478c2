// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; the controller's delayed task: a minute after a report it lets the next report through.
package org.chromium.base.memory;

public class d_2 implements Runnable {
    public final i_2 owner;

    public d_2() { this(null); }
    public d_2(i_2 owner) { this.owner = owner; }

    @Override
    public void run() {
        if (this.owner != null) {
            this.owner.c = false;
        }
    }
}
