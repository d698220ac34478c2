/*
 * Answers questions about the device's current network (connection info, type label, connection
 * mode, and whether it is mobile or wifi) through Android's ConnectivityManager, once setContext
 * has supplied a Context. Every public query first checks cachedSnapshot. While setSnapshot has
 * installed a snapshot, answers come from its fields instead of live lookups, so a batch of reads
 * sees one consistent state. Otherwise resolveNetworkInfo picks a network, and resolveNetworkType
 * turns it into a label that getConnectionMode, isMobileNetwork and isWifi then map. Each live
 * lookup also records its NetworkInfo in cachedNetworkInfo.
 */
package com.uc.upgrade.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.uc.util.base.assistant.ExceptionReporter;
import com.uc.util.base.thread.ThreadManager;

public class NetworkUtil {

	private static Context appContext;

    /**
     * isFetching keeps update-mode lookups from queueing more than one background refresh at a
     * time, and cachedNetworkInfo holds the result of the last live lookup.
     */
    private static boolean isFetching = false;
    private static NetworkInfo cachedNetworkInfo;

    /**
     * When this is non-null, every query returns this snapshot's values; setSnapshot writes it
     * under the class lock.
     */
    private static NetworkSnapshot cachedSnapshot;

    /**
     * With update true, a missing cached NetworkInfo yields "nocache" while a refresh is queued;
     * with update false a live lookup runs and a null result yields "no_network". Every caller in
     * this class passes false.
     */
    private static String resolveNetworkType(boolean update) {
        NetworkSnapshot snapshot = cachedSnapshot;
        // The field is read once without the lock, then read again under it, so a snapshot cleared
        // in between is not used.
        if (snapshot != null) {
            synchronized (NetworkUtil.class) {
                snapshot = cachedSnapshot;
                if (snapshot != null) {
                    return snapshot.networkType;
                }
            }
        }

        NetworkInfo info;
        if (update) {
            info = resolveNetworkInfo(true);
            if (info == null) {
                return "nocache";
            }
        } else {
            info = resolveNetworkInfo(false);
        }

        if (info == null) {
            return "no_network";
        }

        String strType = "unknown";

        int netType = info.getType();
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            strType = "wifi";
            return strType;
        }
        // not wifi, check the apn
        if (info.getExtraInfo() == null) {
            strType = "unknown";
        } else {
            strType = info.getExtraInfo().toLowerCase();
        }

        if (netType == ConnectivityManager.TYPE_MOBILE) {
            if (strType.contains("cmwap")) {
                strType = "cmwap";
            } else if (strType.contains("cmnet")) {
                strType = "cmnet";
            } else if (strType.contains("uniwap")) {
                strType = "uniwap";
            } else if (strType.contains("uninet")) {
                strType = "uninet";
            } else if (strType.contains("3gwap")) {
                strType = "3gwap";
            } else if (strType.contains("3gnet")) {
                strType = "3gnet";
            } else if (strType.contains("ctwap")) {
                strType = "ctwap";
            } else if (strType.contains("ctnet")) {
                strType = "ctnet";
            }
        } else {
            strType = "wifi";
        }

