/*
 * Opens the exit question from the main menu and answers no (right soft key), which returns to the
 * menu; it then asks again and answers yes (left soft key), which stops the application.
 */
package ValleTro;

import static ValleTro.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {

	@Test
	public void noReturnsToTheMenuAndYesEndsTheMidlet() throws Exception {
		startToMenu();
		press( UP, FIRE );
		assertEquals( "the exit question", 7, MenuScreen.screenState );
		Thread.sleep( 600 );
		press( SOFT_RIGHT );
		assertEquals( 0, MenuScreen.screenState );
		Thread.sleep( 600 );
		press( FIRE );
		Thread.sleep( 600 );
		press( SOFT_LEFT );
		assertEquals( "the MIDlet ended", 0, Resources.mode );
	}
}
