/*
 * Plays a two-player test of 20 questions each, with the puzzle forced by a key sequence entered
 * in the main menu. Each answer passes the turn. Each player's time is then cut to 1 ms until both
 * reach the time-up screen, and the results list the winner first, with no details page.
 */
package ValleTro;

import static ValleTro.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayersTest {

	@Test
	public void twoPlayersOfTwentyQuestionsTakeTurnsOnTheForcedPuzzleUntilTheirTimeRunsOut() throws Exception {
		startToMenu();
		// The test asserts that this sequence sets cheatLevel to 37, the puzzleId checked below.
		press( '#', '4', '7', '3', '7' );
		assertEquals( 37, Resources.cheatLevel );
		press( FIRE );
		Thread.sleep( 600 );
		// RIGHT raises the players to two, DOWN moves to the questions row, and RIGHT picks 20
		// from timeOptions.
		press( RIGHT, DOWN, RIGHT, FIRE );
		// The shown duration is players x questions x 15 s: 2 x 20 x 15 = 600 s, 10 minutes.
		assertEquals( "2 players x 20 questions x 15 s", 10 * 60, Resources.menu.minutes * 60 + Resources.menu.seconds );
		until( "the test", () -> Resources.mode == 5 );
		IqTest test = Resources.test;
		assertEquals( 20, (byte) get( test, "questionsPerPlayer" ) );
		final byte first = get( test, "currentIndex" );
		toQuestion( test );
		assertEquals( "the forced clock puzzle", 37, (byte) get( test, "puzzleId" ) );
		assertEquals( 82, ( (PuzzleView) get( test, "puzzleView" ) ).currentTile );
		answer( 1 );
		assertEquals( "the other player's turn", 1 - first, (byte) get( test, "currentIndex" ) );
		toQuestion( test );
		answer( 2 );
		assertEquals( first, (byte) get( test, "currentIndex" ) );
		for( int turn = 0; turn < 2; turn++ ) {
			toQuestion( test );
			( (int []) get( test, "timers" ) )[ (byte) get( test, "currentIndex" ) ] = 1;
			until( "the time-up screen", () -> test.state == 2 );
		}
		until( "the results once both are out of time", () -> test.state == 4 );
		final short [] iqs = get( test, "iqScores" );
		final byte [] rank = get( test, "rankOrder" );
		assertTrue( "the winner first", iqs[ rank[ 0 ] ] >= iqs[ rank[ 1 ] ] );
		until( "the runner-up's bar grows", () -> ( (byte []) get( test, "barLengths" ) )[ rank[ 1 ] ] > 0 );
		Thread.sleep( 2100 );
		press( SOFT_RIGHT );
		assertEquals( "no details page for several players", 4, test.state );
	}
}
