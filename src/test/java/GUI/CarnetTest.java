/*
 * Drives the carnet screens of the MIDlet through PhoneTest: each test starts on the main list
 * with an empty in-memory store, selects rows, types into the form's text fields and fires its
 * commands. It then checks the alert text, the screen left on display, the list rows and the
 * carnet count that WineStore reports. Carnet rows are expected as the name, the number of
 * degustations in brackets, and the date built by today().
 */
package GUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** New carnet, Carnet list, Modify carnet, Delete carnet. */
public class CarnetTest extends PhoneTest {

	/**
	 * Builds the date as the rows show it: no leading zeros, and the month is the 0-based
	 * Calendar.MONTH plus one, so a MONTH of 2 and day 5 give "5/3/" followed by the year.
	 */
	static String today() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
	}

	@Test
	public void newCarnetIsSavedAndListed() throws Exception {
		select(1);
		assertSame(get("get_carnetForm"), current());
		assertEquals("", ((TextField) get("get_nameField")).getString());
		assertEquals("", ((TextField) get("get_notesField")).getString());
		long date = ((DateField) get("get_dateField")).getDate().getTime();
		// A new carnet's date field starts at the current time; a minute of tolerance allows for a
		// slow launch.
		assertEquals(System.currentTimeMillis(), date, 60000);
		type("get_nameField", "Langhe");
		fire("get_saveCommand");
		assertEquals("Carnet saved", alert());
		assertSame(get("get_listForm"), current());
		assertArrayEquals(new String[] {"Langhe(0) " + today()}, rows());
	}

	@Test
	public void emptyCarnetNameIsRefused() throws Exception {
		select(1);
		fire("get_saveCommand");
		assertEquals("Give the carnet a name", alert());
		// The refused save wrote nothing, since the count that a saved carnet raises to 1 is still
		// 0.
		assertEquals(0, call(store(), "countRecords", 2, 0));
	}

	@Test
	public void carnetListIsSortedByTitleIgnoringCase() throws Exception {
		newCarnet("toscana", "");
		// Returns from the carnet list to the main list, so that newCarnet's select(1) finds New
		// carnet again.
		fire("get_backCommand3");
		newCarnet("Barolo", "");
		fire("get_backCommand3");
		newCarnet("Etna", "");
		fire("get_backCommand3");
		select(0);
		String t = today();
		// Each save leaves the carnet list on screen, and the rows come back ordered by title.
		assertArrayEquals(new String[] {"Barolo(0) " + t, "Etna(0) " + t, "toscana(0) " + t}, rows());
	}

	@Test
	public void noCarnetGivesAlert() throws Exception {
		select(0);
		assertEquals("No carnet stored", alert());
		assertSame(get("get_listMain"), current());
	}

	@Test
	public void modifyCarnetWithEmptyNotesOverwritesIt() throws Exception {
		newCarnet("Friuli", "");
		// newCarnet leaves the carnet list with its only row selected, and Modify opens that
		// carnet in the same form used for a new one.
		fire("get_modifyCommand");
		assertSame(get("get_carnetForm"), current());
		assertEquals("Friuli", ((TextField) get("get_nameField")).getString());
		assertEquals("", ((TextField) get("get_notesField")).getString());
		type("get_nameField", "Collio");
		type("get_notesField", "whites");
		fire("get_saveCommand");
		// The confirmation alert has to be dismissed before the list is on screen again.
		alert();
		// Still one row, renamed: the save overwrote the carnet instead of adding a second one.
		assertArrayEquals(new String[] {"Collio(0) " + today()}, rows());
	}

	@Test
	public void deleteCarnetRemovesRecordAndRow() throws Exception {
		newCarnet("Friuli", "");
		fire("get_backCommand3");
		newCarnet("Alto Adige", "");
		// Alto Adige sorts before Friuli, so it is the selected first row, and it is the one
		// removed.
		fire("get_deleteCommand");
		assertArrayEquals(new String[] {"Friuli(0) " + today()}, rows());
		assertEquals(1, call(store(), "countRecords", 2, 0));
	}
}
