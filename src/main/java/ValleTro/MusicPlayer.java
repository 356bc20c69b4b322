package ValleTro;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Holds one static player that all instances share, so stop() and closePlayer() act on every
 * instance.
 */
public final class MusicPlayer {
	
	// List of tracknames for easy access
	private static final String [] trackNames = { "/intro.mid", "/menu.mid", "/results.mid" };

	/** The volume control of the player */
	private static VolumeControl volume;

	/** MIDI player used .mid format */
	public static Player player;

	/** Player's temporary pause flag */
	private static boolean paused;

	/** How many times playback will be repeated */
	private	static int loopCount;
	
	/**
	 *  Opens the selected track as a MIDI player.
	 */ 
	public final void play( byte index, int count ) {
		// Any earlier player is stopped and closed first, so only one player holds audio resources
		// at a time.
		if( player != null ) {
			stop();
			closePlayer();
		}
		try {
			// If loading fails the error is ignored and player stays null, so the other methods do
			// nothing.
			player = Manager.createPlayer( getClass().getResourceAsStream(
										   trackNames[ index ] ), "audio/midi" );

			player.realize();
			player.prefetch();
		    loopCount = count;
		}
		catch( IOException ioe ) {
			// ignored
	    }
		catch( MediaException me ) {
			// ignored
		}
	}

	/**
	 * Resumes the playback of the current track.
	 */
	public final void resume() {
		if( player != null && player.getState() != Player.STARTED )
			try {
				// The loop count is set again before each start, so -1 keeps the track repeating
				// forever after a stop.
				player.setLoopCount( loopCount );
				player.start();
				setVolume( 75 ) ;
			}
			catch( MediaException me ) {
				// ignored
			}
	}
	
	/**
	 * Stops the playback of the current track.
	 */
	public static void stop() {
		// Deallocating returns the player to REALIZED, so start() has to prefetch again.
		if( player != null && player.getState() != Player.UNREALIZED )
			try {
				player.stop();
				player.deallocate();
			} catch( MediaException me ) {
				// ignored
			}
	}

	/**
	 * Pauses the playback of the current track.
	 */
	public final void pause() {
		if( player != null && player.getState() == Player.STARTED ) {
			paused = true;
			stop();
		}
	}

	/**
	 * Resumes the playback of the current track if it was paused.
	 */
	public final void resumeIfPaused() {
		if( paused ) {
			paused = false;
			resume();
		}
	}

	/**
	 *  Closes player opject and all underlaying resources.
	 */
	private static void closePlayer() {
		if( player != null ) {
			player.close();
			player = null;
			System.gc();
		}
	}
	
	/**
	 *  Sets volume level.
	 */
	private static void setVolume( int level ) {
		// Volume is set after each start.
		volume = (VolumeControl) player.getControl("VolumeControl");
		volume.setLevel( level);
	}
}
