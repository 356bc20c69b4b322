/*
 * Follows a first run from the splash through the language list, the sound prompt and the title
 * screen to the main menu. It then checks that moving up from the first item wraps to exit and
 * that two moves down from there reach item 1.
 */
package ValleTro;

import static ValleTro.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void startReachesTheMainMenuAndItsItemsWrap() throws Exception {
		start();
		until( "the splash fills", () -> GameScene.animStep > 0 );
		assertEquals( GameScene.STATE_SPLASH, Resources.scene.state );
		until( "the first-run language list", () -> Resources.scene.state == GameScene.STATE_SELECT );
		press( FIRE );
		assertEquals( "the sound prompt", GameScene.STATE_SOUND_PROMPT, Resources.scene.state );
		press( SOFT_LEFT );
		// The left soft key answers yes to the sound prompt.
		assertTrue( Resources.soundOn );
		assertEquals( "the title screen", GameScene.STATE_TITLE, Resources.scene.state );
		press( '5' );
		until( "the main menu", () -> Resources.mode == 4 && MenuScreen.screenState == 0 );
		Thread.sleep( 600 );
		press( UP );
		// Seven items, 0 to 6: up from 0 gives 6, and two downs from 6 wrap through 0 to 1.
		assertEquals( "up from the first item wraps to exit", 6, Resources.menu.selection );
		press( DOWN, DOWN );
		assertEquals( 1, Resources.menu.selection );
	}
}
