/*
 * Runs the application as one state machine on the static mode. Each game-loop tick (release)
 * advances the intro, the main menu or a test session, and switches mode when one of them
 * finishes. render and onKey send drawing and keys to whichever screen the mode names. The
 * constructor fills defaults, overlays what the record stores hold, applies the language and
 * creates the intro and test objects. The menu object comes only from prepareMenu, which must run
 * before a tick sees mode 3 or 9. Settings and the high-score table each live in record 1 of their
 * own record store and are written whole on each save.
 */
package ValleTro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The application: it drives the intro (GameScene), the main menu (MenuScreen) and the test
 * session (IqTest) by mode, keeps the settings and the high-score table in the record store, and
 * holds the texts of the selected language and the images the screens share.
 */
public final class Resources extends AppBase {

	/**
	 * Current screen: 0 not started, 1 intro, 3 intro left (the main menu opens), 4 main menu,
	 * 5 test session, 9 test session ended (the main menu opens with its track started and paused).
	 */
	public static byte mode;

	/** Game loop period in ms, handed to configure by the MIDlet */
	public static int config = 100;

	/**
	 * Stays 0 until configure runs; start passes it to the canvas loop unchanged.
	 */
	private static int tickMs;

	/** Settings kept in the record store */
	public static byte selectedItem;
	/**
	 * selectionDone stays false until applySelection records the first-run language choice;
	 * soundOn is false when no settings record exists.
	 */
	public static boolean selectionDone, soundOn;

	/** Cheat code outputs: forced puzzle (-1 none), correct answer marked */
	public static byte cheatLevel = -1;
	public static boolean cheatOn, cheatHard;

	public static long feedbackDelayMs;
	/**
	 * paused is raised by update when the app goes away and lowered by the next tick, which then
	 * calls test.markTime.
	 */
	public static boolean splashActive, paused;

	/**
	 * A single shared player: update pauses it, and stop calls the class's static stop.
	 */
	public static final MusicPlayer music = new MusicPlayer();

	/** Questions per player */
	public static final byte [] timeOptions = { 10, 20, 30, 40 };

	/** Rows of { name, iq, points }: 0-9 the best, highest first; 10-14 the worst, lowest first */
	public static String [][] highScores;

	public static Image menuBackground, footerImage, logoImage, sliderImage, scrollArrowImage, separatorImage;

	/** Language names, in their own language */
	public static final String [] choices = { "english", "français" };

	/**
	 * Texts of the current language; all are null until setSelected runs in the constructor, and
	 * each call replaces every one of them.
	 */
	public static String menuStart, menuHighScores, menuHelp, menuOptions, menuModes, menuScores, menuExit,
		languageLabel, soundOnLabel, soundOffLabel, softLeft, softRight, selectLabel,
		settingsSoftLeft, titleResultsA, titleResultsB, titleLevels, levelLabelA, levelLabelB, hintText,
		secondsSuffix, blinkText, soundPrompt, yesLabel, noLabel, menuResume, menuQuit, menuSoundOn,
		menuSoundOff, readyText, playerLabel, nextLabel, menuLabel, questionLabel, okLabel, timeUpText,
		resultsTitle, winnerSuffix, yourIqText, detailsLabel, returnLabel, backLabel, rankVeryLow, rankLow,
		rankAverage, rankHigh, rankVeryHigh, worstTitle, bestTitle, iqLabel, scoreLabel, saveLabel,
		defaultName;

	/**
	 * Multi-line texts, one array element per drawn line; menu pages show five lines each, so some
	 * arrays end with an empty line to fill a page.
	 */
	public static String [] exitLines, menuHelpLines, helpLines, modesLines, scoresLines,
		rankTextVeryLow, rankTextLow, rankTextAverage, rankTextHigh, rankTextVeryHigh, rankTextDefault;

	private static GameHost host;
	/**
	 * The last constructed instance; the static pause() goes through it, so pause must not be
	 * called before construction.
	 */
	private static Resources game;
	static GameScene scene;
	/**
	 * Created only by prepareMenu, which builds a new one on each call.
	 */
	static MenuScreen menu;
	static IqTest test;

