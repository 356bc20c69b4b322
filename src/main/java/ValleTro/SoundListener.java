/*
 * Counts down a shared timer and reacts to player events for a static set of players: it stops a
 * player when the device is lost and restarts it when the device returns. A player's position in
 * players links it to the parallel loop-flag, play-count and media-time arrays.
 */
package ValleTro;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final public class SoundListener implements PlayerListener {

   private static long timer;
   private static boolean pending;
   
   private static int[] playCounts;
   private static long[] mediaTimes;
   private static boolean[] loopFlags;

   private static Player[] players = null;

   public SoundListener() {
   }
   
   /**
    * Counts down one step per call while pending; a timer of 2 clears pending on the third call.
    */
   private static void tick() {
      if (pending) {
         if (timer <= 0) {
            timer = 0;
            pending = false;
         } else timer -= 1;
      }    
   }
   
   public static void updateTimer() {
      tick();
   }

   public final void playerUpdate(Player player, String event, Object eventData) {
    
      int index=0;
     
      // Matched by identity, with the last match winning; an unknown player falls back to index 0.
      for (int i = 0; i < SoundListener.players.length; ++i)
         if (SoundListener.players[i] == player)
            index = i;
      
      try {
        
         if (event.equals(PlayerListener.END_OF_MEDIA) && !(player.getState() == Player.CLOSED)) {
            if (!loopFlags[index])
               playCounts[index] = 0;
            
         } else if (event.equals(PlayerListener.DEVICE_UNAVAILABLE) && !(player.getState() == Player.CLOSED)) {
           mediaTimes[index] = player.getMediaTime();
           player.stop();
            
         } else if (event.equals(PlayerListener.DEVICE_AVAILABLE) && !(player.getState() == Player.CLOSED) && playCounts[index] == 1) {
           // Restarts only when the play count is 1, looping endlessly with -1 if flagged,
           // otherwise once.
           if (loopFlags[index]) player.setLoopCount(-1);
           else player.setLoopCount(1);
               
           player.start();
               
        } 
      } catch (Exception e) {
      }
   }
} //class SoundListener
