/*
 * Holds a numbered note; toString joins title, text and date with no separator.
 */
package unnamed;

import java.util.Date;

public final class DatedNote {

	public int number;
	
	public String title;
	public String text;
	public Date date;
	
	public final String toString() {
		return title + text + date;
	}
	
}
