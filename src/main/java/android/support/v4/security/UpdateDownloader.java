/*
 * Runs one update pass, meant to run on a worker thread: run stores the status from doUpdate, and
 * getResult returns it. If the network check or the manifest read fails, doUpdate falls back to a
 * saved session's key and session bytes. Otherwise it loads and applies a manifest, then tries
 * each patch item's loader until one succeeds. For a chosen item, entries matching an earlier
 * update are skipped, and the rest are streamed into a temporary directory, verified, and copied
 * into the update directory. Events are reported through the invoker, and update.dat.new then
 * replaces update.dat.
 */
package android.support.v4.security;

import android.annotation.SuppressLint;
import android.content.Context;

import com.callebex.security.GameGuard.GameGuardEventType;
import com.callebex.security.Interface.BaseEventInvoker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.net.io.CopyStreamException;
import org.apache.commons.net.io.CopyStreamListener;

public class UpdateDownloader extends UpdateChecker {
	
	private BaseEventInvoker eventInvoker = null;
	/**
	 * Status of the last completed run: -1 means failure, and otherwise it holds the last
	 * checkPatch value. Reading it before run finishes gives 0.
	 */
	private int result = 0;
	/**
	 * Filled from the session during doUpdate and stays null until a session loads.
	 */
	private byte[] keyBytes = null;
	private byte[] sessionBytes = null;
	private PatchSession session = null;

	/**
	 * Fallback buffer size that copyStream uses when it is given a negative size.
	 */
	public static final int BUFFER_SIZE = 1024;

	public UpdateDownloader(Context context, BaseEventInvoker invoker, int type, String packageName, int major, int minor) {
		super(context, invoker, type, packageName);
		this.eventInvoker = invoker;
		this.majorVersion = major;
		this.minorVersion = minor;
		this.session = new PatchSession(this.context, this.eventInvoker);
	}

	public static BaseEventInvoker getEventInvoker(UpdateDownloader downloader) {
		return downloader.eventInvoker;
	}

	@Override
	public int getResult() {
		return result;
	}

	@Override
	public void run() {
		// The status is stored in the field so that callers on another thread can read it later
		// through getResult.
		result = doUpdate();
	}

	public void onDone() {

	}

