/*
 * Reads device, app and network details, each either straight from Build and OS APIs or loaded
 * once into a static field with a companion Loaded flag. The identifier getters for Android ID,
 * IMEI, IMSI and MAC first defer to a privacy observer from ChannelGlobalSetting when one is
 * installed, bypassing the cache. Otherwise they use system APIs, reading telephony only after
 * PermissionChecker reports phone-state access. A failed load is logged and still marks the value
 * loaded, so the null or default result is returned by later cached calls.
 */
package com.uc.channelsdk.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.platform.privacy.api.asm.android_telephony_TelephonyManager;
import com.uc.platform.privacy.api.asm.java_net_NetworkInterface;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;

public class SystemObserver {
	/**
	 * Each value has a Loaded flag so that a null result still counts as loaded; macAddress starts
	 * as "" and is returned when no interface matches.
	 */
	private static String androidId = null;
	private static boolean androidIdLoaded = false;
	private static String imei = null;
	private static boolean imeiLoaded = false;
	private static String imsi = null;
	private static boolean imsiLoaded = false;
	private static String packageName = null;
	private static boolean packageNameLoaded = false;
	private static String versionName = null;
	private static boolean versionNameLoaded = false;
	private static int versionCode = 0;
	private static boolean versionCodeLoaded = false;
	private static String macAddress = "";
	private static boolean macAddressLoaded = false;

	/**
	 * Worked example: release "11", model "X1" and build id "AB12" give the inner text "11; ; X1
	 * Build/AB12". A release not starting with a digit is replaced by "4.3", and an empty release
	 * by "1.0". The build id is URL-encoded before it is appended.
	 */
	public static String generateDefaultUA() {
		StringBuffer buffer = new StringBuffer();
		String androidVersion = getAndroidRelease();
		if (androidVersion.length() > 0) {
			if (Character.isDigit(androidVersion.charAt(0)))
				buffer.append(androidVersion);
			else {
				buffer.append("4.3");
			}
		} else {
			buffer.append("1.0");
		}

		buffer.append("; ");
		String model = getPhoneModel();
		if (model.length() > 0) {
			buffer.append("; ").append(model);
		}
		String id = getBuildId();
		if ((id != null) && (id.length() > 0)) {
			String en = URLEncoder.encode(id);
			buffer.append(" Build/").append(en);
		}
		return String
				.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/000.00 (KHTML, like Gecko) Version/0.0 Chrome/00.00.0000.00", new Object[]{buffer});
	}

