/*
 * Builds one separator-joined line of CPU facts: core count, maximum frequency, architecture, then
 * the 1-, 5- and 15-minute load averages. With a target set, core count and frequency come from
 * ScreenMetrics and ScreenUtil, and the architecture does too when ScreenMetrics reports one.
 * Without a target, the values are read from sysfs, /proc/cpuinfo, getprop and os.arch and cached
 * in fields, so later calls skip that file and process work. Load averages are read from
 * /proc/loadavg on every call and stay empty if that read fails.
 */
package app.device;

import android.text.TextUtils;

import app.sysinfo.ScreenUtil;

import com.uc.anticheat.lorverex.util.CommonDef.Separator;
import com.alrivik.base.system.ScreenMetrics;

import drcutil.DrcConstants;

import service.ServiceContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class CpuInfo extends TargetHolder {

	/**
	 * -1 means the cores have not been counted yet; after the first count without a target it
	 * holds at least 1.
	 */
	private int cachedCoreCount = -1;
	/**
	 * Holds the largest value read, either kHz from sysfs or MHz times 1000 from /proc/cpuinfo; -1
	 * means not yet computed, and once computed it is at least 0.
	 */
	private int maxFreqKhz = -1;
	/**
	 * Stays null until the first lookup without a target; after that it holds the architecture
	 * string, possibly empty, which later calls reuse.
	 */
	private String cachedArch = null;

	private AtomicBoolean unknownFlagReported = new AtomicBoolean(false);

	public CpuInfo(ServiceContext target) {
		super(target);
	}

	/**
	 * Returns the first run of ASCII digits at or after offset on the current line, or -1 if a
	 * newline or the end of data comes first; a run too long for int makes parseInt throw
	 * NumberFormatException.
	 */
	private int parseFirstInt(byte[] data, int offset) {
		for (int i = offset; i < data.length; ++i) {
			byte b = data[i];
			if (b == '\n') {
				break;
			}
			if (Character.isDigit(b)) {
				int end = i + 1;
				while (end < data.length && Character.isDigit(data[end])) {
					end++;
				}
				// The hibyte constructor with 0 maps each byte straight to a char, which is enough
				// for ASCII digits.
				String str = new String(data, 0, i, end - i);
				return Integer.parseInt(str);
			}
		}
		return -1;
	}

	/**
	 * Gets the number of cores available in this device, across all processors.
	 * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
	 * @return The number of cores, or 1 if failed to get result
	 */
	public int getCoreCount() {
		// With a target, the count comes from ScreenMetrics on every call, and the cache is
		// neither read nor filled.
		if (getTarget() != null) {
			return ScreenMetrics.instance.getCpuCoreCount();
		}

		if (cachedCoreCount != -1) {
			return cachedCoreCount;
		}

		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					//Check if filename is "cpu", followed by one or more digits
					try {
						// Only entries such as cpu0 or cpu12 count; names such as cpufreq or
						// cpuidle fail the pattern.
						if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
							return true;
						}
					} catch (Throwable e) {
						// ignore
					}
					return false;
				}
			}

			);

			// listFiles returns null when the directory can't be listed; the count then stays -1
			// and is raised to 1 below.
			if (files != null) {
				cachedCoreCount = files.length;
			}
		} catch (Throwable e) {
		}
		// Also turns a result of zero entries into 1, and caches it, so the directory is not
		// listed again.
		if (cachedCoreCount < 1) {
			cachedCoreCount = 1;
		}

		return cachedCoreCount;//Default to return 1 cores

	}

	/**
	 * Holds the three load figures as raw text tokens; each one starts empty, so a failed read
	 * yields empty fields.
	 */
	public class LoadAverage {
		private String load1 = "";
		private String load5 = "";
		private String load15 = "";

		public String getLoad15() {
			return load15;
		}

		public String getLoad1() {
			return load1;
		}

		public String getLoad5() {
			return load5;
		}

		public void setLoad15(String load15) {
			this.load15 = load15;
		}

		public void setLoad1(String load1) {
			this.load1 = load1;
		}

		public void setLoad5(String load5) {
			this.load5 = load5;
		}

	}

	@Override
	public String toString() {

		LoadAverage loadAvg = new LoadAverage();
		FileReader fr = null;
		BufferedReader bfr = null;

		try {
			fr = new FileReader("/proc/loadavg");
			bfr = new BufferedReader(fr);
			// A first line such as "0.52 0.58 0.59 1/467 12345" gives load1 "0.52", load5 "0.58"
			// and load15 "0.59". A missing file, an empty file (readLine returns null) or fewer
			// than three tokens lands in the catch and leaves the values not yet set empty.
			String[] aver = bfr.readLine().split(" ");
			loadAvg.setLoad1(String.valueOf(aver[0]));
			loadAvg.setLoad5(String.valueOf(aver[1]));
			loadAvg.setLoad15(String.valueOf(aver[2]));

			// The finally block closes both readers again through closeQuietly, which covers the
			// exception path.
			bfr.close();
			fr.close();
		} catch (Exception e) {
			// ignore
		} finally {
			DrcConstants.closeQuietly(bfr);
			DrcConstants.closeQuietly(fr);
		}

		StringBuilder sb = new StringBuilder();
		// The first field is the core count.
		sb.append(getCoreCount()).append(Separator.ITEM.split());

		int maxFreqMhz;
		// The frequency has three sources: ScreenUtil when a target is set, the value cached by an
		// earlier call, or a fresh scan.
		if (getTarget() != null) {
			maxFreqMhz = ScreenUtil.getCpuMaxFreq();
		} else if (maxFreqKhz != -1) {
			maxFreqMhz = maxFreqKhz;
		} else {
			//Get maximum frequency
			try {
				// getCoreCount is called on each iteration, but with no target it returns the
				// cached count after the first call.
				for (int i = 0; i < getCoreCount(); i++) {
					String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
					File freqInfoFile = new File(path);
					if (freqInfoFile.exists()) {
						// Only the first 128 bytes are read; sysfs gives the value as decimal kHz
						// followed by a newline.
						byte[] buf = new byte[128];
						FileInputStream is = new FileInputStream(freqInfoFile);
						try {
							is.read(buf);

							// Count the leading digits
							int endIndex = 0;
							// For "1804800\n" this counts 7 digits and parses 1804800. A file that
							// starts with no digit gives endIndex 0, so parseInt("") throws
							// NumberFormatException and that core is skipped.
							for (int k = 0; (Character.isDigit(buf[k])) && k < buf.length; k++) {
								endIndex++;
							}

							Integer number = Integer.parseInt(new String(buf, 0, endIndex));

							// Keeps the highest value across all cores.
							if (number > maxFreqKhz) {
								maxFreqKhz = number;
							}
						} catch (NumberFormatException e) {
							//Skip, use default
						} finally {
							is.close();
						}

					}

				}

				// This fallback runs only when no core yielded a readable cpuinfo_max_freq.
				if (maxFreqKhz == -1) {
					FileInputStream is = new FileInputStream("/proc/cpuinfo");
					try {
						byte[] buf = new byte[1024];
						//CPU MHz
						boolean getResultLater = false;
						int mhz = -1;

						// Look for a line starting with "cpu MHz"
						try {
							// Only the first 1024 bytes are scanned, so a cpu MHz line past them
							// is not found; a read of -1 at end of file skips the loop.
							int dataLength = is.read(buf);
							for (int i = 0; i < dataLength; i++) {
								byte b = buf[i];
								// Treats index 0, or the byte after a newline, as the start of a
								// line.
								if (b == '\n' || i == 0) {
									if (b == '\n') {
										i++;
									}
									int k = i;
									String mark = "cpu MHz";
									while (k < dataLength) {
										// Compares the start of the line with "cpu MHz" byte by
										// byte; on a mismatch the outer scan moves on.
										if (buf[k] != mark.charAt(k - i)) {
											break;
										}
										if (k - i == mark.length() - 1) {// 找到CPU MHz
											getResultLater = true;
											break;
										}
										k++;
									}// finish while(k<dataLength)
									if (getResultLater == true) {
										// k rests on the final 'z', so parseFirstInt scans the
										// rest of the line: for "cpu MHz\t\t: 2400.000" it returns
										// 2400 and stops at the '.'.
										mhz = parseFirstInt(buf, k);
										break;
									}
								}
							}
						} catch (IOException e) {
							//Skip, use default
						} catch (NumberFormatException e) {
							//Skip, use default
						}

						// 2400 becomes 2400000, the same scale as the kHz values from sysfs. If no
						// line matched, mhz is -1, and -1000 never exceeds the -1 still in
						// maxFreqKhz.
						int hz = mhz * 1000;
						if (hz > maxFreqKhz) {
							maxFreqKhz = hz;
						}
					} finally {
						is.close();
					}
				}

			} catch (IOException e) {
				// An I/O failure throws away any partial maximum; the clamp below then turns it
				// into 0.
				maxFreqKhz = -1;
			}
			// Storing 0 instead of -1 marks the value as computed, so the next call takes the
			// cached branch.
			if (maxFreqKhz < 0) {
				maxFreqKhz = 0;
			}
			maxFreqMhz = maxFreqKhz;
		}

		sb.append(maxFreqMhz).append(Separator.ITEM.split());

		String arch = "";
		// ScreenMetrics is used only when it reports an architecture; a null from it falls through
		// to the cache or to the lookup below.
		if (getTarget() != null && ScreenMetrics.instance.getCpuArch() != null) {
			arch = ScreenMetrics.instance.getCpuArch();
		} else if (cachedArch != null) {
			arch = cachedArch;
		} else {
			Process p = null;
			try {
				// Maps the primary ABI property: a value containing "x86" becomes "x86",
				// "armeabi-v7a" becomes "armv7", and anything else, such as arm64-v8a, leaves arch
				// empty for the fallback.
				p = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
				bfr = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String tmp = bfr.readLine();
				if (tmp != null && tmp.contains("x86")) {
					arch = "x86";
				} else if (tmp != null && tmp.contains("armeabi-v7a")) {
					arch = "armv7";
				}
			} catch (Throwable e) {
				// ignore
			} finally {
				DrcConstants.closeQuietly(bfr);
				if (p != null) {
					p.destroy();
				}
			}

			if (TextUtils.isEmpty(arch)) {
				try {
					// The value is lowercased, and any value containing "i686" becomes "x86"; a
					// null property makes toLowerCase throw, which is caught and leaves arch
					// empty.
					arch = System.getProperty("os.arch").toLowerCase();
					if (arch != null && arch.contains("i686")) {
						arch = "x86";
					}
				} catch (Throwable e) {
					//ignore
				}
			}

			// The result is cached even when empty, so the process and property lookups run at
			// most once per instance.
			if (arch == null) {
				arch = "";
			}

			//cache
			cachedArch = arch;
		}

		// Field order is core count, frequency, architecture, then load1, load5 and load15, each
		// pair joined by the item separator.
		sb.append(arch).append(Separator.ITEM.split())
		.append(loadAvg.getLoad1()).append(Separator.ITEM.split()).append(loadAvg.getLoad5()).append(Separator.ITEM.split()).append(loadAvg.getLoad15());

		return sb.toString();
	}
}
