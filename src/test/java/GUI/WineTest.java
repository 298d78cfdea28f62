/*
 * Checks the wine screens of the phone app by driving the midlet through the PhoneTest helpers:
 * firing commands, typing in fields, pressing keys and reading what is on screen. Some tests build
 * state through the GUI (a new carnet, then a degustation form, then the wine form). Others seed
 * wines straight into the store, then open them through Search wine by multi-tap typing. Store
 * calls made by reflection then confirm what was saved, overwritten or left untouched.
 */
package GUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Wines added, picked, searched, viewed and modified. */
public class WineTest extends PhoneTest {

	/**
	 * Saves a ListEntry straight through the store's saveWine, bypassing the wine form, so tests
	 * can seed wines; color is the choice index (0 shows as "Red" in the read-only view).
	 */
	private void storeWine(String name, String producer, int year, int color, String grape, String nation, String region, String area) throws Exception {
		call(store(), "saveWine", set(make("ListEntry"), "name", name, "producer", producer, "year", year, "color", color,
				"grape", grape, "nation", nation, "region", region, "area", area));
	}

	/** New carnet, opened, Add degustation: the degustation form is on screen. */
	private void newDegustationForm() throws Exception {
		openNewCarnet();
		fire("get_addDegCommand");
	}

	/**
	 * Reads the midlet's "carnets" vector, which the search fills with the matching wine entries,
	 * and returns their names in the order held.
	 */
	private String[] results() throws Exception {
		Vector found = (Vector) field(midlet, "carnets");
		String[] names = new String[found.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (String) field(found.elementAt(i), "name");
		}
		return names;
	}

	/** Barolo stored, then "pi" typed in Search wine and the first result opened. */
	private void openFromSearch() throws Exception {
		storeWine("Barolo", "Conterno", 2004, 0, "Nebbiolo", "Italia", "Piemonte", "Langhe");
		// 7 then 4 three times types "pi", which matches Barolo through "Piemonte".
		openFirstResult(Canvas.KEY_NUM7, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4);
	}

	/** Search wine, keys typed in the multi-tap field, first result opened. */
	private void openFirstResult(int... keys) throws Exception {
		// Row 2 of the main list opens the search form.
		select(2);
		press(get("get_searchTextField"), keys);
		Object list = get("get_resultList");
		// Moves down once so the first result is the focused row before the key press that opens
		// it.
		traverse(list, Canvas.DOWN);
		press(list, -5);
	}

	@Test
	public void addNewWineReturnsToDegustationFormShowingIt() throws Exception {
		newDegustationForm();
		fireItem("get_addWineCommand", "get_addNewWineButton");
		Form form = (Form) current();
		assertSame(get("get_wineForm"), form);
		// The new-wine form is expected to hold 9 items.
		assertEquals(9, form.size());
		type("get_wineNameField", "Barolo");
		type("get_winerNameField", "Conterno");
		type("get_wineYearField", "2004");
		((ChoiceGroup) get("get_wineColorChoiceGroup")).setSelectedIndex(1, true);
		type("get_grapeTextField", "Nebbiolo");
		type("get_prodNationField", "Italia");
		type("get_prodRegionField", "Piemonte");
		type("get_prodAreaField", "Langhe");
		fire("get_saveWineCommand");
		assertEquals("Wine saved", alert());
		assertSame(get("get_degustationForm"), current());
		assertEquals("Barolo Conterno 2004", ((StringItem) get("get_wineNameString")).getText());
		// The wine just saved is the only one, so it loads as record 1; the color index 1 set
		// above must come back unchanged.
		Object wine = call(store(), "loadWine", 1);
		assertEquals(1, field(wine, "color"));
		assertEquals("Langhe", field(wine, "area"));
	}

	@Test
	public void wineWithoutNameProducerOrYearIsRefused() throws Exception {
		newDegustationForm();
		fireItem("get_addWineCommand", "get_addNewWineButton");
		type("get_wineNameField", "Barolo");
		type("get_winerNameField", "Conterno");
		type("get_wineYearField", "");
		fire("get_saveWineCommand");
		assertEquals("Wine name, producer and year are needed", alert());
		// The count stays 0, so the refused wine was never written.
		assertEquals(0, call(store(), "countRecords", 0, 0));
	}

