/*
 * Runs the game's menu front end as a state machine keyed by the static screenState. enter resets
 * that state, builds the label arrays, acquires three images from the host and starts the menu
 * track, so it must run before render or handleKey use those images. Each key goes to handleKey,
 * which tracks a cheat sequence and then dispatches to a per-screen handler. Per tick,
 * advanceFrame steps the animations and returns result (0 stay, 1 start a game, -1 quit) for the
 * caller to act on, and render draws whichever screen is current. exit gives the images back and
 * stops the music.
 */
package ValleTro;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen states: 0 main menu, 1 player and question settings, 2 score table, 3 options, 4, 5 and 8
 * scrolling text lists, 6 choice list, 7 exit question. Only enter and setScreen change
 * screenState.
 */
public final class MenuScreen {
	
	/** Current screen state */
	public static byte screenState;

	/** Currently selected item */
	public byte selection,
				
	/** Currently selected item in a subscreen */
				subSelection,

	/** Page index of a scrolling list */
				page;

	/** Menu or result action */
	public static byte result;

	/** Currently displayed set of items */
	public String [] items;

	/** Number of players */
	public byte playerCount = 1;

	/** Index of the questions per player in Resources.timeOptions */
	public byte questionsIndex = 0;
	
	/** Duration in minutes */
	public int minutes,
			   
	/** Duration in seconds */
			   seconds;
	
	/** Main menu options */
	private String [] mainMenuItems,
	/** Sound options */
					  soundOnItems, soundOffItems,
	/** Exit question answers */
					  exitItems,
	/** Currently displayed menu items */
					  currentItems;
	
	/** Animation frame of controls */
	private byte animFrame, blinkFrame;
			
	/** Cheat Code: '#' '4' '7' */
	private static final int [] cheatCode = {
		35, 52, 55};
	
	/** Images requested from game host */
	private Image arrowImage, buttonImage, barImage;
	
	/** Progress index of secret code */
	private byte cheatIndex;
	
	/** Cheat Code progress flag */
	private boolean cheatMatched;
	
	/** First digit of the entered cheat level, or -1 */
	private int cheatDigit;
	
	/** Saved selection restored when the choice list is cancelled */
	private byte savedSelection;
	
	/** Time of the last state change */
	private long stateTimestamp;
	
	/** Reference to the midlet callback interface */
	private GameHost imageLoader;

	/** Reference to the global resources */
	private Resources gameState;
	
	
	/**
	 * Only stores the host and the shared resources; nothing is loaded here, so enter must be
	 * called before any drawing.
	 */
	public MenuScreen( GameHost imageLoader, Resources gameState ) {
		this.imageLoader = imageLoader;
		this.gameState = gameState;
	}
	
	/**
	 *  Enters menu state.
	 */
	public final void enter() {
		// The label arrays are rebuilt on every entry, so strings changed in Resources since the
		// last visit are picked up.
		loadItems();
		screenState = 0;
		selection = 0;
		subSelection = 0;
		currentItems =  mainMenuItems;

		result = 0;
		// These three ids are released in exit with the same values; buttonImage, barImage and
		// arrowImage stay null until this runs.
		buttonImage = imageLoader.acquireImage( (byte) 41 );
		barImage = imageLoader.acquireImage( (byte) 42 );
		arrowImage = imageLoader.acquireImage( (byte) 39 );

		// The track is loaded with an endless loop count but not started here; resume, here or
		// from render, starts it.
		Resources.music.play( (byte) 1, -1 ); // -1 loops forever
		if( Resources.soundOn ) {
			// When mode is 9 the track is started and then paused at once, which sets the player's
			// paused flag.
			if( Resources.mode != 9 )
				Resources.music.resume();
			else {
				Resources.music.resume();
				Resources.music.pause();
			}
		}
		// Entering the menu clears any cheat level or hard flag picked up during an earlier visit.
		cheatDigit = -1;
		Resources.cheatLevel = -1;
		Resources.cheatOn = false;
		Resources.cheatHard = false;
		// Marks the state change so keys pressed in the next 500 ms are ignored by handleKey.
		stateTimestamp = System.currentTimeMillis();
	}

