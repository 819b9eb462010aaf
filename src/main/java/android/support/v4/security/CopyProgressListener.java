/*
 * Both listener methods end in the three-argument one, which sends the running total rather than
 * the size of the last chunk. When the downloader has no invoker, progress is dropped.
 */
package android.support.v4.security;

import com.callebex.security.Interface.BaseEventInvoker;

import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

/**
 * Reports the bytes copied so far of an update file as event 8 (UPDATE_DOWNLOADING), a 4-byte int.
 */
public class CopyProgressListener implements CopyStreamListener {
    private final UpdateDownloader downloader;

    public CopyProgressListener(UpdateDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void bytesTransferred(CopyStreamEvent event) {
        bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(), event.getStreamSize());
    }

    @Override
    public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
        BaseEventInvoker invoker = UpdateDownloader.getEventInvoker(downloader);
        if (invoker != null) {
            byte[] data = new byte[4];
            // The long total is cast to int, so a total above 2,147,483,647 bytes wraps, e.g.
            // 3,000,000,000 becomes negative.
            ByteArrayUtil.writeInt((int) totalBytesTransferred, data);
            invoker.conditionCallback(0, 8, data);
        }
    }
}