	@Test
	public void pickExistingWineReturnsToDegustationForm() throws Exception {
		newDegustationForm();
		fireItem("get_addWineCommand", "get_addNewWineButton");
		fireItem("get_openWineListCommand", "get_wineTastedButton");
		// Opening the list on an empty store gives an alert instead of a list.
		assertEquals("No wine stored", alert());
		storeWine("chianti", "Isole", 2006, 0, "", "", "", "");
		storeWine("Barolo", "Conterno", 2004, 0, "", "", "", "");
		fireItem("get_openWineListCommand", "get_wineTastedButton");
		// Chianti was stored first but is listed second, so the rows are not in insertion order.
		assertArrayEquals(new String[] {"Barolo Conterno 2004", "chianti Isole 2006"}, rows());
		fire("get_backWineFormCommand");
		assertSame(get("get_wineForm"), current());
		fireItem("get_openWineListCommand", "get_wineTastedButton");
		// Row 1 is "chianti Isole 2006" from the list checked above.
		select(1);
		assertSame(get("get_degustationForm"), current());
		assertEquals("chianti Isole 2006", ((StringItem) get("get_wineNameString")).getText());
		fire("get_saveDegCommand");
		// The count checked with arguments 1, 1 becomes 1 once the degustation is saved.
		assertEquals(1, call(store(), "countRecords", 1, 1));
	}

	@Test
	public void searchListsWinesMatchingTypedText() throws Exception {
		storeWine("Rioja", "Lopez", 2005, 0, "Tempranillo", "Spain", "Rioja", "Haro");
		storeWine("Barolo", "Conterno", 2004, 0, "Nebbiolo", "Italia", "Piemonte", "Langhe");
		storeWine("Etna", "Benanti", 2010, 0, "Nerello", "Italia", "Sicilia", "Etna");
		select(2);
		assertSame(get("get_searchForm"), current());
		Object field = get("get_searchTextField");
		press(field, Canvas.KEY_NUM6, Canvas.KEY_NUM6);
		press(field, Canvas.KEY_NUM3, Canvas.KEY_NUM3);
		assertEquals("ne", field(field, "text"));
		// "ne" occurs in these wines only as "Ne" in Nebbiolo and Nerello, so the expected hits
		// need a match that ignores case and looks past the name; Rioja has no "ne" anywhere.
		assertArrayEquals(new String[] {"Barolo", "Etna"}, results());
		// After this key and 2, the text becomes "na", which only Etna contains (Etna, Benanti).
		press(field, -8);
		press(field, Canvas.KEY_NUM2);
		assertEquals("na", field(field, "text"));
		assertArrayEquals(new String[] {"Etna"}, results());
	}

	@Test
	public void resultOpensReadOnlyWineAndBackReturnsToSearch() throws Exception {
		openFromSearch();
		Form form = (Form) current();
		assertSame(get("get_wineForm"), form);
		assertEquals("Wine", form.getTitle());
		assertEquals("Barolo", ((TextField) get("get_wineNameField")).getString());
		// The search view shows fields locked as UNEDITABLE and offers view and modify commands in
		// place of save.
		assertEquals(TextField.UNEDITABLE, ((TextField) get("get_prodAreaField")).getConstraints());
		// Item 3 shows color 0 as the text "Red" instead of a choice group.
		assertEquals("Red", ((StringItem) form.get(3)).getText());
		assertTrue(commands(form).contains(get("get_viewDegCommand")));
		assertTrue(commands(form).contains(get("get_modifyWineCommand")));
		assertFalse(commands(form).contains(get("get_saveWineCommand")));
		fire("get_backCommand6");
		assertSame(get("get_searchForm"), current());
	}

	@Test
	public void wineDegustationsAreListedUnderTheWine() throws Exception {
		storeDegustations(1);
		openFromSearch();
		fire("get_viewDegCommand");
		assertEquals("Degustations for Barolo 2004", current().getTitle());
		// The row shows wine name, producer and the degustation's date, seeded as today.
		assertArrayEquals(new String[] {"Barolo Conterno " + CarnetTest.today()}, rows());
	}

