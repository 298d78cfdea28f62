package unnamed;

public final class ListEntry {

	public int index;

	public String producer;
	public String name;
	public int year;
	public int color;
	
	/**
	 * These four start as empty strings, while producer and name start null.
	 */
	public String grape = "";
	public String nation = "";
	public String region = "";
	public String area = "";
	
}
