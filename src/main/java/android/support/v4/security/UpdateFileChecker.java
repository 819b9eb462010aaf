/*
 * Reads a patch archive's encoded header and entry table, then checks files on disk against
 * per-entry digests. loadFromFile opens the stream, reads up to 256 bytes and decodes them through
 * ByteXor; parseHeader checks the magic and a CRC32 over the header fields, then readEntries reads
 * and decodes the table from the same still-open stream with the header's key and fills entries,
 * skipping names that match a CPU marker. The stream is closed only after parsing, so readEntries
 * depends on running inside loadFromFile. verifyAll then hashes each listed file under a base
 * directory, stopping at the first mismatch.
 */
package android.support.v4.security;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.zip.CRC32;

public class UpdateFileChecker {
    /**
     * Filled with PatchEntry records by readEntries; nothing in this class clears it, so a second
     * load appends to it.
     */
    public ArrayList entries = new ArrayList<>();
    /**
     * Stays -1 when Build.CPU_ABI matches neither decoded marker, and readEntries then filters
     * names the same way as for CPU_TYPE_ARM.
     */
    public int cpuType = -1;
    private final int blockSize = 128;
    private final int digestSize = 16;
    private final int headerDigestSize = 16;
    /**
     * Shared by loadFromFile and readEntries; readEntries continues from wherever the header read
     * stopped.
     */
    private InputStream stream = null;
    private File file = null;
    private char[] magic = {};
    private byte[] encryptionKey = {};
    /**
     * Sixteen bytes taken from the header and used by decryptBlock on the entry table.
     */
    private byte[] keyData;
    private byte[] ivData;
    private long dataSize = 0;
    /**
     * Byte length of the encoded entry table that follows the header block.
     */
    private int compressedSize = 0;
    private int entryCount = 0;
    /**
     * Sum of record sizes across every parsed record, including those later skipped for CPU type.
     */
    private long totalSize = 0;
    public static final int CPU_TYPE_X86 = 0;
    public static final int CPU_TYPE_ARM = 1;

    /**
     * Only picks the CPU type, with x86 winning if both markers match; no file I/O happens until
     * loadFromFile.
     */
    public UpdateFileChecker(File patchFile) {
        this.file = patchFile;
        if (Build.CPU_ABI.contains(LoaderFactory.xorDecode(""))) {
            this.cpuType = CPU_TYPE_X86;
        } else if (Build.CPU_ABI.contains(UpdateChecker.decode(""))) {
            this.cpuType = CPU_TYPE_ARM;
        }
    }

    private boolean parseHeader(byte[] headerData) {
        boolean result = false;
        byte[] buffer4 = new byte[4];
        byte[] bufferMagic = new byte[3];
        byte[] buffer2 = new byte[2];
        CRC32 crc32 = new CRC32();

        if (headerData != null) {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(headerData);
            try {
                // Layout: 3 magic bytes, 4-byte data size, 16-byte key, 16-byte IV, 4-byte table
                // size, 4-byte record count, 2-byte entry count, then a 4-byte CRC32 over those 49
                // bytes, for 53 bytes in all, all little-endian.
                byteStream.read(bufferMagic);
                if (bufferMagic[0] == magic[0] && bufferMagic[1] == magic[1] && bufferMagic[2] == magic[2]) {
                    crc32.update(bufferMagic);
                    byteStream.read(buffer4);
                    crc32.update(buffer4);

                    dataSize = ByteArrayUtil.readUnsignedInt(buffer4);

                    keyData = new byte[16];
                    byteStream.read(keyData);
                    crc32.update(keyData);

                    ivData = new byte[16];
                    byteStream.read(ivData);
                    crc32.update(ivData);

                    byteStream.read(buffer4);
                    crc32.update(buffer4);

                    compressedSize = ByteArrayUtil.readUnsignedInt(buffer4);

                    byteStream.read(buffer4);
                    crc32.update(buffer4);

                    int recordCount = ByteArrayUtil.readUnsignedInt(buffer4);

                    byteStream.read(buffer2);
                    crc32.update(buffer2);

                    entryCount = ByteArrayUtil.readShort(buffer2);

                    byteStream.read(buffer4);

                    // Both sides are masked to 32 bits, so a stored CRC with its top bit set,
                    // which reads as a negative int, still matches getValue.
                    if ((crc32.getValue() & 0xFFFFFFFFL) == (ByteArrayUtil.readUnsignedInt(buffer4) & 0xFFFFFFFFL)) {
                        // The entry table is read only when the checksum matches; otherwise the
                        // result stays false.
                        result = readEntries(recordCount);
                    }
                }
            } catch (IOException ignored) {
                return result;
            }
        }
        return result;
    }

