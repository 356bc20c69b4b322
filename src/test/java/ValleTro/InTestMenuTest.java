/*
 * Opens the in-test menu with the right soft key during a one-player question and walks its items:
 * resume costs no time for 2 s spent in the menu, help has two pages, sound can be turned on, and
 * quit returns to the main menu. A second test answers the exit question no, then yes, which stops
 * the application.
 */
package ValleTro;

import static ValleTro.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class InTestMenuTest {

	@Test
	public void theMenuResumesShowsHelpTogglesSoundQuitsAndExits() throws Exception {
		startToMenu();
		IqTest test = startTest( 1 );
		toQuestion( test );
		// The live array, so later reads see the clock count down in ms.
		final int [] timers = get( test, "timers" );
		final int before = timers[ 0 ];
		press( SOFT_RIGHT );
		assertEquals( "the menu", 3, test.state );
		Thread.sleep( 2000 );
		press( FIRE );
		assertEquals( "resumed", 1, test.state );
		assertTrue( "no time charged for the menu", before - timers[ 0 ] < 1000 );

		press( SOFT_RIGHT, DOWN, DOWN, FIRE );
		assertEquals( "the help pages", 1, (byte) get( test, "subState" ) );
		press( DOWN, DOWN );
		assertEquals( "two pages", 1, test.pageIndex );
		press( SOFT_RIGHT, DOWN, FIRE );
		assertTrue( "sound on", Resources.soundOn );
		press( UP, UP, FIRE );
		until( "the main menu", () -> Resources.mode == 4 );

		Thread.sleep( 600 );
		toQuestion( test = startTest( 1 ) );
		press( SOFT_RIGHT, UP, FIRE );
		assertEquals( "the exit question", 3, (byte) get( test, "subState" ) );
		press( SOFT_RIGHT );
		assertEquals( "no", 0, (byte) get( test, "subState" ) );
		press( UP, FIRE, SOFT_LEFT );
		assertEquals( "the MIDlet ended", 0, Resources.mode );
	}
}
