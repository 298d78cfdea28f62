/*
 * Tests the custom items on their own, outside any screen. Each item is built through the MIDlet's
 * class loader. Key presses and traverse calls run on the event thread through PhoneTest, and the
 * item's fields are read back. They cover the multi-tap text input, with its time window, clear
 * key and width limit; the rating, with its 0 to max range and enabled flag; and the scrolling
 * list, with its selection, its commands and the entries it holds apart from other lists.
 */
package GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

import org.junit.Test;

/** Rules of the custom items: multi-tap input, rating and scrolling list. */
public class ItemsTest extends PhoneTest {

	/**
	 * The constructor is found by its exact parameter types, so int parameters must be given as
	 * int.class.
	 */
	private Object item(String name, Class[] types, Object... args) throws Exception {
		return midlet.getClass().getClassLoader().loadClass("unnamed." + name).getConstructor(types).newInstance(args);
	}

	private Object input(int width) throws Exception {
		return item("TextInputItem", new Class[] {String.class, int.class}, "Search", width);
	}

	private String typed(Object input, int... keys) throws Exception {
		// Presses the keys and returns the item's whole text, not only the last letter.
		press(input, keys);
		return (String) field(input, "text");
	}

	@Test
	public void repeatedKeyWithinTheWindowCyclesItsLetters() throws Exception {
		Object input = input(200);
		Object zero = input(200);
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			seen.append(typed(input, Canvas.KEY_NUM2));
		}
		// Five quick presses of 2 replace the one letter in turn: a, b, c, the digit 2, then a
		// again.
		assertEquals("abc2a", seen.toString());
		// The 0 key cycles between a space and the digit.
		assertEquals(" ", typed(zero, Canvas.KEY_NUM0));
		assertEquals("0", typed(zero, Canvas.KEY_NUM0));
		assertEquals(" ", typed(zero, Canvas.KEY_NUM0));
	}

	@Test
	public void sevenAndNineHaveFiveEntries() throws Exception {
		Object input = input(200);
		// Key code 55 is 7 in MIDP. Its five entries make the fifth press land on the digit
		// itself.
		assertEquals("7", typed(input, 55, 55, 55, 55, 55));
		assertEquals("7w", typed(input, 57));
		// Key code 57 is 9. A different key appends, giving w, and four more presses of 9 go x, y,
		// z, 9.
		assertEquals("79", typed(input, 57, 57, 57, 57));
	}

	@Test
	public void pressAfterTheWindowAppendsAndClearDeletes() throws Exception {
		Object input = input(200);
		typed(input, Canvas.KEY_NUM2);
		// Waiting longer than the repeat window makes the next press of the same key append
		// instead of cycling.
		Thread.sleep(1300);
		assertEquals("aa", typed(input, Canvas.KEY_NUM2));
		// -8 is the clear key in this test; it deletes the last letter.
		assertEquals("a", typed(input, -8));
	}

	@Test
	public void widthLimitStopsInput() throws Exception {
		Object input = input(20);
		for (int i = 0; i < 10; i++) {
			// Twenty presses on an item only 20 wide: input stops once the text fills the width,
			// short of 20 letters.
			press(input, Canvas.KEY_NUM2, Canvas.KEY_NUM3);
		}
		String text = (String) field(input, "text");
		assertTrue(text, text.length() > 0 && text.length() < 20);
		assertEquals(text.substring(0, text.length() - 1), typed(input, -8));
	}

	private Object rating() throws Exception {
		Image image = Image.createImage(10, 10);
		// Both states use the same blank image, and the maximum rating is 5.
		return item("ImageRatingItem", new Class[] {String.class, Image.class, Image.class, int.class, int.class}, "Vote", image, image, 60, 5);
	}

	@Test
	public void ratingTakesFocusFirstThenMovesWithinZeroToMax() throws Exception {
		Object vote = rating();
		// The first traverse takes the focus and leaves the rating at 0. The rating then rises to
		// 5 and falls to 0 without going past either end, and DOWN returns false so the focus can
		// leave the item.
		assertTrue(traverse(vote, Canvas.RIGHT));
		assertEquals(0, field(vote, "rating"));
		for (int i = 0; i < 6; i++) {
			traverse(vote, Canvas.RIGHT);
		}
		assertEquals(5, field(vote, "rating"));
		for (int i = 0; i < 6; i++) {
			traverse(vote, Canvas.LEFT);
		}
		assertEquals(0, field(vote, "rating"));
		assertFalse(traverse(vote, Canvas.DOWN));
	}

	@Test
	public void disabledRatingDoesNotMove() throws Exception {
		Object vote = rating();
		set(vote, "enabled", false);
		traverse(vote, Canvas.RIGHT);
		// Once it holds the focus, a disabled rating returns false and does not move.
		assertFalse(traverse(vote, Canvas.RIGHT));
		assertEquals(0, field(vote, "rating"));
	}

	private Object list(int rows) throws Exception {
		// A 200 by 100 list of rows Wine0, Wine1 and so on, with years from 2000.
		Object list = item("ScrollableListItem", new Class[] {String.class, int.class, int.class}, "Results", 200, 100);
		Vector entries = new Vector();
		for (int i = 0; i < rows; i++) {
			entries.addElement(set(make("ListEntry"), "name", "Wine" + i, "producer", "Maker", "year", 2000 + i));
		}
		call(list, "setItems", entries);
		return list;
	}

	private int selected(Object list) throws Exception {
		return privateInt(list, "selectedIndex");
	}

	private int privateInt(Object list, String name) throws Exception {
		Field f = list.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(list);
	}

	@Test
	public void listSelectsFirstRowAndStopsAtLast() throws Exception {
		Object list = list(3);
		// Entering from above selects row 0. Each further DOWN returns true but stops at the last
		// row, 2.
		assertTrue(traverse(list, Canvas.DOWN));
		assertEquals(0, selected(list));
		for (int i = 0; i < 4; i++) {
			assertTrue(traverse(list, Canvas.DOWN));
		}
		assertEquals(2, selected(list));
	}

	@Test
	public void upFromFirstRowLeavesTheListAndClearsTheSelection() throws Exception {
		Object list = list(3);
		traverse(list, Canvas.DOWN);
		// UP on the first row returns false, which hands the focus back, and clears the selection
		// to -1. The next UP enters again at row 0.
		assertFalse(traverse(list, Canvas.UP));
		assertEquals(-1, selected(list));
		assertTrue(traverse(list, Canvas.UP));
		assertEquals(0, selected(list));
	}

	@Test
	public void eachListSelectsFromItsOwnEntries() throws Exception {
		Object first = list(3);
		// A second list is filled in between; the first must still select from its own three rows.
		list(1);
		for (int i = 0; i < 3; i++) {
			traverse(first, Canvas.DOWN);
		}
		// paint is called before selectedItem is read, and the item read must be the third row of
		// the first list.
		call(first, "paint", Image.createImage(200, 100).getGraphics(), 200, 100);
		assertEquals("Wine2", field(field(first, "selectedItem"), "name"));
	}

	@Test
	public void downAndUpCommandsScrollTheListWithinItsRows() throws Exception {
		// visibleLines is read from an empty list, and the test list gets two rows more so that it
		// can scroll by exactly two.
		int visible = privateInt(list(0), "visibleLines");
		Object list = list(visible + 2);
		traverse(list, Canvas.DOWN);
		for (int i = 0; i < 4; i++) {
			fireOn(list, command(list, "Down"));
		}
		// Four Down commands move the top line to 2 and no further; Up then moves it back to 1.
		assertEquals(2, privateInt(list, "topLine"));
		fireOn(list, command(list, "Up"));
		assertEquals(1, privateInt(list, "topLine"));
	}

	/** The command with that label among those the item offers. */
	private Command command(Object item, String label) throws Exception {
		// Reads Item's private list of added commands, which stays null when none were added.
		Field f = Item.class.getDeclaredField("commands");
		f.setAccessible(true);
		Vector commands = (Vector) f.get(item);
		for (int i = 0; commands != null && i < commands.size(); i++) {
			if (((Command) commands.elementAt(i)).getLabel().equals(label)) {
				return (Command) commands.elementAt(i);
			}
		}
		throw new AssertionError("no command " + label);
	}

	/**
	 * Delivers the command to the item as its own ItemCommandListener, on the event thread.
	 */
	private void fireOn(final Object item, final Command c) throws Exception {
		run(new Runnable() {
			public void run() {
				((ItemCommandListener) item).commandAction(c, (Item) item);
			}
		});
	}
}
