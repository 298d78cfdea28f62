package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class KeyTimeout {
	private Timer timer;
	/**
	 * Static, so it is shared by all instances.
	 */
	public static boolean active = false;
	
	public final synchronized void cancelTimer() {
		if( active ) {
			timer.cancel();
			active = false;
		}
	}

	/**
	 * Each restart opens a fresh one-second window during which active is true. The timer thread
	 * and the key presses share timer and active, so both go through this object's lock.
	 */
	public final synchronized void restartTimer() {			
		cancelTimer();
		final Timer started = timer = new Timer();
		active = true;
		timer.schedule( new TimerTask() {
			public final void run() {
				synchronized( KeyTimeout.this ) {
					// Only this task's own timer is closed, so a window opened by a
					// restart meanwhile stays open.
					if( timer == started ) {
						cancelTimer();
					}
				}
			}
	    }, 1000 );
	}

}
