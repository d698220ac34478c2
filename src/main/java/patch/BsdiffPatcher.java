/*
 * Rebuilds a new file from an old input and a bsdiff-style patch held in memory. applyPatch reads
 * both streams fully, parses the header with getHeaderFromIS, then opens three gzip streams over
 * the control, diff and extra sections and replays control triples until the new buffer is full,
 * writing it to newFile at the end. The return value is a status code, while a corrupt patch
 * surfaces as IOException.
 */
package patch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * 增量升级使用的patch算法
 */
public class BsdiffPatcher extends PatchApplier {

	@Override
	public int applyPatch(final InputStream oldIn,
				   final InputStream patchIn,
				   final File newFile
	) throws IOException {
		// result code
		//   1 : ok
		//   2 : p   not null
		//   3 : old not null
		//   4 : new file not null

		int error_code = 0;


		// Checked in the order old, new file, patch; when several are null, the first match
		// decides the code.
		if (oldIn == null) {
			error_code = 3;
			return error_code;
		}
		if (newFile == null) {
			error_code = 4;
			return error_code;
		}
		if (patchIn == null) {
			error_code = 2;
			return error_code;
		}

		// get old file's stream
		// could not get old file's content length
		byte[] oldBuf;
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Both inputs are read to the end and held whole in memory, so memory use grows with
			// old size plus patch size.
			while ((n = oldIn.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, n);
			}
			oldBuf = out.toByteArray();
		}
		// get patch file's stream
		byte[] patchBuf;
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = patchIn.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, n);
			}
			patchBuf = out.toByteArray();
		}

		// process patch file's stream
		{
			PatchHeader header = getHeaderFromIS(patchBuf);

			final long cLen = header.ctrlBlockLength;
			final long dLen = header.diffBlockLength;
			final int nLen = header.newFileSize;

			//ctrlblock block
			InputStream cStreamTmp = new ByteArrayInputStream(patchBuf, 0, patchBuf.length);
			// Each section gets its own stream over the same buffer, placed by skipping the header
			// and earlier sections: with ctrl length 100 and diff length 200, diff starts at byte
			// 132 and extra at byte 332, running to the end.
			cStreamTmp.skip(PatchHeader.PATCH_HEADER_LENGTH);
			GZIPInputStream gzipStream = new GZIPInputStream(cStreamTmp);
			DataInputStream ctrlBlockIS = new DataInputStream(gzipStream);
			GZIPInputStream diffBlockIS = null;
			GZIPInputStream extraBlockIS = null;
			byte[] newBuf;
			try {
				//diff block
				InputStream dStreamTmp = new ByteArrayInputStream(patchBuf, 0, patchBuf.length);
				dStreamTmp.skip(PatchHeader.PATCH_HEADER_LENGTH + cLen);
				diffBlockIS = new GZIPInputStream(dStreamTmp);

				//extra block
				InputStream eStreamTmp = new ByteArrayInputStream(patchBuf, 0, patchBuf.length);
				eStreamTmp.skip(PatchHeader.PATCH_HEADER_LENGTH + cLen + dLen);
				extraBlockIS = new GZIPInputStream(eStreamTmp);

				newBuf = new byte[nLen];
				int oldPos = 0;
				int newPos = 0;
				int[] ctrl = new int[3];
				// The checks on ctrl[0] and ctrl[1] keep newPos at or below nLen, so the loop ends
				// exactly when newBuf is full; a control stream that runs out first throws
				// EOFException from readInt.
				while (newPos < nLen) { //control+diff+extra组， 最终组合生成的文件大于newFileSize会终止操作
					//读取控制块数据
					for (int i = 0; i <= 2; i++) {
						// Each triple is three big-endian 4-byte ints: bytes to take from diff
						// plus old, bytes to copy from extra, and how far to move in old
						// afterwards.
						ctrl[i] = ctrlBlockIS.readInt();
					}

					//如果要拼接的字节数大于 newfileSize，不是正常的增量包
					if (ctrl[0] < 0 || ctrl[1] < 0 || ctrl[0] > nLen - newPos) {
						throw new IOException("Corrupt by wrong patch file.");
					}

					//读取数据块byffer
					int off = 0;
					// Loops because a gzip read may return fewer bytes than asked; a read of -1
					// before ctrl[0] bytes arrive means the diff section is too short.
					while (off < ctrl[0]) {
						int count = diffBlockIS.read(newBuf, newPos + off, ctrl[0] - off);
						if (count < 0) {
							throw new IOException("Corrupt by wrong patch file.");
						}
						off += count;
					}

					//字节拼接
					for (int i = 0; i < ctrl[0]; i++) {
						if (oldPos + i >= 0 && oldPos + i < oldBuf.length) {
							// Adds the old byte to the diff byte with byte wraparound, e.g. diff 5
							// plus old -2 gives 3; positions outside oldBuf, reachable through
							// ctrl[2], leave the diff byte as is.
							newBuf[newPos + i] += oldBuf[oldPos + i];
						}
					}
					newPos += ctrl[0];
					oldPos += ctrl[0];

					// Checked after newPos advances, so extra bytes can fill at most the space
					// left in newBuf.
					if (ctrl[1] > nLen - newPos) {
						throw new IOException("Corrupt by wrong patch file.");
					}

					//读取数据块byffer
					off = 0;
					while (off < ctrl[1]) {
						int count = extraBlockIS.read(newBuf, newPos + off, ctrl[1] - off);
						if (count < 0) {
							throw new IOException("Corrupt by wrong patch file.");
						}
						off += count;
					}

					newPos += ctrl[1];
					// ctrl[2] is a signed seek within old, so a negative value moves backwards.
					oldPos += ctrl[2];
				}
			} finally {
				// Closing each gzip stream also closes its array-backed source; this runs even
				// when a corrupt patch throws.
				ctrlBlockIS.close();
				if (diffBlockIS != null) {
					diffBlockIS.close();
				}
				if (extraBlockIS != null) {
					extraBlockIS.close();
				}
			}

			// newFile is created or overwritten only after the whole patch has been applied, so a
			// corrupt patch leaves it untouched.
			OutputStream os = new FileOutputStream(newFile);
			try {
				os.write(newBuf);
			} finally {
				os.close();
			}
		}

		error_code = 1;
		return error_code;
	}

	/*
	 * 格式
	 * 8   B	skipped
	 * 8   B	ctrl_len
	 * 8   B	diff_len
	 * 8   B	newfile_len
	 * ctrl_len	ctrlData
	 * diff_len diffData
	 * xxx	 extraData
	 */
	private static class PatchHeader {
		/**
		 * Four 8-byte fields; every section offset in the patch buffer starts after these bytes.
		 */
		public static final int PATCH_HEADER_LENGTH = 32;

		public long ctrlBlockLength = 0;
		public long diffBlockLength = 0;
		public int newFileSize     = 0;
	}

	/**
	 * Reads three big-endian longs after the 8 skipped bytes, rejecting negative lengths and a new
	 * size above Integer.MAX_VALUE, since newBuf is an int-indexed array.
	 */
	private static PatchHeader getHeaderFromIS(byte[] buf) throws IOException {
		DataInputStream is = new DataInputStream(new ByteArrayInputStream(buf, 0, buf.length));
		is.skip(8L);
		PatchHeader header = new PatchHeader();
		header.ctrlBlockLength = is.readLong();
		header.diffBlockLength = is.readLong();
		long newFileLength = is.readLong();
		is.close();
		if (header.ctrlBlockLength < 0 || header.diffBlockLength < 0
				|| newFileLength < 0 || newFileLength > Integer.MAX_VALUE) {
			throw new IOException("Corrupt by wrong patch file.");
		}
		header.newFileSize = (int) newFileLength;
		return header;
	}
}