        return strType;
    }

    /**
     * In update mode this never queries the system: it returns the cached info, or it schedules
     * one background live lookup and returns null at once.
     */
    private static NetworkInfo resolveNetworkInfo(boolean update) {
        NetworkSnapshot snapshot = cachedSnapshot;
        if (snapshot != null) {
            synchronized (NetworkUtil.class) {
                snapshot = cachedSnapshot;
                if (snapshot != null) {
                    return snapshot.networkInfo;
                }
            }
        }

        NetworkInfo info = null;
        if (update) {
            info = cachedNetworkInfo;
            if (info != null) {
                return info;
            }

            if (!isFetching) {
                isFetching = true;
                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        resolveNetworkInfo(false);
                    }
                });
            }

            return null;
        }

        // The live lookup prefers the active network when it is connected, then the first
        // connected entry of getAllNetworkInfo, and otherwise returns the unconnected active info
        // or null.
        try {
            // appContext must be set first; if it is null this call throws, the exception is
            // reported, and null is returned.
            ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                info = connManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    return info;
                }

                NetworkInfo[] infos = connManager.getAllNetworkInfo();
                if (infos != null) {
                    for (int i = 0; i < infos.length; i++) {
                        if (infos[i] != null && infos[i].isConnected()) {
                            info = infos[i];
                            return info;
                        }
                    }
                }

                return info;
            }
        } catch (Exception e) {
            ExceptionReporter.report(e);
            return info;
        } finally {
            cachedNetworkInfo = info;
            isFetching = false;
        }

        return null;
    }

    public static String getNetworkType() {
		return resolveNetworkType(false);
	}

    public static NetworkInfo getNetworkInfo(){
        return resolveNetworkInfo(false);
    }

    /**
     * 获取外网连接方式
     * 0 - mobile，设置了 http.proxyHost
     * 1 - mobile，未设置代理
     * 2 - wifi
     * 99 - no network
     * */
	public static int getConnectionMode() {
        NetworkSnapshot snapshot = cachedSnapshot;
        if (snapshot != null) {
            synchronized (NetworkUtil.class) {
                snapshot = cachedSnapshot;
                if (snapshot != null) {
                    return snapshot.connectionMode;
                }
            }
        }

		// resolveNetworkType never returns "-1" or "0"; no network is reported as "no_network".
		String mNet = resolveNetworkType(false);
		int result = 0;
		if ("-1".equals(mNet) || "0".equals(mNet) || "no_network".equals(mNet)) { // -1、0表示没有网络
			result = 99;
		} else if ("wifi".equalsIgnoreCase(mNet)) { // wifi直连
			result = 2;
		} else { // mobile 网络，需要判断iproxy
			result = 1;
			if (appContext != null) {
				try {
					String proxy = System.getProperty("http.proxyHost");
					if (proxy != null) {
						result = 0;
					}
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	public static void setContext(Context ctx) {
		appContext = ctx;
	}

	public static boolean isMobileNetwork() {
        NetworkSnapshot snapshot = cachedSnapshot;
        if (snapshot != null) {
            synchronized (NetworkUtil.class) {
                snapshot = cachedSnapshot;
                if (snapshot != null) {
                    return snapshot.mobile;
                }
            }
        }

        // True for any label except wifi, unknown and no_network. So "ctnet" or an unmatched APN
        // counts as mobile, while a mobile network with no extra info is labelled "unknown" and
        // counts as not mobile.
        String mNet = resolveNetworkType(false);
        return !"wifi".equals(mNet) && !"unknown".equals(mNet) && !"no_network".equals(mNet);
	}

	public static boolean isConnected() {
        NetworkSnapshot snapshot = cachedSnapshot;
        if (snapshot != null) {
            synchronized (NetworkUtil.class) {
                snapshot = cachedSnapshot;
                if (snapshot != null) {
                    return snapshot.connected;
                }
            }
        }

        // The live lookup can return an active network that is not connected, so the connection
        // state is checked again here.
        NetworkInfo info = resolveNetworkInfo(false);
        return info != null && info.isConnected();
	}

	public static boolean isWifi() {
        NetworkSnapshot snapshot = cachedSnapshot;
        if (snapshot != null) {
            synchronized (NetworkUtil.class) {
                snapshot = cachedSnapshot;
                if (snapshot != null) {
                    return snapshot.wifi;
                }
            }
        }

        return "wifi".equals(resolveNetworkType(false));
	}

	/**
	 * A plain holder for the values the receiver's worker step gathers; each query returns these
	 * fields while the holder is installed.
	 */
	public static class NetworkSnapshot {
        public NetworkInfo networkInfo;

        public boolean connected;
        public int connectionMode;  //见 getConnectionMode
        public boolean mobile;
        public boolean wifi;
        public String networkType;
    }

	/**
	 * Passing null removes the snapshot, and live lookups resume. A non-null snapshot also
	 * replaces cachedNetworkInfo, which keeps that value after the snapshot is cleared.
	 */
	public static void setSnapshot(NetworkSnapshot snapshot) {
        synchronized (NetworkUtil.class) {
            cachedSnapshot = snapshot;
        }

        if (snapshot != null) {
            cachedNetworkInfo = snapshot.networkInfo;
        }
	}
}
