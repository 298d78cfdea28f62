/*
 * Tests the language choice in the Options screen: OK stores the choice and rebuilds the main list
 * and other screens in that language, and Back leaves the stored options as they were. The file
 * store keeps the choice across a relaunch, which opens a new MIDlet in the same store.
 */
package GUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Language, in the Options screen. */
public class LanguageTest extends PhoneTest {

	private static final String[] ITALIAN = {"Elenco carnet", "Nuovo carnet", "Cerca vino", "Opzioni"};

	@Test
	public void confirmItalianRebuildsScreensAndLastsAfterRestart() throws Exception {
		// Clearing the file store first makes the stored language start at index 0.
		clearFileStore();
		launch("file");
		select(3);
		ChoiceGroup languages = (ChoiceGroup) get("get_languageChoiceGroup");
		assertEquals(0, languages.getSelectedIndex());
		languages.setSelectedIndex(1, true);
		fire("get_okCommand2");
		assertArrayEquals(ITALIAN, rows());
		fire("get_aboutCommand");
		assertEquals("Informazioni su JWineCarnet", current().getTitle());
		// A new MIDlet on the same file store starts in Italian, and its Options screen shows
		// index 1 selected.
		launch("file");
		assertArrayEquals(ITALIAN, rows());
		select(3);
		assertEquals("Opzioni", ((Form) current()).getTitle());
		assertEquals(1, ((ChoiceGroup) get("get_languageChoiceGroup")).getSelectedIndex());
	}

	@Test
	public void backKeepsTheStoredLanguage() throws Exception {
		select(3);
		((ChoiceGroup) get("get_languageChoiceGroup")).setSelectedIndex(1, true);
		// Back discards the change: the main list stays in English and the stored index is still
		// 0.
		fire("get_backCommand8");
		assertArrayEquals(new String[] {"Carnet list", "New carnet", "Search wine", "Options"}, rows());
		assertEquals(0, field(call(store(), "readOptions"), "languageIndex"));
	}
}