	@SuppressLint("DefaultLocale")
	private int doUpdate() {
		// This local shadows the field, and run copies it into the field when doUpdate returns.
		int result = 0;
		boolean ok = true;

		// test internet connection
		eventInvoker.conditionCallback(GameGuardEventType.EVENT, GameGuardEventType.Event.UPDATE_START, null);

		if (true != isNetworkAvailable()) {
			if (eventInvoker != null)
				eventInvoker.conditionCallback(GameGuardEventType.ERROR, GameGuardEventType.Error.ERROR_NETWORK_ACTIVATION, null);
			result = -1;
		}

		String strFile = readManifest();
		// test if manifest file open failed
		if (strFile.equals("")) {
			if (eventInvoker != null)
				eventInvoker.conditionCallback(GameGuardEventType.ERROR, GameGuardEventType.Error.ERROR_CONNECT_TO_GATEWAY_SERVER, null);
			result = -1;
		}

		// -1 selects the saved-session path. That path sends no complete or fail event and does
		// not rename update.dat.
		if (-1 == result) {
			if (true == session.loadSaved()) {
				this.keyBytes = session.getKeyBytes();
				this.sessionBytes = session.getSessionBytes();
			}
		} else {
			PatchManifest mf = new PatchManifest(strFile);
			if (true == session.load(mf, false)) {
				session.apply(mf);
				this.keyBytes = session.getKeyBytes();
				this.sessionBytes = session.getSessionBytes();
				ArrayList<PatchItem> files = mf.getItems();
				Iterator<PatchItem> itr = files.iterator();
				// Each item is a separate source, and the loop stops at the first item that is up
				// to date or extracts fully.
				while (true == itr.hasNext()) {
					PatchItem pi = itr.next();

					StreamLoader sl = LoaderFactory.create(pi, loaderOptions);
					if (false == sl.isEnabled()) {
						if (eventInvoker != null)
							eventInvoker.conditionCallback(GameGuardEventType.ERROR, GameGuardEventType.Error.ERROR_CONNECT_TO_UPDATE_SERVER, null);
						continue;
					}

					// start copy files
					result = checkPatch(sl, pi);

					if (result < 0) {
						sl.reset();
						continue;
					} else if (1 == result) {
						ok = true;
						sl.reset();
						break;
					} else if (0 != result) {
						continue;
					} else {
						// Source path prefix that the loader resolves each entry against. It is
						// built from both version numbers, the data size and the entry count.
						String exPath = String.format(StringDecoder.decode(""), majorVersion, minorVersion, File.separator, patchInfo.getDataSize(), patchInfo.getEntryCount());

						ArrayList<PatchEntry> entries = patchInfo.getEntries();
						if (entries.size() == 0) {
							sl.reset();
							continue;
						}
						// Starts at the number of entries and drops once for each entry already
						// valid in updateDir.
						int count = entries.size();

						byte[] data = new byte[4];
						// For example, with 5 entries of which 3 verify against the previous
						// update, count becomes 2. UPDATE_DOWNLOAD then carries 2 in the 4-byte
						// buffer, and only the 2 unverified entries are fetched.
						if (true == hasPreviousUpdate()) {
							File f = new File(updateDir + "update.dat");

							UpdateFileChecker checker = new UpdateFileChecker(f);
							if (true == checker.loadFromFile()) {
								Iterator<PatchEntry> it = entries.iterator();
								String oldDir = updateDir;
								while (true == it.hasNext()) {
									PatchEntry entry = it.next();
									if (true == patchInfo.verifyEntry(entry, oldDir)) {
										count--;
										entry.setRequired(false);
									}
								}
							}
						}

						// If every entry already verifies, nothing is downloaded and the item loop
						// ends as a success.
						if (count == 0) {
							ok = true;
							break;
						} else {
							ByteArrayUtil.writeInt(count, data);
							if (eventInvoker != null)
								eventInvoker.conditionCallback(GameGuardEventType.EVENT, GameGuardEventType.Event.UPDATE_DOWNLOAD, data);
						}

						// make a new update directory
						String zipDir = Long.toHexString(patchInfo.getDataSize());
						// The temporary directory is named by the data size in hex, so a size of
						// 4096 gives "1000".
						File newZip = new File(updateDir + zipDir);
						if (false == newZip.exists()) {
							if (false == newZip.mkdir()) {
								ok = false;
								break;
							}
						}

						// extract the files
						ok = true;
						// Each required entry is streamed in, verified in the temporary directory,
						// then copied to updateDir. The first failure marks this item failed, and
						// the next item is tried.
						Iterator<PatchEntry> it = entries.iterator();
						while (true == it.hasNext()) {
							PatchEntry pe = it.next();

							if (false == pe.isRequired())
								continue;

							// start copy file
							if (false == copyEntryFile(sl, pe, exPath + File.separator, newZip.getPath() + File.separator)) {
								ok = false;
								break;
							}

							// verify the new file
							if (false == patchInfo.verifyEntry(pe, newZip.getPath() + File.separator)) {
								ok = false;
								break;
							}

							// copy file channel
							if (false == copyFileChannel(pe, newZip.getPath() + File.separator)) {
								ok = false;
								break;
							}

						}
						sl.reset();
						// The temporary directory is removed whether extraction succeeded or not,
						// so only the copies in updateDir remain.
						deleteRecursive(new File(newZip.getPath() + File.separator));

						if (ok) {
							break;
						}
					}
				}
			}

			if (ok) {
				if (eventInvoker != null)
					eventInvoker.conditionCallback(GameGuardEventType.EVENT, GameGuardEventType.Event.UPDATE_COMPLETE, null);
			} else {
				result = -1;
				if (eventInvoker != null)
					eventInvoker.conditionCallback(GameGuardEventType.EVENT, GameGuardEventType.Event.UPDATE_FAIL, null);
			}

			// replace update.dat with update.dat.new

			File file = new File(updateDir, "update.dat");
			if (file.exists()) {
				file.delete();
			}
			File file2 = new File(updateDir, "update.dat.new");
			file2.renameTo(file);

		}

		return result;
	}

	/**
	 * Returns false for a null entry, a target outside targetDir, a null loader stream, or any I/O
	 * error, including an error while closing.
	 */
	private boolean copyEntryFile(StreamLoader sl, PatchEntry pe, String oldDir, String targetDir) {
		boolean ok = false;
		// The total patch size serves both as the copy buffer size and as the expected size
		// reported to the progress listener.
		long offset = patchInfo.getTotalSize();

		if (null == pe) {
			return ok;
		}

		String zipEntryName = pe.fileName;
		// The zip entry name is the file name cut at the first occurrence of the decoded marker,
		// or the whole name if the marker is absent.
		final int index = pe.fileName.indexOf(StringDecoder.decode(""));

		if (-1 != index) {
			zipEntryName = pe.fileName.substring(0, index);
		}

		File target = new File(targetDir + zipEntryName);
		if (false == isWithinDir(targetDir, target)) {
			return ok;
		}

		InputStream is = null;
		OutputStream os = null;
		CopyProgressListener cpl = new CopyProgressListener(this);

		is = sl.openStream(oldDir, pe.fileName);
		if (is == null) {
			return ok;
		}
		try {
			os = new FileOutputStream(target);
			// Passing true makes copyStream flush after every chunk.
			copyStream(is, os, (int) offset, offset, cpl, true);

			os.flush();
			ok = true;
		} catch (FileNotFoundException e) {
			ok = false;
		} catch (CopyStreamException e) {
			ok = false;
		} catch (IOException e) {
			ok = false;
		} finally {
			try {
				is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				ok = false;
			}
		}

		return ok;
	}