	/**
	 * Order matters: the observer is tried first, then a null context returns null without
	 * touching the cache, and only then is the cached value used. This is synchronized on the
	 * class with the other identifier getters.
	 */
	public static synchronized String getAndroidID(Context context) {
		if (ChannelGlobalSetting.getInstance().getPrivacyApiObserver() != null) {
			return ChannelGlobalSetting.getInstance().getPrivacyApiObserver().getAndroidId();
		}
		if (context == null) {
			return null;
		}
		if (androidIdLoaded) {
			return androidId;
		}
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
		} catch (Exception e) {
			Logger.e(Logger.TAG, "get android id error ");
		} finally {
			androidIdLoaded = true;
		}
		return androidId;
	}

	public static String getAndroidRelease() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Wall-clock now minus milliseconds since boot, which include deep sleep, gives the boot
	 * instant in epoch milliseconds; for example, now 1,000,000 and elapsed 400,000 give 600,000.
	 * The result moves if the system clock is changed.
	 */
	public static long getBootTime() {
		long cur = System.currentTimeMillis();
		long elapsedRealTime = SystemClock.elapsedRealtime();
		return cur - elapsedRealTime;
	}

	public static String getBuildId() {
		return Build.ID;
	}

	public static synchronized String getIMEI(Context context) {
		if (ChannelGlobalSetting.getInstance().getPrivacyApiObserver() != null) {
			return ChannelGlobalSetting.getInstance().getPrivacyApiObserver().getIMEI();
		}
		return loadIMEI(context, true);
	}

	public static synchronized String getIMSI(Context context) {
		if (ChannelGlobalSetting.getInstance().getPrivacyApiObserver() != null) {
			return ChannelGlobalSetting.getInstance().getPrivacyApiObserver().getIMSI();
		}
		return loadIMSI(context, true);
	}

	/**
	 * Returns the IPv4 half of the pair, or "" when no interface list was available.
	 */
	public static String getLocalIPAddress() {
		String[] ips = getLocalIpAddresses();
		if ((ips != null) && (ips.length == 2)) {
			return ips[0];
		}
		return "";
	}

	/**
	 * Returns [IPv4, IPv6] for one chosen interface, both "" when nothing qualifies, and null only
	 * when the interface enumeration itself is null. The first interface with a non-loopback,
	 * non-link-local address is chosen and may be replaced later; for example, with rmnet0, wlan0
	 * and p2p0 in that order, wlan0 replaces rmnet0 and then p2p0 replaces wlan0.
	 */
	public static String[] getLocalIpAddresses() {
		String[] ret = new String[2];
		try {
			NetworkInterface wifiInterface = null;
			InetAddress wifiAddress = null;

			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
					.getNetworkInterfaces();
			if (networkInterfaces == null) {
				return null;
			}
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface anInterface = networkInterfaces.nextElement();
				if (anInterface == null) {
					continue;
				}
				Enumeration<InetAddress> interfaceAddresses = anInterface.getInetAddresses();
				if (interfaceAddresses == null) {
					continue;
				}
				while (interfaceAddresses.hasMoreElements()) {
					InetAddress theAddress = interfaceAddresses.nextElement();
					if (theAddress == null) {
						continue;
					}
					// This filter applies only to choosing the interface; the second pass takes
					// every address of the chosen interface, and the last address of each family
					// wins.
					if ((!theAddress.isLoopbackAddress()) && (!theAddress.isLinkLocalAddress()))
					{
						if (wifiAddress != null) {
							String wifiDisplayName = wifiInterface.getName();
							String currentDisplayName = anInterface.getName();
							// Keep the current choice unless the new interface is a p2p one replacing a
							// non-p2p one, or a wlan one replacing a non-wlan, non-p2p one.
							if (((wifiDisplayName == null)
									|| (wifiDisplayName.contains("p2p"))
									|| (currentDisplayName == null)
									|| (!currentDisplayName.contains("p2p")))
									&& ((wifiDisplayName == null)
									|| (wifiDisplayName.contains("wlan"))
									|| (wifiDisplayName.contains("p2p"))
									|| (currentDisplayName == null)
									|| (!currentDisplayName.contains("wlan")))) {
								continue;
							}
						}
						wifiInterface = anInterface;
						wifiAddress = theAddress;
					}
				}
			}
			if ((wifiInterface != null) && (wifiAddress != null)) {
				Enumeration<InetAddress> interfaceAddresses = wifiInterface.getInetAddresses();
				while (interfaceAddresses.hasMoreElements()) {
					InetAddress theAddress = interfaceAddresses.nextElement();
					if ((theAddress instanceof Inet4Address)) {
						ret[0] = theAddress.getHostAddress();
					} else if ((theAddress instanceof Inet6Address)) {
						String ip6 = theAddress.getHostAddress();
						// Drops the scope suffix, for example "fe80::1%wlan0" becomes "fe80::1".
						int idx = ip6.indexOf('%');
						if (idx >= 0) {
							ip6 = ip6.substring(0, idx);
						}
						ret[1] = ip6;
					}
				}
			}
		} catch (Throwable e) {
			Logger.e(Logger.TAG, "get local ip address fail", e);
		}

		if (ret[0] == null) {
			ret[0] = "";
		}
		if (ret[1] == null) {
			ret[1] = "";
		}
		// Without an IPv4 address the IPv6 one is dropped too, so the result is either both empty
		// or has IPv4 set.
		if (TextUtils.isEmpty(ret[0])) {
			ret[1] = "";
		}
		return ret;
	}

	public static synchronized String getMacAddress() {
		if (ChannelGlobalSetting.getInstance().getPrivacyApiObserver() != null) {
			return ChannelGlobalSetting.getInstance().getPrivacyApiObserver().getMacAddress();
		}
		return loadMacAddress(true);
	}

	public static String getOS() {
		return "android";
	}

	public static int getOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getPackageName(Context context) {
		return getPackageName(context, true);
	}

	/**
	 * With useCache false the package info is read again and overwrites the cache; on failure the
	 * earlier value, or null, is returned and the flag is still set.
	 */
	public static String getPackageName(Context context, boolean useCache) {
		if (context == null) {
			return null;
		}
		if (packageNameLoaded && useCache) {
			return packageName;
		}
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			packageName = pkgInfo.packageName;
		} catch (Exception e) {
			Logger.e(Logger.TAG, "get package name error ");
		} finally {
			packageNameLoaded = true;
		}
		return packageName;
	}

	public static String getPhoneBrand() {
		return Build.MANUFACTURER;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * Uses the default display of the window service and returns its full size in pixels,
	 * including system decorations.
	 */
	public static Point getRealScreenSize(Context context) {
		if (context == null)
			return null;
		Point point = new Point();
		WindowManager windowManager = (WindowManager) context.getSystemService("window");
		Display display = windowManager.getDefaultDisplay();
		display.getRealSize(point);
		return point;
	}

	public static int getVersionCode(Context context) {
		return getVersionCode(context, true);
	}

	/**
	 * Returns 0 for a null context, or when the first read fails before any value was stored.
	 */
	public static int getVersionCode(Context context, boolean useCache) {
		if (context == null) {
			return 0;
		}
		if (versionCodeLoaded && useCache) {
			return versionCode;
		}
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 16384);
			versionCode = pkgInfo.versionCode;
		} catch (Exception e) {
			Logger.e(Logger.TAG, "get version code error ");
		} finally {
			versionCodeLoaded = true;
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		return getVersionName(context, true);
	}

	public static String getVersionName(Context context, boolean useCache) {
		if (context == null) {
			return null;
		}
		if (versionNameLoaded && useCache) {
			return versionName;
		}
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pkgInfo.versionName;
		} catch (Exception e) {
			Logger.e(Logger.TAG, "get version name error ");
		} finally {
			versionNameLoaded = true;
		}
		return versionName;
	}

	/**
	 * Heuristic only: true when the build fingerprint contains "generic".
	 */
	public static boolean isSimulator() {
		return Build.FINGERPRINT.contains("generic");
	}

	/**
	 * Without the permission it returns null and does not set imeiLoaded, so a grant seen later
	 * could still trigger a read. The read goes through the privacy wrapper class instead of
	 * calling TelephonyManager directly.
	 */
	@SuppressLint({"MissingPermission", "HardwareIds", "Deprecation"})
	private static String loadIMEI(Context context, boolean useCache) {
		if (context == null) {
			return null;
		}
		if (!PermissionChecker.hasPhoneInfoPermission(context)) {
			return null;
		}
		if (imeiLoaded && useCache) {
			return imei;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = android_telephony_TelephonyManager.getDeviceId(tm);
		} catch (Throwable e) {
			Logger.e(Logger.TAG, "get imei error");
		} finally {
			imeiLoaded = true;
		}
		return imei;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	private static String loadIMSI(Context context, boolean useCache) {
		if (context == null) {
			return null;
		}
		if (!PermissionChecker.hasPhoneInfoPermission(context)) {
			return null;
		}
		if (imsiLoaded && useCache) {
			return imsi;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = android_telephony_TelephonyManager.getSubscriberId(tm);
		} catch (Throwable e) {
			Logger.e(Logger.TAG, "get imsi error");
		} finally {
			imsiLoaded = true;
		}
		return imsi;
	}

	/**
	 * Finds the interface named by the system property "wifi.interface", default "wlan0", by
	 * reflection, and formats its hardware address as uppercase hex pairs joined by colons; for
	 * example, bytes 0x0A and 0xFF give "0A:FF" once the trailing colon is cut. The early return
	 * on a null enumeration still passes through finally, so the "" result is cached as loaded.
	 */
	private static String loadMacAddress(boolean useCache) {
		if (macAddressLoaded && useCache) {
			return macAddress;
		}
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			if (networkInterfaces == null) {
				return macAddress;
			}
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get", new Class[]{String.class,
					String.class});
			String wifiInterface = (String) get.invoke(null, new Object[]{"wifi.interface", "wlan0"});
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaces.nextElement();
				String displayName = networkInterface.getName();
				if (!wifiInterface.equalsIgnoreCase(displayName)) {
					continue;
				}
				byte[] addressBytes = java_net_NetworkInterface.getHardwareAddress(networkInterface);
				if ((addressBytes == null) || (addressBytes.length == 0)) {
					continue;
				}
				StringBuilder stringBuilder = new StringBuilder();
				for (byte b : addressBytes) {
					stringBuilder.append(String.format("%02X:", new Object[]{Byte.valueOf(b)}));
				}
				if (stringBuilder.length() > 0) {
					stringBuilder.deleteCharAt(stringBuilder.length() - 1);
				}
				macAddress = stringBuilder.toString();
				if (!StringUtils.isEmpty(macAddress)) {
					break;
				}
			}
		} catch (Throwable e) {
			Logger.e(Logger.TAG, "get mac address error");
		} finally {
			macAddressLoaded = true;
		}
		return macAddress;
	}
}