	/**
	 *  Builds the menu item lists from the resources.
	 */
	private void loadItems() {
		// Passes the current choice index to setSelected first and only then reads the labels from
		// Resources.
		gameState.setSelected( Resources.selectedItem );
		// The order here must match the selection indices in handleMainKey, where index 0 opens
		// settings and index 6 opens the exit question.
		mainMenuItems = new String [] {
			Resources.menuStart,
			Resources.menuHighScores,
			Resources.menuHelp,
			Resources.menuOptions,
			Resources.menuModes,
			Resources.menuScores,
			Resources.menuExit };
		// Both sound arrays have two rows, language and sound, and handleOptionsKey wraps its
		// cursor using that length.
		soundOnItems = new String [] {
			Resources.languageLabel,
			Resources.soundOnLabel };
		soundOffItems = new String [] {
			Resources.languageLabel,
			Resources.soundOffLabel };
		exitItems = new String [] {
			Resources.yesLabel,
			Resources.noLabel };
	}
	
	/**
	 *  Exits menu state.
	 */
	public final void exit() {
		// Releases the same three ids acquired in enter; the fields are nulled so the images are
		// no longer referenced here.
		imageLoader.releaseImage( (byte) 41 );
		imageLoader.releaseImage( (byte) 42 );
		imageLoader.releaseImage( (byte) 39 );
		buttonImage = barImage = arrowImage = null;
		MusicPlayer.stop();
	}
	
	/**
	 *  Animates controls and return action result.
	 */
	public final byte advanceFrame() {
		// animFrame cycles 0 to 2, one step per selector frame; blinkFrame cycles 0 to 3, and
		// drawing code shows the blinking variant while it is 0 or 1, so half of every four ticks.
		animFrame = (byte)( ( animFrame + 1 ) % 3 );
		blinkFrame = (byte)( ( blinkFrame + 1 ) % 4 );
		// While the options screen is shown with sound on, the track is restarted if it has
		// stopped.
		if( screenState == 3 && Resources.soundOn )
			Resources.music.resume();
		// result is only set by the settings fire key (1) and the exit answer yes (-1); enter
		// resets it to 0.
		return result;
	}	
	
	/**
	 *  Processes the code of hit key.
	 *  Handles secret code if correctly entered.
	 */
	public final void handleKey( int keyCode ) {
		// Matching key codes against the sequence 35, 52, 55. A wrong key resets progress without
		// testing it as a new start, so the key sequence # # 4 7 fails and the user must enter # 4
		// 7 again.
		if( ! cheatMatched ) {
			if( keyCode == cheatCode[ cheatIndex ] ) cheatIndex++; else cheatIndex = 0;
			if( cheatIndex == cheatCode.length ) cheatMatched = true;
		} else if( cheatDigit == -1 )
			cheatDigit = keyCode - 48; // read tens digit
		else {
			// Two nines turn on cheatOn and cheatHard instead of setting a level. Any other pair
			// sets cheatLevel, for example '1' then '2' gives 1*10+2 = 12.
			if( cheatDigit + 48 == '9' && keyCode == '9' ) {
				Resources.cheatOn = true;
				Resources.cheatHard = true;
			} else
				Resources.cheatLevel = (byte)( cheatDigit * 10 + ( keyCode - 48 ) ); // read ones digit
			// Resets every cheat field so the full sequence is needed again.
			cheatDigit = -1;
			cheatMatched = false;
			cheatIndex = 0;
		}
		
		// Keys still feed the cheat check above during this 500 ms window, but no screen acts on
		// them, which stops a key that changed screens from also acting on the new one. Cheat keys
		// outside the window also reach the screen handler, so '4' (52) can page back in the score
		// table.
		if( System.currentTimeMillis() > stateTimestamp + 500L )
			switch( screenState ) {
				case 0 : handleMainKey( keyCode ); break;
				case 1 : handleSettingsKey( keyCode ); break;
				case 2 : handleResultsKey( keyCode ); break;
				case 3 : handleOptionsKey( keyCode ); break;
				case 4 : 
				case 5 : handleScrollKey( keyCode ); break;
				case 6 : handleSelectKey( keyCode ); break;
				case 7 : handleExitKey( keyCode ); break;
				// The help list only reacts to -7, which returns to the main menu; unlike states 4
				// and 5 it cannot be paged.
				case 8 : 
					if( keyCode == -7 )
						setScreen( (byte) 0 );
					break;
			}
	}

