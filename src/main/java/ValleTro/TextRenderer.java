/*
 * Draws text and numbers from bitmap font sheets, where each glyph is a fixed-size cell found by
 * its column in a charset and drawn through a clip so only that cell shows. The constructor must
 * run first, since it loads the five font sheets and the soft-key panel into static fields that
 * the drawing methods read. The font id chooses both the charset and the sheet, and the width
 * helpers repeat the drawing code's spacing so callers can lay out text before drawing it.
 */
package ValleTro;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {

   /**
    * Glyph order in the small, medium and large sheets: a–z at columns 0–25 and 0–9 at 26–35 match
    * the fast path in drawText. '!' is at column 36, and the only uppercase letters, A to K, start
    * at 70.
    */
   public final static char[]
      smallCharset = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
                      'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
                      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                      '!', '¡', '?', '¿', '\'', ',', '.', ':', '-', '(', ')',
                      'á', 'à', 'â', 'ã', 'ä', 'é', 'è', 'ê', 'í', 'ì', 'ó', 'ò',
                      'ô', 'õ', 'ö', 'ú', 'ù', 'ü', 'ç', 'ñ',
                      '/', '@', '©',
                      'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K'},
      
      
      timeCharset = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ':'},
      digitCharset = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
   
   /**
    * Set by each draw call from its font id and read by that call's lookup.
    */
   public static char[] activeCharset;
   
   public static Image
      fontSmall,
      fontMedium,
      fontLarge,
      fontBold,
      fontTitle,
      panelImage;
   
   /**
    * Clips to a cw by ch box at the destination, clamped to the screen, then draws the whole image
    * shifted so that (srcX, srcY) lands on (dstX, dstY). The clip is reset to the full screen
    * afterwards, so any clip set before the call is lost.
    */
   public static final void drawClipped(Graphics g, Image image, int srcX, int srcY,
      int cw, int ch, int dstX, int dstY) {
      g.setClip(Math.max(dstX + 0, 0),
                Math.max(dstY + 0, 0),
                Math.min(240, dstX + cw) - Math.max(dstX, 0),
                Math.min(320, dstY + 0 + ch) - Math.max(dstY + 0, 0));
      g.drawImage(image, 0 + dstX - srcX, 0 + dstY - srcY, Graphics.TOP | Graphics.LEFT);
      g.setClip(0, 0, 240, 320);
   }
   

   /**
    * Each key uses one half of panelImage, 19 pixels tall at y 301, and centres its label on that
    * half's midpoint; a null label skips that side. With the medium font, the label y is 320 - 17
    * + 3 - 2 = 304.
    */
   public static final void drawSoftKeys(Graphics g, String lsoft, String rsoft) {
      if (lsoft != null) {
         drawClipped(g, panelImage, 0, 0, panelImage.getWidth() >> 1, 19, 0, 301);
         drawText(g, F_MEDIUM, false, lsoft, 0 + (panelImage.getWidth() >> 2) - 2, 320 - charHeight(TextRenderer.F_MEDIUM) + 3 - 2, true);
      }
      if (rsoft != null) {
         drawClipped(g, panelImage, panelImage.getWidth() >> 1, 0, panelImage.getWidth() >> 1, 19, 240 - (panelImage.getWidth() >> 1), 301);
         drawText(g, F_MEDIUM, false, rsoft, 240 - (panelImage.getWidth() >> 2) + 2, 320 - charHeight(TextRenderer.F_MEDIUM) + 3 - 2, true);
      }
   }
   
   /**
    * Loads image paths 31 to 36. On failure the stack trace is printed and any sheet not yet
    * loaded stays unset; drawText then draws nothing for that font.
    */
   public TextRenderer() {
      try {
         fontSmall = Image.createImage(GameHost.imagePaths[31]);
         fontMedium = Image.createImage(GameHost.imagePaths[32]);
         fontLarge = Image.createImage(GameHost.imagePaths[33]);
         fontBold = Image.createImage(GameHost.imagePaths[34]);
         fontTitle = Image.createImage(GameHost.imagePaths[35]);
         panelImage = Image.createImage(GameHost.imagePaths[36]);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
   
   final public static int drawText(Graphics g, byte font, boolean shadow,
      String text, int x, int y, boolean center) {

      // Returns the laid-out width, which counts every character even when some are not drawn.
      return drawTextInternal(g, font, shadow, text, x, y, center, false);
   }
   
   
   private static int drawTextInternal(Graphics g, byte font, boolean shadow,
      String text, int x, int y, boolean center, boolean decrementLetterSpacing) {
      
      // Fonts below F_BOLD share smallCharset, F_BOLD uses timeCharset, and higher ids use
      // digitCharset.
      if (font < F_BOLD) activeCharset = smallCharset;
      else if (font == F_BOLD) activeCharset = timeCharset;
      else activeCharset = digitCharset;
      
      int i, c;
      
      final byte cw = charWidth(font), ch = charHeight(font);
    
      int spacing, w, tx, sx = 0, idx;
      boolean found;
      // shadow selects the sheet's second glyph row by shifting the source y down one glyph
      // height.
      final byte shadowStep = (shadow ? ch : (byte)0);
      
      spacing = 0;
      
      // Medium glyphs advance one pixel less than their cell width, so neighbours overlap by a
      // column.
      if (font == F_MEDIUM || decrementLetterSpacing) spacing = 1; 
      
      // Width is fixed per character; medium "ab" is 2 * 8 = 16. Centring subtracts 8, so at x 120
      // the letters start at 112 and 120.
      w = text.length() * (cw - spacing);
      tx = (center ? w >> 1 : 0);
      
      currentFont = getFont(font);

      for (i = 0; i < text.length(); ++i) {
         if ((c = text.charAt(i)) == ' ') continue; // space = correct position

         // Skipped spaces still advance, because the caret comes from the index i.
         int caretX = x + i * (cw - spacing) - tx;

         found = false;
         
         // Try to find letter a...z 0...9
         if (font < F_BOLD) {  
            if ((c) >= 'a' && (c) <= 'z') {
               sx = cw*(c - 'a');
               found = true;
            } else if ((c) >= '0' && (c) <= '9') {
               sx = cw*(c-'0'+26);
               found = true;
            }
         }
         
         if (!found) {
         	idx = 0;
         	// Linear search; a character not in the charset leaves found false and is not drawn,
         	// but it still takes its width.
         	while (!found && idx < activeCharset.length) {
         		if ((activeCharset[idx]) == (c) ) found = true;
         		else idx++;
         	}
         	sx = idx*cw;
         }

         if (found && currentFont != null) drawClipped(g, currentFont, sx, shadowStep, cw, ch, caretX, y);
      }

      return w;
   }
   
   final public static int drawText(Graphics g, byte font, boolean shadow,
      StringBuffer text, int x, int y, boolean center) {

      // Same layout as the String version, without the letter-spacing flag.
      if (font < F_BOLD) activeCharset = smallCharset;
      else if (font == F_BOLD) activeCharset = timeCharset;
      else activeCharset = digitCharset;

      int i, c;
      final byte cw = charWidth(font), ch = charHeight(font);
      int spacing, w, tx, sx = 0, idx;
      boolean found;
      final byte shadowStep = (shadow ? ch : (byte)0);

      spacing = 0;
      
      if (font == F_MEDIUM) spacing = 1; 

      w = text.length() * (cw - spacing);
      tx = (center ? w >> 1 : 0);
      currentFont = getFont(font);

      for (i = 0; i < text.length(); ++i) {
         if ((c = text.charAt(i)) == ' ') continue; // space = correct position

         int caretX = x + i * (cw - spacing) - tx;

         found = false;
         
         // Find letter a...z 0...9
         if (font < F_BOLD) {  
            if ((c) >= 'a' && (c) <= 'z') {
               sx = cw*(c - 'a');
               found = true;
            } else if ((c) >= '0' && (c) <= '9') {
               sx = cw*(c-'0'+26);
               found = true;
            }
         }
       
         if (!found) {
         	idx = 0;
         	while (!found && idx < activeCharset.length) {
         		if ((activeCharset[idx]) == (c) ) found = true;
         		else idx++;
         	}
         	sx = idx*cw;
         }

         if (found && currentFont != null) drawClipped(g, currentFont, sx, shadowStep, cw, ch, caretX, y);
      }

      return w;
   }
   
   final public static int drawNumber(Graphics g, byte font, boolean shadow,
      int num, int x, int y, boolean center) {

      if (font < F_BOLD) activeCharset = smallCharset;
      else if (font == F_BOLD) activeCharset = timeCharset;
      else activeCharset = digitCharset;

      int number = num;
      // Counts the digits and the place value of the leading one; 305 gives 3 digits and divisor
      // 100, then emits 3, 0, 5.
      int i, numdigit = 1, divisor = 1;
      int digit;
      
      for (int temp = number / 10; temp != 0; temp /= 10) {
         divisor *= 10;
         numdigit++;
      }
      
      final byte cw = charWidth(font), ch = charHeight(font);
      int spacing, w, tx, sx;
      final byte shadowStep = (shadow ? ch : (byte)0);

      spacing = 0;

      if (font == F_MEDIUM) spacing = 1;

      w = numdigit * (cw - spacing);
      tx = (center ? w >> 1 : 0);
      currentFont = getFont(font);

      for (i = 0; i < numdigit; i++) {
	digit = number / divisor;
	number -= digit * divisor;
	divisor /= 10;
        
	int caretX = x + i * (cw - spacing) - tx;

        // Find number 0...9
        if (font < F_BOLD) {
           // Digits follow the 26 letters in the shared charset but come first in the time and
           // digit charsets.
           sx = cw*(26+digit);
        } else {
           sx = cw*digit;
        }
         
        drawClipped(g, currentFont, sx, shadowStep, cw, ch, caretX, y);
           
      }
      
      
      return w;
   }

   /**
    * Matches the width drawText returns for the same string and font.
    */
   public static int textWidth(String string, byte font) {
      return string.length() * (charWidth(font) - (font == F_MEDIUM ? 1 : 0));
   }
   
   public static int numberWidth(int number, byte font) {
      int numdigit = 1;
      for (int temp = number / 10; temp != 0; temp /= 10)
         numdigit++;
      return numdigit * (charWidth(font) - (font == F_MEDIUM ? 1 : 0));
   }

   /**
    * An unknown font id gives width 0, and charHeight likewise gives 0.
    */
   public static byte charWidth(byte font) {
      switch (font) {
         case F_SMALL:
            return 7;
         case F_MEDIUM:
            return 9;
         case F_LARGE:
            return 9;
         case F_BOLD:
            return 16;
         case F_TITLE:
            return 29;
      }
      return 0;
   }

   public static byte charHeight(byte font) {
      switch (font) {
         case F_SMALL:
            return 16;
         case F_MEDIUM:
            return 17;
         case F_LARGE:
            return 17;
         case F_BOLD:
            return 11;
         case F_TITLE:
            return 34;
      }
      return 0;
   }

   public static final byte
      F_SMALL = 0,
      F_MEDIUM = 1,
      F_LARGE = 2,
      F_BOLD = 3,
      F_TITLE = 4;

   private static Image currentFont; 

   private static Image getFont(byte font) {
      switch (font) {
         case F_SMALL: return fontSmall;
         case F_MEDIUM: return fontMedium;
         case F_LARGE: return fontLarge;
         case F_BOLD: return fontBold;
         case F_TITLE: return fontTitle;
      }
      return null;
   }
    
   /**
    * Multiplies mult into the result times times; times of 0 or less returns 1.
    */
   public static int pow(int mult, int times) {
      int result = 1;
      for (int i = 0; i < times; ++i) result *= mult;
      return result;
   }
}
