/*
 * Changes the language and the sound in the main menu's options and checks that both survive a
 * restart. Cancelling the language list keeps english, and choosing the second entry applies the
 * french texts. The restart clears the statics, so the values must be reloaded from the record
 * store, and the intro then skips the language list and asks about sound in french.
 */
package ValleTro;

import static ValleTro.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest {

	@Test
	public void languageAndSoundAreSetInOptionsAndKeptAcrossARestart() throws Exception {
		Iq iq = startToMenu();
		press( DOWN, DOWN, DOWN, FIRE );
		assertEquals( "options", 3, MenuScreen.screenState );
		Thread.sleep( 600 );
		press( FIRE );
		assertEquals( "the language list", 6, MenuScreen.screenState );
		Thread.sleep( 600 );
		press( DOWN, SOFT_RIGHT );
		assertEquals( "cancelled", 0, Resources.selectedItem );
		Thread.sleep( 600 );
		press( FIRE );
		Thread.sleep( 600 );
		press( DOWN, FIRE );
		assertEquals( "jouer", Resources.menuStart );
		Thread.sleep( 600 );
		press( DOWN, FIRE );
		assertTrue( Resources.soundOn );
		press( FIRE );
		assertFalse( "sound off", Resources.soundOn );
		// Three toggles in all leave the sound on, the value the restart must bring back.
		press( FIRE, SOFT_RIGHT );
		assertEquals( 0, MenuScreen.screenState );

		restart( iq );
		assertEquals( "french again", 1, Resources.selectedItem );
		assertTrue( Resources.soundOn );
		until( "the sound prompt without the language list", () -> Resources.scene.state != GameScene.STATE_SPLASH );
		assertEquals( GameScene.STATE_SOUND_PROMPT, Resources.scene.state );
		assertEquals( "activer le son ?", Resources.soundPrompt );
	}
}