	/**
	 *  Handles main menu keys.
	 */
	private void handleMainKey( int keyCode ) {
		switch( keyCode ) {
			case -6:
			case -5:
			case 53:
				// Maps the cursor index to a screen: 0 settings, 1 score table, 2 help, 3 options,
				// 4 modes list, 5 scores list, 6 exit question.
				switch( selection ) {
					case 0 : setScreen( (byte) 1 ); break;
					case 1 : setScreen( (byte) 2 ); break;
					case 2 : setScreen( (byte) 8 ); break;
					case 3 : setScreen( (byte) 3 ); break;
					case 4 : setScreen( (byte) 5 ); break;
					case 5 : setScreen( (byte) 4 ); break;
					case 6 : setScreen( (byte) 7 );
				}
				break; // end: 5 fire
				// 56 and 50 are the codes of '8' and '2', used beside the negative codes for
				// moving down and up.
				case -2:
				case 56:
					selection = (byte)( ( selection + 1 ) % mainMenuItems.length ); break;
				case -1:
				case 50:
					// Adding the length before the modulo keeps the value non-negative, so with 7
					// items moving up from 0 gives (0+7-1)%7 = 6.
					selection = (byte)( ( selection + mainMenuItems.length - 1 ) % mainMenuItems.length );
		}
	}

	/**
	 *  Handles options menu keys.
	 */
	private void handleOptionsKey( int keyCode ) {
		switch( keyCode ) {
			case -6:
			case -5:
			case 53:
				switch( subSelection ) {
					case 0 :
						// Saves the current choice and starts the list at 0; handleSelectKey
						// restores the saved value if the list is cancelled.
						savedSelection = Resources.selectedItem;
						Resources.selectedItem = 0;
						setScreen( (byte) 6 );  break;
					case 1 :
						// Turning sound off stops the track at once. Turning it on only swaps the
						// labels, and render restarts the track on the next frame.
						Resources.soundOn = !Resources.soundOn;
						if( Resources.soundOn )
							currentItems = soundOnItems;
						else {
							currentItems = soundOffItems;
							MusicPlayer.stop();
						}
						break;
					case 2 :
						setScreen( (byte) 4 );
				}
				break; // end: 5 fire
				case -2:
				case 56:
					// The cursor wraps over two rows, language and sound.
					subSelection = (byte)( ( subSelection + 1 ) % soundOffItems.length ); break;
				case -1:
				case 50:
					subSelection = (byte)( ( subSelection + soundOffItems.length - 1 ) % soundOffItems.length );
					break;
				// Settings are saved only when leaving the options screen with -7, not on each
				// toggle.
				case -7 :
					setScreen( (byte) 0 );
					Resources.saveSettings();
		}
	}

	/**
	 *  Handles exit question keys.
	 */
	private void handleExitKey( int keyCode ) {
		switch( keyCode ) {
			case -6:
			case -5:
			case 53:
				// The first item (yes) ends the menu with result -1 and stops the game loop. Any
				// other item returns to the main menu.
				if( subSelection == 0 ) {
						result = -1;
						Resources.canvas.stopGameLoop(); break;
				} else setScreen( (byte) 0 );
				
				break; // end: fire
				case -2:
				case 56:
					// Two answers, so moving in either direction flips between yes and no.
					subSelection = (byte)( ( subSelection + 1 ) % exitItems.length ); break;
				case -1:
				case 50:
					subSelection = (byte)( ( subSelection + exitItems.length - 1 ) % exitItems.length ); break;
				case -7 :
					setScreen( (byte) 0 ); break;
		}
	}
	
	/**
	 *  Handles scrolling list keys.
	 */
	private void handleScrollKey( int keyCode ) {
		switch( keyCode ) {
			case -7 :
				setScreen( (byte) 0 );
				break;
			case -2:
			case 56: {
				// A list needs at least five lines; with 12 lines, 12/5-1 = 1, so pages 0 and 1
				// are reachable and drawScrollList reads up to index 9.
				if( page < items.length / 5 - 1 )
					page++;
				break;
			}
			case -1:
			case 50:
				if( page > 0 ) page--;
		}
	}

	/**
	 *  Handles keys of the choice list.
	 */
	private void handleSelectKey( int keyCode ) {
		switch( keyCode ) {
			case -6:
			case -5:
			case 53:
				// Confirming sets a 6000 ms feedback delay and rebuilds the labels through
				// loadItems, which passes the new choice to setSelected. setScreen keeps
				// subSelection for state 3, so the cursor stays on the language row.
				Resources.feedbackDelayMs = 6000L;
				loadItems();
				setScreen( (byte) 3 );
				break;
			case -7 :
				Resources.selectedItem = savedSelection;
				setScreen( (byte) 3 );
				break;
			case -2:
			case 56:
				// The pre-increment stores the raised value before the modulo, and the modulo
				// result is then stored again, so the index wraps to 0 past the last choice.
				Resources.selectedItem = (byte)( ( ++ Resources.selectedItem ) % Resources.choices.length );
				break;
			case -1:
			case 50:
				Resources.selectedItem = (byte)( ( Resources.selectedItem + Resources.choices.length - 1 )
												 % Resources.choices.length );
		}
	}

