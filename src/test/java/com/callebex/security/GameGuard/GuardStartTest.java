package com.callebex.security.GameGuard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import com.callebex.security.AppGuard.AppGuardSingleActivity;
import com.callebex.security.Exception.GameGuardException;
import com.callebex.security.Interface.ObjectFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The guard's start reaches the engine, whose native library name is a hidden string;
 * the secure values stop at their hidden cipher name.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardStartTest {

	/**
	 * Walks to the deepest cause. It stops at a throwable that is its own cause, so a self-loop
	 * cannot spin forever.
	 */
	private static Throwable rootCause(Throwable t) {
		while (t.getCause() != null && t.getCause() != t) {
			t = t.getCause();
		}
		return t;
	}

	/**
	 * Passes only when the root is an UnsatisfiedLinkError with a GameGuardEngine constructor
	 * frame on its stack.
	 */
	private static void assertStoppedAtEngineLibrary(Throwable t) {
		Throwable root = rootCause(t);
		assertTrue(String.valueOf(root), root instanceof UnsatisfiedLinkError);
		boolean inEngine = false;
		for (StackTraceElement e : root.getStackTrace()) {
			// Uses |= to keep scanning; any one matching frame is enough.
			inEngine |= e.getClassName().equals("com.callebex.security.Core.GameGuardEngine") && e.getMethodName().equals("<init>");
		}
		assertTrue(inEngine);
	}

	@Test
	public void clientAndActivitiesStopWhereTheEngineLoadsItsHiddenLibrary() {
		Context context = RuntimeEnvironment.getApplication();
		try {
			// If this does not throw, fail() raises an AssertionError. The catch takes it, and the
			// check rejects it because its root is no UnsatisfiedLinkError.
			new GameGuardClient(context, null);
			fail();
		} catch (Throwable t) {
			t.printStackTrace();
			assertStoppedAtEngineLibrary(t);
		}
		Class<?>[] activities = { AppGuardSingleActivity.class, GameGuardUnityActivity.class, GameGuardUnitySingleActivity.class };
		for (Class<?> type : activities) {
			try {
				// setup() runs the activity's creation, so each activity must fail inside the
				// engine constructor the same way.
				Robolectric.buildActivity(type.asSubclass(Activity.class)).setup();
				fail(type.getName());
			} catch (Throwable t) {
				assertStoppedAtEngineLibrary(t);
			}
		}
	}

	@Test
	public void secureIntegerStopsAtItsHiddenCipherName() throws Exception {
		// no engine got past its library, so the public factory has nothing to build with
		assertNull(SecureObjectFactory.newInstanceOfSecureInteger(5));

		// the engine's own route: SecureLibrary's object factory (names hidden, so both are "")
		ObjectFactory factory = (ObjectFactory) new SecureLibrary(RuntimeEnvironment.getApplication(), null).newInstance("");
		try {
			factory.newInstanceOfSecureInteger();
			fail();
		} catch (GameGuardException e) {
			// The thrown message is the hidden cipher name, empty here.
			assertEquals("", e.getMessage());
		}
	}
}
