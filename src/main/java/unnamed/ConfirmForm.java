/*
 * Builds a message form with localized Cancel and Confirm commands and sends each choice to a
 * BaseRecord listener. The constructor ends by making the given nextDisplayable current on the
 * MIDlet's display.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Form showing a message with Cancel and Confirm, which call the listener's onCancel and onConfirm.
 */
public final class ConfirmForm extends Form implements CommandListener {
	
	public Display display;	
	public BaseRecord listener;

	public ConfirmForm( String title, String information, MIDlet midlet, Displayable nextDisplayable, BaseRecord listener) {
		super(title);
		
		display = Display.getDisplay( midlet );
		
		this.listener = listener;
		
		// Labels come from Messages, so a missing key shows as "???".
		cancelCommand = new Command(Messages.getMessage("cancel"), Command.CANCEL, 1);
		confirmCommand = new Command(Messages.getMessage("confirm"), Command.OK, 1);
		addCommand( cancelCommand );
		addCommand( confirmCommand );
			
		append(information);
		setCommandListener(this);
		
		display.setCurrent(nextDisplayable);
	}
	
	 public Command cancelCommand;
	 public Command confirmCommand;
	    
	 public final void commandAction(Command c, Displayable d) {
		 // Commands are compared by identity, so only the two instances created in the constructor
		 // reach the listener; any other command is ignored.
		 if( c == cancelCommand ) {
			 listener.onCancel();		 
		 } else if ( c == confirmCommand ) {
			 listener.onConfirm();	
		 }
	 }
}