	/**
	 *  Handles scrolling table keys.
	 */
	private void handleResultsKey( int keyCode ) {
		switch( keyCode ) {
			case -7 :
				setScreen( (byte) 0 );
				break;
			// The score table has three pages, 0 to 2, of five rows each, matching the 15 rows
			// drawn by drawScoreTable.
			case -4:
			case 54: {
				if( page < 2 )
					page++;
				break;
			}
			case -3:
			case 52:
				if( page > 0 ) page--;
		}
	}
	
	/**
	 *  Handles controls of level selector screen.
	 */
	private void handleSettingsKey( int keyCode ) {
		switch( keyCode ) {
			case -7 :
				setScreen( (byte) 0 );
				break;
			case -6:
			case -5:
			case 53:
				// Fire only sets result. The caller reads it through advanceFrame and starts the
				// game with the current player count and questions per player.
				result = 1;
				break;
			case -4:
			case 54 : {
				// subSelection 0 is the player row and 1 is the questions row.
				if( subSelection == 0 ) {
					// The player count runs from 1 to 6, which matches the six buttons in
					// drawSettings.
					if( playerCount < 6 )
						playerCount++;
				} else
					if( questionsIndex < Resources.timeOptions.length - 1 )
						questionsIndex++;
				// Recomputed after every left or right key, so the shown time always matches the
				// current choices.
				updateDuration();
				break;
			}
			case -3:
			case 52:
				if( subSelection == 0 ) {
					if( playerCount > 1 ) playerCount--;
				} else if( questionsIndex > 0 ) questionsIndex--;
				updateDuration();
				break;
			// Both up and down flip between the two rows.
			case -2:
			case 56:
				subSelection = (byte)( ( 1 + subSelection ) % 2 ); 
				break;
			case -1:
			case 50:
				subSelection = (byte)( ( 1 + subSelection ) % 2 );
		}
	}
	
	/**
	 *  Updates selected playtime duration.
	 */
	private void updateDuration() {
		// Each timeOptions unit is a quarter minute. For example, 3 players times option 5
		// gives 15 quarters, which is 3 min 45 s.
		minutes = playerCount * Resources.timeOptions[ questionsIndex ] / 4;
		// Seconds come from the leftover quarters, so they are always 0, 15, 30 or 45.
		seconds = playerCount * Resources.timeOptions[ questionsIndex ] % 4 * 15;
	}
	
	/**
	 * Renders current screen.
	 */
	public final void render( Graphics g ) {
		// States 0 and 3 share drawMenu; only their soft keys differ. States 4, 5 and 8 share the
		// scrolling list.
		switch( screenState ) {
			case 0: {
				drawMenu( g );
				TextRenderer.drawSoftKeys( g, Resources.softLeft, null );
				break; }
			case 1: {
				drawSettings( g );
				break; }
			case 2: {
				drawScoreTable( g );
				break; }
			case 3: {
				drawMenu( g );
				TextRenderer.drawSoftKeys( g, Resources.softLeft, Resources.softRight );
				break; }
			case 4:
			case 5:
			case 8: {
				drawScrollList( g, items, true );
				break; }
			case 6: {
				drawChoiceList( g );
				break; }
			case 7: {
				drawExitQuestion( g );
				break; }
		}
		// Runs a collection and restarts the track, if sound is on and the player is not playing,
		// after every frame.
		System.gc();
		if( Resources.soundOn ) Resources.music.resume();
	}

	/** 
	 * Draws fullscreen background.
	 */ 
	private static void drawBackground( Graphics g ) {
		g.drawImage( Resources.menuBackground, 0, 0, 0 );
		g.drawImage( Resources.logoImage, 64, 2, Graphics.LEFT | Graphics.TOP );
		g.drawImage( Resources.footerImage, 120, 232, Graphics.HCENTER | Graphics.TOP );
	}
	
