/*
 * Tests the degustation screens, starting from a new carnet opened on its empty list. They add
 * wines and degustations through the form's commands and item commands, and move the custom rating
 * items with traverse. Results are checked on screen and in WineStore, which some tests also fill
 * directly to reach its count limits. backCommand7 and backCommand5 return to the carnet list,
 * from the degustation list and the degustation form, and backCommand3 returns from there to the
 * main list.
 */
package GUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/**
 * Carnet opened; degustations added, saved, viewed, modified and deleted; the carnet list's
 * degustation count.
 */
public class DegustationTest extends PhoneTest {

	@Test
	public void openCarnetListsItsDegustationsAndCountsThem() throws Exception {
		openNewCarnet();
		newDegustation("Barolo", "Conterno", "2004");
		// Back on the carnet list, the row now shows one degustation in brackets.
		fire("get_backCommand7");
		assertArrayEquals(new String[] {"Langhe(1) " + CarnetTest.today()}, rows());
		select(0);
		assertEquals("Degustations for Langhe", current().getTitle());
		assertArrayEquals(new String[] {"Barolo Conterno 2004 " + CarnetTest.today()}, rows());
	}

	@Test
	public void newDegustationFormRatesByLeftAndRight() throws Exception {
		openNewCarnet();
		fire("get_addDegCommand");
		Form form = (Form) current();
		assertSame(get("get_degustationForm"), form);
		Object vote = get("get_voteGauge");
		assertEquals("Vote", ((javax.microedition.lcdui.Item) vote).getLabel());
		// The first RIGHT only takes the focus, and returns true so that the focus stays. The next
		// seven raise the rating 1, 2, 3, 4, 5, after which it stays at 5, so the cap is 5.
		assertTrue(traverse(vote, Canvas.RIGHT));
		for (int i = 0; i < 7; i++) {
			traverse(vote, Canvas.RIGHT);
		}
		assertEquals(5, field(vote, "rating"));
		traverse(vote, Canvas.LEFT);
		assertEquals(4, field(vote, "rating"));
		for (String g : new String[] {"get_tasteGauge", "get_smellGauge", "get_qualitypriceGauge"}) {
			assertEquals(0, field(get(g), "rating"));
		}
		// No wine has been chosen yet, so the save is refused and nothing is stored.
		fire("get_saveDegCommand");
		assertEquals("Add a wine first", alert());
		assertEquals(0, call(store(), "countDegustations"));
	}

	@Test
	public void saveDegustationStoresItUnderCarnetAndWine() throws Exception {
		openNewCarnet();
		fire("get_addDegCommand");
		traverse(get("get_tasteGauge"), Canvas.RIGHT);
		traverse(get("get_tasteGauge"), Canvas.RIGHT);
		type("get_noteTextField", "tar and roses");
		// The New wine command belongs to a button item, so it reaches the MIDlet as an
		// ItemCommandListener call with that item.
		fireItem("get_addWineCommand", "get_addNewWineButton");
		type("get_wineNameField", "Barbaresco");
		type("get_winerNameField", "Gaja");
		type("get_wineYearField", "2001");
		fire("get_saveWineCommand");
		assertEquals("Wine saved", alert());
		assertEquals("Barbaresco Gaja 2001", ((StringItem) get("get_wineNameString")).getText());
		type("get_priceTextField", "");
		fire("get_saveDegCommand");
		// An empty price is refused before anything is written.
		assertEquals("The price must be a number", alert());
		assertEquals(0, call(store(), "countDegustations"));
		type("get_priceTextField", "12");
		fire("get_saveDegCommand");
		assertSame(get("get_listDeg"), current());
		// The first RIGHT took the focus and the second moved the taste rating to 1. The
		// degustation is stored under carnet 1 and wine 1, the first ids given.
		assertEquals(1, call(store(), "countRecords", 1, 1));
		Object saved = call(call(store(), "listDegustationsByWine", 1), "nextElement");
		assertEquals(12, field(saved, "price"));
		assertEquals(1, field(saved, "taste"));
		assertEquals("tar and roses", field(saved, "notes"));
	}

	@Test
	public void saveWithFiveOrSixStoredWarnsWithNewCount() throws Exception {
		openNewCarnet();
		// Stored straight through WineStore, so that these five skip the form's count checks.
		storeDegustations(5);
		newDegustation("Barolo", "Conterno", "2004");
		// The warning shows the count that includes the degustation just saved: 5 + 1 = 6.
		assertEquals("Degustations stored: 6", alert());
		assertSame(get("get_listDeg"), current());
	}

	@Test
	public void saveWithSevenStoredShowsRegistrationAndSavesNothing() throws Exception {
		openNewCarnet();
		storeDegustations(7);
		newDegustation("Barolo", "Conterno", "2004");
		// With seven already stored, the save opens the registration form instead, and the count
		// stays at 7.
		assertSame(get("get_pleaseRegisterForm"), current());
		assertEquals(7, call(store(), "countDegustations"));
		fire("get_exitCommand2");
		assertSame(get("get_listMain"), current());
	}

