// Stand-in for the maker's casting SDK (not taken from any registry): a plain stand-in (casting needs a device).
// Searching finds only the devices a caller has added (listeners hear start and stop; an added device is reported as a
// changed list), a projection request is kept but nothing plays, the player stays IDLE at progress 0 and is never ready.
package com.yunos.tvhelper.youku.dlna.api;

import com.youku.multiscreen.Client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DlnaApiBu {
    private static final DlnaApiBu INSTANCE = new DlnaApiBu();
    private final Devs devs = new Devs();
    private final Proj proj = new Proj();

    public static DlnaApiBu api() {
        return INSTANCE;
    }

    public Devs devs() {
        return devs;
    }

    public Proj proj() {
        return proj;
    }

    public static class Devs {
        private final List<DlnaPublic.IDlnaDevsListener> listeners = new CopyOnWriteArrayList<>();
        private final List<Client> found = new CopyOnWriteArrayList<>();

        public List<Client> devs() {
            return Collections.unmodifiableList(found);
        }

        /** A device on the network answers the search: the listeners hear the changed list. */
        public void add(Client client) {
            found.add(client);
            for (DlnaPublic.IDlnaDevsListener listener : listeners) {
                listener.onDevsChanged("yk", devs());
            }
        }

        public void registerListener(DlnaPublic.IDlnaDevsListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void unregisterListenerIf(DlnaPublic.IDlnaDevsListener listener) {
            listeners.remove(listener);
        }

        public void search() {
            for (DlnaPublic.IDlnaDevsListener listener : listeners) {
                listener.onDevSearchStart("yk");
                if (listener instanceof DlnaPublic.IDlnaDevsListenerEx) {
                    ((DlnaPublic.IDlnaDevsListenerEx) listener).onSimulatedDevSearchStop("yk");
                }
            }
        }
    }

    public static class Proj {
        private final List<DlnaPublic.IDlnaProjListener> listeners = new CopyOnWriteArrayList<>();
        private DlnaPublic.DlnaProjReq req;
        private int volume = 50;

        public void registerListener(DlnaPublic.IDlnaProjListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void start(DlnaPublic.DlnaProjReq request) {
            req = request;
        }

        public DlnaPublic.DlnaProjReq req() {
            if (req == null) {
                throw new IllegalStateException("no projection request");
            }
            return req;
        }

        public void stop() {
            req = null;
        }

        public void play() {
        }

        public void pause() {
        }

        public void seek(int position) {
        }

        public void setPlaySpeed(int speed) {
        }

        public int getPlayerVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = Math.max(0, Math.min(100, volume));
        }

        public DlnaPublic.DlnaPlayerStat getPlayerStat() {
            return DlnaPublic.DlnaPlayerStat.IDLE;
        }

        public int getPlayerProgress() {
            return 0;
        }

        public boolean isPlayerStatReady() {
            return false;
        }

        public boolean isPlayerProgReady() {
            return false;
        }
    }
}