	@Test
	public void modifyWineOverwritesItAndReturnsToMainList() throws Exception {
		openFromSearch();
		fire("get_modifyWineCommand");
		// Modify turns the locked fields back to ANY and adds save.
		assertEquals(TextField.ANY, ((TextField) get("get_prodAreaField")).getConstraints());
		assertTrue(commands(current()).contains(get("get_saveWineCommand")));
		type("get_prodAreaField", "Serralunga");
		fire("get_saveWineCommand");
		assertEquals("Wine saved", alert());
		// A modified wine goes back to the main list, not to the degustation form.
		assertSame(get("get_listMain"), current());
		// The record count stays 1, so save overwrote the wine instead of adding a second one.
		assertEquals(1, call(store(), "countRecords", 0, 0));
		assertEquals("Serralunga", field(call(store(), "loadWine", 1), "area"));
	}

	@Test
	public void newWineAfterModifyLeftWithBackReturnsToDegustationForm() throws Exception {
		openFromSearch();
		fire("get_modifyWineCommand");
		// Leaving modify with back must clear its state, or the next new wine would go to the main
		// list instead of the degustation form.
		fire("get_backCommand6");
		fire("get_backCommand2");
		newDegustationForm();
		fireItem("get_addWineCommand", "get_addNewWineButton");
		type("get_wineNameField", "Etna");
		type("get_winerNameField", "Benanti");
		type("get_wineYearField", "2010");
		fire("get_saveWineCommand");
		assertEquals("Wine saved", alert());
		assertSame(get("get_degustationForm"), current());
		assertEquals("Etna Benanti 2010", ((StringItem) get("get_wineNameString")).getText());
	}

	@Test
	public void degustationModifiedFromWineListRefreshesThatList() throws Exception {
		// A carnet is stored first so the seeded degustation has one to belong to.
		call(store(), "saveCarnet", set(make("DatedNote"), "title", "Langhe", "text", "", "date", new java.util.Date()));
		storeDegustations(1);
		openFromSearch();
		fire("get_viewDegCommand");
		select(0);
		fire("get_modifyCommand");
		type("get_noteTextField", "better now");
		fire("get_saveDegCommand");
		// After saving, the app stays on the wine's degustation list, which is rebuilt.
		assertEquals("Degustations for Barolo 2004", current().getTitle());
		assertArrayEquals(new String[] {"Barolo Conterno " + CarnetTest.today()}, rows());
		// The first degustation listed for wine 1 must carry the new note.
		assertEquals("better now", field(call(call(store(), "listDegustationsByWine", 1), "nextElement"), "notes"));
	}

	@Test
	public void addDegustationFromWineListWithNoCarnetOpenShowsTheCarnets() throws Exception {
		call(store(), "saveCarnet", set(make("DatedNote"), "title", "Langhe", "text", "", "date", new java.util.Date()));
		openFromSearch();
		fire("get_viewDegCommand");
		assertEquals("No degustations", alert());
		fire("get_addDegCommand");
		// With no carnet open, add degustation shows the stored carnets instead of a form.
		assertArrayEquals(new String[] {"Langhe(0) " + CarnetTest.today()}, rows());
		// Nothing is saved just by opening the carnet list.
		assertEquals(0, call(store(), "countDegustations"));
	}

	@Test
	public void degustationOfADeletedCarnetOpensFromSearchAfterRestart() throws Exception {
		// Uses the file-backed store, emptied first, so the data outlives the relaunch below.
		clearFileStore();
		launch("file");
		openNewCarnet();
		newDegustation("Barolo", "Conterno", "2004");
		fire("get_backCommand7");
		// The carnet holding the degustation is deleted before the app restarts.
		fire("get_deleteCommand");
		launch("file");
		// 2 three times and 6 three times type "co", matching the producer Conterno.
		openFirstResult(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6);
		fire("get_viewDegCommand");
		// The degustation still opens from the wine after its carnet is gone.
		select(0);
		assertSame(get("get_degustationForm"), current());
		assertEquals("Barolo Conterno 2004", ((StringItem) get("get_wineNameString")).getText());
	}
}