	@Test
	public void viewDegustationIsReadOnlyAndModifyOverwritesIt() throws Exception {
		openNewCarnet();
		newDegustation("Barolo", "Conterno", "2004");
		select(0);
		Form form = (Form) current();
		assertTrue(commands(form).contains(get("get_modifyCommand")));
		assertFalse(commands(form).contains(get("get_saveDegCommand")));
		// In view mode the form offers Modify instead of Save, the rating is disabled, and the
		// date and currency appear as read-only string items. Modify enables the rating and puts
		// the editable date item on the form.
		assertFalse((Boolean) field(get("get_voteGauge"), "enabled"));
		assertTrue(indexOf(form, get("get_currencyStringItem")) >= 0);
		assertEquals(CarnetTest.today(), ((StringItem) get("get_dateStringItem")).getText());
		assertEquals(TextField.UNEDITABLE, ((TextField) get("get_noteTextField")).getConstraints());
		fire("get_modifyCommand");
		assertTrue((Boolean) field(get("get_voteGauge"), "enabled"));
		assertTrue(indexOf(form, get("get_degustationDate")) >= 0);
		type("get_noteTextField", "better now");
		fire("get_saveDegCommand");
		// Saving after Modify overwrote the one degustation instead of adding another.
		assertEquals(1, call(store(), "countDegustations"));
		Object saved = call(call(store(), "listDegustationsByWine", 1), "nextElement");
		assertEquals("better now", field(saved, "notes"));
	}

	@Test
	public void eachViewedDegustationShowsItsOwnDateAndCurrency() throws Exception {
		openNewCarnet();
		newDegustation("Barolo", "Conterno", "2004");
		// A second degustation is stored directly, dated 12 hours after the epoch, so that it
		// shows as 1/1/1970 in time zones within twelve hours of UTC.
		call(store(), "saveDegustation", set(make("Degustation"), "carnetNumber", 1, "wineId", 1, "currency", 2,
				"date", new java.util.Date(12 * 3600000L)));
		fire("get_backCommand7");
		select(0);
		// The row order is not fixed by this test, so the row of the old degustation is found from
		// its date. The other degustation is viewed first, then the old one, and the old one must
		// show its own values, not those left by the first view.
		int old = rows()[0].endsWith(" 1/1/1970") ? 0 : 1;
		select(1 - old);
		fire("get_backCommand5");
		select(0);
		select(old);
		assertEquals("$", ((StringItem) get("get_currencyStringItem")).getText());
		assertEquals("1/1/1970", ((StringItem) get("get_dateStringItem")).getText());
	}

	@Test
	public void screensOpenAgainAfterBackAndLanguageChange() throws Exception {
		openNewCarnet();
		newDegustation("Barolo", "Conterno", "2004");
		select(0);
		fire("get_backCommand5");
		select(0);
		newDegustation("Etna", "Benanti", "2010");
		select(0);
		assertSame(get("get_degustationForm"), current());
		fire("get_backCommand5");
		fire("get_backCommand3");
		// Options, Italian chosen and confirmed. After that, carnet list, carnet and degustation
		// must still open, with labels rebuilt in the new language.
		select(3);
		((javax.microedition.lcdui.ChoiceGroup) get("get_languageChoiceGroup")).setSelectedIndex(1, true);
		fire("get_okCommand2");
		select(0);
		select(0);
		select(0);
		assertSame(get("get_degustationForm"), current());
		assertEquals("Valuta", ((StringItem) get("get_currencyStringItem")).getLabel());
		assertEquals("Data", ((StringItem) get("get_dateStringItem")).getLabel());
		fire("get_backCommand5");
		select(0);
		fire("get_addDegCommand");
		fireItem("get_addWineCommand", "get_addNewWineButton");
		// Add degustation and New wine still reach the wine form after the screens were rebuilt.
		assertSame(get("get_wineForm"), current());
	}

	@Test
	public void newWineLeftWithBackStillNeedsAWine() throws Exception {
		openNewCarnet();
		fire("get_addDegCommand");
		fireItem("get_addWineCommand", "get_addNewWineButton");
		// Leaving the wine form with Back saves no wine, so the degustation still has none and the
		// save is refused.
		fire("get_backCommand6");
		fire("get_saveDegCommand");
		assertEquals("Add a wine first", alert());
		assertEquals(0, call(store(), "countDegustations"));
	}

	/**
	 * Looks the item up by identity; -1 means the form does not hold it.
	 */
	private static int indexOf(Form form, Object item) {
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) == item) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void deleteDegustationAsksAndConfirmDeletes() throws Exception {
		openNewCarnet();
		newDegustation("Barolo", "Conterno", "2004");
		String row = ((List) current()).getString(0);
		fire("get_deleteDegCommand");
		Form confirm = (Form) current();
		assertEquals("Delete " + row, ((StringItem) confirm.get(0)).getText());
		// The confirmation form's commands are read from its public fields and fired on that form.
		// Cancel keeps the row, and confirm removes it from the list and from the store.
		fire((javax.microedition.lcdui.Command) field(confirm, "cancelCommand"), confirm);
		assertSame(get("get_listDeg"), current());
		assertEquals(1, ((List) current()).size());
		fire("get_deleteDegCommand");
		confirm = (Form) current();
		fire((javax.microedition.lcdui.Command) field(confirm, "confirmCommand"), confirm);
		assertSame(get("get_listDeg"), current());
		assertEquals(0, ((List) current()).size());
		assertEquals(0, call(store(), "countDegustations"));
	}
}
