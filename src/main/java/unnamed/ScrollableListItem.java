/*
 * Keeps a vector of ListEntry rows as prebuilt strings and draws them in a fixed-size box with a
 * selection highlight and a scrollbar. setItems rebuilds the strings and resets the view. traverse
 * moves selectedIndex and scrolls topLine, and paint draws rows from topLine onward. paint also
 * records the highlighted entry in selectedItem, so a listener told by notifyStateChanged on fire
 * reads the entry of the last painted selection.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * List item drawing one "producer name year" row per entry with a scrollbar. UP and DOWN traversal
 * moves the selection, and the item commands scroll the view.
 */
public final class ScrollableListItem extends CustomItem implements ItemCommandListener {

	/**
	 * False until the first traverse into the item, and set false again by traverseOut.
	 */
	private boolean active;
	private Vector items;
	/**
	 * -1 means no row is selected; setItems and traverseOut both reset it.
	 */
	private int selectedIndex = -1;
	public ListEntry selectedItem;
	private Command upCommand;
	private Command downCommand;
	private int minWidth, minHeight;
	private int lineHeight;
	private int visibleLines;
	/**
	 * One display string per entry, in the same order as items.
	 */
	private String[] lines;
	private int lineCount = 0;
	/**
	 * Index of the first row drawn; only scrollUp and scrollDown move it after setItems.
	 */
	private int topLine = 0;
	private int trackHeight;

	public ScrollableListItem( String header, int width, int height ) {
		super( header );
		
		lineHeight = Font.getDefaultFont().getHeight();
		minWidth = width;
		minHeight = height;
		
		// Six pixels of padding above and below the rows are reserved, matching the yCoord start
		// of 6 in paint. Example: height 100 with a 15 px font gives a track of 88 and 88 / 15 = 5
		// visible rows.
		trackHeight = minHeight - 12;
		visibleLines = (minHeight - 12) / lineHeight;
		
		// Starts with an empty row array, so paint and scrolling work before setItems.
		lineCount = ensureLines().length;
		
		upCommand = new Command(Messages.getMessage("up"), Command.ITEM, 1); 
		downCommand = new Command(Messages.getMessage("down"), Command.ITEM, 1);
		addCommand(upCommand);
		addCommand(downCommand);
		
		setItemCommandListener(this);
	}
	
	public final void keyPressed(int keyCode) {
		// Raw key code -5 is accepted besides the FIRE game action; nothing is reported while no
		// row is selected.
		if( keyCode == -5 || getGameAction(keyCode) == Canvas.FIRE ) {
			if( selectedIndex >= 0 ) {
				notifyStateChanged();
			}
		}
	}
	
	public final void commandAction(Command c, Item item) {
		if (c == upCommand) {
			scrollUp();
		} else if (c == downCommand) {
			scrollDown();
		}
	}
	
	private void scrollUp() {
		if (topLine > 0) {
			topLine--;
			repaint();
		}
	}
	
	private void scrollDown() {
			// Scrolls while rows remain below the view.
			if (topLine + visibleLines < lines.length) {				
				topLine++;
				repaint();
			}
	}

	public final void paint(Graphics g, int w, int h) {
		int yCoord = 6;
		
		// white background
	    g.setColor(0xffffff);
	    g.fillRect( 0 , 0, w, h );
	    
	    // black border
	    g.setColor(0x0);
	    g.drawRect( 0 , 0, w - 1, h - 1 );
	    
	    paintScrollbar(g, w );
	    
	    // Drawing stops at the end of the view or the end of the list, whichever comes first.
	    int last = topLine + visibleLines;
	    last = ((lines.length < last) ? lines.length : last);
	    StringBuffer truncateString = null;
	  
	    int freeSpace = 12;
	    
	    for (int i = topLine; i < last; i++) {
	    	     	
	    	truncateString = new StringBuffer( lines[i] );	    	
	    	// The suffix keeps the last four characters after a '|', so a row ending in 1998 keeps
	    	// "|1998" visible when truncated.
	    	String suffix = "|" + lines[i].substring(lines[i].length() - 4);
	    	int scrollbarWidth = 15;

	    	// The text may use the width less the 15 px scrollbar and 12 px margin; for w 200 that
	    	// is 173 px. Wider rows lose one character at a time until text plus suffix fits.
	    	if (Font.getDefaultFont().stringWidth(truncateString.toString()) > w - scrollbarWidth - freeSpace) {
	    		while (Font.getDefaultFont().stringWidth(truncateString.toString() + suffix) > w - scrollbarWidth - freeSpace) {
	    			truncateString.deleteCharAt(truncateString.length() - 1);
	    		}
	    		truncateString.append(suffix);
	    	}
	    	
	    	// The highlight is drawn before the text, so the text sits on top of it.
	    	if( selectedIndex == i ) {
				// selection rectangle
				g.drawRect(4, yCoord - 2, w - 27,
						Font.getDefaultFont().getHeight());
				// selection background color
				g.setColor(230, 230, 250);
				g.fillRect(5, yCoord - 1, w - 28,
						Font.getDefaultFont().getHeight() - 1);
				// text color
				g.setColor(0x0);
				// reset focused object
				selectedItem = (ListEntry) items.elementAt( selectedIndex );
			}
	    	
			g.drawString( truncateString.toString(), 6, yCoord, Graphics.LEFT | Graphics.TOP );
			yCoord += lineHeight;
		}
	}
	