	/**
	 * The order matters: the score defaults are built before reading, so a missing or short record
	 * still leaves 15 full rows, and setSelected runs after the settings are read, so the stored
	 * language is the one applied.
	 */
	public Resources( MIDlet midlet, GameHost host ) {
		super( midlet );
		Resources.host = host;
		game = this;
		highScores = new String [ 15 ][];
		for( int i = 0; i < 15; i++ )
			highScores[ i ] = new String [] { "iq", String.valueOf( i < 10 ? 145 - 5 * i : 5 * i ), String.valueOf( i < 10 ? 9000 - 900 * i : 0 ) };
		try {
			// read gives null for an empty store, so on a first run the settings keep their field
			// defaults: english, no language chosen, sound off.
			DataInputStream in = read( "settings" );
			if( in != null ) {
				selectedItem = in.readByte();
				selectionDone = in.readBoolean();
				soundOn = in.readBoolean();
			}
			in = read( "scores" );
			// The in != null test ends the loop at once when no scores are stored; an exception
			// anywhere in the try leaves every value not yet read at its default.
			for( int i = 0; in != null && i < 15; i++ )
				highScores[ i ] = new String [] { in.readUTF(), in.readUTF(), in.readUTF() };
		} catch( Exception e ) {
			// what cannot be read keeps its default
		}
		// Applies the stored language, english when nothing was read.
		setSelected( selectedItem );
		test = new IqTest( host );
		scene = new GameScene( host, this );
		// The first tick after start() updates the intro.
		mode = 1;
	}

	/** Sets the game loop period used by start() */
	public final void configure( int tick ) {
		tickMs = tick;
	}

	public static void start() {
		// Uses the period set by configure, 0 if configure was never called.
		canvas.startGameLoop( tickMs, 1 );
	}

	/** The loop stops until start() */
	public static void pause() {
		canvas.stopGameLoop();
		// Goes through update, so pausing by the app and by the system take the same path.
		game.update();
	}

	public static void stop() {
		canvas.stopGameLoop();
		MusicPlayer.stop();
		// Mode 0 has no case in release, render or onKey, so any tick or key that still arrives
		// does nothing.
		mode = 0;
	}

	/** Every screen is laid out for the full 240x320 canvas */
	public static void prepareDisplay() {
		canvas.setFullScreenMode( true );
	}

	public static void prepareMenu() {
		// Must run before a tick sees mode 3 or 9, since release calls menu.enter there.
		menu = new MenuScreen( host, game );
	}

	/** The first-run language choice is done */
	public static void applySelection() {
		selectionDone = true;
		// Saved at once so the choice survives a restart; OptionsTest relies on this to skip the
		// language list on the next run.
		saveSettings();
	}

