package ValleTro;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Base class for an application: it holds the single canvas and MIDlet, and the subclass supplies
 * update, render, input and cleanup.
 */
public abstract class AppBase {
	
	/** Main canvas of the application */
	public static GameView canvas;

	/**  Application's main class */
	public static MIDlet midlet;
	
	/**
	 *  Creates main canvas and initializes it
	 */
	public AppBase( MIDlet midlet ) {
		AppBase.midlet = midlet;
		// The canvas is created after midlet is set, because the display lookup below uses midlet.
		canvas = new GameView( this );
		new SoundListener();
		Display.getDisplay( AppBase.midlet ).setCurrent( canvas );
	}	
	
	/**
	 *  Interface for screen updating.
	 */
	public abstract void update();
	
	/**
	 *  Interface for screen drawing.
	 */
	public abstract void render( Graphics g );

	/**
	 *  Interface for key press handling.
	 */
	public abstract void onKey( int code );

	/**
	 * Interface for disposing resources and stopping threads.
	 */
	public abstract void release();
}
