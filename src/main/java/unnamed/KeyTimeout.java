package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class KeyTimeout {
	private Timer timer;
	/**
	 * Static, so it is shared by all instances.
	 */
	public static boolean active = false;
	
	public final void cancelTimer() {
		if( active ) {
			timer.cancel();
			active = false;
		}
	}

	/**
	 * Each restart opens a fresh one-second window during which active is true.
	 */
	public final void restartTimer() {			
		cancelTimer();
		timer = new Timer();
		active = true;
		timer.schedule( new TimerTask() {
			public final void run() {
				cancelTimer();
			}
	    }, 1000 );
	}

}
