package unnamed;

public final class ListEntry {

	public int index;

	public String artist;
	public String name;
	public int year;
	public int color;
	
	/**
	 * These four start as empty strings, while artist and name start null.
	 */
	public String lyrics = "";
	public String nation = "";
	public String region = "";
	public String area = "";
	
}