	/**
	 *  Draws the current menu screen.
	 */
	private void drawMenu( Graphics g ) {
		drawBackground( g );
		final byte sel = (byte)( screenState == 0 ? selection : subSelection );
		// Centers one selector frame, a third of the slider height, on the middle of the text row.
		// For example, with base 115, row 2, a row height of 16 and a slider 48 high: 115+32-8+8 =
		// 147.
		final int y = ( screenState == 0 ? 115 : 145 ) + sel * TextRenderer.charHeight( (byte) 1 ) -
					  Resources.sliderImage.getHeight() / 6 + ( TextRenderer.charHeight( (byte) 1 ) >> 1 );
		TextRenderer.textWidth( currentItems[ sel ], (byte) 1 );
		drawSelector( g, y );
		for( int i = 0; i < currentItems.length; ++i )
			drawItem( g, currentItems[ i ], i == sel, ( screenState == 0 ? 115 : 145 ) + i
					  * TextRenderer.charHeight( (byte) 1 ) );
	}
	
	/**
	 *  Draws static text lines with soft keys.
	 */
	private void drawExitQuestion( Graphics g ) {
		drawBackground( g );
		for( byte i = 0; i < Resources.exitLines.length; i++ )
			TextRenderer.drawText( g, (byte) 1, false, Resources.exitLines[ i ], 120, 160 + ( i - 1 ) *
								   TextRenderer.charHeight( (byte) 1 ), true );
		TextRenderer.drawSoftKeys( g, Resources.yesLabel, Resources.noLabel );
	}

	/**
	 *  Draws the list item.
	 */
	private static void drawItem( Graphics g, String s, boolean selected, int y ) {
		TextRenderer.drawText( g, (byte) 1, selected, s, 120, y, true );
	}

	/**
	 *  Draws the 3-frame animated selector on both sides of the screen.
	 */
	private void drawSelector( Graphics g, int y ) {
		// sliderImage holds three frames stacked vertically and animFrame picks the row. The left
		// half of the image is drawn at the left edge and the right half against the right edge of
		// the 240 wide screen.
		TextRenderer.drawClipped( g, Resources.sliderImage, 0, animFrame * Resources.sliderImage.getHeight() / 3,
								  Resources.sliderImage.getWidth() >> 1, Resources.sliderImage.getHeight() / 3, 0, y );
		TextRenderer.drawClipped( g, Resources.sliderImage, Resources.sliderImage.getWidth() / 2, animFrame *
								  Resources.sliderImage.getHeight() / 3, Resources.sliderImage.getWidth() >> 1, 
								  Resources.sliderImage.getHeight() / 3, 240 -
								  ( Resources.sliderImage.getWidth() >> 1 ), y );
	}

	/**
	 *  Draws scrolling list of strings.
	 */
	private void drawScrollList( Graphics g, String [] list, boolean dialog ) {
		g.drawImage( Resources.menuBackground, 0, 0, 0 );
		// Only states 4 and 5 get a title; the help list (8) gets an empty one.
		String title = "";
		switch( screenState ) {
			case 4 : title = Resources.menuScores; break;
			case 5 : title = Resources.menuModes; break;
		}
		
		TextRenderer.drawText( g, (byte) 2, false, title, 120, 62, true );
		// Always draws five lines, reading indices page*5 to page*5+4 of list.
		for( int i = 0; i < 5; ++i )
			TextRenderer.drawText( g, (byte) 1, false, list[ page * 5 + i ], 120,
								   108 + i * TextRenderer.charHeight( (byte) 1 ), true );
		drawScrollArrows( g, page > 0, page < items.length / 5 - 1 );
		// The separator image holds two stacked halves: the top half is drawn above the list and
		// the bottom half below it.
		TextRenderer.drawClipped( g, Resources.separatorImage, 0, 0, Resources.separatorImage.getWidth(),
								  Resources.separatorImage.getHeight() >> 1, 0, 108 - Resources.separatorImage.getHeight() -
								  ( Resources.scrollArrowImage.getHeight() >> 2 ) );
		TextRenderer.drawClipped( g, Resources.separatorImage, 0, Resources.separatorImage.getHeight() >> 1, Resources.separatorImage.getWidth(), 
									Resources.separatorImage.getHeight() >> 1, 0, 108 + 5 * TextRenderer.charHeight( (byte) 2 ) +
									( Resources.scrollArrowImage.getHeight() >> 2 ) + Resources.separatorImage.getHeight() );
		if( dialog )
			TextRenderer.drawSoftKeys( g, null, Resources.softRight );
	}
	
