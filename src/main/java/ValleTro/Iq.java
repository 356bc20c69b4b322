/*
 * Serves as the MIDlet entry point. startApp loads the fonts, builds a host and a single Resources
 * instance, and then starts it; pause and stop go through the static Resources methods. quit
 * destroys unconditionally before reporting the MIDlet as finished.
 */
package ValleTro;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Iq extends MIDlet {

   public static String version;
   
   private GameHost host;
   public Resources gameState;
   public static String gmgId; //the id of the gmg

   public Iq() {
     version = getAppProperty("MIDlet-Version");
   }
    
   public void startApp() throws MIDletStateChangeException {
      new TextRenderer();
      host = new GameHost();
      if (getAppProperty("IP4U-GMG") != null)
     	gmgId = new String(getAppProperty("IP4U-GMG"));
      // Created only once, so a resume after pauseApp reuses the existing game state.
      if (gameState == null) gameState = new Resources(this, host);
      
      version = "v " + getAppProperty("MIDlet-Version"); 
      
      gameState.setSelected(Resources.selectedItem);
      gameState.configure(Resources.config);

      Resources.start();
   }

   public void pauseApp() {
      if (gameState != null) Resources.pause();
   }

   public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
      // A conditional destroy is refused and leaves state intact, so the MIDlet keeps running.
      if (unconditional) { 
         Resources.stop();
         gameState = null;
      } else throw new MIDletStateChangeException();
   }

    public final void quit() {
        // destroyApp(true) takes the branch that does not throw; the catch only satisfies the
        // checked exception.
        try { destroyApp(true); } catch (MIDletStateChangeException e) { }
        notifyDestroyed();
    }

}