	/**
	 * Copies the verified file from the temporary directory into updateDir under the same
	 * shortened name. Both paths must stay inside their base directories.
	 */
	private boolean copyFileChannel(PatchEntry pe, String oldDir) {
		boolean ok = false;
		FileInputStream in = null;
		FileOutputStream out = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;

		String fileName = pe.fileName;

		int index;
		if (-1 != (index = pe.fileName.indexOf(StringDecoder.decode("")))) {
			fileName = pe.fileName.substring(0, index);
		}

		File f1 = new File(oldDir + fileName);
		File f2 = new File(updateDir + fileName);
		if (false == isWithinDir(oldDir, f1) || false == isWithinDir(updateDir, f2)) {
			return ok;
		}
		try {
			if (!f2.exists()) {
				f2.createNewFile();
			}

			in = new FileInputStream(f1);
			out = new FileOutputStream(f2);

			inChannel = in.getChannel();
			outChannel = out.getChannel();

			if (inChannel != null) {
				long i = 0;
				long total = inChannel.size();
				// transferTo may move fewer bytes than asked for, so the position advances by each
				// returned count until it reaches the file size.
				while (i < total) {
					i += inChannel.transferTo(i, total, outChannel);
				}
			}
		} catch (IOException e) {
			// This return value stands even though the finally block then sets ok. ok becomes true
			// only when the copy and every close succeed.
			return false;
		} finally {
			try {
				if (inChannel != null)
					inChannel.close();
				if (outChannel != null)
					outChannel.close();
				if (out != null)
					out.close();
				if (in != null)
					in.close();
				ok = true;
			} catch (IOException e) {

			}
		}

		return ok;
	}

	/**
	 * Copies until end of stream or until the current thread is interrupted, and returns the byte
	 * count. The listener receives the running total after every write. An IOException is rethrown
	 * as a CopyStreamException that carries the bytes copied so far.
	 */
	public static final long copyStream(InputStream source, OutputStream dest, int bufferSize, long streamSize,
			CopyStreamListener listener, boolean flush) throws CopyStreamException {
		byte[] buffer;

		if (bufferSize < 0) {
			bufferSize = BUFFER_SIZE;
		}

		buffer = new byte[bufferSize];
		long total = 0;
		int numBytes = 0;
		try {
			while (true) {
				numBytes = source.read(buffer);
				// Interrupting the thread ends the copy early, and the partial count is returned
				// without an error.
				if (numBytes == -1 || Thread.currentThread().isInterrupted()) {
					break;
				}

				if (numBytes != 0) {
					dest.write(buffer, 0, numBytes);
					if (flush)
						dest.flush();
					total += numBytes;
					if (listener != null) {
						listener.bytesTransferred(total, numBytes, streamSize);
					}
				} else {

					// When a read returns zero bytes, a single-byte read is used instead, which
					// blocks until data or end of stream.
					numBytes = source.read();
					if (numBytes < 0) {
						break;
					} else {
						dest.write(numBytes);
						if (flush)
							dest.flush();
						++total;
						if (listener != null) {
							listener.bytesTransferred(total, 1, streamSize);
						}
					}
				}
			}
		} catch (IOException e) {
			throw new CopyStreamException(StringDecoder.decode(""),
					total, e);
		}

		return total;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test. A null or empty base
	 * stands for the current directory, and a canonicalization error counts as outside.
	 */
	private static boolean isWithinDir(String baseDir, File target) {
		try {
			String base = new File(baseDir == null || baseDir.length() == 0 ? "." : baseDir).getCanonicalPath();
			// The trailing separator keeps a base of /a/upd from matching /a/update2.
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Children are deleted before their directory because a non-empty directory cannot be deleted.
	 * The result reflects only the top-level delete.
	 */
	private boolean deleteRecursive(File fileOrDirectory) {
		boolean ok = false;
		if (fileOrDirectory.exists()) {

			for (File child : fileOrDirectory.listFiles())
				if (child.isDirectory())
					deleteRecursive(child);
				else
					child.delete();

			ok = fileOrDirectory.delete();

		}

		return ok;
	}

	public byte[] getSessionBytes() {
		return sessionBytes;
	}

	public byte[] getKeyBytes() {
		return keyBytes;
	}

}
