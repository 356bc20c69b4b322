/*
 * Runs the opening screens as a small state machine held in the byte state: a splash that fills a
 * loading bar while it preloads images, a choice menu, a sound yes/no prompt, a blinking title,
 * and a frame-by-frame fade into the title. update advances timers and changes state once per
 * tick, keyPressed moves between states on input, and paint draws whatever state holds, so all
 * three share the same fields. The constructor takes its images from the host, and releaseImages
 * hands some of them back. pushState parks the current state under -1, which paint draws as a
 * plain black screen until popState restores it.
 */
package ValleTro;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {

   /**
    * One of the STATE_ constants, or -1 while pushed; a value with no case is only cleared to
    * black by paint and is ignored by update and keyPressed.
    */
   public byte state;
 
   /**
    * Holds the state that pushState replaced. A second pushState before popState stores -1 here,
    * so only one level is kept.
    */
   private byte savedState; 
      
   /**
    * Flipped every five title ticks; paintTitle shows the blink text only while this is true.
    */
   private boolean blinking;
   private byte blinkTimer;
 
   /**
    * Row of the slider image, 0 to 2. It advances once per select tick, so the highlight cycles
    * through the three thirds of the image.
    */
   private int selected;
   
   private Resources game;
   
   /**
    * Index into frames during the fade. It runs from 0 up to 25, so frames needs at least 26
    * entries.
    */
   private byte fadeTimer;
   
   public Image[] frames;
   public Image logo;
   public Image background;
   public Image titleImage;
   public Image footerImage;
   public Image overlay;
   public Image sliderImage;

   private GameHost resources;

   /**
    * Static, so the splash counters are shared by every instance and are not reset by the
    * constructor.
    */
   public static boolean dotsVisible = true;
   public static int animTicks = 0;
   public static int animStep = 0;

   /**
    * Starts in the splash state at fade frame 0 and takes six images from the host by id before
    * the Resources display and menu are prepared.
    */
   public GameScene(GameHost rsrcs, Resources game) {
      resources = rsrcs;

      state = STATE_SPLASH;
      fadeTimer = 0;
      this.game = game;

      logo = resources.acquireImage((byte)99);
      sliderImage = resources.acquireImage((byte)37);
      background = resources.acquireImage((byte)2);
      titleImage = resources.acquireImage((byte)29);
      footerImage = resources.acquireImage((byte)30);
      overlay = resources.acquireImage((byte)11);
      Resources.prepareDisplay();
      Resources.prepareMenu();
 
   }
   
   /**
    * Gives ids 99 and 11 back to the host and drops this scene's references to all six images, so
    * paint must not run afterwards in a state that draws them.
    */
   public final void releaseImages() {
      resources.releaseImage((byte)99);
      resources.releaseImage((byte)11);
      
      logo = null;
      sliderImage = null; 
      background = null;
      titleImage = null;
      footerImage = null;
      overlay = null;
   }
   
   /**
    * -1 matches no case in paint, update or keyPressed, so the scene shows black and ignores ticks
    * and keys until popState.
    */
   public final void pushState() {
      savedState = state;
      state = -1;  
   }

   public final void popState() {
      state = savedState; 
   }

   /**
    * Menu rows sit at 145 + i * 17 (medium height plus SPACING 0), so the third choice lands at y
    * 179. For the highlighted row, the slider image is cut into left and right halves and three
    * rows. The left half is pinned to x 0 and the right half to the right edge, both from row
    * selected, and the label uses the font's second glyph row.
    */
   private void paintSelect(Graphics g) {

      g.drawImage(background, 0, 0, 0); //draw background
      g.drawImage(titleImage, 64, 2, Graphics.TOP | Graphics.LEFT); //draw title   
      g.drawImage(footerImage, 120, 232, Graphics.HCENTER | Graphics.TOP); //draw footer 
      
      for (byte i = 0; i < Resources.choices.length; ++i) {
         if (Resources.selectedItem == i) {
            TextRenderer.drawClipped(g, sliderImage, 0, (selected*sliderImage.getHeight())/3, sliderImage.getWidth() >> 1, sliderImage.getHeight()/3, 0, MENU_OFFSET + i * (TextRenderer.charHeight(TextRenderer.F_MEDIUM) + SPACING));
            TextRenderer.drawClipped(g, sliderImage, sliderImage.getWidth()/2, (selected*sliderImage.getHeight())/3, sliderImage.getWidth() >> 1, sliderImage.getHeight()/3, 240 - (sliderImage.getWidth() >> 1), MENU_OFFSET + i * (TextRenderer.charHeight(TextRenderer.F_MEDIUM) + SPACING)); 

            TextRenderer.drawText(g, TextRenderer.F_MEDIUM, true, Resources.choices[i], 120, MENU_OFFSET + i * (TextRenderer.charHeight(TextRenderer.F_MEDIUM) + SPACING), true);
         } else {
            TextRenderer.drawText(g, TextRenderer.F_MEDIUM, false, Resources.choices[i], 120, MENU_OFFSET + i * (TextRenderer.charHeight(TextRenderer.F_MEDIUM) + SPACING), true);
         }
      }  
      
      TextRenderer.drawSoftKeys(g, Resources.selectLabel, null);
   }
  
   /**
    * Layers background, overlay, title and footer. The prompt at y 300 appears only while blinking
    * is true, so it is shown for five updates and hidden for five.
    */
   private void paintTitle(Graphics g) {
      g.drawImage(background, 0, 0, 0);
      g.drawImage(overlay, 0, 0, Graphics.TOP | Graphics.LEFT);  
      g.drawImage(titleImage, 64, 2, Graphics.TOP | Graphics.LEFT);   
      g.drawImage(footerImage, 120, 232, Graphics.HCENTER | Graphics.TOP);  
      if (blinking) TextRenderer.drawText(g, TextRenderer.F_MEDIUM, false, Resources.blinkText, 120, 300, true); 
   }
   
	/**
	 * Clears the whole 240 by 320 screen to black first, so a state with no case, such as -1 after
	 * pushState, shows only black.
	 */
	public final void paint(Graphics g) {
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 240, 320);
                
                    switch (state) {
                        case STATE_SPLASH:
		        	// Set while the splash paints and cleared once the sound prompt is shown.
		        	Resources.splashActive = true;
             
                                g.setColor(171,41,35);
                                g.fillRect(0, 0, 240, 320);

                                // Shift binds looser than minus, so the y term is (320 - height) /
                                // 2, the logo's top. The clip starts 75 pixels into the logo, so
                                // only the part right of that strip shows here; paintProgress
                                // draws the left 75 columns.
                                g.setClip(((240 - logo.getWidth()) >> 1) + 75, 320 - logo.getHeight() >> 1, logo.getWidth(), logo.getHeight());        
                                g.drawImage(logo, 120, 160 - (logo.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
                                g.setClip(0, 0, 240, 320);     
                                
                                g.setColor(0xFFFFFF);
                                // The dots end at the logo's right edge. Medium text advances 8
                                // per character, so "..." is 24 wide and is drawn left-aligned
                                // from 120 + width/2 - 24, level with the logo top.
                                if (dotsVisible) TextRenderer.drawText(g, TextRenderer.F_MEDIUM, false, "...", (120 + (logo.getWidth()/2)) - TextRenderer.textWidth("...", TextRenderer.F_MEDIUM), 320 - logo.getHeight() >> 1, false);
                                paintProgress(g, animStep);
                            
                            break;
                            
                        case STATE_SELECT:
                            paintSelect(g);
                            break;
                            
                        case STATE_SOUND_PROMPT:
		        	Resources.splashActive = false;
             
                            g.drawImage(background, 0, 0, 0);
                            
                            TextRenderer.drawText(g, TextRenderer.F_MEDIUM, false, Resources.soundPrompt, 120, 102, true);
                            TextRenderer.drawSoftKeys(g, Resources.yesLabel, Resources.noLabel);
                            break;
                            
                        case STATE_TITLE:
			    	    paintTitle(g);  
                            break;
                            
                        case STATE_FADE:
                            g.drawImage(background, 0, 0, 0);
                            g.drawImage(frames[fadeTimer], 0, 0, 0);
                            break;
                    }
      }

   /**
    * Called once per tick. The splash exit check runs after the switch, so the tick that brings
    * animStep to 100 also changes state.
    */
   public final void update() {
      long start = System.currentTimeMillis();
      
      switch (state) {
         case STATE_FADE:
            ++fadeTimer;
            // Once fadeTimer reaches 26 it is stepped back to 25, so frames[fadeTimer] stays in
            // range after the switch to STATE_TITLE.
            if (fadeTimer == 26) {
                state = STATE_TITLE;
                --fadeTimer;
              }
             break;	  
          case STATE_SELECT:
              // Wraps 0, 1, 2, so paintSelect picks one of the three slider rows.
              ++selected;
              selected = selected % 3;

              break;
          case STATE_TITLE:
              // Resumes the music on every title tick while sound is on.
              if (Resources.soundOn) Resources.music.resume();
              
              // Counts 1 to 5; at 5, blinking flips and the count restarts.
              ++blinkTimer;
              if (blinkTimer % 5 == 0) {
                 blinking = !blinking;
                 blinkTimer = 0;
              }
              break;
      
          case STATE_SPLASH:
              // animTicks restarts at 1, not 0. After the first flip at tick five, the dots
              // therefore flip every four ticks.
              ++animTicks;
              if (animTicks == 5) {
                 animTicks = 1;
                 dotsVisible = !dotsVisible;
              }
              // images are preloaded at fixed steps of the progress bar
              switch (animStep) {
                 // animStep grows by 4 each tick from 0, so each multiple of 16 up to 96 is hit
                 // once and loads one image, and 100 is reached after 25 ticks.
                 case 16: Resources.menuBackground = resources.acquireImage((byte)2); animStep += 4; break;
                 case 32: Resources.footerImage = resources.acquireImage((byte)30); animStep += 4; break;
                 case 48: Resources.logoImage = resources.acquireImage((byte)29); animStep += 4; break;
                 case 64: Resources.sliderImage = resources.acquireImage((byte)37); animStep += 4; break;  
                 case 80: Resources.scrollArrowImage = resources.acquireImage((byte)38); animStep += 4; break;  
                 case 96: Resources.separatorImage = resources.acquireImage((byte)40); animStep += 4; break;  
                 default: animStep += 4;
              }
              break;
        }
              
        long end = System.currentTimeMillis();
        
        if (state == STATE_SPLASH) {
            if (animStep == 100) {
                // The choice menu is skipped when Resources.selectionDone is already set; the
                // splash then goes straight to the sound prompt.
                if (!Resources.selectionDone) state = STATE_SELECT;
                else state = STATE_SOUND_PROMPT;
            }
        }	
    }

   public final void keyPressed(int key) {
      switch (state) {
         case STATE_SELECT:
            switch (key) {
               case Canvas.KEY_NUM2:
               case -1:  //up
                  // Adds length - 1 before the modulo so that moving up from 0 wraps to the last
                  // item; with 3 choices, (0 + 3 - 1) % 3 = 2.
                  Resources.selectedItem = (byte)((Resources.selectedItem + Resources.choices.length - 1) % Resources.choices.length);
                  break;
               case Canvas.KEY_NUM8:
               case -2:    //down      
                  // Increments and then wraps; with 3 choices, item 2 becomes 3 % 3 = 0.
                  Resources.selectedItem = (byte)(++Resources.selectedItem % Resources.choices.length);  
                  break;
               case -6:
               case -5:
               case Canvas.KEY_NUM5:  
                  // Confirming stores the choice in the game and applies it before asking about
                  // sound.
                  game.setSelected(Resources.selectedItem);
                  Resources.applySelection();
                  state = STATE_SOUND_PROMPT;
                  break;
               default:
                  break;
            }
            
            break;
         case STATE_SOUND_PROMPT:
            switch (key) {
               case -7:
                  // -7 answers no: sound stays off and the title shows without music.
                  Resources.soundOn = false;
                  state = STATE_TITLE;
                  break;
               case -6:
               case Canvas.KEY_NUM5:  
                  // The yes keys turn sound on and start track 0 before the title, where update
                  // keeps resuming it.
                  Resources.soundOn = true;
                  Resources.music.play((byte)0, -1);
                  Resources.music.resume();
                  state = STATE_TITLE;
                  break;
               default:
            }
            
            break;
         case STATE_TITLE:
            switch (key) {
               case -6:
               case Canvas.KEY_NUM5:  
               
                  // Leaving the title stops the music and sets Resources.mode to 3.
                  MusicPlayer.stop();
                  Resources.mode = 3;
                  break;
               default:
            } 
         default:
      }
   }

   //perc represents the percentage loaded
   private void paintProgress(Graphics g, int perc) {
      
      // Scales the logo height by perc percent, capped at full height; a 100-pixel logo at 40
      // gives 40.
      int height = perc*logo.getHeight()/100;                

      
      if (height >= logo.getHeight()) height = logo.getHeight();
      
      // The clip rises from the logo's bottom edge by height and spans its left 75 columns, so the
      // logo fills upward. With a 100-pixel logo at 40 percent, y runs from 170 to 210.
      g.setClip(240 - logo.getWidth() >> 1, ((320 + logo.getHeight()) >> 1) - height, 75, height);
      g.drawImage(logo, 120, 160 - (logo.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
      g.setClip(0, 0, 240, 320);
      
   }
   
   /**
    * SPACING is added to the medium font height between menu rows; MENU_OFFSET is the y of the
    * first row.
    */
   final static int SPACING = 0;
   final static int MENU_OFFSET = 145;

   /**
    * The values are not in screen order: splash 1 leads to select 2 or sound prompt 3, then to
    * title 4, and fade 5 also ends in title.
    */
   public final static byte
      STATE_SPLASH = 1,
      STATE_SOUND_PROMPT = 3,
      STATE_SELECT = 2,
      STATE_FADE = 5,
      STATE_TITLE = 4;
}
