package GUI;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseRecord;
import unnamed.ConfirmForm;
import unnamed.DatedNote;
import unnamed.Degustation;
import unnamed.ImageRatingItem;
import unnamed.ListEntry;
import unnamed.Messages;
import unnamed.ScrollableListItem;
import unnamed.TextInputItem;
import unnamed.WineStore;

/**
 * MIDlet for keeping wine carnets, wines and their degustations.
 */
public class ThreeJWineCarnet
				extends MIDlet
				implements CommandListener,ItemStateListener,ItemCommandListener {
    private DatedNote currentCarnet;
    private ListEntry currentWine;
    private Degustation currentDegustation;			
    /**
     * The screen that Back returns to from the carnet and wine forms. Comparing it with searchForm
     * tells whether a wine or degustation list was reached from search.
     */
    private Screen previousScreen;
    private Command exitCommand;
    private Command aboutCommand;
    private Command newCommand;
    private Command listCommand;
    private Form aboutForm;
    private Form carnetForm;
    private List listForm;
    private Command backCommand1;
    private Form searchForm;
    private Command backCommand2;
    private Command backCommand3;
    private Command backCommand4;
    private TextField nameField;
    private TextField notesField;
    private Command saveCommand;
    private Command modifyCommand;
    private Command deleteCommand;
    private StringItem createdItem;
    private Spacer spacer2;
    private StringItem contactItem;
    private List mainList;
    private Command openCommand;
    private Form degustationForm;
    private Command backCommand5;
    private Command saveDegCommand;
    private TextField noteTextField;
    private TextField locationField;
    private ImageItem addNewWineButton;
    private Form wineForm;
    private Command backCommand6;
    private Command saveWineCommand;
    private Command addWineCommand;
    private TextField wineNameField;
    private TextField winerNameField;
    private TextField wineYearField;
    private TextField prodNationField;
    private TextField prodRegionField;
    private TextField prodAreaField;
    private Image wineImage;
    private ImageItem wineTastedButton;
    private Command openWineListCommand;
    private ChoiceGroup wineColorChoiceGroup;
    private List listWine;
    private Command backWineFormCommand;
    private Gauge indicator;
    private StringItem wineNameString;
    private DateField degustationDate;
    private List listDeg;
    private Command backCommand7;
    private Command addDegCommand;
    private DateField dateField;
    private Command okCommand1;
    private StringItem newDegString;
    private Spacer spacer3;
    private TextField priceTextField;
    private ChoiceGroup currencyChoiceGroup;
    private TextField grapeTextField;
    private Command deleteDegCommand;
    private Command deleteDegConfirmCommand;
    private Command cancelCommand;
    private Command cancelCommand1;
    private Image imageListCarnet;
    private Image imageAddCarnet;
    private Image imageSearchCarnet;
    private Command viewDegCommand;
    private StringItem authorItem;
    private Spacer spacer4;
    private Form optionsForm;
    private Image imageOptions;
    private Command backCommand8;
    private ChoiceGroup languageChoiceGroup;
    private Image imageEngFlag;
    private Image imageItaFlag;
    private Command okCommand2;
    private Command modifyWineCommand;
    private Command okCommand3;
    private Command cancelCommand2;
    private Command exitCommand1;
    private Command okCommand4;
    private Image onImage;
    private Image offImage;
    private Image imageVote;
    private ImageRatingItem voteGauge;
    private ImageRatingItem tasteGauge;
    private Image tasteOnImage;
    private Image tasteOffImage;
    private ImageRatingItem smellGauge;
    private ImageRatingItem qualitypriceGauge;
    private Image qpOffImage;
    private Image qpOnImage;
    private Image smellOffImage;
    private Image smellOnImage;
    private Form pleaseRegisterForm;
    private TextField limitTextField;
    private Command exitCommand2;
    private ImageItem imageItemRegistration;
    private StringItem registrationItem;
    private Image imageRegistration;
    private StringItem dateStringItem;
    private StringItem currencyStringItem;
    /**
     * Modes passed to setDegustation and clearIfNew.
     */
    private int MODE_NEW = 0;
    private int MODE_VIEW = 1;
    private int MODE_EDIT = 2;
    private ConfirmForm confirmDeleteForm;
    private TextInputItem searchTextField;
    private ScrollableListItem resultList;
    private StringItem colorStringItem;
    /**
     * True while a wine opened from the search results is shown. It selects the read-only wine
     * layout and skips the carnet check on degustations.
     */
    private boolean fromSearch = false;
    /**
     * Set by Modify on a wine opened from search, and cleared by New wine and once a wine save
     * succeeds.
     */
    private boolean editingWineFromSearch = false;
    /**
     * The last degustation count read from the store. It drives the registration form and the
     * warnings.
     */
    private int degCount;
    
    //language codes
	private static final String[] languageCodes = {
		"en_GB",	// English
		"it_IT"		// italiano
	};

	//currency symbols
	private static final String[] currencySymbols = {
		"€","£","$"
	};

    /**
     * A simple cache to avoid reading records from store each time they are needed
     */
    public Vector carnets;
    /**
     * Each cache is kept row for row with its list screen: carnets with listForm or the search
     * results, degustations with listDeg, wines with listWine.
     */
    public Vector degustations;
    public Vector wines;

    /** 
     * Constructor for new ThreeJWineCarnet object.
     */
    public ThreeJWineCarnet() {    	
        initialize();
    }
    
    

	/*
	 * switch functionalities according to the command and the item they belong to
	 */
	public void commandAction(Command command, Item item) {
		
				// Item commands are matched by identity against the cached items, so the fields
				// must still refer to the items actually on the form.
				if(item==addNewWineButton) {
					if(command==addWineCommand) {
						// previousScreen must be set before get_wineForm, which rebuilds items and
						// commands when the previous screen is the degustation form.
						previousScreen = degustationForm;
						// A fresh entry, so saving stores a new wine rather than changing the last
						// one shown.
						currentWine = new ListEntry();
						clearIfNew(MODE_NEW);
						fromSearch = false;
						editingWineFromSearch = false;
						getDisplay().setCurrent(get_wineForm());
					}					
				} else if(item==wineTastedButton) {
					if(command==openWineListCommand) {
						// Lists every stored wine so an existing one can be chosen for the
						// degustation.
						showWineList(WineStore.getInstance().listWines());
					}
				}
	}

		/*
		 * switch functionalities according to the current displayed screen
		 */
		public void commandAction(Command command, Displayable displayable) {
			if (displayable == aboutForm) {
				if (command == backCommand1) {
					getDisplay().setCurrent(get_listMain());
					
				}
			} else if (displayable == listForm) {
				if (command == backCommand3) {
					getDisplay().setCurrent(get_listMain());
				} else if (command == modifyCommand) {
						int selected;
						if ((selected = listForm.getSelectedIndex()) >= 0) {
							// listForm row indices match the carnets cache, because showCarnetList
							// fills both in one loop.
							currentCarnet = (DatedNote) carnets.elementAt(selected);
							fillCarnetFields(currentCarnet.title,currentCarnet.date,currentCarnet.text);
							getDisplay().setCurrent(get_carnetForm());
							getDisplay().setCurrentItem(get_nameField());
						}
				} else if (command == deleteCommand) {
						if (listForm.size() > 0) {
							int selected;
							if ((selected = listForm.getSelectedIndex()) >= 0) {
								currentCarnet = (DatedNote) carnets.elementAt(listForm.getSelectedIndex());
								WineStore.getInstance().deleteCarnet(currentCarnet.number);
								// The cache entry and the list row are removed at the same index
								// to keep the two aligned.
								carnets.removeElementAt(selected);
								get_listForm().delete(selected);
							}
						}
				} else if (command == List.SELECT_COMMAND) {
					previousScreen = listForm;
					int selected;
					if ((selected = listForm.getSelectedIndex()) >= 0) {
						currentCarnet = (DatedNote) carnets.elementAt(selected);
						Enumeration degustationList = WineStore.getInstance().listDegustationsByCarnet(currentCarnet.number);
						// show the degustations of the carnet
						showDegustations(degustationList);
					}
				}
			} else if (displayable == searchForm) {
				if (command == backCommand2) {
					getDisplay().setCurrent(get_listMain());
				}
			} else if (displayable == carnetForm) {
				if (command == backCommand4) {
						getDisplay().setCurrent(previousScreen);
				} else if (command == saveCommand) {
						// An empty carnet name is refused, and the alert returns to the carnet
						// form.
						if(get_nameField().getString().equals("")) {
							Alert msg = new Alert(
									Messages.getMessage("Info"),
									Messages.getMessage("need_add_carnet_name"),
									null,
									AlertType.INFO);
							getDisplay().setCurrent(msg,displayable);
							return;
						}
						readCarnetFields();
							// store carnet
							WineStore.getInstance().saveCarnet(currentCarnet);
							//system message
							final Alert msg = new Alert(
									Messages.getMessage("Info"),
									Messages.getMessage("saved"),
									null,
									AlertType.INFO);
							//repaint main carnet list
							Enumeration carnetToList = WineStore.getInstance().listCarnets();
							// Reloads carnets from the store so the list and its cache include the
							// carnet just saved.
							showCarnetList(carnetToList);
							// Shown over the list once the list is up, so that the list does not
							// replace it.
							getDisplay().callSerially(new Runnable() {
								public void run() {
									getDisplay().setCurrent(msg,get_listForm());
								}
							});
					}
			} else if (displayable == mainList) {
					if (command == aboutCommand) { 
						// Dropping the about form and its items rebuilds them with the labels of
						// the current language.
						aboutForm=null;
						authorItem=null;
						createdItem=null;
						contactItem=null;
						spacer2=null;
						spacer4=null;
						getDisplay().setCurrent(get_aboutForm());
						
					} else if (command == exitCommand) {
							exitMIDlet();
					} else if (command == List.SELECT_COMMAND) {
						// The cases follow the order of items in get_listMain: carnet list, add
						// carnet, search, options.
						switch (get_listMain().getSelectedIndex()) {
							case 0:
								// Back from a carnet opened in this list returns to the list.
								previousScreen = get_listForm();
								// retrieve carnet list from the database
								Enumeration carnetList = WineStore.getInstance().listCarnets();
								// display the list into the Form specified
								showCarnetList(carnetList);
								break;
							
							case 1:
								// Back from a new carnet returns to the main list.
								previousScreen = mainList;
								currentCarnet = new DatedNote();
								// A new carnet starts with an empty name and notes, dated now.
								fillCarnetFields("",new Date(),"");
								getDisplay().setCurrent(get_carnetForm());
								getDisplay().setCurrentItem(get_nameField());
								break;
							
							case 2: 
								getDisplay().setCurrent(get_searchForm());
								getDisplay().setCurrentItem(get_searchTextField());
								break;
								
							case 3:
								// Rebuilt on each visit, so the language choice shows the stored
								// setting.
								optionsForm=null;
								okCommand2=null;
								backCommand8=null;
								languageChoiceGroup=null;
								getDisplay().setCurrent(get_optionsForm());
								break;
						}
					}
			} else if (displayable == degustationForm) {
					if (command == backCommand5) {
						Enumeration carnetToList = WineStore.getInstance().listCarnets();
						showCarnetList(carnetToList);
						
					} else if (command == saveDegCommand) {
							// A degustation cannot be saved without a wine, nor with the fresh
							// entry of New wine before the wine is saved (it has no name yet). The
							// alert returns to the degustation form and nothing is stored.
							if (currentWine==null || currentWine.name==null) {
								Alert msg = new Alert(
										Messages.getMessage("no_allow"),
										Messages.getMessage("need_add_wine"),
										null,
										AlertType.INFO);
								getDisplay().setCurrent(msg,get_degustationForm());
								return;
							} else if (hasNoDigits(get_priceTextField().getString())){
								// A price with no digit in it, an empty one too, is refused, and
								// nothing is stored.
								Alert msg = new Alert(
										Messages.getMessage("no_allow"),
										Messages.getMessage("price_num"),
										null,
										AlertType.INFO);
								getDisplay().setCurrent(msg,get_degustationForm());
								return;
							} 
							
							// The stored degustation count decides the save path. At exactly 7 the
							// registration form is shown and nothing is saved. At 5 or 6 the
							// degustation is saved and a warning follows. Below 5 it is saved with
							// a plain notice.
							degCount=WineStore.getInstance().countDegustations();							
							if(degCount==7){
								getDisplay().setCurrent(get_pleaseRegisterForm());
							} else if(degCount>4){
								readDegustationFields();
								WineStore.getInstance().saveDegustation(currentDegustation);
								// The count is re-read after saving, so the warning shows the new
								// total: a count of 5 before the save is shown as 6.
								degCount=WineStore.getInstance().countDegustations();
								System.out.println("degs: "+degCount);
								Alert msg = new Alert(
										Messages.getMessage("warn"),
										Messages.getMessage("5_deg")+degCount,
										null,
										AlertType.WARNING);
								// FOREVER keeps the warning up until the user dismisses it instead
								// of letting it time out.
								msg.setTimeout(Alert.FOREVER);
								showDegustationList(msg,previousScreen.equals(searchForm)? WineStore.getInstance().listDegustationsByWine(currentWine.index) : WineStore.getInstance().listDegustationsByCarnet(currentCarnet.number));	
							
							} else {

							readDegustationFields();
							// store degustation
							WineStore.getInstance().saveDegustation(currentDegustation);
							System.out.println("degs: "+degCount);
							
							//system message
							Alert msg = new Alert(
									Messages.getMessage("Info"),
									Messages.getMessage("deg_saved"),
									null,
									AlertType.INFO);
							getDisplay().setCurrent(msg,degustationForm);
							
							//repaint the degustation list of the carnet, or of the wine when reached from search
							Enumeration degustationList = previousScreen.equals(searchForm)? WineStore.getInstance().listDegustationsByWine(currentWine.index) : WineStore.getInstance().listDegustationsByCarnet(currentCarnet.number);
							showDegustations(degustationList);	
						}
					} else if (command == modifyCommand) {
							get_degustationForm().removeCommand(get_modifyCommand());
							get_degustationForm().addCommand(get_saveDegCommand());
									// Save has just replaced Modify. Edit mode then unlocks the
									// text fields, enables the ratings and puts the currency and
									// date inputs back.
									setDegustation(MODE_EDIT);
									getDisplay().setCurrent(get_degustationForm());
						
					}
			} else if (displayable == wineForm) {
					if (command == backCommand6) {
							getDisplay().setCurrent(previousScreen);
							if(previousScreen.equals(searchForm)) {
								getDisplay().setCurrentItem(get_searchTextField());
							}
					} else if (command == saveWineCommand) {
							// Name, producer and year are required. The alert returns to the wine
							// form with the input left as typed.
							if(get_wineNameField().getString().equals("") ||
									get_winerNameField().getString().equals("") ||
									get_wineYearField().getString().equals("")) {
								Alert msg = new Alert(
										Messages.getMessage("Info"),
										Messages.getMessage("add_wine_winer_year"),
										null,
										AlertType.INFO);
								getDisplay().setCurrent(msg,get_wineForm());
								return;
							}
							
						readWineFields();
							// store wine
							WineStore.getInstance().saveWine(currentWine);
							// A wine added from the degustation form returns there with the wine
							// shown. A wine edited from the search view returns to the main list.
							if(!editingWineFromSearch){
							
								// The degustation inputs are read into currentDegustation before
								// the form is refilled, so whatever was typed there before adding
								// the wine is shown again next to the new wine name. This runs
								// after saveWine, so the wine id read here comes from the store
								// with the new wine already in it.
								readDegustationFields();
								fillDegustationForm();
								//system message
								Alert msg = new Alert(
										Messages.getMessage("Info"),
										Messages.getMessage("wine_saved"),
										null,
										AlertType.INFO);
								getDisplay().setCurrent(msg,get_degustationForm());
							} else {
								//system message
								Alert msg = new Alert(
										Messages.getMessage("Info"),
										Messages.getMessage("wine_saved"),
										null,
										AlertType.INFO);
									getDisplay().setCurrent(msg,get_listMain());
							}
					// Reached only after a successful save. A refused save returns early and keeps
					// the flag, so a retry goes down the same branch.
					editingWineFromSearch = false;
					} else if(command==viewDegCommand){
						Enumeration degustationList = WineStore.getInstance().listDegustationsByWine(currentWine.index);
						showDegustations(degustationList);
					} else if(command==modifyWineCommand) {
						// Clearing fromSearch makes setupWineFormMode switch the form to its
						// editable layout.
						fromSearch = false;
						// Marks the wine form as being edited. setupWineFormMode then leaves out
						// the wine-list button, and the save handler returns to the main list.
						editingWineFromSearch = true;
						setupWineFormMode();
						getDisplay().setCurrent(get_wineForm());
					}
			} else if (displayable == listWine) {
					if (command == backWineFormCommand) {
						getDisplay().setCurrent(get_wineForm());
						getDisplay().setCurrentItem(get_wineNameField());
					} else if (command == List.SELECT_COMMAND) {
						int selected;
						if ((selected = get_listWine().getSelectedIndex()) >= 0) {
							currentWine = (ListEntry) wines.elementAt(selected);
							fillWineFields(currentWine.name, currentWine.producer, currentWine.year, currentWine.color, currentWine.grape, currentWine.nation, currentWine.region,currentWine.area);
							
						}
						fillDegustationForm();
						getDisplay().setCurrent(get_degustationForm());
						getDisplay().setCurrentItem(get_degustationForm().get(0));
					}
			} else if (displayable == listDeg) {
					if (command == backCommand7) {
						Enumeration carnetToList = WineStore.getInstance().listCarnets();
						showCarnetList(carnetToList);
						
					} else if (command == addDegCommand) {
							// A new degustation goes into the open carnet. Reached from search
							// before any carnet was opened, the carnet list is shown to open one.
							if (currentCarnet == null) {
								showCarnetList(WineStore.getInstance().listCarnets());
								return;
							}
							// Dropping the form and every item it holds makes get_degustationForm
							// build a fresh form. View mode removes the add-wine button and the
							// heading, and swaps the currency and date inputs for labels, so a
							// reused form would lack them.
							degustationForm = null;
							wineNameString=null;
							spacer3=null;
							addNewWineButton=null;
							newDegString=null;
							noteTextField=null;
							voteGauge=null;
							tasteGauge=null;
							smellGauge=null;
							qualitypriceGauge=null;
							currencyChoiceGroup=null;
							priceTextField=null;
							degustationDate=null;
							locationField=null;
							currencyStringItem=null;
							dateStringItem=null;
							
							// currentDegustation has to be set before get_degustationForm runs.
							currentDegustation = new Degustation();
							// With no wine set, Save refuses until a wine is added or picked from
							// the list.
							currentWine = null;
							// MODE_NEW needs currentCarnet, because it fills the form with that
							// carnet's number.
							setDegustation(MODE_NEW);
							getDisplay().setCurrent(get_degustationForm());
							getDisplay().setCurrentItem(get_degustationForm().get(0));
							
					} else if (command == List.SELECT_COMMAND) {
						int selected;
						if ((selected = get_listDeg().getSelectedIndex()) >= 0) {
							// A listDeg row index is also an index into degustations, because both
							// are filled in the same loop.
							currentDegustation = (Degustation) degustations.elementAt(selected);
							// The wine is loaded before the fields are filled, because
							// fillDegustationFields reads currentWine for the wine label whenever
							// wineId is not 0.
							currentWine = WineStore.getInstance().loadWine(currentDegustation.wineId);
							fillDegustationFields(currentDegustation.carnetNumber,currentDegustation.wineId,currentDegustation.vote,currentDegustation.taste,currentDegustation.smell,currentDegustation.qualityPrice,currentDegustation.currency,currentDegustation.price,currentDegustation.notes,currentDegustation.date,currentDegustation.location);
						}
						// View mode takes the add-wine image button out of the degustation form.
						for(int i = 0; i<get_degustationForm().size(); i++) {
							if(get_degustationForm().get(i) instanceof ImageItem)
									get_degustationForm().delete(i);
						}
						// The new-degustation heading is removed when it is still the first item.
						if(get_degustationForm().get(0).equals(get_newDegString()))
							get_degustationForm().delete(0);
						// Save is swapped for Modify so the degustation opens read-only. The
						// Modify handler swaps them back.
						try {
							get_degustationForm().removeCommand(get_saveDegCommand());
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						try {
							get_degustationForm().addCommand(get_modifyCommand());
						} catch (IllegalStateException e1) {
							e1.printStackTrace();
						}
						setDegustation(MODE_VIEW);
						getDisplay().setCurrent(get_degustationForm());
						
						
					} else if (command == deleteDegCommand) {
							if (listDeg.size() > 0) {
								getDisplay().setCurrent(get_confirmDeleteForm());
								
							}
					}
			} else if (displayable == optionsForm) {
				if (command == backCommand8) {
					// clearForms drops the cached screens and commands, so the next getter calls
					// rebuild them with the language now set in Messages. mainList is among them,
					// which is why get_listMain is used here.
					clearForms();
					getDisplay().setCurrent(get_listMain());//needed items removed by clearforms()
				} else if (command == okCommand2) {
					// languageCodes is indexed by the choice position, so the language choices and
					// languageCodes must stay in the same order.
					Messages.init(languageCodes[get_languageChoiceGroup().getSelectedIndex()]);
					WineStore.getInstance().updateOptions(get_languageChoiceGroup().getSelectedIndex());
					clearForms();
					getDisplay().setCurrent(get_listMain());//needed items removed by clearforms()
				}
			} else if (displayable == pleaseRegisterForm) {
				if (command == exitCommand2) {
					getDisplay().setCurrent(get_listMain());
				}
			}
		}
		
		/**
		 * fill Degustations Fields
		 * @param new_carnetnumber
		 * @param new_winenumber
		 * @param new_vote
		 * @param new_taste
		 * @param new_smell
		 * @param new_qualityPrice
		 * @param new_currency
		 * @param new_price
		 * @param new_note
		 * @param new_date
		 * @param new_location
		 */
		private void fillDegustationFields(int new_carnetnumber, int new_winenumber, int new_vote, int new_taste, int new_smell, int new_qualityPrice, int new_currency, int new_price, String new_note, Date new_date, String new_location) {
			// A degustation from another carnet is still shown, with an info alert over the
			// current screen. The check is skipped when coming from search, and only then may
			// currentCarnet be null.
			if(!fromSearch && new_carnetnumber!=currentCarnet.number) {
				Alert msg = new Alert( Messages.getMessage("Info"), Messages.getMessage("carnet_wrong"),null,AlertType.INFO);
				getDisplay().setCurrent(msg,getDisplay().getCurrent());
			}
			// A wine number of 0 means no wine. Any other value requires currentWine to already
			// hold that wine.
			if(new_winenumber!=0) {
				get_wineNameString().setText(currentWine.name+" "+currentWine.producer+" "+currentWine.year);
			} else {
				get_wineNameString().setText("");
			}
			get_voteGauge().rating=new_vote;
			get_tasteGauge().rating=new_taste;
			get_smellGauge().rating=new_smell;
			get_qualitypriceGauge().rating=new_qualityPrice;
			get_currencyChoiceGroup().setSelectedIndex(new_currency, false);
			get_priceTextField().setString(""+new_price);
			get_noteTextField().setString(new_note);
			get_degustationDate().setDate(new_date);
			get_locationField().setString(new_location);
		}
		
		private void fillCarnetFields(String new_name, Date new_date, String new_notes) {
			get_nameField().setString(new_name);
			get_dateField().setDate(new_date);
			get_notesField().setString(new_notes);
		}

		private void clearForms() {
				exitCommand = null;
				aboutCommand = null;
				newCommand = null;
				listCommand = null;
				aboutForm = null;
				carnetForm = null;
				listForm = null;
				backCommand1 = null;
				searchForm = null;
				backCommand2 = null;
				backCommand3 = null;
				backCommand4 = null;
				nameField = null;
				notesField = null;
				saveCommand = null;
				modifyCommand = null;
				deleteCommand = null;
				mainList = null;
				openCommand = null;
				degustationForm = null;
				backCommand5 = null;
				saveDegCommand = null;
				noteTextField = null;
				voteGauge = null;
				tasteGauge = null;
				smellGauge = null;
				qualitypriceGauge = null;
				locationField = null;
				addNewWineButton = null;
				wineForm = null;
				backCommand6 = null;
				saveWineCommand = null;
				addWineCommand = null;
				wineNameField = null;
				winerNameField = null;
				wineYearField = null;
				prodNationField = null;
				prodRegionField = null;
				prodAreaField = null;
				openWineListCommand = null;
				wineColorChoiceGroup = null;
				listWine = null;
				backWineFormCommand = null;
				indicator=null;
				newDegString=null;
				degustationDate=null;
				listDeg=null;
				backCommand7=null;
				addDegCommand=null;
				dateField=null;
				okCommand1=null;
				wineNameString=null;
				priceTextField=null;
				currencyChoiceGroup=null;
				grapeTextField=null;
				deleteDegCommand=null;
				deleteDegConfirmCommand=null;
				cancelCommand=null;
				cancelCommand1=null;
				viewDegCommand=null;
				languageChoiceGroup=null;
				confirmDeleteForm=null;
				searchTextField=null;
				resultList=null;
				colorStringItem=null;
				spacer3=null;
				wineTastedButton=null;
				currencyStringItem=null;
				dateStringItem=null;
			}

		private void fillWineFields(String new_name, String new_producer, int new_year, int new_color, String new_grape, String new_nation, String new_region,  String new_area) {
			get_wineNameField().setString(new_name);
			get_winerNameField().setString(new_producer);
			get_wineYearField().setString(""+new_year);
			get_wineColorChoiceGroup().setSelectedIndex(new_color, false);
			get_grapeTextField().setString(new_grape);
			get_prodNationField().setString(new_nation);
			get_prodRegionField().setString(new_region);
			get_prodAreaField().setString(new_area);
		}
		
		private void fillWineFromEntry(ListEntry entry) {
			get_wineNameField().setString(entry.name);
			get_winerNameField().setString(entry.producer);
			get_wineYearField().setString(""+entry.year);
			if(fromSearch) {
				colorStringItem.setText(get_wineColorChoiceGroup().getString(entry.color));
			} else {
				get_wineColorChoiceGroup().setSelectedIndex(entry.color, false);
			}
			get_grapeTextField().setString(entry.grape);
			get_prodNationField().setString(entry.nation);
			get_prodRegionField().setString(entry.region);
			get_prodAreaField().setString(entry.area);
		}
	
		private void clearIfNew(int new_mode) {
			if(new_mode == MODE_NEW)
				fillWineFields("", "", 0, 0, "","","","");
		}
		
	public void setDegustation(int new_mode) {
		if(new_mode == MODE_NEW) {
			fillDegustationFields(currentCarnet.number, 0, 0, 0, 0, 0, 0, 0, "", new Date(), "");
		}
		if(new_mode == MODE_EDIT) {
			if (get_noteTextField().getConstraints() == TextField.UNEDITABLE)
				get_noteTextField().setConstraints(TextField.ANY);
			if (get_priceTextField().getConstraints() == TextField.UNEDITABLE)
				get_priceTextField().setConstraints(TextField.ANY);
			if (get_locationField().getConstraints() == TextField.UNEDITABLE)
				get_locationField().setConstraints(TextField.ANY);
			// Each input is swapped in at the index of its label, so the item order on the form
			// stays the same. Items are matched by identity.
			for (int i = 0; i < degustationForm.size(); i++) {
				if (degustationForm.get(i).equals(get_voteGauge())) {
					get_voteGauge().enabled = true;
				} else if(degustationForm.get(i).equals(get_tasteGauge())) {
					get_tasteGauge().enabled = true;
				} else if(degustationForm.get(i).equals(get_smellGauge())) {
					get_smellGauge().enabled = true;
				} else if(degustationForm.get(i).equals(get_qualitypriceGauge())) {
					get_qualitypriceGauge().enabled = true;
				} else if(degustationForm.get(i).equals(get_currencyStringItem())) {
					degustationForm.delete(i);
					degustationForm.insert(i,get_currencyChoiceGroup());
					// The choice group and the date field are restored from currentDegustation,
					// not from the labels they replace.
					get_currencyChoiceGroup().setSelectedIndex(currentDegustation.currency, false);
				} else if(degustationForm.get(i).equals(get_dateStringItem())) {
					degustationForm.delete(i);
					degustationForm.insert(i,get_degustationDate());
					get_degustationDate().setDate(currentDegustation.date);
				}  	 
					
				
			 }
		} else if(new_mode == MODE_VIEW) {
			// View mode locks the text fields, disables the ratings and shows the currency and
			// date as labels.
			if (get_noteTextField().getConstraints() != TextField.UNEDITABLE) 
				get_noteTextField().setConstraints(TextField.UNEDITABLE);
			if (get_priceTextField().getConstraints() != TextField.UNEDITABLE)
				get_priceTextField().setConstraints(TextField.UNEDITABLE);
			if ( get_locationField().getConstraints() != TextField.UNEDITABLE)
				get_locationField().setConstraints(TextField.UNEDITABLE);
			for (int i = 0; i < degustationForm.size(); i++) {
				if (degustationForm.get(i).equals(voteGauge)) {
					voteGauge.enabled = false;
				} else if(degustationForm.get(i).equals(tasteGauge)) {
					tasteGauge.enabled = false;
				} else if(degustationForm.get(i).equals(smellGauge)) {
					smellGauge.enabled = false;
				} else if(degustationForm.get(i).equals(qualitypriceGauge)) { 
					qualitypriceGauge.enabled = false;
				} else if(degustationForm.get(i).equals(currencyChoiceGroup)) { 
					degustationForm.delete(i);
					degustationForm.insert(i,get_currencyStringItem());
				} else if(degustationForm.get(i).equals(degustationDate)) { 
					degustationForm.delete(i);
					degustationForm.insert(i,get_dateStringItem());
				}
			}
			// The labels are kept from one view to the next, so they take this degustation's values.
			get_currencyStringItem().setText(currencySymbols[currentDegustation.currency]);
			get_dateStringItem().setText(formatDate(currentDegustation.date));
		}
	}
	private void showSearchResults(Enumeration results) {
	    // Replaces the carnets cache with the search hits and hands the same vector to the result
	    // list.
	    carnets = new Vector();
		while (results.hasMoreElements()) {
		    ListEntry temp = (ListEntry) (results.nextElement());
		    carnets.addElement(temp);
		}
		get_resultList().setItems(carnets);
	}

    /**
     * Fills listForm and the carnets cache in the same order, so a row index is also a cache
     * index. With no carnets, the current screen stays up behind an info alert and the list is not
     * shown.
     */
    private void showCarnetList(Enumeration carnetList) {
	    get_listForm().deleteAll();
	    carnets = new Vector();
	    fromSearch = false;
		while (carnetList.hasMoreElements()) {
		    DatedNote temp = (DatedNote) (carnetList.nextElement());
		    carnets.addElement(temp);
		    // Each row shows the title, then WineStore.countRecords(1, number) in parentheses,
		    // then the carnet date.
		    get_listForm().append(temp.title+"("+WineStore.getInstance().countRecords(1, temp.number)+") "+formatDate(temp.date), null);
		}
		if(carnets.isEmpty()){
			Alert msg = new Alert(
					Messages.getMessage("Info"),
					Messages.getMessage("no_carnet"),
					null,
					AlertType.INFO);
			getDisplay().setCurrent(msg,getDisplay().getCurrent());
		} else {
		getDisplay().setCurrent(get_listForm());
		}
    }
    
	/**
	 * listWine rows and the wines cache are filled in the same order. With no wines, the current
	 * screen stays up behind an info alert.
	 */
	private void showWineList(Enumeration wineList) {
		get_listWine().deleteAll();
		wines = new Vector();
		while (wineList.hasMoreElements()) {
		    ListEntry temp = (ListEntry) (wineList.nextElement());
		    wines.addElement(temp);
		    get_listWine().append(temp.name+" "+temp.producer+" "+temp.year, null);
		}
		if(wines.isEmpty()){
			Alert msg = new Alert(
					Messages.getMessage("Info"),
					Messages.getMessage("no_wine"),
					null,
					AlertType.INFO);
			getDisplay().setCurrent(msg,getDisplay().getCurrent());
		} else {
			getDisplay().setCurrent(get_listWine());
		}
	}
	
	/**
	 * Like showDegustations, but shows the given alert over the list. An empty list
	 * replaces that alert with the no-degustation notice.
	 */
	private void showDegustationList(Alert msg, Enumeration deglist) {
		get_listDeg().deleteAll();
		degustations = new Vector();
		while (deglist.hasMoreElements()) {
		    Degustation temp = (Degustation) (deglist.nextElement());
		    degustations.addElement(temp);
		    // Coming from search, all rows belong to currentWine and are labelled without loading.
		    // Otherwise each row loads its own wine by id. previousScreen must not be null here.
		    if(previousScreen.equals(searchForm)) {
		    	fromSearch = true;
		    	get_listDeg().append(currentWine.name+" "+currentWine.producer+" "+formatDate(temp.date), null);
		    } else {
		    	fromSearch = false;
				ListEntry wine = WineStore.getInstance().loadWine(temp.wineId);
		    	get_listDeg().append(wine.name+" "+wine.producer+" "+wine.year+" "+formatDate(temp.date), null);
		    }
		}
		
		if(previousScreen.equals(searchForm)){
			// The title names the wine when reached from search, otherwise the current carnet.
			listDeg.setTitle(Messages.getMessage("deg_for")+currentWine.name+" "+currentWine.year);
		} else {
			listDeg.setTitle(Messages.getMessage("deg_for")+currentCarnet.title);
		}
		
		if(degustations.isEmpty()){
			msg = new Alert(
					Messages.getMessage("Info"),
					Messages.getMessage("no_deg"),
					null,
					AlertType.INFO);
			getDisplay().setCurrent(msg,get_listDeg());
		} else {
		getDisplay().setCurrent(msg,get_listDeg());
		}
	}
	
	/**
	 * Fills listDeg and degustations in the same order and shows the list. An empty result shows
	 * the list behind a notice.
	 */
	private void showDegustations(Enumeration degustationList) {
		get_listDeg().deleteAll();
		degustations = new Vector();
		while (degustationList.hasMoreElements()) {
		    Degustation temp = (Degustation) (degustationList.nextElement());
		    degustations.addElement(temp);
		    if(previousScreen.equals(searchForm)) {
		    	fromSearch = true;
		    	get_listDeg().append(currentWine.name+" "+currentWine.producer+" "+formatDate(temp.date), null);
		    } else {
		    	fromSearch = false;
				ListEntry wine = WineStore.getInstance().loadWine(temp.wineId);
		    	get_listDeg().append(wine.name+" "+wine.producer+" "+wine.year+" "+formatDate(temp.date), null);
		    }
		}
		
		if(previousScreen.equals(searchForm)){
			listDeg.setTitle(Messages.getMessage("deg_for")+currentWine.name+" "+currentWine.year);
		} else {
			listDeg.setTitle(Messages.getMessage("deg_for")+currentCarnet.title);
		}
		
		if(degustations.isEmpty()){
			Alert msg = new Alert(
					Messages.getMessage("Info"),
					Messages.getMessage("no_deg"),
					null,
					AlertType.INFO);
			getDisplay().setCurrent(msg,get_listDeg());
		} else {
		getDisplay().setCurrent(get_listDeg());
		}
	}
	
	/**
	 * Shows currentWine's label and currentDegustation's values on the degustation form. A null
	 * wine shows an empty label.
	 */
	private void fillDegustationForm() {
		get_wineNameString().setText((currentWine==null)? "": currentWine.name+" "+currentWine.producer+" "+currentWine.year);
		if (currentDegustation==null){
			get_noteTextField().setString("");
			get_voteGauge().rating=0;
			get_tasteGauge().rating=0;
			get_smellGauge().rating=0;
			get_qualitypriceGauge().rating=0;
			get_currencyChoiceGroup().setSelectedIndex(currentDegustation.currency, false);
			get_priceTextField().setString(""+currentDegustation.price);
			get_degustationDate().setDate(currentDegustation.date);
			get_locationField().setString(currentDegustation.location);	
		} else {
			get_noteTextField().setString(currentDegustation.notes);
			get_voteGauge().rating=currentDegustation.vote;
			get_tasteGauge().rating=currentDegustation.taste;
			get_smellGauge().rating=currentDegustation.smell;
			get_qualitypriceGauge().rating=currentDegustation.qualityPrice;
			get_currencyChoiceGroup().setSelectedIndex(currentDegustation.currency, false);
			get_priceTextField().setString(""+currentDegustation.price);
			get_degustationDate().setDate(currentDegustation.date);
			get_locationField().setString(currentDegustation.location);
		}
	}
	
    /**
     * Formats as day/month/year with no zero padding, month made 1-based. The 5th of March gives
     * "5/3/" followed by the year.
     */
    private static String formatDate(Date d) {
		String dateStr = "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		dateStr =  String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "/" +
			      (String.valueOf(cal.get(Calendar.MONTH) +1)) + "/" +
			      String.valueOf(cal.get(Calendar.YEAR));
		return dateStr;
	}
	
		private void readCarnetFields() {
			currentCarnet.title = nameField.getString();
			currentCarnet.date = dateField.getDate();
			currentCarnet.text = notesField.getString();
		}
	
		private void readWineFields() {
			currentWine.name = wineNameField.getString();
			currentWine.producer = winerNameField.getString();
			try{
				// An empty or non-numeric year leaves currentWine.year unchanged. The save handler
				// refuses an empty year before this point.
				currentWine.year = Integer.parseInt(wineYearField.getString());
			} catch(NumberFormatException e) {
				e.printStackTrace();
			}
			
			currentWine.color = wineColorChoiceGroup.getSelectedIndex();
			currentWine.grape = grapeTextField.getString();
			currentWine.nation = prodNationField.getString();
			currentWine.region = prodRegionField.getString();
			currentWine.area = prodAreaField.getString();
		}
		
		private void readDegustationFields() {
			// With no current carnet, the degustation keeps the carnet number it already had.
			currentDegustation.carnetNumber = (currentCarnet==null)? currentDegustation.carnetNumber : currentCarnet.number;
			// When the wine's index is 0, the id is taken from WineStore.countRecords(0,0) instead
			// of from the wine.
			currentDegustation.wineId = (currentWine.index==0)? WineStore.getInstance().countRecords(0,0): currentWine.index;
			currentDegustation.date = get_degustationDate().getDate();
			currentDegustation.notes = get_noteTextField().getString();
			currentDegustation.vote = get_voteGauge().rating;
			currentDegustation.taste = get_tasteGauge().rating;
			currentDegustation.smell = get_smellGauge().rating;
			currentDegustation.qualityPrice = get_qualitypriceGauge().rating;
			currentDegustation.currency = get_currencyChoiceGroup().getSelectedIndex();
			try{
				// Parsing fails on an empty or non-numeric price, and the price already in
				// currentDegustation is then kept.
				currentDegustation.price = Integer.parseInt(get_priceTextField().getString());
			} catch(NumberFormatException e) {
				e.printStackTrace();
			}
			currentDegustation.location = get_locationField().getString();	
		}
			

    private void initialize() {
    	// The language is loaded before any screen is built, since every getter takes its labels
    	// from Messages.
    	Messages.init(languageCodes[WineStore.getInstance().readOptions().languageIndex]);
    	degCount=WineStore.getInstance().countDegustations();
		
		// Same thresholds as saving a degustation. A count of 7 opens on the registration form,
		// and 5 or 6 opens the main list behind a warning with the count.
		if(degCount==7){
			getDisplay().setCurrent(get_pleaseRegisterForm());
		} else if(degCount>4){
			Alert msg = new Alert(
					Messages.getMessage("warn"),
					Messages.getMessage("5_deg")+degCount,
					null,
					AlertType.INFO);
			getDisplay().setCurrent(msg,get_listMain());
		} else {
			getDisplay().setCurrent(get_listMain());
		}
    }

    /**
     * Returns an instance of the Display for the MIDlet.
     * @return instance of the Display for the MIDlet
     */
    public Display getDisplay () {
		return Display.getDisplay(this);
    }

    /**
     * Standard exit behavior.
     */
    public void exitMIDlet() {
		// Asks for the MIDlet's screen to go to the background, closes the stores through
		// destroyApp, then tells the platform the MIDlet is done.
		getDisplay().setCurrent(null);
		destroyApp(true);
		ThreeJWineCarnet.this.notifyDestroyed();
    }

    /**
     * Returns an initiliazed instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command get_exitCommand() {
		if(exitCommand == null) {
		    exitCommand = new Command(Messages.getMessage("exit"), Command.EXIT, 1);
		}
	
		return exitCommand;
    }

    /**
     * Returns an initiliazed instance of confirmDeleteForm component.
     * @return the initialized component instance
     */
    public Form get_confirmDeleteForm() {		
		int selected;
		// A new confirmation is built for the selected row on each call. With no selection, the
		// previous one is returned, and it may be null.
		if ((selected = listDeg.getSelectedIndex()) >= 0) {
		    currentDegustation = (Degustation) degustations.elementAt(selected);
			confirmDeleteForm = new ConfirmForm(
				Messages.getMessage("warn"),
				Messages.getMessage("about_to_del_")
					+listDeg.getString(selected),
				ThreeJWineCarnet.this,
				listDeg,
				new BaseRecord(selected) {
					// Deletes by degustation id in the store, then removes row id from the cache
					// and from listDeg. id therefore has to be the row the confirmation was opened
					// for.
					public final void onConfirm() {
						WineStore.getInstance().deleteDegustation(currentDegustation.id);
					    degustations.removeElementAt(id);
						get_listDeg().delete(id);
					    getDisplay().setCurrent(get_listDeg());
				    }
				    
					public final void onCancel() {
					    getDisplay().setCurrent(get_listDeg());
				    }
				}
	    	);
		}
		return confirmDeleteForm;
    }
    

    /**
     * Returns an initiliazed instance of aboutCommand component.
     * @return the initialized component instance
     */
    public Command get_aboutCommand() {
		if(aboutCommand == null) {
		    aboutCommand = new Command(Messages.getMessage("about"), Command.HELP, 5);
		}
	
		return aboutCommand;
    }

    /**
     * Returns an initiliazed instance of newCommand component.
     * @return the initialized component instance
     */
    public Command get_newCommand() {
		if(newCommand == null) {
		    newCommand = new Command("New", Command.SCREEN, 1);
		}
	
		return newCommand;
    }

    /**
     * Returns an initiliazed instance of listCommand component.
     * @return the initialized component instance
     */
    public Command get_listCommand() {
		if(listCommand == null) {
		    listCommand = new Command("List", Command.SCREEN, 2);
		}
	
		return listCommand;
    }

    /**
     * Returns an initiliazed instance of aboutForm component.
     * @return the initialized component instance
     */
    public Form get_aboutForm() {
		if(aboutForm == null) {
		    aboutForm = new Form(
		    	Messages.getMessage("jwc_info"), 
				new Item[] {
				    get_createdItem(),
				    get_spacer2(),
				    get_authorItem(),
				    get_spacer4(),
				    get_contactItem()
				}
			);
	
		    aboutForm.addCommand(get_backCommand1());
		    aboutForm.setCommandListener(this);
		}
	
		return aboutForm;
    }

    /**
     * Returns an initiliazed instance of carnetForm component.
     * @return the initialized component instance
     */
    public Form get_carnetForm() {
		if(carnetForm == null) {
		    carnetForm = new Form(
		    	"Carnet", 
				new Item[] {
				    get_nameField(),
				    get_dateField(),
				    get_notesField()
				}
			);
	
		    carnetForm.addCommand(get_backCommand4());
		    carnetForm.addCommand(get_saveCommand());
		    carnetForm.setCommandListener(this);
		}
	
		return carnetForm;
    }

    /**
     * Returns an initiliazed instance of listForm component.
     * @return the initialized component instance
     */
    public List get_listForm() {
		if (listForm == null) {
		    listForm = new List(
		    	Messages.getMessage("carnet_list"),
		    	List.IMPLICIT,
				new String[] {	},
				new Image[] {  }
			);
	
			listForm.addCommand(get_backCommand3());
		    listForm.addCommand(get_modifyCommand());
		    listForm.addCommand(get_deleteCommand());
		    listForm.setCommandListener(this);
		    listForm.setSelectedFlags(new boolean[] {  });
		}
		// Every call clears fromSearch, not only the first one.
		fromSearch = false;
		return listForm;
    }

    /**
     * Returns an initiliazed instance of backCommand1 component.
     * @return the initialized component instance
     */
    public Command get_backCommand1() {
		if (backCommand1 == null) {
		    backCommand1 = new Command(Messages.getMessage("back"), Command.BACK, 1);
		}
	
		return backCommand1;
    }

    /**
     * Returns an initiliazed instance of searchForm component.
     * @return the initialized component instance
     */
    public Form get_searchForm() {
		if (searchForm == null) {
		    searchForm = new Form(
		    	Messages.getMessage("search_wine_db"), 
				new Item[] {
				}
			);
		    searchForm.addCommand(get_backCommand2());
		    searchForm.setCommandListener(this);
		            searchForm.append(get_searchTextField());
		            searchForm.append(get_resultList());
		            searchForm.setItemStateListener(this);
		}
		// Every call clears currentWine, so a search always starts with no wine chosen.
		currentWine=null;
		return searchForm;
    }

    /**
     * Returns an initiliazed instance of backCommand2 component.
     * @return the initialized component instance
     */
    public Command get_backCommand2() {
		if (backCommand2 == null) {
		    backCommand2 = new Command(Messages.getMessage("back"), Command.BACK, 1);
		}
	
		return backCommand2;
    }

	/**
	 * Returns an initiliazed instance of backCommand3 component.
     * @return the initialized component instance
     */
    public Command get_backCommand3() {
		if (backCommand3 == null) {
		    backCommand3 = new Command(Messages.getMessage("back"), Command.BACK, 1);
		}
	
		return backCommand3;
    }

    /**
     * Returns an initiliazed instance of backCommand4 component.
     * @return the initialized component instance
     */
    public Command get_backCommand4() {
		if (backCommand4 == null) {
		    backCommand4 = new Command(Messages.getMessage("back"), Command.BACK, 1);
		}
	
		return backCommand4;
    }

    /**
     * Returns an initiliazed instance of nameField component.
     * @return the initialized component instance
     */
    public TextField get_nameField() {
		if (nameField == null) {
		    nameField = new TextField(
		    	"Carnet", 
				null, 
				120, 
				TextField.ANY
			);
		}
	
		return nameField;
    }

    /**
     * Returns an initiliazed instance of notesField component.
     * @return the initialized component instance
     */
    public TextField get_notesField() {
		if (notesField == null) {
		    notesField = new TextField(
		    	Messages.getMessage("notes"), 
				null, 
				120, 
				TextField.ANY
			);
		}
	
		return notesField;
    }

    /**
     * Returns an initiliazed instance of saveCommand component.
     * @return the initialized component instance
     */
    public Command get_saveCommand() {
		if (saveCommand == null) {
		    saveCommand = new Command(Messages.getMessage("save"), Command.OK, 1);
		}
	
		return saveCommand;
    }

    /**
     * Returns an initiliazed instance of modifyCommand component.
     * @return the initialized component instance
     */
    public Command get_modifyCommand() {
		if (modifyCommand == null) {
		    modifyCommand = new Command(Messages.getMessage("modify"), Command.SCREEN, 1);
		}
	
		return modifyCommand;
    }

    /**
     * Returns an initiliazed instance of deleteCommand component.
     * @return the initialized component instance
     */
    public Command get_deleteCommand() {
		if (deleteCommand == null) {
		    deleteCommand = new Command(Messages.getMessage("delete"), Command.SCREEN, 2);
		}
	
		return deleteCommand;
    }

    /**
     * Returns an initiliazed instance of dateStringItem component.
     * @return the initialized component instance
     */
    public StringItem get_dateStringItem() {
		if (dateStringItem == null) {
		    // The text is taken from currentDegustation, which must not be null then, and
		    // setDegustation sets it again for each degustation viewed.
		    dateStringItem = new StringItem(Messages.getMessage("date"), formatDate(currentDegustation.date));
		}
		
		return dateStringItem;
    }
    
    /**
     * Returns an initiliazed instance of currencyStringItem component.
     * @return the initialized component instance
     */
    public StringItem get_currencyStringItem() {
		if (currencyStringItem == null) {
		    // currentDegustation.currency must index currencySymbols, from 0 to 2.
		    currencyStringItem = new StringItem(Messages.getMessage("currency"), currencySymbols[currentDegustation.currency]);
		}
		return currencyStringItem;
    }

    /**
     * Returns an initiliazed instance of createdItem component.
     * @return the initialized component instance
     */
    public StringItem get_createdItem() {
		if (createdItem == null) {
		    createdItem = new StringItem(
		    	Messages.getMessage("created"), 
				"2007"
			);
		}
	
		return createdItem;
    }

    /**
     * Returns an initiliazed instance of spacer2 component.
     * @return the initialized component instance
     */
    public Spacer get_spacer2() {
		if (spacer2 == null) {
		    spacer2 = new Spacer(1000, 1);
		}
	
		return spacer2;
    }

    /**
     * Returns an initiliazed instance of contactItem component.
     * @return the initialized component instance
     */
    public StringItem get_contactItem() {
		if (contactItem == null) {
		    contactItem = new StringItem(
		    	"info@acme-softworks.example",
				"Powered by: Acme Softworks - Mobile Solutions"
			);
		}
	
		return contactItem;
    }

    /**
     * Returns an initiliazed instance of mainList component.
     * @return the initialized component instance
     */
    public List get_listMain() {
		if (mainList == null) {
		    mainList = new List(
		    	"JWineCarnet\u00AE",
		    	List.IMPLICIT,
				new String[] {
					Messages.getMessage("carnet_list"), 
					Messages.getMessage("add_carn"), 
				    Messages.getMessage("search_wine"),
				    Messages.getMessage("options")
				},
				new Image[] {
				    get_imageListCarnet(), 
				    get_imageAddCarnet(),
				    get_imageSearchCarnet(),
				    get_imageOptions()
				}
			);
	
		    // MicroEmulator drops the images given to an IMPLICIT List's constructor, so each icon
		    // is set again on its item.
		    Image[] icons = { get_imageListCarnet(), get_imageAddCarnet(), get_imageSearchCarnet(), get_imageOptions() };
		    for (int i = 0; i < icons.length; i++) {
		        mainList.set(i, mainList.getString(i), icons[i]);
		    }
		    mainList.addCommand(get_aboutCommand());
		    mainList.addCommand(get_exitCommand());
		    mainList.setCommandListener(this);
		    // The flags array needs an entry for each of the four items, or the list rejects it.
		    mainList.setSelectedFlags(new boolean[] { false, false, false, false });
		    mainList.setFitPolicy(List.TEXT_WRAP_DEFAULT);
		}
	
		return mainList;
    }

    /**
     * Returns an initiliazed instance of openCommand component.
     * @return the initialized component instance
     */
    public Command get_openCommand() {
		if (openCommand == null) {
		    openCommand = new Command("Open", Command.SCREEN, 1);
		}
	
		return openCommand;
    }

    /**
     * Returns an initiliazed instance of degustationForm component.
     * @return the initialized component instance
     */
    public Form get_degustationForm() {
		if (degustationForm == null) {
		    // With no current carnet, the title is loaded from the store through
		    // currentDegustation, which must then be set.
		    degustationForm = new Form(
		    	"Carnet " + (currentCarnet == null ? WineStore.getInstance().loadCarnet(currentDegustation.carnetNumber).title : currentCarnet.title),
				new Item[] {
					get_newDegString(),
				    get_spacer3(),
				    get_addNewWineButton(),
				    get_wineNameString(),
				    get_voteGauge(),
					get_tasteGauge(),
					get_smellGauge(),
					get_qualitypriceGauge(),
				    get_noteTextField(),
				    get_currencyChoiceGroup(),
				    get_priceTextField(),
				    get_degustationDate(),
				    get_locationField()					
				}
			);
		    degustationForm.addCommand(get_backCommand5());
		    degustationForm.addCommand(get_saveDegCommand());	
		    degustationForm.setCommandListener(this);  
		            degustationForm.setItemStateListener(this);
		} else {
			
			// A reused form only has its title refreshed. Its items stay as the last mode left
			// them.
			degustationForm.setTitle(Messages.getMessage("deg_for")+(currentCarnet == null ? WineStore.getInstance().loadCarnet(currentDegustation.carnetNumber).title : currentCarnet.title));
			degustationForm.setItemStateListener(this);
		}
	
		return degustationForm;
    }

    /**
     * Returns an initiliazed instance of backCommand5 component.
     * @return the initialized component instance
     */
    public Command get_backCommand5() {
		if (backCommand5 == null) {
		    backCommand5 = new Command(Messages.getMessage("back"), Command.BACK, 1);
		}
	
		return backCommand5;
    }

    /**
     * Returns an initiliazed instance of saveDegCommand component.
     * @return the initialized component instance
     */
    public Command get_saveDegCommand() {
		if (saveDegCommand == null) {
		    saveDegCommand = new Command(Messages.getMessage("save_deg"), Command.OK, 1);
		}
	
		return saveDegCommand;
    }

    /**
     * Returns an initiliazed instance of noteTextField component.
     * @return the initialized component instance
     */
    public TextField get_noteTextField() {
		if (noteTextField == null) {
		    noteTextField = new TextField(
		    	Messages.getMessage("notes"), 
				null, 
				120, 
				TextField.ANY
			);
		}
	
		return noteTextField;
    }

    /**
     * Returns an initiliazed instance of locationField component.
     * @return the initialized component instance
     */
    public TextField get_locationField() {
		if (locationField == null) {
		    locationField = new TextField(
		    	Messages.getMessage("loc"), 
				null, 
				120, 
				TextField.ANY
			);
		}
	
		return locationField;
    }

    /**
     * Returns an initiliazed instance of addNewWineButton component.
     * @return the initialized component instance
     */
    public ImageItem get_addNewWineButton() {
		if (addNewWineButton == null) {
		    addNewWineButton = new ImageItem(
		    	Messages.getMessage("add_new_exist"),
				get_wineImage(),
				ImageItem.LAYOUT_LEFT | Item.LAYOUT_EXPAND | Item.LAYOUT_2,
				null,
				Item.BUTTON
			);
			    // The command is bound to the item, so it arrives at commandAction(Command, Item).
			    addNewWineButton.addCommand(get_addWineCommand());
			    addNewWineButton.setItemCommandListener(this);
		}
	
		return addNewWineButton;
    }

    /**
     * Returns an initiliazed instance of wineForm component.
     * @return the initialized component instance
     */
    public Form get_wineForm() {
		if (wineForm == null) {
		    wineForm = new Form(
		    	Messages.getMessage("add_wine"), 
				new Item[] {
				    get_wineTastedButton(),
				    get_wineNameField(),
				    get_winerNameField(),
				    get_wineYearField(),
				    get_wineColorChoiceGroup(),
				    get_grapeTextField(),
				    get_prodNationField(),
				    get_prodRegionField(),
				    get_prodAreaField()
				}
			);
	
		    wineForm.addCommand(get_backCommand6());
		    wineForm.addCommand(get_saveWineCommand());
		    wineForm.setCommandListener(this);
		} else if(previousScreen==degustationForm) {
			// Coming from the degustation form, a reused wine form is rebuilt with the wine-list
			// button first and editable fields, and Save replaces the view and modify commands.
			wineForm.deleteAll();
			wineForm.append(get_wineTastedButton());
			get_wineNameField().setConstraints(TextField.ANY);
			wineForm.append(get_wineNameField());
			get_wineNameField().setConstraints(TextField.ANY);
			wineForm.append(get_winerNameField());
			get_winerNameField().setConstraints(TextField.ANY);
			wineForm.append(get_wineYearField());
			get_wineYearField().setConstraints(TextField.NUMERIC);
			wineForm.append(get_wineColorChoiceGroup());
			wineForm.append(get_grapeTextField());
			get_grapeTextField().setConstraints(TextField.ANY);
			wineForm.append(get_prodNationField());
			get_prodNationField().setConstraints(TextField.ANY);
			wineForm.append(get_prodRegionField());
			get_prodRegionField().setConstraints(TextField.ANY);
			wineForm.append(get_prodAreaField());
			get_prodAreaField().setConstraints(TextField.ANY);
			
		    wineForm.addCommand(get_backCommand6());
		    wineForm.addCommand(get_saveWineCommand());
		    wineForm.removeCommand(get_viewDegCommand());
		    wineForm.removeCommand(get_modifyWineCommand());
		    wineForm.setCommandListener(this);
		}	
		return wineForm;
    }
    
    private void setupWineFormMode() {
		if(fromSearch) {
			// Search view: read-only fields, no wine-list button, colour shown as text, and Modify
			// in place of Save.
			if (wineForm.get(0).equals(get_wineTastedButton())) {
			wineForm.delete(0);
				}
			wineForm.setTitle(Messages.getMessage("wine"));
			get_wineNameField().setConstraints(TextField.UNEDITABLE);
			get_winerNameField().setConstraints(TextField.UNEDITABLE);
			get_wineYearField().setConstraints(TextField.UNEDITABLE);
			for(int i=0; i<wineForm.size(); i++) {
				if(wineForm.get(i).equals(get_wineColorChoiceGroup())) {
					wineForm.delete(i);
					// A new colour label replaces the choice group at the same position, and
					// fillWineFromEntry then sets its text.
					colorStringItem = new StringItem(Messages.getMessage("colr"), "");
					wineForm.insert(i, colorStringItem);
				}
			}
			get_grapeTextField().setConstraints(TextField.UNEDITABLE);
			get_prodNationField().setConstraints(TextField.UNEDITABLE);
			get_prodRegionField().setConstraints(TextField.UNEDITABLE);
			get_prodAreaField().setConstraints(TextField.UNEDITABLE);
			wineForm.removeCommand(get_saveWineCommand());
			wineForm.addCommand(get_modifyWineCommand());
		} else {
			// Except when editing a wine opened from search, the wine-list button is put back
			// first.
			if (!wineForm.get(0).equals(get_wineTastedButton()) && !editingWineFromSearch) {
				wineForm.insert(0,get_wineTastedButton());
			}
			wineForm.setTitle(Messages.getMessage("add_wine"));
			get_wineNameField().setConstraints(TextField.ANY);
			get_winerNameField().setConstraints(TextField.ANY);
			get_wineYearField().setConstraints(TextField.NUMERIC);
			// Puts the choice group back where the colour label was.
			for(int i=0; i<wineForm.size(); i++) {
				if(wineForm.get(i).equals(colorStringItem)) {
					wineForm.delete(i);
					wineForm.insert(i, get_wineColorChoiceGroup());
					break;
				}
			}
			// The reinserted choice group is set to the wine's stored colour.
			if(editingWineFromSearch){
				get_wineColorChoiceGroup().setSelectedIndex(currentWine.color, false);
			}
			get_grapeTextField().setConstraints(TextField.ANY);
			get_prodNationField().setConstraints(TextField.ANY);
			get_prodRegionField().setConstraints(TextField.ANY);
			get_prodAreaField().setConstraints(TextField.ANY);
			wineForm.setTitle(Messages.getMessage("modify_wine"));

			// While viewDegCommand is null it has never been added to this form, so the commands
			// are left alone.
			if(viewDegCommand!=null) {
				wineForm.removeCommand(viewDegCommand);
				wineForm.removeCommand(get_modifyWineCommand());
				wineForm.addCommand(get_saveWineCommand());
			}
		}

    }

    /**
     * Returns an initiliazed instance of backCommand6 component.
     * @return the initialized component instance
     */
    public Command get_backCommand6() {
		if (backCommand6 == null) {
		    backCommand6 = new Command(Messages.getMessage("back"), Command.BACK, 1);
		}
		return backCommand6;
    }

    /**
     * Returns an initiliazed instance of saveWineCommand component.
     * @return the initialized component instance
     */
    public Command get_saveWineCommand() {
		if (saveWineCommand == null) {
		    saveWineCommand = new Command(Messages.getMessage("save"), Command.OK, 1);
		}
	
		return saveWineCommand;
    }

    /**
     * Returns an initiliazed instance of addWineCommand component.
     * @return the initialized component instance
     */
    public Command get_addWineCommand() {
		if (addWineCommand == null) {
		    addWineCommand = new Command(Messages.getMessage("add_new_exist"), Command.OK, 1);
		}
	
		return addWineCommand;
    }

    /**
     * Returns an initiliazed instance of wineNameField component.
     * @return the initialized component instance
     */
    public TextField get_wineNameField() {
		if (wineNameField == null) {
		    wineNameField = new TextField(
		    	Messages.getMessage("w_name"), 
				null, 
				120, 
				TextField.ANY
			);
		}
	
		return wineNameField;
    }

    /**
     * Returns an initiliazed instance of winerNameField component.
     * @return the initialized component instance
     */
    public TextField get_winerNameField() {
		if (winerNameField == null) {
		    winerNameField = new TextField(
		    	Messages.getMessage("wr_name"), 
				null, 
				120, 
				TextField.ANY
			);
		}
	
		return winerNameField;
    }

    /**
     * Returns an initiliazed instance of wineYearField component.
     * @return the initialized component instance
     */
    public TextField get_wineYearField() {
		// At most four digits, so any accepted year fits in an int. An empty field still fails to
		// parse.
		if (wineYearField == null) {
		    wineYearField = new TextField(
		    	Messages.getMessage("year"), 
				null, 
				4, 
				TextField.NUMERIC
			);
		}
	
		return wineYearField;
    }

    /**
     * Returns an initiliazed instance of prodNationField component.
     * @return the initialized component instance
     */
    public TextField get_prodNationField() {
		if (prodNationField == null) {
		    prodNationField = new TextField(
		    	Messages.getMessage("prod_nat"), 
				null, 
				120, 
				TextField.ANY
			);
		}
	
		return prodNationField;
    }

    /**
     * Returns an initiliazed instance of prodRegionField component.
     * @return the initialized component instance
     */
    public TextField get_prodRegionField() {
		if (prodRegionField == null) {
		    prodRegionField = new TextField(
		    	Messages.getMessage("prod_reg"), 
				null, 
				120, 
				TextField.ANY
			);
		}
	
		return prodRegionField;
    }

    /**
     * Returns an initiliazed instance of prodAreaField component.
     * @return the initialized component instance
     */
    public TextField get_prodAreaField() {
		if (prodAreaField == null) {
		    prodAreaField = new TextField(
		    	Messages.getMessage("prod_area"), 
				null, 
				120, 
				TextField.ANY
			);
		}
	
		return prodAreaField;
    }

    /**
     * Returns an initiliazed instance of wineImage component.
     * @return the initialized component instance
     */
    public Image get_wineImage() {
		if (wineImage == null) {
		    try{
		    	wineImage = Image.createImage("/res/wine.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
		return wineImage;
    }

    /**
     * Returns an initiliazed instance of wineTastedButton component.
     * @return the initialized component instance
     */
    public ImageItem get_wineTastedButton() {
		if (wineTastedButton == null) {
		    wineTastedButton = new ImageItem(
		    	Messages.getMessage("already"),
				get_wineImage(),
				ImageItem.LAYOUT_LEFT | Item.LAYOUT_EXPAND | Item.LAYOUT_2,
				null
			);
	
		    wineTastedButton.addCommand(get_openWineListCommand());
		    wineTastedButton.setItemCommandListener(this);
		}
	
		return wineTastedButton;
    }

    /**
     * Returns an initiliazed instance of openWineListCommand component.
     * @return the initialized component instance
     */
    public Command get_openWineListCommand() {
		if (openWineListCommand == null) {
		    openWineListCommand = new Command(Messages.getMessage("already"), Command.OK, 1);
		}
	
		return openWineListCommand;
    }

    /**
     * Returns an initiliazed instance of wineColorChoiceGroup component.
     * @return the initialized component instance
     */
    public ChoiceGroup get_wineColorChoiceGroup() {
		if (wineColorChoiceGroup == null) {
		    wineColorChoiceGroup = new ChoiceGroup(
		    	Messages.getMessage("wine_color"),
		    	ChoiceGroup.POPUP,
				new String[] {
				    Messages.getMessage("red"),
				    Messages.getMessage("white"),
				    Messages.getMessage("ros")
				},
				new Image[] {
				    null,
				    null,
				    null
				}
			);
	
		    // One flag for each of the three colours.
		    wineColorChoiceGroup.setSelectedFlags(new boolean[] { false, false, false });
		}
	
		return wineColorChoiceGroup;
    }

    /**
     * Returns an initiliazed instance of listWine component.
     * @return the initialized component instance
     */
    public List get_listWine() {
		if (listWine == null) {
		    listWine = new List(
		    	Messages.getMessage("chose"),
		    	List.IMPLICIT,
				new String[] { },
				new Image[] {  }
			);
	
		    listWine.addCommand(get_backWineFormCommand());
		    listWine.setCommandListener(this);
		    listWine.setSelectedFlags(new boolean[] {  });
		}
	
		return listWine;
    }

    /**
     * Returns an initiliazed instance of backWineFormCommand component.
     * @return the initialized component instance
     */
    public Command get_backWineFormCommand() {
		if (backWineFormCommand == null) {
		    backWineFormCommand = new Command(Messages.getMessage("cancel"), Command.OK, 1);
		}
	
		return backWineFormCommand;
    }

    /**
     * Returns an initiliazed instance of indicator component.
     * @return the initialized component instance
     */
    public Gauge get_indicator() {
		if (indicator == null) {
		    indicator = new Gauge(
		    	null, 
				false, 
				100, 
				50
			);
		}
		return indicator;
    }

    /**
     * Returns an initiliazed instance of wineNameString component.
     * @return the initialized component instance
     */
    public StringItem get_wineNameString() {
		if (wineNameString == null) {
		    wineNameString = new StringItem(
		    	Messages.getMessage("wine"), 
				""
			);
		}
	
		return wineNameString;
    }

    /**
     * Returns an initiliazed instance of degustationDate component.
     * @return the initialized component instance
     */
    public DateField get_degustationDate() {
		if (degustationDate == null) {
		    degustationDate = new DateField(
		    	Messages.getMessage("date"), 
				DateField.DATE
			);
		}
	
		return degustationDate;
    }

    /**
     * Returns an initiliazed instance of listDeg component.
     * @return the initialized component instance
     */
    public List get_listDeg() {
		if (listDeg == null) {
		    listDeg = new List(
		    	"",
		    	List.IMPLICIT,
				new String[] { },
				new Image[] {  }
			);
	
		    listDeg.addCommand(get_backCommand7());
		    listDeg.addCommand(get_addDegCommand());
		    listDeg.addCommand(get_deleteDegCommand());
		    listDeg.setCommandListener(this);
		    listDeg.setSelectedFlags(new boolean[] {  });
		}
	
		return listDeg;
    }

    /**
     * Returns an initiliazed instance of backCommand7 component.
     * @return the initialized component instance
     */
    public Command get_backCommand7() {
		if (backCommand7 == null) {
		    backCommand7 = new Command(Messages.getMessage("back"), Command.BACK, 1);
		}
	
		return backCommand7;
    }

    /**
     * Returns an initiliazed instance of addDegCommand component.
     * @return the initialized component instance
     */
    public Command get_addDegCommand() {
		if (addDegCommand == null) {
		    addDegCommand = new Command(Messages.getMessage("add_deg"), Command.OK, 1);
		}
	
		return addDegCommand;
    }

    /**
     * Returns an initiliazed instance of dateField component.
     * @return the initialized component instance
     */
    public DateField get_dateField() {
		if (dateField == null) {
		    dateField = new DateField(
		    	Messages.getMessage("date"), 
				DateField.DATE
			);
		}
	
		return dateField;
    }

    /**
     * Returns an initiliazed instance of okCommand1 component.
     * @return the initialized component instance
     */
    public Command get_okCommand1() {
		if (okCommand1 == null) {
		    okCommand1 = new Command("Ok", Command.OK, 1);
		}
	
		return okCommand1;
    }

    /**
     * Returns an initiliazed instance of newDegString component.
     * @return the initialized component instance
     */
    public StringItem get_newDegString() {
		if (newDegString == null) {
		    newDegString = new StringItem(
		    	Messages.getMessage("new_deg"), 
				""
			);
		}
		return newDegString;
    }

    /**
     * Returns an initiliazed instance of spacer3 component.
     * @return the initialized component instance
     */
    public Spacer get_spacer3() {
		if (spacer3 == null) {
		    spacer3 = new Spacer(1000, 1);
		}
	
		return spacer3;
    }

    /**
     * Returns an initiliazed instance of priceTextField component.
     * @return the initialized component instance
     */
    public TextField get_priceTextField() {
		if (priceTextField == null) {
		    // At most six numeric characters.
		    priceTextField = new TextField(
		    	Messages.getMessage("price"), 
				null, 
				6, 
				TextField.NUMERIC
			);
		    priceTextField.setLayout(Item.LAYOUT_RIGHT | Item.LAYOUT_SHRINK | Item.LAYOUT_2);	    
		}	
		return priceTextField;
    }

    /**
     * Returns an initiliazed instance of currencyChoiceGroup component.
     * @return the initialized component instance
     */
    public ChoiceGroup get_currencyChoiceGroup() {
		if (currencyChoiceGroup == null) {
		    currencyChoiceGroup = new ChoiceGroup(
		    	Messages.getMessage("currency"),
		    	ChoiceGroup.POPUP,
				currencySymbols,
				new Image[] {
				    null, 
				    null, 
				    null
				}
			);
		    
		    // currencySymbols supplies the three choices, so the flags array must stay the same
		    // length.
		    currencyChoiceGroup.setSelectedFlags(new boolean[] { false, false, false });
		}
	
		return currencyChoiceGroup;
    }

    /**
     * Returns an initiliazed instance of grapeTextField component.
     * @return the initialized component instance
     */
    public TextField get_grapeTextField() {
		if (grapeTextField == null) {
		    grapeTextField = new TextField(
		    	Messages.getMessage("w_grape"), 
				null, 
				120, 
				TextField.ANY
			);
		}
	
		return grapeTextField;
    }

    /**
     * Returns an initiliazed instance of deleteDegCommand component.
     * @return the initialized component instance
     */
    public Command get_deleteDegCommand() {
		if (deleteDegCommand == null) {
		    deleteDegCommand = new Command(Messages.getMessage("delete"), Command.OK, 1);
		}
	
		return deleteDegCommand;
    }

    /**
     * Returns an initiliazed instance of deleteDegConfirmCommand component.
     * @return the initialized component instance
     */
    public Command get_deleteDegConfirmCommand() {
		if (deleteDegConfirmCommand == null) {
		    deleteDegConfirmCommand = new Command("Proceed!", Command.OK, 1);
		}
	
		return deleteDegConfirmCommand;
    }

    /**
     * Returns an initiliazed instance of cancelCommand component.
     * @return the initialized component instance
     */
    public Command get_cancelCommand() {
		if (cancelCommand == null) {
		    cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		}
	
		return cancelCommand;
    }

    /**
     * Returns an initiliazed instance of cancelCommand1 component.
     * @return the initialized component instance
     */
    public Command get_cancelCommand1() {
		if (cancelCommand1 == null) {
		    cancelCommand1 = new Command("Cancel", Command.EXIT, 1);
		}
	
		return cancelCommand1;
    }
    
    /**
     * Returns an initiliazed instance of imageOptions component.
     * @return the initialized component instance
     */
    public Image get_imageOptions() {
		if (imageOptions == null) {
		    try{
		    	imageOptions = Image.createImage("/res/wi0063-24.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
	
		return imageOptions;
    }

    /**
     * Returns an initiliazed instance of imageListCarnet component.
     * @return the initialized component instance
     */
    public Image get_imageListCarnet() {
		if (imageListCarnet == null) {
		    try{
		    	imageListCarnet = Image.createImage("/res/wi0054-24.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
	
		return imageListCarnet;
    }

    /**
     * Returns an initiliazed instance of imageAddCarnet component.
     * @return the initialized component instance
     */
    public Image get_imageAddCarnet() {
		if (imageAddCarnet == null) {
		    try{
		    	imageAddCarnet = Image.createImage("/res/wi0062-24.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
	
		return imageAddCarnet;
    }

    /**
     * Returns an initiliazed instance of imageSearchCarnet component.
     * @return the initialized component instance
     */
    public Image get_imageSearchCarnet() {
		if (imageSearchCarnet == null) {
		    try{
		    	imageSearchCarnet = Image.createImage("/res/wi0009-24.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
	
		return imageSearchCarnet;
    }

    /**
     * Returns an initiliazed instance of viewDegCommand component.
     * @return the initialized component instance
     */
    public Command get_viewDegCommand() {
		if (viewDegCommand == null) {
		    viewDegCommand = new Command(Messages.getMessage("deg4wine"), Command.OK, 1);
		}
	
		return viewDegCommand;
    }

    /**
     * Returns an initiliazed instance of authorItem component.
     * @return the initialized component instance
     */
    public StringItem get_authorItem() {
		if (authorItem == null) {
		    authorItem = new StringItem(
		    	Messages.getMessage("author"), 
				"John Doe"
			);
		}
	
		return authorItem;
    }

    /**
     * Returns an initiliazed instance of spacer4 component.
     * @return the initialized component instance
     */
    public Spacer get_spacer4() {
		if (spacer4 == null) {
		    spacer4 = new Spacer(1000, 1);
		}
	
		return spacer4;
    }

    /**
     * Returns an initiliazed instance of optionsForm component.
     * @return the initialized component instance
     */
    public Form get_optionsForm() {
		if (optionsForm == null) {
		    optionsForm = new Form(
		    	Messages.getMessage("options"),
				new Item[] {
				    get_languageChoiceGroup()
				}
			);
	
		    optionsForm.addCommand(get_backCommand8());
		    optionsForm.addCommand(get_okCommand2());
		    optionsForm.setCommandListener(this);
		}
	
		return optionsForm;
    }

    /**
     * Returns an initiliazed instance of imageEngFlag component.
     * @return the initialized component instance
     */
    public Image get_imageEngFlag() {
		if (imageEngFlag == null) {
		    try{
		    	imageEngFlag = Image.createImage("/res/eng.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
	
		return imageEngFlag;
    }

    /**
     * Returns an initiliazed instance of imageItaFlag component.
     * @return the initialized component instance
     */
    public Image get_imageItaFlag() {
		if (imageItaFlag == null) {
		    try{
		    	imageItaFlag = Image.createImage("/res/ita.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
	
		return imageItaFlag;
    }
    
    /**
     * Returns an initiliazed instance of okCommand2 component.
     * @return the initialized component instance
     */
    public Command get_okCommand2() {
		if (okCommand2 == null) {
		    okCommand2 = new Command(Messages.getMessage("confirm"), Command.OK, 1);
		}
	
		return okCommand2;
    }

    /**
     * Returns an initiliazed instance of backCommand8 component.
     * @return the initialized component instance
     */
    public Command get_backCommand8() {
		if (backCommand8 == null) {
		    backCommand8 = new Command(Messages.getMessage("back"), Command.BACK, 1);
		}
	
		return backCommand8;
    }

    /**
     * Returns an initiliazed instance of languageChoiceGroup component.
     * @return the initialized component instance
     */
    public ChoiceGroup get_languageChoiceGroup() {
		if (languageChoiceGroup == null) {
			languageChoiceGroup = new ChoiceGroup(
						Messages.getMessage("lang"),
						ChoiceGroup.EXCLUSIVE,
						new String[] {
							Messages.getMessage("eng"),
							Messages.getMessage("ita") 
						},
						new Image[] {
							get_imageEngFlag(),
							get_imageItaFlag()
						}          
					);
	
		    languageChoiceGroup.setSelectedFlags(new boolean[] { false, false });
		    // The stored languageIndex must be 0 or 1. Selecting it leaves exactly one choice
		    // selected in the exclusive group.
		    languageChoiceGroup.setSelectedIndex(WineStore.getInstance().readOptions().languageIndex, true);
		}
	
		return languageChoiceGroup;
    }

    /**
     * Returns an initiliazed instance of modifyWineCommand component.
     * @return the initialized component instance
     */
    public Command get_modifyWineCommand() {
		if (modifyWineCommand == null) {
		    modifyWineCommand = new Command(Messages.getMessage("modify"), Command.OK, 1);
		}
	
		return modifyWineCommand;
    }

    /**
     * Returns an initiliazed instance of okCommand3 component.
     * @return the initialized component instance
     */
    public Command get_okCommand3() {
		if (okCommand3 == null) {
		    okCommand3 = new Command(Messages.getMessage("verify"), Command.OK, 1);
		}
	
		return okCommand3;
    }

    /**
     * Returns an initiliazed instance of cancelCommand2 component.
     * @return the initialized component instance
     */
    public Command get_cancelCommand2() {
		if (cancelCommand2 == null) {
		    cancelCommand2 = new Command(Messages.getMessage("cancel"), Command.CANCEL, 1);
		}
	
		return cancelCommand2;
    }

    /**
     * Returns an initiliazed instance of exitCommand1 component.
     * @return the initialized component instance
     */
    public Command get_exitCommand1() {
		if (exitCommand1 == null) {
		    exitCommand1 = new Command(Messages.getMessage("exit"), Command.EXIT, 1);
		}
	
		return exitCommand1;
    }

    /**
     * Returns an initiliazed instance of okCommand4 component.
     * @return the initialized component instance
     */
    public Command get_okCommand4() {
		if (okCommand4 == null) {
		    okCommand4 = new Command(Messages.getMessage("gen_code"), Command.OK, 1);
		}
	
		return okCommand4;
    }

    /**
     * Returns an initiliazed instance of onImage component.
     * @return the initialized component instance
     */
    public Image get_onImage() {
		if (onImage == null) {
		    try{
		    	onImage = Image.createImage("/res/on.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
		return onImage;
    }

    /**
     * Returns an initiliazed instance of offImage component.
     * @return the initialized component instance
     */
    public Image get_offImage() {
		if (offImage == null) {
		    try{
		    	offImage = Image.createImage("/res/off.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
		return offImage;
    }

    /**
     * Returns an initiliazed instance of imageVote component.
     * @return the initialized component instance
     */
    public Image get_imageVote() {
		if (imageVote == null) {
		    try{
		    	imageVote = Image.createImage("/res/stelle2.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
		return imageVote;
    }

    /**
     * Returns an initiliazed instance of voteGauge component.
     * @return the initialized component instance
     */
    public ImageRatingItem get_voteGauge() {
		if (voteGauge == null) {
		    // Sized to the width of the screen that is current at the first call, so some screen
		    // must already be shown by then.
		    voteGauge = new ImageRatingItem(
		    	null,
				get_onImage(),
				get_offImage(),				
				Display.getDisplay(this).getCurrent().getWidth(),
				5
			);
		    voteGauge.setLabel(Messages.getMessage("vote"));
		}
		return voteGauge;
    }

    /**
     * Returns an initiliazed instance of tasteGauge component.
     * @return the initialized component instance
     */
    public ImageRatingItem get_tasteGauge() {
		if (tasteGauge == null) {
		    tasteGauge = new ImageRatingItem(
		    	null,
				get_tasteOnImage(),
				get_tasteOffImage(),
				Display.getDisplay(this).getCurrent().getWidth(),
				5
			);
		    tasteGauge.setLabel(Messages.getMessage("taste"));
		}
		return tasteGauge;
    }

    /**
     * Returns an initiliazed instance of tasteOnImage component.
     * @return the initialized component instance
     */
    public Image get_tasteOnImage() {
		if (tasteOnImage == null) {
		    try{
		    	tasteOnImage = Image.createImage("/res/taste_on.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
	
		return tasteOnImage;
    }

    /**
     * Returns an initiliazed instance of tasteOffImage component.
     * @return the initialized component instance
     */
    public Image get_tasteOffImage() {
		if (tasteOffImage == null) {
		    try{
		    	tasteOffImage = Image.createImage("/res/taste_off.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
	
		return tasteOffImage;
    }

    /**
     * Returns an initiliazed instance of smellGauge component.
     * @return the initialized component instance
     */
    public ImageRatingItem get_smellGauge() {
		if (smellGauge == null) {
		    smellGauge = new ImageRatingItem(
		    	null, 
					get_smellOnImage(),
					get_smellOffImage(),
					Display.getDisplay(this).getCurrent().getWidth(),
					5
			);
		    smellGauge.setLabel(Messages.getMessage("smell"));
		}	
		return smellGauge;
    }

    /**
     * Returns an initiliazed instance of qualitypriceGauge component.
     * @return the initialized component instance
     */
    public ImageRatingItem get_qualitypriceGauge() {
		if (qualitypriceGauge == null) {
		    qualitypriceGauge = new ImageRatingItem(
		    	null,
				get_qpOnImage(),
				get_qpOffImage(),
				Display.getDisplay(this).getCurrent().getWidth(),
				5
			);
		    qualitypriceGauge.setLabel(Messages.getMessage("quality_price"));
		}
		return qualitypriceGauge;
    }

    /**
     * Returns an initiliazed instance of qpOffImage component.
     * @return the initialized component instance
     */
    public Image get_qpOffImage() {
		if (qpOffImage == null) {
		    try{
		    	qpOffImage = Image.createImage("/res/qp_off.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
		return qpOffImage;
    }

    /**
     * Returns an initiliazed instance of qpOnImage component.
     * @return the initialized component instance
     */
    public Image get_qpOnImage() {
		if (qpOnImage == null) {
		    try{
		    	qpOnImage = Image.createImage("/res/qp_on.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
		return qpOnImage;
    }

    /**
     * Returns an initiliazed instance of smellOffImage component.
     * @return the initialized component instance
     */
    public Image get_smellOffImage() {
		if (smellOffImage == null) {
		    try{
		    	smellOffImage = Image.createImage("/res/smell_off.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
		return smellOffImage;
    }

    /**
     * Returns an initiliazed instance of smellOnImage component.
     * @return the initialized component instance
     */
    public Image get_smellOnImage() {
		if (smellOnImage == null) {
		    try{
		    	smellOnImage = Image.createImage("/res/smell_on.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
	
		return smellOnImage;
    }

    /**
     * Returns an initiliazed instance of pleaseRegisterForm component.
     * @return the initialized component instance
     */
    public Form get_pleaseRegisterForm() {
		if (pleaseRegisterForm == null) {
		    pleaseRegisterForm = new Form(
		    	"Acme Softworks", 
				new Item[] {
				    get_limitTextField(),
				    get_imageItemRegistration(),
					get_registrationItem()
				}
			);
		    pleaseRegisterForm.addCommand(get_exitCommand2());
		    pleaseRegisterForm.setCommandListener(this);
		}
		return pleaseRegisterForm;
    }

    /**
     * Returns an initiliazed instance of limitTextField component.
     * @return the initialized component instance
     */
    public TextField get_limitTextField() {
		if (limitTextField == null) {
		    limitTextField = new TextField(
		    	Messages.getMessage("limit"), 
				Messages.getMessage("register"), 
				120, 
				TextField.ANY
			);
		}
		return limitTextField;
    }

    /**
     * Returns an initiliazed instance of exitCommand2 component.
     * @return the initialized component instance
     */
    public Command get_exitCommand2() {
		if (exitCommand2 == null) {
		    exitCommand2 = new Command("Exit", Command.EXIT, 1);
		}
	
		return exitCommand2;
    }

    /**
     * Returns an initiliazed instance of imageItemRegistration component.
     * @return the initialized component instance
     */
    public ImageItem get_imageItemRegistration() {
		if (imageItemRegistration == null) {
		    imageItemRegistration = new ImageItem(
		    	"", 
				get_imageRegistration(),
				ImageItem.PLAIN,
				null
			);
		}	
		return imageItemRegistration;
    }

    /**
     * Returns an initiliazed instance of registrationItem component.
     * @return the initialized component instance
     */
    public StringItem get_registrationItem() {
		if (registrationItem == null) {
		    registrationItem = new StringItem(
		    	"", 
				"www.acme-softworks.example", 
				StringItem.HYPERLINK
			);
		}
	
		return registrationItem;
    }

    /**
     * Returns an initiliazed instance of imageRegistration component.
     * @return the initialized component instance
     */
    public Image get_imageRegistration() {
		if (imageRegistration == null) {
		    try{
		    	imageRegistration = Image.createImage("/res/wine_ico3.png");
		    } catch (IOException ioe) {
		    	ioe.printStackTrace();
		    }
		}
		return imageRegistration;
    }

    /**
     * Returns an initiliazed instance of searchTextField component.
     * @return the initialized component instance
     */
    public TextInputItem get_searchTextField() {
		if (searchTextField == null) {
		    // Sized to the width of the screen that is current at the first call.
		    searchTextField = new TextInputItem(
		    	Messages.getMessage("search_k"),
				Display.getDisplay(this).getCurrent().getWidth()
		    );
		}
		return searchTextField;
    }

    /**
     * Returns an initiliazed instance of resultList component.
     * @return the initialized component instance
     */
    public ScrollableListItem get_resultList() {
		if (resultList == null) {
		    // The height leaves room for the search input and two text lines. For a 320-pixel
		    // screen, a 16-pixel font and a 30-pixel input minimum: 320-12-32-30 = 246.
		    resultList = new ScrollableListItem(
		    	Messages.getMessage("res"), 
    				Display.getDisplay(this).getCurrent().getWidth(),
	    			Display.getDisplay(this).getCurrent().getHeight()-12-Font.getDefaultFont().getHeight()*2-get_searchTextField().getMinContentHeight()
    			);
		}
	
		return resultList;
    }

	/**
	 * Both the search form and the degustation form report item changes here. Only the search
	 * input and the result list are acted on.
	 */
	public void itemStateChanged(Item item) {
		if(item instanceof TextInputItem) {
			// Every edit of the search input re-runs the store search with the whole current text
			// and replaces the cached results.
			showSearchResults(WineStore.getInstance().searchWines(get_searchTextField().text));
			
		} else if(item instanceof ScrollableListItem) {
			// Setting previousScreen to the search form makes Back on the wine form return to the
			// search. It also makes the degustation lists label every row with currentWine instead
			// of loading each wine.
			previousScreen = searchForm;
			// fromSearch is true only for the two calls below, which pick the read-only layout and
			// the colour label. It is cleared again before this handler returns.
			fromSearch = true;
			currentWine = get_resultList().selectedItem;
			// Adding a command a screen already holds has no effect, so picking several results in
			// a row leaves a single view-degustations command.
			get_wineForm().addCommand(get_viewDegCommand());
			setupWineFormMode();
			// setupWineFormMode must run before this call. In search mode fillWineFromEntry writes
			// the colour into colorStringItem, and only setupWineFormMode creates that label, when
			// it swaps out the colour choice group.
			fillWineFromEntry(currentWine);
			get_wineForm().setCommandListener(this);
			// Emptying the results and the search text means the search form shows blank the next
			// time it is opened.
			get_resultList().setItems(new Vector());
			get_searchTextField().text="";
			getDisplay().setCurrent(get_wineForm());
			getDisplay().setCurrentItem(get_wineNameField());
			fromSearch = false;
			
		}
	}

	/**
	 * Returns true when no character is a digit. "" and "abc" give true, "12" gives false.
	 */
	private static boolean hasNoDigits(String str){
		for(int i=0; i<str.length(); i++){
			if(Character.isDigit(str.charAt(i))){
				return false;
			}
		}
		return true;
	}
    
    /**
     * Starting point.
     */
    public void startApp() {
    }

    /**
     * Called when the MIDlet is paused.
     */
    public void pauseApp() {
    }
    
    /**
     * Called when the MIDlet is terminated.
     * @param unconditional True if the MIDlet has to be unconditionally terminated and has to be in a clean stage after the call
     */
    public void destroyApp(boolean unconditional) {
    	// The stores are closed on every destroy, whether or not it is unconditional.
    	WineStore.getInstance().closeStores();
    }

}
