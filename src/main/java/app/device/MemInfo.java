/*
 * Reads /proc/meminfo and returns MemTotal, MemFree and Buffers joined by the item separator, each
 * as the number the file gives. A field that is not found before the scan stops, or before a read
 * or parse failure, stays -1.
 */
package app.device;

import androidx.annotation.NonNull;

import com.uc.anticheat.lorverex.util.CommonDef.Separator;

import drcutil.DrcConstants;

import service.ServiceContext;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemInfo extends TargetHolder {

	/**
	 * Each value starts at -1, so a field that is never set shows up as -1 in the output.
	 */
	public class MemStats {
		private long total = -1;
		private long free = -1;
		private long buffers = -1;

		public void setBuffers(long buffers) {
			this.buffers = buffers;
		}

		public void setFree(long free) {
			this.free = free;
		}

		public void setTotal(long total) {
			this.total = total;
		}

	}

	public MemInfo(ServiceContext target) {
		super(target);
	}

	@Override
	@NonNull
	public String toString() {

		MemStats memstats = new MemStats();
		FileReader fr = null;
		BufferedReader buf = null;

		try {
			fr = new FileReader("/proc/meminfo");
			buf = new BufferedReader(fr);
			String line = buf.readLine();

			while (line != null) {
				// "MemTotal:       3809036 kB" splits into "MemTotal:", "3809036" and "kB", so
				// index 1 is the number.
				String[] arrayOfString = line.split("\\s+");

				if (arrayOfString[0].equals("MemTotal:")) {
					memstats.setTotal(Long.parseLong(arrayOfString[1]));
				} else if (arrayOfString[0].equals("MemFree:")) {
					memstats.setFree(Long.parseLong(arrayOfString[1]));
				} else if (arrayOfString[0].equals("Buffers:")) {
					memstats.setBuffers(Long.parseLong(arrayOfString[1]));
					// Reading stops at Buffers, so the other two labels are picked up only if they
					// come before it.
					break;
				}
				line = buf.readLine();
			}

			buf.close();
			fr.close();
		} catch (Exception e) {
		} finally {
			DrcConstants.closeQuietly(buf);
			DrcConstants.closeQuietly(fr);
		}

		StringBuilder sb = new StringBuilder();
		// Output order is total, free, buffers; for example, if only MemTotal parsed, the output
		// is 3809036, -1 and -1 joined by separators.
		sb.append(memstats.total).append(Separator.ITEM.split()).append(memstats.free).append(Separator.ITEM.split()).append(memstats.buffers);

		return sb.toString();
	}
}
