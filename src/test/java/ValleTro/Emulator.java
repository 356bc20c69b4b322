package ValleTro;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.app.Main;

/**
 * Starts the MIDlet in MicroEmulator (240x320 device, records in memory) inside the test's JVM,
 * presses its keys and reads its state.
 */
final class Emulator {

	/**
	 * These are negative codes for the navigation and soft keys. Digit keys are passed as their
	 * characters, so '5' is 53.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static Iq start() throws Exception {
		Main.main( new String [] { "--usesystemclassloader", "--rms", "memory", "--device",
								   "org/microemu/device/large/device.xml", "ValleTro.Iq" } );
		until( "the intro runs", () -> Resources.scene != null && Resources.mode == 1 );
		return (Iq) AppBase.midlet;
	}

	/** From the start of a first run to the main menu: english, no sound, title screen */
	static Iq startToMenu() throws Exception {
		Iq iq = start();
		until( "the language list", () -> Resources.scene.state == GameScene.STATE_SELECT );
		press( FIRE );
		press( SOFT_RIGHT );
		press( '5' );
		until( "the main menu", () -> Resources.mode == 4 );
		Thread.sleep( 600 );
		return iq;
	}

	/** Ends the MIDlet and starts it again; its statics start over as in a new run */
	static void restart( Iq iq ) throws Exception {
		iq.destroyApp( true );
		// Statics outlive destroyApp in this JVM, so they are cleared here. The restarted MIDlet
		// then takes its settings and scores from the in-memory record store.
		Resources.selectedItem = 0;
		Resources.selectionDone = Resources.soundOn = false;
		Resources.highScores = null;
		GameScene.animStep = 0;
		iq.startApp();
		until( "the intro runs", () -> Resources.mode == 1 );
	}

	/** From the main menu: starts a test for that many players, 10 questions each */
	static IqTest startTest( int players ) throws Exception {
		press( FIRE );
		Thread.sleep( 600 );
		for( int i = 1; i < players; i++ )
			press( RIGHT );
		press( FIRE );
		until( "the test", () -> Resources.mode == 5 );
		return Resources.test;
	}

	/** Leaves the countdown and waits until the answers show and take keys */
	static void toQuestion( IqTest test ) throws Exception {
		until( "a countdown", () -> test.state == 0 );
		Thread.sleep( 600 );
		press( FIRE );
		until( "the answers", () -> test.state == 1 && (int) get( test, "tickCount" ) > 11 );
	}

	/** Picks the answer in that slot (1-4) and gives it */
	static void answer( int slot ) throws Exception {
		for( int i = 1; i < slot; i++ )
			press( RIGHT );
		press( FIRE );
	}

	/** The answer slot (1-4) drawn on a red square, or 0 */
	static int markedSlot() {
		Image image = Image.createImage( 240, 320 );
		( (Iq) AppBase.midlet ).gameState.render( image.getGraphics() );
		int [] rgb = new int [ 240 * 320 ];
		image.getRGB( rgb, 0, 240, 0, 0, 240, 320 );
		for( int slot = 0; slot < 4; slot++ )
			for( int y = 145; y <= 224; y += 79 )
				if( ( rgb[ y * 240 + 18 + 51 * slot ] & 0xFFFFFF ) == 0xFF0000 )
					return slot + 1;
		return 0;
	}

	/** A key press as the canvas gets it, then time for a few ticks */
	static void press( int... codes ) throws InterruptedException {
		for( int code : codes ) {
			AppBase.canvas.keyPressed( code );
			// At the 100 ms loop period, 200 ms leaves about two ticks for the key to take effect.
			Thread.sleep( 200 );
		}
	}

	/** Waits until the condition holds, failing after 30 s */
	static void until( String what, Condition condition ) throws Exception {
		// This polls every 50 ms.
		for( long end = System.currentTimeMillis() + 30000; !condition.holds(); Thread.sleep( 50 ) )
			if( System.currentTimeMillis() > end )
				throw new AssertionError( "never reached: " + what );
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/** A private field of the program, read as the test's witness of its state */
	@SuppressWarnings( "unchecked" )
	static <T> T get( Object owner, String name ) throws Exception {
		Field field = owner.getClass().getDeclaredField( name );
		// The field is private, so access checks are turned off to read it.
		field.setAccessible( true );
		return (T) field.get( owner );
	}
}
