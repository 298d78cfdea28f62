package GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GUI.ThreeJWineCarnet in MicroEmulator's Headless mode with an in-memory RMS and drives it
 * through its own screens and commands, on the emulator's event thread.
 */
public abstract class PhoneTest {
	protected MIDlet midlet;

	@Before
	public void launch() throws Exception {
		launch("memory");
	}

	/** Starts the MIDlet as a new emulator run does; "file" keeps the store between runs. */
	protected void launch(String rms, String... options) throws Exception {
		MIDlet old = MIDletBridge.getCurrentMIDlet();
		String[] args = new String[options.length + 3];
		System.arraycopy(options, 0, args, 2, options.length);
		args[0] = "--rms";
		args[1] = rms;
		args[args.length - 1] = "GUI.ThreeJWineCarnet";
		Headless.main(args);
		awaitMidlet(old);
	}

	/** Empties the file store that launch("file") uses (user.home is under target/). */
	protected static void clearFileStore() {
		delete(new File(System.getProperty("user.home"), ".microemulator"));
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	/** Waits until a MIDlet other than old runs and shows a screen. */
	protected void awaitMidlet(MIDlet old) throws Exception {
		for (int i = 0; i < 100; i++) {
			MIDlet m = MIDletBridge.getCurrentMIDlet();
			if (m != null && m != old && Display.getDisplay(m).getCurrent() != null) {
				midlet = m;
				sync(Display.getDisplay(m));
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the MIDlet did not start");
	}

	/** Runs r on the event thread, then waits for the screen changes it queued. */
	protected void run(final Runnable r) throws Exception {
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		Display display = Display.getDisplay(midlet);
		display.callSerially(new Runnable() {
			public void run() {
				try {
					r.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
				done.countDown();
			}
		});
		assertTrue("event thread stuck", done.await(10, TimeUnit.SECONDS));
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
		if (MIDletBridge.getCurrentMIDlet() == midlet) {
			sync(display);
		}
	}

	/** Waits for what the event thread has queued. */
	protected void sync(Display display) throws Exception {
		for (int i = 0; i < 3; i++) {
			final CountDownLatch done = new CountDownLatch(1);
			display.callSerially(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			done.await(10, TimeUnit.SECONDS);
		}
	}

	protected Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Calls a public method of the MIDlet or of one of its objects by name. */
	protected Object call(Object target, String name, Object... args) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	protected Object get(String getter) throws Exception {
		return call(midlet, getter);
	}

	protected Object field(Object target, String name) throws Exception {
		return target.getClass().getField(name).get(target);
	}

	/** Fires a command on a screen the way a soft key does. */
	protected void fire(final Command c, final Displayable d) throws Exception {
		run(new Runnable() {
			public void run() {
				MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, d);
			}
		});
	}

	/** Fires the command that getter gives on the current screen. */
	protected void fire(String getter) throws Exception {
		fire((Command) get(getter), current());
	}

	protected void fireItem(final String command, final String item) throws Exception {
		final Command c = (Command) get(command);
		final Item i = (Item) get(item);
		run(new Runnable() {
			public void run() {
				((ItemCommandListener) midlet).commandAction(c, i);
			}
		});
	}

	/** Selects a row of the current list. */
	protected void select(int row) throws Exception {
		List list = (List) current();
		list.setSelectedIndex(row, true);
		fire(List.SELECT_COMMAND, list);
	}

	/** Returns the text of the alert on screen and dismisses it. */
	protected String alert() throws Exception {
		assertTrue("no alert but " + current(), current() instanceof Alert);
		String text = ((Alert) current()).getString();
		fire(Alert.DISMISS_COMMAND, current());
		return text;
	}

	protected void type(String getter, String text) throws Exception {
		((TextField) get(getter)).setString(text);
	}

	protected String[] rows() {
		List list = (List) current();
		String[] rows = new String[list.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getString(i);
		}
		return rows;
	}

	/** The MIDlet's own WineStore. */
	protected Object store() throws Exception {
		return midlet.getClass().getClassLoader().loadClass("unnamed.WineStore").getMethod("getInstance").invoke(null);
	}

	protected Object make(String name) throws Exception {
		return midlet.getClass().getClassLoader().loadClass("unnamed." + name).newInstance();
	}

	protected Object set(Object target, Object... namesAndValues) throws Exception {
		for (int i = 0; i < namesAndValues.length; i += 2) {
			target.getClass().getField((String) namesAndValues[i]).set(target, namesAndValues[i + 1]);
		}
		return target;
	}

	/** Main list, New carnet, name typed, Save, alert dismissed: leaves the carnet list on screen. */
	protected void newCarnet(String name, String notes) throws Exception {
		select(1);
		type("get_nameField", name);
		type("get_notesField", notes);
		fire("get_saveCommand");
		alert();
	}

	/** Commands on a screen, as its soft keys offer them. */
	protected java.util.Vector commands(Displayable d) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return (java.util.Vector) m.invoke(d);
	}

	/** Moves the focus into or within a custom item as the phone's arrow keys do. */
	protected boolean traverse(final Object item, final int dir) throws Exception {
		final boolean[] kept = new boolean[1];
		run(new Runnable() {
			public void run() {
				try {
					kept[0] = (Boolean) call(item, "traverse", dir, 200, 200, new int[4]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return kept[0];
	}

	/** New carnet Langhe, opened: its empty degustation list is on screen. */
	protected void openNewCarnet() throws Exception {
		newCarnet("Langhe", "");
		select(0);
		assertEquals("No degustations", alert());
		assertEquals("Degustations for Langhe", current().getTitle());
	}

	/** Presses the phone keys on a custom item, each on the event thread. */
	protected void press(final Object item, final int... keys) throws Exception {
		for (final int key : keys) {
			run(new Runnable() {
				public void run() {
					try {
						call(item, "keyPressed", key);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		}
	}

	/** From a carnet's degustation list: Add degustation, New wine, Save wine, Save. */
	protected void newDegustation(String wine, String producer, String year) throws Exception {
		fire("get_addDegCommand");
		fireItem("get_addWineCommand", "get_addNewWineButton");
		type("get_wineNameField", wine);
		type("get_winerNameField", producer);
		type("get_wineYearField", year);
		fire("get_saveWineCommand");
		assertEquals("Wine saved", alert());
		fire("get_saveDegCommand");
	}

	/** Stores n degustations of carnet 1 and wine 1 straight through WineStore. */
	protected void storeDegustations(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			call(store(), "saveDegustation", set(make("Degustation"), "carnetNumber", 1, "wineId", 1));
		}
	}
}