	/**
	 * The track is 15 px wide at x w-21; the thumb fills 14 px inside it, moved down by
	 * computeThumbOffset.
	 */
	private void paintScrollbar(Graphics g, int w) {
		    // top offset of the scrollbar
		    int thumbOffset = 6;	    
		    // thumb color
		    g.setColor( 0x00868b );
		    g.fillRect( w-21+1, computeThumbOffset() + thumbOffset, 14, computeThumbHeight() );
		    g.setColor( 0x0 );
		    // border around the scrollbar track
		    g.drawRect( w-21, thumbOffset, 15, trackHeight );
	}
	
	/**
	 * The offset is selectedIndex times one row's share of the track, using integer division.
	 * Example: track 88 and 10 rows give 8 px per row, so row 3 sits 24 px down. With no selection
	 * (-1) the negative result is clamped to 0.
	 */
	private int computeThumbOffset() {
		int offset = 0;
		
		if( lineCount > 0 ) {
			offset = selectedIndex * ( trackHeight / (lineCount == 0 ? 1 : lineCount ));
		}
		
		if (offset < 0) {
			return 0;
		} else {
			return Math.abs(offset);
		}
	}
	
	/**
	 * One row's share of the track, so the thumb shrinks as rows are added; with no rows it fills
	 * the whole track.
	 */
	private int computeThumbHeight() {
		return trackHeight / (lineCount <= 0 ? 1 : lineCount );
	}
	
	/**
	 * The first call after entering only selects row 0 and keeps focus. UP at row 0 or on an empty
	 * list calls traverseOut and returns false, so focus leaves the item. DOWN and UP otherwise
	 * return true and keep focus; other directions return false.
	 */
	public final boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {	
		
		if (!active) {
			active = true;
			selectedIndex = 0;
			repaint();
			return true;
		}
		switch (dir) {
		case Canvas.UP:
			if (lineCount == 0 || selectedIndex == 0) {
				selectedIndex = 0;
				repaint();							
				traverseOut();									
				return false;
			}
			if( lineCount > 0 ) {
				// The view scrolls up one row only while rows are hidden above and the selection
				// is at or below topLine.
				if( topLine > 0 ) {
					if( topLine <= selectedIndex ) {
						scrollUp();
					}
				}
				selectedIndex--;
				repaint();							
				if( selectedIndex < 0 ) {				
					traverseOut();									
					return false;
				}
			}		
			return true;
		case Canvas.DOWN:
				// The selection stops at the last row. Once it reaches visibleLines - 1 the view
				// scrolls one row per press while rows remain below; with 5 visible rows, moving
				// to row 4 sets topLine to 1.
				if (selectedIndex + 1 < lineCount)
					selectedIndex++;
	
				if (selectedIndex > lineCount)
					selectedIndex--;
	
				if (selectedIndex < lineCount) {					
					if (selectedIndex + 1 >= visibleLines) {
						scrollDown();
					}
					
					repaint();
				}
	
				return true;
		default:
			return false;
		}		
	}
	
	/**
	 * Minimum and preferred sizes both return the constructor's width and height, whatever
	 * dimension is offered.
	 */
	public int getMinContentHeight() {
		return minHeight;
	}

	public int getMinContentWidth() {
		return minWidth;
	}

	public int getPrefContentHeight(int w) {
		return minHeight;
	}

	public int getPrefContentWidth(int h) {
		return minWidth;
	}
	
	/**
	 * The vector must hold only ListEntry objects. The view goes back to the first row, with no row
	 * selected.
	 */
	public final void setItems(Vector tableItems) {
		items = tableItems;
		topLine = 0;
		selectedIndex = -1;
		// Each row reads "producer name year"; a null producer or name appends as "null".
		String[] newItems = new String[ items.size() ];
		StringBuffer buffer = new StringBuffer();
		for( int i = 0; i < items.size(); ++i ) {			
			ListEntry tableitem = (ListEntry) items.elementAt( i );
			buffer.append( tableitem.producer );
			buffer.append( " " );
			buffer.append( tableitem.name );
			buffer.append( " " );	
			buffer.append( tableitem.year );
			newItems[i] = buffer.toString();
			buffer = new StringBuffer();
		}
		lines = newItems;
		// lineCount drives the thumb size and the traversal bounds, so it has to track
		// lines.length.
		lineCount = lines.length;
		repaint();
	}
	
    /**
     * The next traverse into the item starts again by selecting row 0.
     */
    public final void traverseOut() {
            active = false;
            selectedIndex = -1;
    }
	
	/**
	 * Returns lines, creating an empty array when none is set yet.
	 */
	private String[] ensureLines() {
		if (lines != null) {
			return lines;
		} else {
			lines = new String[0];
		}
		return lines;
	}
}
