package ValleTro;

import java.lang.reflect.Field;

import org.microemu.app.Main;

/**
 * Starts the MIDlet in MicroEmulator (240x320 device, records in memory) inside the test's JVM,
 * presses its keys and reads its state.
 */
final class Emulator {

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

	/** A key press as the canvas gets it, then time for a few ticks */
	static void press( int... codes ) throws InterruptedException {
		for( int code : codes ) {
			AppBase.canvas.keyPressed( code );
			Thread.sleep( 300 );
		}
	}

	/** Waits until the condition holds, failing after 30 s */
	static void until( String what, java.util.function.BooleanSupplier condition ) throws InterruptedException {
		for( long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep( 50 ) )
			if( System.currentTimeMillis() > end )
				throw new AssertionError( "never reached: " + what );
	}

	/** A private field of the program, read as the test's witness of its state */
	@SuppressWarnings( "unchecked" )
	static <T> T get( Object owner, String name ) throws Exception {
		Field field = owner.getClass().getDeclaredField( name );
		field.setAccessible( true );
		return (T) field.get( owner );
	}
}
