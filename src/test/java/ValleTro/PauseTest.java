/*
 * Stays 2 s away from a running question, first through pauseApp/startApp and then through
 * hideNotify/showNotify. Each time the player's clock must drop by less than 1 s, the test must
 * stay on the same screen, and the clock must run again afterwards.
 */
package ValleTro;

import static ValleTro.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {

	@Test
	public void timeAwayIsNotChargedToARunningTest() throws Exception {
		Iq iq = startToMenu();
		IqTest test = startTest( 1 );
		toQuestion( test );
		final int [] timers = get( test, "timers" );

		int before = timers[ 0 ];
		iq.pauseApp();
		Thread.sleep( 2000 );
		iq.startApp();
		Thread.sleep( 300 );
		assertTrue( "paused: " + ( before - timers[ 0 ] ) + " ms charged", before - timers[ 0 ] < 1000 );

		before = timers[ 0 ];
		AppBase.canvas.hideNotify();
		Thread.sleep( 2000 );
		AppBase.canvas.showNotify();
		Thread.sleep( 300 );
		assertTrue( "hidden: " + ( before - timers[ 0 ] ) + " ms charged", before - timers[ 0 ] < 1000 );
		assertEquals( "the same screen", 5, Resources.mode );
		assertEquals( 1, test.state );
		Thread.sleep( 1000 );
		assertTrue( "the clock runs again", before - timers[ 0 ] >= 1000 );
	}
}