	/**
	 *  Draws the arrows of a scrolling list.
	 */
	private void drawScrollArrows( Graphics g, boolean beforeVisible, boolean afterVisible ) {
		// scrollArrowImage holds four stacked frames: the up arrow alternates frames 0 and 2, the
		// down arrow frames 1 and 3, following blinkFrame.
		if( beforeVisible )
			TextRenderer.drawClipped( g, Resources.scrollArrowImage, 0,
									  ( blinkFrame < 2 ? 0 : 2 ) * ( Resources.scrollArrowImage.getHeight() >> 2 ),
									  Resources.scrollArrowImage.getWidth(), Resources.scrollArrowImage.getHeight() >> 2,
									  ( 240 - Resources.scrollArrowImage.getWidth() ) / 2,
									  108 - Resources.scrollArrowImage.getWidth() );
		if( afterVisible )
			TextRenderer.drawClipped( g, Resources.scrollArrowImage, 0, 
									  ( blinkFrame < 2  ? 1 : 3 ) * ( Resources.scrollArrowImage.getHeight() >> 2 ),
									  Resources.scrollArrowImage.getWidth(), Resources.scrollArrowImage.getHeight() >> 2,
								   ( 240 - Resources.scrollArrowImage.getWidth() ) / 2, 108 + 5 * TextRenderer.charHeight( (byte) 1 ) );
	}
	
	/**
	 *  Draws scoreboard table.
	 */
	private void drawScoreTable( Graphics g ) {
		g.drawImage( Resources.menuBackground, 0, 0, 0 ); // draw background
		// Pages 0 and 1 share the first title; page 2 has its own.
		TextRenderer.drawText( g, (byte) 2, false, ( page != 2 ? Resources.titleResultsA :
									Resources.titleResultsB ), 120, 62, true );
		TextRenderer.drawClipped( g, Resources.separatorImage, 0, 0, Resources.separatorImage.getWidth(),
								  Resources.separatorImage.getHeight() >> 1, 0, 62 + TextRenderer.charHeight( (byte) 1 ) );
		TextRenderer.drawClipped( g, Resources.separatorImage, 0, Resources.separatorImage.getHeight() >> 1,
								  Resources.separatorImage.getWidth(), Resources.separatorImage.getHeight() >> 1, 0, 262 -
								  ( Resources.separatorImage.getHeight() >> 1 ) );
		TextRenderer.drawSoftKeys( g, null, Resources.softRight );

		// Shift binds looser than subtraction, so the whole difference is halved. The result is
		// the left edge that centers the row of arrows, buttons and dots.
		final int counterMarkerX = 240 - arrowImage.getWidth() / 2 - 3 * buttonImage.getWidth() / 2 - 8 - 3 *
											TextRenderer.charWidth( (byte) 1 ) >> 1;
		// arrowImage holds four frames side by side. The left arrow alternates quarters 2 and 0
		// and the right arrow quarters 3 and 1.
		if( page > 0 )
			TextRenderer.drawClipped( g, arrowImage, ( blinkFrame < 2 ? arrowImage.getWidth() >> 1 : 0 ), 0, arrowImage.getWidth() >> 2,
									  arrowImage.getHeight(), counterMarkerX, 62 + TextRenderer.charHeight( (byte) 2 ) +
									  Resources.separatorImage.getHeight() );
		if( page < 2 )
			TextRenderer.drawClipped( g, arrowImage, ( blinkFrame < 2 ? 3 * arrowImage.getWidth() >> 2 : arrowImage.getWidth() >> 2 ),
									   0, arrowImage.getWidth() >> 2, arrowImage.getHeight(), counterMarkerX + ( arrowImage.getWidth() >> 2 ) +
									   ( 3 * buttonImage.getWidth() >> 1 ) + 8 + 3 * TextRenderer.charWidth( (byte) 1 ), 
									   62 + TextRenderer.charHeight( (byte) 2 ) + Resources.separatorImage.getHeight() );
		// Each button uses the right half of buttonImage when its page is current and the left
		// half otherwise; the third button stands after the "..." text.
		TextRenderer.drawClipped( g, buttonImage, ( page == 0  ? buttonImage.getWidth() >> 1 : 0 ), 0, buttonImage.getWidth() >> 1, buttonImage.getHeight(),
								  counterMarkerX + ( arrowImage.getWidth() >> 2 ) + 2, 62 + TextRenderer.charHeight( (byte) 2 ) +
								  Resources.separatorImage.getHeight() );
		TextRenderer.drawClipped( g, buttonImage, ( page == 1 ? buttonImage.getWidth() >> 1 : 0 ), 0, buttonImage.getWidth() >> 1, buttonImage.getHeight(),
								  counterMarkerX + ( arrowImage.getWidth() >> 2 ) + ( buttonImage.getWidth() >> 1 ) + 4,
								  62 + TextRenderer.charHeight( (byte) 2 ) + Resources.separatorImage.getHeight() );
		TextRenderer.drawText( g, (byte) 1, true, "...", counterMarkerX + ( arrowImage.getWidth() >> 2 ) + 2 * ( buttonImage.getWidth() >> 1 ) + 6,
							   62 + TextRenderer.charHeight( (byte) 2 ) + Resources.separatorImage.getHeight() / 2, false );
		TextRenderer.drawClipped( g, buttonImage, ( page == 2  ? buttonImage.getWidth() >> 1 : 0 ), 0, buttonImage.getWidth() >> 1, buttonImage.getHeight(),
								  counterMarkerX + ( arrowImage.getWidth() >> 2 ) + 2 * ( buttonImage.getWidth() >> 1 ) + 6 + 3 * TextRenderer.charWidth( (byte) 1 ),
								  62 + TextRenderer.charHeight( (byte) 2 ) + Resources.separatorImage.getHeight() );
		
		// k is recomputed after each row; the check against 15 stops at the last stored score row.
		for( int i = 0, k = page * 5 + i; i < 5; ++i, k = page * 5 + i ) {
			if( k >= 15 ) break;
			TextRenderer.drawText( g, (byte) 2, false, Resources.highScores[ k ][ 1 ], 55, 108 + i * Layout.rowHeight, false );
			TextRenderer.drawText( g, (byte) 1, false, Resources.highScores[ k ][ 0 ], 120, 108 + i * Layout.rowHeight, false );
			TextRenderer.drawText( g, (byte) 0, false, Resources.highScores[ k ][ 2 ], 120,
								   108 + TextRenderer.charHeight( (byte) 1 ) - 5 + i * Layout.rowHeight, false );
		}
	}
	

