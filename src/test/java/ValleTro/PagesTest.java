/*
 * For help, modes and scores, opens the screen from the main menu, checks that it shows that text
 * array, and pages down and back up with three presses each, which stop at the last page and at
 * page 0.
 */
package ValleTro;

import static ValleTro.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PagesTest {

	@Test
	public void helpIsOnePageModesAndScoresScrollByPagesOfFive() throws Exception {
		startToMenu();
		final Object [][] screens = { { 2, 8, Resources.menuHelpLines }, { 4, 5, Resources.modesLines },
									  { 5, 4, Resources.scoresLines } };
		for( Object [] screen : screens ) {
			while( Resources.menu.selection != (int) screen[ 0 ] )
				press( DOWN );
			press( FIRE );
			assertEquals( screen[ 1 ], (int) MenuScreen.screenState );
			assertSame( screen[ 2 ], Resources.menu.items );
			Thread.sleep( 600 );
			press( DOWN, DOWN, DOWN );
			// Pages hold five lines, so ten lines give pages 0 and 1 and five lines give page 0
			// only.
			assertEquals( "the last page", ( (String []) screen[ 2 ] ).length / 5 - 1, Resources.menu.page );
			press( UP, UP, UP );
			assertEquals( 0, Resources.menu.page );
			press( SOFT_RIGHT );
			assertEquals( 0, MenuScreen.screenState );
			Thread.sleep( 600 );
		}
		assertEquals( "help holds one page", 5, Resources.menuHelpLines.length );
	}
}
