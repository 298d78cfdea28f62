/*
 * Tests WineStore directly on the in-memory store. Carnets, wines and degustations are saved as
 * public-field objects built in the MIDlet's class loader, loaded back and compared field by
 * field. Further tests cover the counts and lists that filter on one field of a record, and the
 * wine search. Id or number 0 adds a record, while a positive value overwrites the record with
 * that id.
 */
package GUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import org.junit.Test;

/**
 * Rules of unnamed.WineStore: record layouts, filters and search. The list order and the options
 * are shown by the carnet list, wine list and language tests.
 */
public class StoreTest extends PhoneTest {

	/**
	 * A carnet is a DatedNote whose number is its record id.
	 */
	private Object carnet(int number, String title) throws Exception {
		return set(make("DatedNote"), "number", number, "title", title, "text", "notes", "date", new Date(5000));
	}

	private Object wine(int index, String name) throws Exception {
		return set(make("ListEntry"), "index", index, "name", name, "producer", "Maker", "year", 2004, "color", 2,
				"grape", "Nebbiolo", "nation", "Italia", "region", "Piemonte", "area", "Langhe");
	}

	private Object degustation(int id, int carnet, int wine) throws Exception {
		return set(make("Degustation"), "id", id, "carnetNumber", carnet, "wineId", wine, "vote", 3, "taste", 4,
				"smell", 5, "qualityPrice", 1, "currency", 2, "price", 18, "notes", "dry", "location", "Alba",
				"date", new Date(7000));
	}

	private ArrayList<Object> all(Object enumeration, String field) throws Exception {
		ArrayList<Object> values = new ArrayList<Object>();
		for (Enumeration e = (Enumeration) enumeration; e.hasMoreElements();) {
			values.add(field(e.nextElement(), field));
		}
		return values;
	}

	@Test
	public void savedRecordsLoadBackAndPositiveIdsOverwrite() throws Exception {
		Object store = store();
		call(store, "saveCarnet", carnet(0, "Langhe"));
		// Number 0 added the carnet as record 1, and number 1 then overwrote it, so one carnet is
		// counted, holding the second title.
		call(store, "saveCarnet", carnet(1, "Roero"));
		Object note = call(store, "loadCarnet", 1);
		assertEquals(1, call(store, "countRecords", 2, 0));
		assertEquals("Roero|notes|5000", field(note, "title") + "|" + field(note, "text") + "|" + ((Date) field(note, "date")).getTime());

		call(store, "saveWine", wine(0, "Barolo"));
		// Index works like the carnet number: the second save replaces the first wine.
		call(store, "saveWine", wine(1, "Barbaresco"));
		Object w = call(store, "loadWine", 1);
		assertEquals(1, call(store, "countRecords", 0, 0));
		assertEquals("Barbaresco Maker 2004 2 Nebbiolo Italia Piemonte Langhe", field(w, "name") + " " + field(w, "producer") + " "
				+ field(w, "year") + " " + field(w, "color") + " " + field(w, "grape") + " " + field(w, "nation") + " "
				+ field(w, "region") + " " + field(w, "area"));

		call(store, "saveDegustation", degustation(0, 4, 9));
		// Id 0 created degustation 1 and id 1 overwrote it, so every loaded field comes from the
		// second save, wine 8 included.
		call(store, "saveDegustation", degustation(1, 4, 8));
		assertEquals(1, call(store, "countDegustations"));
		Object d = call(store, "loadDegustation", 1);
		StringBuilder values = new StringBuilder();
		for (String f : new String[] {"id", "carnetNumber", "wineId", "vote", "taste", "smell", "qualityPrice", "currency", "price", "notes", "location"}) {
			values.append(field(d, f)).append(' ');
		}
		assertEquals("1 4 8 3 4 5 1 2 18 dry Alba ", values.toString());
		assertEquals(7000, ((Date) field(d, "date")).getTime());
	}


	@Test
	public void countAndListFiltersReadTheFirstOrSecondField() throws Exception {
		Object store = store();
		call(store, "saveDegustation", degustation(0, 1, 2));
		call(store, "saveDegustation", degustation(0, 1, 3));
		call(store, "saveDegustation", degustation(0, 2, 1));
		call(store, "saveWine", wine(0, "Barolo"));
		// (1, 1) counts the two degustations of carnet 1, (0, 0) counts the one wine, and (3, 0)
		// counts nothing.
		assertEquals(2, call(store, "countRecords", 1, 1));
		assertEquals(1, call(store, "countRecords", 0, 0));
		assertEquals(0, call(store, "countRecords", 3, 0));
		assertEquals(2, all(call(store, "listDegustationsByCarnet", 1), "id").size());
		// Only the third degustation saved belongs to wine 1, and it got id 3.
		assertEquals(java.util.Arrays.asList((Object) 3), all(call(store, "listDegustationsByWine", 1), "id"));
	}

	@Test
	public void searchMatchesEveryTextFieldButNotYearOrColour() throws Exception {
		Object store = store();
		call(store, "saveWine", wine(0, "Barolo"));
		// A second wine whose text fields share nothing with the search words, so it must match
		// none of them.
		call(store, "saveWine", set(wine(0, "Etna"), "producer", "Benanti", "grape", "", "nation", "", "region", "", "area", ""));
		for (String text : new String[] {"BAROLO", "maker", "nebbiolo", "italia", "piemonte", "langhe"}) {
			// Each text field can match, and upper and lower case are treated alike.
			assertEquals(text, java.util.Arrays.asList((Object) "Barolo"), all(call(store, "searchWines", text), "name"));
		}
		// "2" matches neither the year 2004 nor the colour 2, since those are not searched as
		// text.
		assertEquals(0, all(call(store, "searchWines", "2"), "name").size());
		// The empty text matches both wines, returned in the order they were saved.
		assertArrayEquals(new Object[] {"Barolo", "Etna"}, all(call(store, "searchWines", ""), "name").toArray());
	}
}
