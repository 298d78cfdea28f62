/*
 * Lets the user type on a phone keypad by multi-tap. Pressing the same key again while the
 * KeyTimeout window is open cycles through that key's letters and digit and replaces the last
 * character; any other key, or a press after the window closes, appends a new character. Key code
 * -8 deletes the last character. keyMap turns key codes into Characters so a press can be compared
 * with the previous one, and charForKey picks the character from pressCount. Each change notifies
 * the form and repaints the single-line box.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextInputItem extends CustomItem {
	
	public String text = "";
	/**
	 * Character of the previous key from keyMap; it is null before any press or after an unmapped
	 * key.
	 */
	private Character lastKey = null;
	/**
	 * Index into the current key's character array; keyPressed wraps it before it passes the
	 * array's end.
	 */
	public int pressCount = 0;
	private Hashtable keyMap;
	
	private int width;
	private int height;

	/**
	 * Letters come first, then the digit, so the digit is reached last when cycling.
	 */
	private static final char[] key0Chars = {' ', '0'};
	private static final char[] key2Chars = {'a', 'b', 'c', '2'};
	private static final char[] key3Chars = {'d', 'e', 'f', '3'};
	private static final char[] key4Chars = {'g', 'h', 'i', '4'};
	private static final char[] key5Chars = {'j', 'k', 'l', '5'};
	private static final char[] key6Chars = {'m', 'n', 'o', '6'};
	private static final char[] key7Chars = {'p', 'q', 'r', 's', '7'};
	private static final char[] key8Chars = {'t', 'u', 'v', '8'};
	private static final char[] key9Chars = {'w', 'x', 'y', 'z', '9'};
	
	/**
	 * Static, so every TextInputItem uses the instance made by the most recent constructor.
	 */
	public static KeyTimeout keyTimeout;
	
	public final int getMinContentWidth() {
		return width;
	}
	
	public final int getMinContentHeight() {
		return height;
	}
	
	public final int getPrefContentWidth(int w) {
		return getMinContentWidth();
	}
	
	public final int getPrefContentHeight(int h) {
		return getMinContentHeight();
	} 

	public TextInputItem(String lbl, int w) {
		super(lbl);
		width = w;
		height = fontHeight();	
		
		keyMap = new Hashtable();
		
		keyMap.put( new Integer( Canvas.KEY_NUM1 ), new Character( '1' ) );
		keyMap.put( new Integer( Canvas.KEY_NUM2 ), new Character( '2' ) );
		keyMap.put( new Integer( Canvas.KEY_NUM3 ), new Character( '3' ) );
		keyMap.put( new Integer( Canvas.KEY_NUM4 ), new Character( '4' ) );
		keyMap.put( new Integer( Canvas.KEY_NUM5 ), new Character( '5' ) );
		keyMap.put( new Integer( Canvas.KEY_NUM6 ), new Character( '6' ) );
		keyMap.put( new Integer( Canvas.KEY_NUM7 ), new Character( '7' ) );
		keyMap.put( new Integer( Canvas.KEY_NUM8 ), new Character( '8' ) );
		keyMap.put( new Integer( Canvas.KEY_NUM9 ), new Character( '9' ) );
		// Code 58 also maps to '9', so it counts as a repeat of KEY_NUM9 and the other way round.
		keyMap.put( new Integer( 58 ), new Character( '9' ) );
		keyMap.put( new Integer( Canvas.KEY_NUM0 ), new Character( '0' ) );
		// -8 is the delete key handled in keyPressed.
		keyMap.put( new Integer( -8 ), new Character( 'c' ) );
		
		keyTimeout = new KeyTimeout();
	}
	
	private static int fontHeight() {
		return Font.getDefaultFont().getHeight();
	}
	
	/**
	 * The box is one default-font line high whatever h is, and the text is drawn from its start
	 * without scrolling.
	 */
	public final void paint(Graphics g, int w, int h) {
		int height = fontHeight();
		g.drawRect( 0, 0, w - 1, height - 1 );
		
		g.setColor(230, 230, 250);
		g.fillRect( 1, 1, w - 2, height - 2 );
		    
		g.setColor( 0 );
		
		g.drawString( text, 2, 0, Graphics.LEFT | Graphics.TOP );
	}
	
	private char charForKey( int keyCode ) {
		// Keys without a case below produce '-'. KEY_NUM0 gives a space, then '0'.
		char returnedChar = '-';
		
		switch( keyCode ) {
			case Canvas.KEY_NUM0 :
				returnedChar = key0Chars[ pressCount ];
			break;
			case Canvas.KEY_NUM1 :
				returnedChar = '1';
			break;
			case Canvas.KEY_NUM2 :
				returnedChar = key2Chars[ pressCount ];
			break;
			case Canvas.KEY_NUM3 :
				returnedChar = key3Chars[ pressCount ];
			break;
			case Canvas.KEY_NUM4 :
				returnedChar = key4Chars[ pressCount ];
			break;
			case Canvas.KEY_NUM5 :
				returnedChar = key5Chars[ pressCount ];
			break;
			case Canvas.KEY_NUM6 :
				returnedChar = key6Chars[ pressCount ];
			break;
			case Canvas.KEY_NUM7 :
				returnedChar = key7Chars[ pressCount ];
			break;
			case Canvas.KEY_NUM8 :
				returnedChar = key8Chars[ pressCount ];
			break;
			case Canvas.KEY_NUM9 :
				returnedChar = key9Chars[ pressCount ];
			break;	
		}
		
		return returnedChar;
	}

	public final void pointerPressed( int x, int y ) {
		
	}

	public final void keyPressed(int keyCode) {				
		boolean updateText = true;	
		// A press is a repeat only while the window is open and the key maps to the same Character
		// as the last one. Example: 2 then 2 within a second gives "a", then "b" in the same
		// place.
		boolean hasKeyBeenRepeated = keyTimeout.active && ( lastKey != null && lastKey.equals( keyMap.get( new Integer( keyCode ) ) ) );
		
		if( hasKeyBeenRepeated && keyCode > 0 ) {
			// pressCount wraps to 0 after the last entry. Key 0 has two entries, keys 7 and 9
			// have five, and 2 to 8 have four. For example, pressing 2 five times gives a, b, c, 2, a.
			if (  pressCount == 1 && keyCode == Canvas.KEY_NUM0 ) {
				pressCount = -1;
			} else if ( pressCount == 3 && (keyCode != Canvas.KEY_NUM9 && keyCode != Canvas.KEY_NUM7) ) {
				pressCount = -1;
			} else if ( pressCount == 4 ) {
				pressCount = -1;
			}			
			pressCount++;
		} else {
			// A fresh key restarts the window here as well as at the end; pressCount returns to
			// the first character.
			if( lastKey != null ) {
				keyTimeout.restartTimer();
			}
			pressCount = 0;
		}
				
		// Stored after the repeat check so the next press compares against this one; unmapped keys
		// store null and never count as repeats.
		lastKey = ( Character ) keyMap.get( new Integer( keyCode ) );	
		
		// Once the text reaches width minus 10 pixels, only deletion changes it.
		if ( Font.getDefaultFont().stringWidth( text ) >= getMinContentWidth() - 10 && keyCode != -8) {
			updateText = false;
		}
		
		
		if (updateText) {
			// A repeat swaps the last character for the key's next one instead of appending.
			if (hasKeyBeenRepeated && text.length() > 0 && keyTimeout.active && keyCode != -8) {
				text = text.substring( 0, text.length() - 1 ) + charForKey( keyCode );
			} else if (keyCode == -8 && text.length() > 0) {
				text = text.substring(0, text.length() - 1);
				// Reset so the next key starts at its first character.
				pressCount = 0;
			} else if (keyCode > 0) {					
				text += charForKey( keyCode );				
			}
			
			// Every change is reported, so the form always sees the current text.
			notifyStateChanged();
			repaint();
		}
		
		// Every press, including deletes and ignored keys, reopens the one-second window.
		keyTimeout.restartTimer();
	}	
}