	public static void saveSettings() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream( bytes );
			// Record layout: byte language, boolean language chosen, boolean sound, in the order
			// the constructor reads them; reordering breaks records already stored.
			out.writeByte( selectedItem );
			out.writeBoolean( selectionDone );
			out.writeBoolean( soundOn );
			write( "settings", bytes.toByteArray() );
		} catch( Exception e ) {
			// ignored
		}
	}

	/** Puts each row into the best or the worst part of the table, dropping the row it pushes out */
	public static void saveHighScores( String [][] rows ) {
		for( int r = 0; r < rows.length; r++ ) {
			// sign is 1 when the row beats row 9, the lowest of the best, and -1 when it is below
			// row 14, the highest of the worst; otherwise it is 0 and the row is skipped. A tie
			// with either boundary row is skipped, and a row that beats row 9 never goes to the
			// worst part.
			final int sign = compare( rows[ r ], highScores[ 9 ] ) > 0 ? 1 : compare( rows[ r ], highScores[ 14 ] ) < 0 ? -1 : 0;
			if( sign == 0 )
				continue;
			int p = sign > 0 ? 9 : 14;
			// Rows the new one beats (for the worst part, rows it is lower than) shift down one
			// place from the boundary slot, overwriting the boundary row, which is the row
			// dropped. On the default table, iq 120 with 500 points passes the rows of iq 105, 110
			// and 115, ties row 5 on iq but has fewer points, and lands in row 6; the old iq 100
			// row is gone.
			for( final int first = sign > 0 ? 0 : 10; p > first && compare( rows[ r ], highScores[ p - 1 ] ) * sign > 0; p-- )
				highScores[ p ] = highScores[ p - 1 ];
			// In the worst part the loop stops at row 10: on the default table iq 45 passes 65,
			// 60, 55 and 50, lands in row 10, and drops the iq 70 row.
			highScores[ p ] = rows[ r ];
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream( bytes );
			// The whole table is rewritten as 45 strings, row by row, in the order the constructor
			// reads them back.
			for( int i = 0; i < 15; i++ )
				for( int j = 0; j < 3; j++ )
					out.writeUTF( highScores[ i ][ j ] );
			write( "scores", bytes.toByteArray() );
		} catch( Exception e ) {
			// ignored
		}
	}

	/** Orders rows by iq, then by points */
	private static int compare( String [] a, String [] b ) {
		// Both iq and points are parsed as decimal ints; a non-numeric value throws
		// NumberFormatException out of saveHighScores before the table is written to the store.
		final int d = Integer.parseInt( a[ 1 ] ) - Integer.parseInt( b[ 1 ] );
		return d != 0 ? d : Integer.parseInt( a[ 2 ] ) - Integer.parseInt( b[ 2 ] );
	}

	private static DataInputStream read( String name ) throws Exception {
		// Opens the store, creating it when missing, and closes it in finally even when reading
		// fails. getRecord hands back a byte array, so the returned stream stays readable after
		// the close. Only record 1 is ever used.
		RecordStore store = RecordStore.openRecordStore( name, true );
		try {
			return store.getNumRecords() == 0 ? null : new DataInputStream( new ByteArrayInputStream( store.getRecord( 1 ) ) );
		} finally {
			store.closeRecordStore();
		}
	}

	private static void write( String name, byte [] data ) throws Exception {
		RecordStore store = RecordStore.openRecordStore( name, true );
		// A new store gives its first record the ID 1, so the first save adds it and later saves
		// overwrite it in place, keeping a single record.
		if( store.getNumRecords() == 0 )
			store.addRecord( data, 0, data.length );
		else
			store.setRecord( 1, data, 0, data.length );
		store.closeRecordStore();
	}

	/**
	 *  One tick of the game loop.
	 */
	public final void release() {
		// Runs before the mode switch, so markTime is called in any mode, even when no test is
		// running.
		if( paused ) {
			paused = false;
			test.markTime();
		}
		switch( mode ) {
			case 1:
				scene.update();
				break;
			// Case 3 releases the intro's images and falls through into case 9; from 9 (a test
			// just ended) only the menu is entered, and both reach mode 4 on the same tick.
			case 3:
				scene.releaseImages();
			case 9:
				menu.enter();
				mode = 4;
				break;
			case 4:
				// advanceFrame returning 1 means a test was started from the menu. The menu is
				// left, the test loads its resources and takes the player count and the questions
				// per player; questionsIndex 1 gives 20, as PlayersTest checks.
				if( menu.advanceFrame() == 1 ) {
					menu.exit();
					test.initResources();
					test.configure( menu.playerCount, timeOptions[ menu.questionsIndex ] );
					mode = 5;
				}
				break;
			case 5:
				// update returning true ends the session; the test frees its resources, and mode 9
				// makes the next tick re-enter the menu.
				if( test.update() ) {
					test.release();
					mode = 9;
				}
		}
	}

	public final void render( Graphics g ) {
		// Modes 0, 3 and 9 draw nothing; 3 and 9 last only until the next tick, which moves to
		// mode 4.
		switch( mode ) {
			case 1: scene.paint( g ); break;
			case 4: menu.render( g ); break;
			case 5: test.render( g );
		}
	}

	public final void onKey( int code ) {
		switch( mode ) {
			case 1:
				scene.keyPressed( code );
				break;
			case 4:
				menu.handleKey( code );
				// A result of -1 makes the application quit; the cast requires the MIDlet to be an
				// Iq.
				if( MenuScreen.result == -1 )
					( (Iq) midlet ).quit();
				break;
			case 5:
				test.handleKey( code );
		}
	}

	/** Away (paused or hidden): the music stops, and the next tick charges no time to a running test */
	public final void update() {
		paused = true;
		music.pause();
	}

	/**
	 *  Applies the language: 0 english, 1 french.
	 */
	public final void setSelected( byte item ) {
		// Item 1 selects french and any other value english. Both branches assign every text
		// field, so a text added to one branch must be added to the other, or it keeps the
		// previous language after a switch.
		selectedItem = item;
		if( item == 1 ) {
			menuStart = "jouer"; menuHighScores = "meilleurs scores"; menuHelp = "aide"; menuOptions = "options";
			menuModes = "modes"; menuScores = "scores"; menuExit = "quitter";
			// Chained assignments make the pairs share one string, for example soundOnLabel and
			// menuSoundOn.
			languageLabel = "langue"; soundOnLabel = menuSoundOn = "son : oui"; soundOffLabel = menuSoundOff = "son : non";
			yesLabel = "oui"; noLabel = "non";
			softLeft = okLabel = selectLabel = "ok"; softRight = returnLabel = backLabel = "retour"; settingsSoftLeft = "jouer";
			titleResultsA = bestTitle = "les meilleurs"; titleResultsB = worstTitle = "les pires";
			titleLevels = "nouveau test"; levelLabelA = "joueurs"; levelLabelB = "questions par joueur";
			hintText = "réfléchissez vite !"; secondsSuffix = "min"; blinkText = "appuyez sur 5";
			soundPrompt = "activer le son ?"; menuResume = "reprendre"; menuQuit = "menu principal";
			readyText = "préparez-vous"; playerLabel = "joueur"; nextLabel = "suite"; menuLabel = "menu";
			questionLabel = "question"; timeUpText = "temps écoulé !"; resultsTitle = "résultats";
			winnerSuffix = " gagne !"; yourIqText = "votre qi est de"; detailsLabel = "détails";
			rankVeryLow = "très bas"; rankLow = "bas"; rankAverage = "moyen"; rankHigh = "élevé"; rankVeryHigh = "surdoué";
			iqLabel = "qi"; scoreLabel = "points"; saveLabel = "valider"; defaultName = "inconnu";
			exitLines = new String [] { "voulez-vous", "vraiment quitter ?" };
			menuHelpLines = new String [] { "trouvez l'image qui", "complète chaque série.",
				"4 et 6 choisissent,", "5 valide la réponse.", "touche droite : menu" };
			helpLines = new String [] { "répondez au plus grand", "nombre de questions",
				"avant la fin du temps.", "trouvez l'image qui", "complète chaque série.",
				"4 et 6 déplacent le", "curseur, 5 valide.", "chaque joueur a 15 s", "par question.",
				"touche droite : menu" };
			// Ten lines, the last empty, so the text fills exactly two menu pages of five;
			// menuHelpLines holds five, a single page.
			modesLines = new String [] { "un joueur : passez le", "test, découvrez votre", "qi et ce qu'il dit.",
				"de deux à six joueurs :", "chacun son tour, le", "meilleur qi gagne.", "choisissez de 10 à 40",
				"questions par joueur", "dans jouer.", "" };
			scoresLines = new String [] { "votre qi dépend de vos", "bonnes réponses, les",
				"questions difficiles", "comptent plus. le temps", "restant donne un bonus.",
				"points : secondes", "restantes x bonnes", "réponses. les dix", "meilleurs et cinq pires",
				"entrent dans les scores." };
			// Every rank text has five lines, padded with an empty string where the text is
			// shorter.
			rankTextVeryLow = new String [] { "un résultat faible.", "vous étiez peut-être", "distrait ou fatigué.",
				"prenez votre temps et", "réessayez !" };
			rankTextLow = new String [] { "sous la moyenne.", "certaines séries vous", "ont échappé, mais la",
				"pratique aide :", "rejouez !" };
			rankTextAverage = new String [] { "un résultat moyen,", "comme la plupart des", "gens. avec un peu de",
				"pratique, vous ferez", "mieux la prochaine fois." };
			rankTextHigh = new String [] { "au-dessus de la moyenne !", "vous voyez vite les", "règles des séries.",
				"bravo !", "" };
			rankTextVeryHigh = new String [] { "un excellent résultat !", "votre logique est vive",
				"et rapide. très peu de", "gens font mieux.", "" };
		} else {
			menuStart = "start"; menuHighScores = "high scores"; menuHelp = "help"; menuOptions = "options";
			menuModes = "modes"; menuScores = "scores"; menuExit = "exit";
			languageLabel = "language"; soundOnLabel = menuSoundOn = "sound: on"; soundOffLabel = menuSoundOff = "sound: off";
			yesLabel = "yes"; noLabel = "no";
			softLeft = okLabel = selectLabel = "ok"; softRight = returnLabel = backLabel = "back"; settingsSoftLeft = "start";
			titleResultsA = bestTitle = "the best"; titleResultsB = worstTitle = "the worst";
			titleLevels = "new test"; levelLabelA = "players"; levelLabelB = "questions per player";
			hintText = "think fast!"; secondsSuffix = "min"; blinkText = "press 5";
			soundPrompt = "enable sound?"; menuResume = "resume"; menuQuit = "main menu";
			readyText = "get ready"; playerLabel = "player"; nextLabel = "next"; menuLabel = "menu";
			questionLabel = "question"; timeUpText = "time is up!"; resultsTitle = "results";
			winnerSuffix = " wins!"; yourIqText = "your iq is"; detailsLabel = "details";
			rankVeryLow = "very low"; rankLow = "low"; rankAverage = "average"; rankHigh = "high"; rankVeryHigh = "gifted";
			iqLabel = "iq"; scoreLabel = "points"; saveLabel = "save"; defaultName = "unknown";
			exitLines = new String [] { "do you really", "want to exit?" };
			menuHelpLines = new String [] { "find the picture that", "completes each series.",
				"4 and 6 pick an answer,", "5 confirms it.", "right soft key: menu" };
			helpLines = new String [] { "answer as many puzzles", "as you can before your",
				"time runs out.", "find the picture that", "completes each series.", "4 and 6 move the cursor,",
				"5 gives your answer.", "each player has 15 s", "per question.", "right soft key: menu" };
			modesLines = new String [] { "one player: take the", "test and see your iq", "and what it means.",
				"two to six players:", "take turns, the best", "iq wins the game.", "choose 10 to 40",
				"questions per player", "in start.", "" };
			scoresLines = new String [] { "your iq depends on your", "right answers, harder",
				"questions count more.", "time left adds a bonus.", "points: seconds left",
				"x right answers.", "the ten best and the", "five worst results", "enter the high scores.", "" };
			rankTextVeryLow = new String [] { "a weak result.", "maybe you were", "distracted or tired.",
				"take your time and", "try again!" };
			rankTextLow = new String [] { "below average.", "some series escaped", "you, but practice",
				"helps: have", "another go!" };
			rankTextAverage = new String [] { "an average result,", "like most people.", "with some practice",
				"you can do better", "next time." };
			rankTextHigh = new String [] { "above average!", "you see the rules", "behind the series",
				"quickly. well", "done!" };
			rankTextVeryHigh = new String [] { "an excellent result!", "your logic is sharp", "and fast.",
				"very few people do", "better." };
		}
		// The fallback is the same array as the average text, not a copy, so it follows the
		// language just set.
		rankTextDefault = rankTextAverage;
	}
}
