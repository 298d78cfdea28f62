package unnamed;

import java.util.Date;

/**
 * One degustation record, as saveDegustation and loadDegustation store it: the carnet and wine it
 * belongs to, four ratings, currency index, price, notes, date and location. A new one is dated
 * now and has empty notes and location.
 */
public final class Degustation {

	public int id;
	public int carnetNumber;
	public int wineId;
	public int vote;
	public int taste;
	public int smell;
	public int qualityPrice;
	public int currency;
	public int price;

	public String notes = "";
	public String location = "";
	public Date date = new Date();

}