	/**
	 *  Draws level selection screen.
	 */
	private void drawSettings( Graphics g ) {
		g.drawImage( Resources.menuBackground, 0, 0, 0 ); // draw background
		TextRenderer.drawText( g, (byte) 2, false, Resources.titleLevels, 120, 15, true );
		TextRenderer.drawClipped( g, Resources.separatorImage, 0, 0, Resources.separatorImage.getWidth(), Resources.separatorImage.getHeight() >> 1,
								  0, 46 );
		TextRenderer.drawClipped( g, Resources.separatorImage, 0, Resources.separatorImage.getHeight() >> 1,
								  Resources.separatorImage.getWidth(), Resources.separatorImage.getHeight() >> 1, 0, 262 );
		if( subSelection == 0 ) { // player row selected
			final int y = 77 - Resources.sliderImage.getHeight() / 6 + ( TextRenderer.charHeight( (byte) 1 ) >> 1 );
			TextRenderer.textWidth( Resources.levelLabelA, (byte) 1 );
			drawSelector( g, y );
		} else {
			final int y = 138 - Resources.sliderImage.getHeight() / 6 + ( TextRenderer.charHeight( (byte) 1 ) >> 1 );
			TextRenderer.textWidth( Resources.levelLabelB, (byte) 1 );
			drawSelector( g, y );
		}
		drawItem( g, Resources.levelLabelA, subSelection == 0, 77 );
		final int padx = 10;
		// Centers six buttons: five gaps of half the button width plus padx, plus one padx. For
		// example, with a button image 20 wide the steps are 20, so the offset is (240-110)/2 = 65
		// and the labels sit at 65, 85 and on to 165.
		int offset = ( 240 - ( 5 * ( ( buttonImage.getWidth() >> 1 ) + padx ) + padx ) ) >> 1;
		for( int i = 1; i <= 6; ++i ) {
			TextRenderer.drawNumber( g, (byte) 0, false, i, 0 + offset + ( i - 1 ) *
									 ( ( buttonImage.getWidth() >> 1 ) + padx ), Layout.frameLabelY, true );
			// Each button is shifted left by a quarter of the image width, which centers its
			// half-width frame on the number above it.
			TextRenderer.drawClipped( g, buttonImage, ( playerCount == i ? buttonImage.getWidth() >> 1 : 0 ), 0, buttonImage.getWidth() >> 1,
									  buttonImage.getHeight(), offset + ( i - 1 ) * ( ( buttonImage.getWidth() >> 1 ) + padx ) -
									  ( buttonImage.getWidth() >> 2 ), Layout.frameButtonY );
		}
		
		drawItem( g, Resources.levelLabelB, subSelection == 1, 138 );
		offset = ( 240 - ( ( Resources.timeOptions.length - 1 ) * ( ( buttonImage.getWidth() >> 1 ) + padx ) + padx ) ) >> 1;
		for( int i = 0; i < Resources.timeOptions.length; i++ ) {
			TextRenderer.drawNumber( g, (byte) 0, false, Resources.timeOptions[ i ], 0 + offset + i *
									 ( ( buttonImage.getWidth() >> 1 ) + padx ), Layout.levelLabelY, true );
			TextRenderer.drawClipped( g, buttonImage, ( questionsIndex == i ? buttonImage.getWidth() >> 1 : 0 ), 0, buttonImage.getWidth() >> 1,
									  buttonImage.getHeight(), offset + i * ( ( buttonImage.getWidth() >> 1 ) + padx ) -
									  ( buttonImage.getWidth() >> 2 ), Layout.levelButtonY );
		}

		TextRenderer.drawText( g, (byte) 1, false, Resources.hintText, 120, 200, true );
		final int timex = 6 * TextRenderer.charWidth( (byte) 0 );
		// Starts the time text six character widths left of center; each draw call returns a width
		// that advances offset.
		offset = 120 - timex;
		offset += TextRenderer.drawNumber( g, (byte) 0, false, minutes, offset, 223, false );
		offset += TextRenderer.drawText( g, (byte) 0, false, ":", offset, 223, false );
		// Pads a single-digit second value, so 3 minutes and 0 seconds shows as 3:00.
		if( seconds < 10 ) offset += TextRenderer.drawText( g, (byte) 0, false, "0", offset, 223, false );
		offset += TextRenderer.drawNumber( g, (byte) 0, false, seconds, offset, 223, false );
		TextRenderer.drawText( g, (byte) 0, false, Resources.secondsSuffix,
								offset + TextRenderer.charWidth( (byte) 0 ), 223, false );

		if( blinkFrame < 2 ) {
			g.setColor( 0xFFFFFF );
			// The fill grows with minutes and spans the whole bar at 60. With a bar 102 wide, 15
			// minutes fills (102-2)*15/60 = 25 pixels, and it blinks with blinkFrame.
			g.fillRect( 0 + ( 240 - barImage.getWidth() ) / 2 + 1, 223 + TextRenderer.charHeight( (byte) 1 ) + 1,
						( barImage.getWidth() - 2 ) * minutes / 60, barImage.getHeight() - 2 );
		}
			g.drawImage( barImage, 120, 223 + TextRenderer.charHeight( (byte) 1 ),
					 Graphics.HCENTER | Graphics.TOP );
		
		TextRenderer.drawSoftKeys( g, Resources.settingsSoftLeft, Resources.softRight );
	}

