/*
 * Tests the start of the MIDlet: the main list with its labels and icons, the About form and its
 * Back command, and Exit. It also checks the warning and the registration form that the start
 * shows when enough degustations are already stored, using the file store so that the count
 * survives a relaunch.
 */
package GUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Start, About, Exit. */
public class StartTest extends PhoneTest {

	@Test
	public void startShowsMainListWithLabelsAndIcons() throws Exception {
		List main = (List) current();
		assertEquals("JWineCarnet\u00AE", main.getTitle());
		assertArrayEquals(new String[] {"Carnet list", "New carnet", "Search wine", "Options"}, rows());
		for (int i = 0; i < main.size(); i++) {
			// Every row of the main list has an image.
			assertNotNull("icon " + i, main.getImage(i));
		}
	}

	@Test
	public void aboutShowsFormAndBackReturns() throws Exception {
		fire("get_aboutCommand");
		Form about = (Form) current();
		assertEquals("About JWineCarnet", about.getTitle());
		assertEquals(5, about.size());
		fire("get_backCommand1");
		assertSame(get("get_listMain"), current());
	}

	@Test
	public void exitClosesStoresAndDestroysMidlet() throws Exception {
		MIDlet app = midlet;
		newCarnet("Kept", "");
		// Back to the main list, where Exit is fired.
		fire("get_backCommand3");
		Object store = store();
		assertEquals(1, call(store, "countRecords", 2, 0));
		fire("get_exitCommand");
		assertTrue(MIDletBridge.getCurrentMIDlet() != app);
		// After Exit, the same store object reports 0 carnets, although one carnet was counted
		// before.
		assertEquals(0, call(store, "countRecords", 2, 0));
	}

	@Test
	public void startWarnsAtFiveOrSixDegustationsAndAsksToRegisterAtSeven() throws Exception {
		clearFileStore();
		launch("file");
		// Six degustations are stored directly, and the relaunch warns with that count and keeps
		// the main list.
		storeDegustations(6);
		launch("file");
		assertEquals("Degustations stored: 6", alert());
		assertSame(get("get_listMain"), current());
		// A seventh makes the next start open the registration form instead.
		storeDegustations(1);
		launch("file");
		assertSame(get("get_pleaseRegisterForm"), current());
	}
}