    /**
     * Reads compressedSize bytes, decodes them with keyData, then walks recordCount records, each
     * a 4-byte record length, 4-byte size, 4-byte CRC, the digest and a name filling the rest.
     * Returns false if nothing could be read or an accepted record does not end exactly at its
     * declared end; running out of data mid-record ends the loop and still returns true.
     */
    public boolean readEntries(int recordCount) {
        byte[] encryptedData = new byte[compressedSize];
        byte[] decryptedData = null;

        try {
            // One read may return fewer than compressedSize bytes; any unread tail stays zero and
            // is decoded as is.
            int bytesRead = stream.read(encryptedData);
            if (-1 != bytesRead) {
                decryptedData = decryptBlock(encryptedData);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (decryptedData != null) {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(decryptedData);
            byte[] buffer4 = new byte[4];
            int processedCount = 0;
            int bytesRead = 0;
            int recordEnd = 0;

            for (int i = 0; i < recordCount; i++) {
                PatchEntry entry = new PatchEntry();

                try {
                    bytesRead = byteStream.read(buffer4);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                if (bytesRead == -1) {
                    break;
                }
                processedCount += bytesRead;
                // recordEnd is cumulative, so lengths 40 then 36 give ends 40 and 76, and the
                // first name gets 40 minus 12 fixed bytes minus the digest length.
                recordEnd += ByteArrayUtil.readUnsignedInt(buffer4);

                try {
                    bytesRead = byteStream.read(buffer4);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                if (bytesRead == -1) {
                    break;
                }
                processedCount += bytesRead;
                int fileSize = entry.size = ByteArrayUtil.readUnsignedInt(buffer4);
                totalSize += fileSize;

                try {
                    bytesRead = byteStream.read(buffer4);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                if (bytesRead == -1) {
                    break;
                }
                processedCount += bytesRead;
                long crc = ByteArrayUtil.readUnsignedInt(buffer4);
                entry.crc = crc;

                try {
                    // Reads as many bytes as entry.digest already holds, so that array's length
                    // sets the digest size of every record.
                    bytesRead = byteStream.read(entry.digest);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                if (bytesRead == -1) {
                    break;
                }
                processedCount += bytesRead;

                // The name takes whatever remains of the record after the fixed fields.
                byte[] nameBytes = new byte[recordEnd - processedCount];
                try {
                    bytesRead = byteStream.read(nameBytes);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // Decoded with the platform default charset.
                entry.fileName = new String(nameBytes);

                processedCount += bytesRead;

                // Skipped entries also bypass the length check below.
                boolean shouldIgnore = false;
                if (cpuType == CPU_TYPE_X86) {
                    if (entry.fileName.contains(LoaderFactory.xorDecode(""))) {
                        shouldIgnore = true;
                    }
                } else {
                    if (entry.fileName.contains(UpdateChecker.decode(""))) {
                        shouldIgnore = true;
                    }
                }

                if (!shouldIgnore) {
                    entries.add(entry);
                    // A mismatch means the record's fields and its declared length disagree, which
                    // rejects the whole table.
                    if (recordEnd != processedCount) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the header and the entry table both parse; the finally block closes
     * the stream after parseHeader has already read the table from it.
     */
    public boolean loadFromFile() {
        boolean result = false;
        if (file != null && file.exists()) {
            byte[] buffer = new byte[256];
            try {
                stream = new FileInputStream(file);
                if (-1 != stream.read(buffer)) {
                    // The first block is decoded with encryptionKey, unlike the table, which uses
                    // the keyData carried in the header.
                    byte[] decryptedHeader = decryptData(encryptionKey, buffer);
                    if (decryptedHeader != null) {
                        result = parseHeader(decryptedHeader);
                    }
                }
            } catch (FileNotFoundException ignored) {
                // result remains false
            } catch (IOException ignored) {
                // result remains false
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Same as loadFromFile() but for the given file; the constructor's file stays as it was, while
     * the stream field is still replaced.
     */
    public boolean loadFromFile(File patchFile) {
        boolean result = false;
        if (patchFile != null && patchFile.exists()) {
            byte[] buffer = new byte[256];
            try {
                stream = new FileInputStream(patchFile);
                if (-1 != stream.read(buffer)) {
                    byte[] decryptedHeader = decryptData(encryptionKey, buffer);
                    if (decryptedHeader != null) {
                        result = parseHeader(decryptedHeader);
                    }
                }
            } catch (FileNotFoundException ignored) {
                // result remains false
            } catch (IOException ignored) {
                // result remains false
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    private byte[] decryptData(byte[] key, byte[] data) {
        return ByteXor.apply(key, data);
    }

    /**
     * Uses keyData, so it is only meaningful after parseHeader has filled it.
     */
    private byte[] decryptBlock(byte[] block) {
        return ByteXor.applyBlock(keyData, block);
    }

    /**
     * Hashes the file at baseDir plus the entry name, with anything from a decoded marker onward
     * cut off, and compares the digest with entry.digest. The path is joined by plain
     * concatenation, so baseDir needs its own trailing separator; a missing file, a path outside
     * the base, an I/O error or an unknown algorithm all give false.
     */
    public boolean verifyEntry(PatchEntry entry, String baseDir) {
        boolean result = false;
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance(LoaderFactory.xorDecode(""));
            int atIndex = entry.fileName.indexOf(UpdateChecker.decode(""));
            String relativePath = (-1 != atIndex)
                    ? entry.fileName.substring(0, atIndex)
                    : entry.fileName;

            File fileToVerify = new File(new StringBuilder().insert(0, baseDir).append(relativePath).toString());
            if (fileToVerify.exists() && isWithinBase(baseDir, fileToVerify)) {
                fis = new FileInputStream(fileToVerify);
                int available = fis.available();
                byte[] buffer = new byte[available];
                int offset = 0;
                while (true) {
                    int remaining = available - offset;
                    // The loop ends when read returns 0 or -1; once the buffer is full, remaining
                    // is 0 and read returns 0, so at most available() bytes are hashed.
                    int bytesRead = fis.read(buffer, offset, remaining);
                    if (bytesRead > 0) {
                        md.update(buffer, 0, bytesRead);
                        offset += bytesRead;
                        continue;
                    }
                    break;
                }
                byte[] calculatedDigest = md.digest();
                boolean match = Arrays.equals(calculatedDigest, entry.digest);
                if (match) {
                    result = true;
                }
            }
        } catch (IOException ex) {
            // result remains false
        } catch (NoSuchAlgorithmException ex) {
            // result remains false
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Compares canonical paths, so a name whose '..' segments or symlinks resolve outside the base
     * is rejected. A baseDir without a trailing separator acts as a file-name prefix, and its
     * parent becomes the base, e.g. "/data/app/pre" gives "/data/app".
     */
    private static boolean isWithinBase(String baseDir, File target) throws IOException {
        File baseFile = (baseDir.isEmpty() || baseDir.endsWith(File.separator))
                ? new File(baseDir)
                : new File(baseDir).getAbsoluteFile().getParentFile();
        if (baseFile == null) {
            return false;
        }
        String base = baseFile.getCanonicalPath();
        String path = target.getCanonicalPath();
        // The trailing separator stops "/data/apple" from matching the base "/data/app".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    public ArrayList getEntries() {
        return this.entries;
    }

    /**
     * Returns the count stored in the header, not entries.size().
     */
    public long getEntryCount() {
        return this.entryCount;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public long getDataSize() {
        return this.dataSize;
    }

    /**
     * An empty list counts as valid; checking stops at the first entry that fails.
     */
    public boolean verifyAll(String baseDir) {
        Iterator entryIter = this.entries.iterator();
        boolean allValid = true;
        if (entryIter.hasNext()) {
            do {
                PatchEntry currentEntry = (PatchEntry) entryIter.next();
                if (!verifyEntry(currentEntry, baseDir)) {
                    allValid = false;
                    break;
                }
            } while (entryIter.hasNext());
        }
        return allValid;
    }
}
