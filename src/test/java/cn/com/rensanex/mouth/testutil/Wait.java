package cn.com.rensanex.mouth.testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Idles the paused main looper until background answers have arrived. */
public class Wait {

	/** Idles the main looper until the condition holds; fails after 15 s. */
	public static void until(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Idles the main looper for the given time, for answers that change nothing a test can poll. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
