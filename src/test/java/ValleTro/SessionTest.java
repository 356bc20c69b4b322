/*
 * Runs two one-player tests in one MIDlet started once for the class. The test answered all right
 * enters the best part of the high-score table under a typed name. The test answered all wrong
 * enters the worst part under the default name. The class then pages the high-score screen and
 * checks that the typed row survives a restart.
 */
package ValleTro;

import static ValleTro.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class SessionTest {

	static Iq iq;

	@BeforeClass
	public static void toMenu() throws Exception {
		iq = startToMenu();
	}

	/** Answers every question of a one-player test, right or wrong, up to the results */
	static IqTest onePlayerTest( boolean right ) throws Exception {
		press( '#', '4', '7', '9', '9' );
		IqTest test = startTest( 1 );
		for( int q = 0; q < 10; q++ ) {
			toQuestion( test );
			assertEquals( "one player answers every question", 0, (byte) get( test, "currentIndex" ) );
			// A right answer takes the slot markedSlot finds on red; a wrong one takes the next
			// slot, so 2 gives 3 and 4 wraps to 1.
			answer( right ? markedSlot() : markedSlot() % 4 + 1 );
		}
		until( "the results", () -> test.state == 4 );
		Thread.sleep( 2100 );
		return test;
	}

	@Test
	public void aRightTestEntersTheBestScoresAndAWrongOneStartsCleanForTheWorst() throws Exception {
		IqTest test = onePlayerTest( true );
		final short iqScore = ( (short []) get( test, "iqScores" ) )[ 0 ];
		assertTrue( "all right gives a high iq: " + iqScore, iqScore >= 119 );
		assertEquals( 1, test.topCount );
		press( SOFT_RIGHT );
		assertSame( "the details of the rank", Resources.rankTextVeryHigh, test.pageLabels );
		Thread.sleep( 2100 );
		press( FIRE );
		assertEquals( "the name entry", 5, test.state );
		assertTrue( test.showingGood );
		press( '2', '2', '3', FIRE );
		until( "back in the main menu", () -> Resources.mode == 4 );
		// Reference counts of the host's images; every count from 43 up must be back at 0 once the
		// test has released its resources.
		final byte [] held = get( get( iq.gameState, "host" ), "refCounts" );
		for( int image = 43; image < held.length; image++ )
			assertEquals( "image " + image + " is given back when the test ends", 0, held[ image ] );
		int row = 0;
		while( !Resources.highScores[ row ][ 0 ].equals( "bd      " ) )
			row++;
		assertTrue( row < 10 );
		assertEquals( String.valueOf( iqScore ), Resources.highScores[ row ][ 1 ] );
		for( int i = 0; i < 9; i++ )
			assertTrue( "best first", Integer.parseInt( Resources.highScores[ i ][ 1 ] ) >= Integer.parseInt( Resources.highScores[ i + 1 ][ 1 ] ) );
		// The default best rows hold iq 145 down to 100; one new row shifts the rest down and
		// drops the 100 row, leaving 105 last.
		assertEquals( "the old last row is dropped", "105", Resources.highScores[ 9 ][ 1 ] );

		Thread.sleep( 600 );
		test = onePlayerTest( false );
		// The wrong test's low iq qualifies only for the worst part.
		assertEquals( "no qualifier from the first test", 0, test.topCount );
		assertEquals( 1, test.bottomCount );
		press( FIRE );
		assertFalse( "the worst scores title", test.showingGood );
		press( FIRE );
		until( "back in the main menu", () -> Resources.mode == 4 );
		final short low = ( (short []) get( test, "iqScores" ) )[ 0 ];
		assertTrue( "all wrong gives a low iq: " + low, low < 70 );
		// The default worst rows hold iq 50 to 70. A low iq passes every higher row and stops
		// after an equal one, so iq 55 lands in row 12 = 10 + (55 - 45) / 5.
		assertEquals( "worst first", Resources.defaultName + " ", Resources.highScores[ 10 + ( low - 45 ) / 5 ][ 0 ] );

		Thread.sleep( 600 );
		press( DOWN, FIRE );
		assertEquals( "the high scores", 2, MenuScreen.screenState );
		Thread.sleep( 600 );
		press( RIGHT, RIGHT, RIGHT );
		// The table shows on three pages, 0 to 2.
		assertEquals( "three pages", 2, Resources.menu.page );
		restart( iq );
		// restart clears highScores, so this row is read back from the record store.
		assertEquals( "kept across a restart", "bd      ", Resources.highScores[ row ][ 0 ] );
	}
}