	/**
	 *  Draws the choice list with the selector.
	 */
	private void drawChoiceList( Graphics g ) {
		drawBackground( g );
		for( byte i = 0; i < Resources.choices.length; i++ ) {
			// The selector is drawn only beside the chosen row, at the same y as its text.
			if( Resources.selectedItem == i ) {
				final int y = 145 + i * TextRenderer.charHeight( (byte) 1 );
				TextRenderer.textWidth( Resources.levelLabelB, (byte) 1 );
				drawSelector( g, y );
			}
			TextRenderer.drawText( g, (byte) 1, Resources.selectedItem == i, Resources.choices[ i ], 120,
								   145 + i * TextRenderer.charHeight( (byte) 1 ), true );
		}
		TextRenderer.drawSoftKeys(g, Resources.softLeft, Resources.softRight );
	}
	
	/**
	 *  Changes to the selected screen state.
	 */
	private void setScreen( byte state ) {
		// subSelection survives entering options (3) and the scores list (4), so returning from
		// the choice list keeps the options cursor where it was.
		if( state != 4 && state != 3 )
			subSelection = 0;
		screenState = state;
		// Every state change starts at page 0 and restarts the 500 ms key window in handleKey.
		page = 0;
		stateTimestamp = System.currentTimeMillis();
		
		switch( state) {
			case 0 : currentItems = mainMenuItems; break;
			// Refreshes the time so the settings screen matches the player count and question
			// index kept from an earlier visit.
			case 1 : updateDuration(); break;
			case 3 :
				if( Resources.soundOn )
					currentItems = soundOnItems;
				else 
					currentItems = soundOffItems;
				break;
			case 4 : items = Resources.scoresLines; break;
			case 5 : items = Resources.modesLines; break;
			case 7 : currentItems = exitItems; break;
			case 8 : items = Resources.menuHelpLines; break;
			// States 2 and 6 fall here and point currentItems back at the main menu labels.
			default : currentItems = mainMenuItems;
		}
	}
}
