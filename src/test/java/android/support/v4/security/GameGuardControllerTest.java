/*
 * Robolectric tests of GameGuardController's static helpers, of ByteArrayUtil's number round trip,
 * and of the update path through Watchdog, PatchSession and UpdateDownloader. Each test asserts
 * where that path ends and what it leaves behind.
 */
package android.support.v4.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.callebex.security.Exception.GameGuardException;
import com.callebex.security.GameGuard.GameGuardEventType;
import com.callebex.security.Interface.BaseEventInvoker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The controller's static helpers and the update download, run to where hidden values stop them. */
@RunWith(RobolectricTestRunner.class)
public class GameGuardControllerTest {

    @Test
    public void staticHelpersWorkAsWritten() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(GameGuardController.setSecureScreen(activity.getWindow()));
        // setSecureScreen's true return is checked against the window itself: FLAG_SECURE must be
        // set in its attributes.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        GameGuardController.setUserId("player-7");
        assertEquals("player-7", GameGuardController.getUserId());

        // the update gateway's address is a hidden string: nothing to update from
        assertEquals(GameGuardEventType.Update.STATE_NON_UPDATABLE,
                GameGuardController.checkUpdatable(activity, 0, activity.getFilesDir().getPath()));
    }

    @Test
    public void updateIndexValuesReadBackWithHighLowerBytes() {
        // The low 32 bits 0x80A0B0C0 have the top bit set, so readInt must return that negative
        // int and readShort the negative short 0xB0C0; the readers keep the sign.
        long value = 0x0102030480A0B0C0L;
        byte[] buf = new byte[8];
        ByteArrayUtil.writeLong(value, buf);
        // Reading from offset 0, readShort must give the value's low 16 bits and readInt its low
        // 32, so their byte order agrees with writeLong's.
        assertEquals((short) 0xB0C0, ByteArrayUtil.readShort(buf));
        assertEquals(0x80A0B0C0, ByteArrayUtil.readInt(buf));
        // Both long readers must rebuild the exact value at offset 0.
        assertEquals(value, ByteArrayUtil.readLong(buf, 0));
        assertEquals(value, ByteArrayUtil.readLong2(buf, 0));
    }

    @Test
    public void updateStopsAtHiddenKeyNameAndGatewayAndFallsBackToTheSavedSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> seen = new ArrayList<String>();
        BaseEventInvoker invoker = new BaseEventInvoker() {
            public void conditionCallback(int type, int code, byte[] data) {
                seen.add(type + "/" + code);
            }
        };
        // the API key's meta-data name is hidden and no key is made: the licence gate holds
        try {
            // With no key available, verify must throw GameGuardException; reaching fail() means
            // the check let the call through.
            new Watchdog(context, invoker, 4, 0).verify(0);
            fail();
        } catch (GameGuardException expected) {
        }

        // Two hex lines are saved first: the asserts below expect "0a0b" as the session bytes and
        // "0c0d" as the key bytes.
        new PatchSession(context, invoker).apply(new PatchManifest("0a0b\n0c0d\n"));
        UpdateDownloader downloader = new UpdateDownloader(context, invoker, 0, null, 4, 0);
        downloader.start();
        // The 10 s bound keeps a stuck download thread from hanging the test.
        downloader.join(10000);

        assertEquals(-1, downloader.getResult());
        // The list holds each type/code pair in call order, so exactly two callbacks came, the
        // start one first.
        assertEquals("[0/5, 1/4]", seen.toString()); // update start, gateway unreachable
        // The download failed, yet the session and key still come from what PatchSession saved
        // earlier.
        assertArrayEquals(new byte[] { 0x0a, 0x0b }, downloader.getSessionBytes());
        assertArrayEquals(new byte[] { 0x0c, 0x0d }, downloader.getKeyBytes());
    }
}
