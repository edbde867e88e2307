/*
 * Swing action that dispatches menu selections by their action command string to operations on a
 * shared receiver, reaching dialogs and job tabs through its GUI; setReceiver must run before any
 * event fires.
 */
package hrd.radar.command;

import hrd.radar.GUIOperation;
import hrd.radar.JobfileApp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class MenuItemCommand extends AbstractAction {

	private static final long serialVersionUID = 1L;
	
	GUIOperation receiver;
	
	public MenuItemCommand ( String name ) {
		super( name );
	}
	
	public void setReceiver ( Object anObject ){
		// Throws ClassCastException unless the object is a GUIOperation.
		receiver = (GUIOperation)anObject;
	}

	@Override
	public void actionPerformed ( ActionEvent e ) {

		// A command matching none of these strings does nothing.
		if ( e.getActionCommand().equals( "aoc" ) ) {
			this.receiver.getGUI().getFlightDialog().go();
			
		} else if ( e.getActionCommand().equals( "file" ) ) {
			this.receiver.loadJobFile();
			
		} else if ( e.getActionCommand().equals( "custom" ) ) {
			this.receiver.addCustomFlight();

		} else if ( e.getActionCommand().equals( "delete" ) ) {
			this.receiver.getGUI().getJobViews().removeSelectedTab();
			
		} else if ( e.getActionCommand().equals( "session" ) ) {
			this.receiver.getGUI().getJobViews().loadSession(JobfileApp.LAST_SESSION_FILE);
			
		} else if ( e.getActionCommand().equals( "exit" ) ) {
			this.receiver.exit();
		}
	}
}
