/*
 * Draws one puzzle screen: a grid of 43 px cells whose contents are decoded from an int array, an
 * optional row of four answer cells, and a selector under the chosen answer. drawBoard works out
 * the grid shape from the array length and the tile kind, then hands each cell's value to the
 * drawer for that kind. Most drawers read decimal digits by dividing by TextRenderer.pow(10, k)
 * and stamp clipped regions of currentImage. Images are borrowed from a GameHost by byte id: the
 * constructor takes two fixed ones, setTile swaps the tile image, and releaseTiles hands all of
 * them back. The chosen answer slot is static, so all instances share it.
 */
package ValleTro;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Construct once per host and call setTile before drawBoard, since most cell drawers read
 * currentImage. Call releaseTiles when done so the host gets back each image it handed out.
 */
public final class PuzzleView {
   /**
    * Image for currentTile, replaced by each setTile call; it is null until the first setTile.
    */
   public Image currentImage;
   /**
    * Strip of two equal frames side by side; drawSelector shows the right frame under the selected
    * slot and the left frame under the others.
    */
   public Image selectorImage;
   /**
    * Three equal-width frames side by side; drawSpecialCell picks one of them by level.
    */
   public Image specialImage;
   /**
    * Index of the chosen answer, kept in 0..3 by incrementSlot and decrementSlot and reset to 0 by
    * setTile; being static, one value serves every instance.
    */
   public static byte selectedSlot = 0;
   /**
    * Left edge of the first answer column, written as 22 on each drawSelector call; this matches
    * the 22 that drawBoard uses for the answer row.
    */
   public int originX;
   private GameHost tileSource;
   /**
    * Id of the tile image now held from tileSource; 0 means none is held, so setTile and
    * releaseTiles skip the release.
    */
   public byte currentTile;

   /**
    * The two fixed images are acquired here and released only by releaseTiles, so each instance
    * must be released once it is no longer drawn.
    */
   public PuzzleView(GameHost tileSource) {
      this.tileSource = tileSource;
      this.currentTile = 0;
      this.specialImage = this.tileSource.acquireImage((byte)44);
      this.selectorImage = this.tileSource.acquireImage((byte)41);
   }

   /**
    * Releases the previous tile image before acquiring the new one, so an instance holds at most
    * one tile image at a time. The int is narrowed to a byte, so ids above 127 wrap to negatives
    * before they reach the host.
    */
   public final void setTile(int tile) {
      if(this.currentTile != 0) {
         this.tileSource.releaseImage(this.currentTile);
      }

      this.currentTile = (byte)tile;
      this.currentImage = this.tileSource.acquireImage(this.currentTile);
      // A new tile starts with the first answer selected again.
      selectedSlot = 0;
   }

   /**
    * Undoes the two acquires made in the constructor and the one of the last setTile.
    */
   public final void releaseTiles() {
      this.tileSource.releaseImage((byte)44);
      this.tileSource.releaseImage((byte)41);
      // Same zero check as in setTile: before the first setTile there is no tile image to release.
      if(this.currentTile != 0) {
         this.tileSource.releaseImage(this.currentTile);
      }
   }

   /**
    * Moves the selection one slot left and stays at slot 0 once it is there.
    */
   public static void decrementSlot() {
      if(selectedSlot > 0) {
         --selectedSlot;
      }

   }

   /**
    * Moves the selection one slot right and stops at 3, the last of the four answer slots that
    * drawBoard and drawSelector lay out.
    */
   public static void incrementSlot() {
      if(selectedSlot < 3) {
         ++selectedSlot;
      }

   }

   /**
    * Returns the selection counted from 1, so slots 0..3 come back as 1..4; drawBoard compares the
    * answer at data[length - 2] with the same 1-based count, y + 1.
    */
   public static byte getSelectedSlot() {
      return (byte)(selectedSlot + 1);
   }

   /**
    * Draws the grid and, from level 11, the answer row and selector. data holds the board values
    * first and trailing entries last: the answers end at length - 3, data[length - 2] is the
    * correct answer counted from 1, and data[length - 1] is the row count. Each answer takes one
    * entry for most kinds, two for 29, 31 and 38 and three for 28, so the switch below subtracts
    * 6, 10 or 14 and divides by 1, 2 or 3. Cells are read row by row.
    */
   public final void drawBoard(Graphics g, byte tile, int[] data, int length, int level) {
      // the last entry of data holds the number of rows
      int numRows = data[length - 1];
      int numSlots;
      // Tile 26 reserves one entry more than the default. Example: tile 28 with length 26 leaves
      // (26 - 14) / 3 = 4 slots. Tile 31 with length 20 gives 10 >> 1 = 5, because the shift binds
      // looser than the minus and so halves the whole difference.
      switch(tile) {
      case 26:
         numSlots = length - 7;
         break;
      case 28:
         numSlots = (length - 14) / 3;
         break;
      case 29:
      case 31:
      case 38:
         numSlots = length - 10 >> 1;
         break;
      default:
         numSlots = length - 6;
      }

      // Rounds the column count up when the rows can't be filled evenly, and adds a column to a
      // single row with an odd count, so the grid gets a spare cell. Example: 7 slots in 2 rows
      // give 3 + 1 = 4 columns, and 3 slots in 1 row also give 3 + 1 = 4 columns.
      int numCols = numSlots / numRows;
      if(numSlots % numRows != 0 || numSlots % 2 == 1 && numRows == 1) {
         numCols = numSlots / numRows + 1;
      }

      // Each cell is 43 px on a 51 px pitch, so the centring leaves 8 px gaps between cells.
      // Centres the grid horizontally. For example, 4 columns give (240 - 153 - 43) / 2 = 22, the
      // same left edge the answer row uses.
      int posX = 0 + (240 - 51 * (numCols - 1) - 43) / 2;
      int posY;
      // Centres the rows in 320 px, then lifts them by 15 px for three rows or by 28 px otherwise;
      // the shift again halves the whole difference. Example: 2 rows give (320 - 102) / 2 - 28 =
      // 81, and 3 rows give (320 - 153) / 2 - 15 = 68.
      if(numRows == 3) {
         posY = (320 - numRows * 51 >> 1) - 15;
      } else {
         posY = (320 - numRows * 51 >> 1) - 28;
      }

      int r;
      int c;
      int x;
      int y;
      // With exactly four slots no grid is drawn; the board then shows at most the hint text, and
      // the answer row moves up to take its place.
      if(numSlots != 4) {
         for(r = 0; r < numRows; ++r) {
            for(c = 0; c < numCols; ++c) {
               x = posX + c * 51;
               y = posY + r * 51;
               // The cell just past the last value gets the special sprite, but only when the last
               // row is short. With 7 slots in 4 columns, cell index 7 is special. With 8 slots in
               // 2 rows of 4 the index never reaches 8, so no special cell appears.
               if(c + r * numCols == numSlots && numSlots % numCols != 0) {
                  this.drawSpecialCell(g, x, y, level);
               } else {
                  // Each tile kind maps to one drawer; tile 26 and any kind above 39 have no case
                  // here, so their value cells stay blank.
                  switch(tile) {
                  case 0:
                     this.drawDigits(g, data[c + r * numCols], x, y);
                     break;
                  case 1:
                     this.drawBars(g, data[c + r * numCols], x, y);
                     break;
                  case 2:
                     this.drawArrowPair(g, data[c + r * numCols], x, y);
                     break;
                  case 3:
                     this.drawPipCluster(g, data[c + r * numCols], x, y);
                     break;
                  case 4:
                     this.drawStripes(g, data[c + r * numCols], x, y);
                     break;
                  case 5:
                     this.drawBinaryGrid(g, data[c + r * numCols], x, y);
                     break;
                  case 6:
                     this.drawStackedBlocks(g, data[c + r * numCols], x, y);
                     break;
                  case 7:
                     this.drawStripesFramed(g, data[c + r * numCols], x, y);
                     break;
                  case 8:
                     this.drawFiveBits(g, data[c + r * numCols], x, y);
                     break;
                  case 9:
                     this.drawSevenBits(g, data[c + r * numCols], x, y);
                     break;
                  case 10:
                     this.drawSixOverlay(g, data[c + r * numCols], x, y);
                     break;
                  case 11:
                     this.drawThreeRows(g, data[c + r * numCols], x, y);
                     break;
                  case 12:
                     this.drawTallBars(g, data[c + r * numCols], x, y);
                     break;
                  case 13:
                     this.drawBarsFramed(g, data[c + r * numCols], x, y);
                     break;
                  case 14:
                     this.drawTriBars(g, data[c + r * numCols], x, y);
                     break;
                  case 15:
                     this.drawFourBars(g, data[c + r * numCols], x, y);
                     break;
                  case 16:
                     this.drawFramedFourBars(g, data[c + r * numCols], x, y);
                     break;
                  case 17:
                     this.drawBarsWithFrame(g, data[c + r * numCols], x, y);
                     break;
                  case 18:
                     this.drawFourMarks(g, data[c + r * numCols], x, y);
                     break;
                  case 19:
                     this.drawStripeStep(g, data[c + r * numCols], x, y);
                     break;
                  case 20:
                     this.drawRowBlocks(g, data[c + r * numCols], x, y);
                     break;
                  case 21:
                     this.drawThreeLine(g, data[c + r * numCols], x, y);
                     break;
                  case 22:
                     this.drawSixPips(g, data[c + r * numCols], x, y);
                     break;
                  case 23:
                     this.drawEightMarks(g, data[c + r * numCols], x, y);
                     break;
                  case 24:
                     this.drawCrossPattern(g, data[c + r * numCols], x, y);
                     break;
                  case 25:
                     this.drawRevealedBars(g, data[c + r * numCols], x, y);
                     break;
                  case 27:
                     this.drawSignSymbol(g, data[c + r * numCols], x, y);
                     break;
                  case 28:
                     // Tile 28 keeps three consecutive entries per cell, so cell k starts at
                     // data[3k]; tiles 29, 31 and 38 likewise start at data[2k].
                     this.drawDieFace(g, data[3 * (c + r * numCols)], data[3 * (c + r * numCols) + 1], data[3 * (c + r * numCols) + 2], x, y);
                     break;
                  case 29:
                     this.drawMarkGrid(g, data[2 * (c + r * numCols)], data[2 * (c + r * numCols) + 1], x, y);
                     break;
                  case 30:
                     this.drawSymbol(g, data[c + r * numCols], x, y);
                     break;
                  case 31:
                     this.drawDicePips(g, data[2 * (c + r * numCols)], data[2 * (c + r * numCols) + 1], x, y);
                     break;
                  case 32:
                     this.drawTenBars(g, data[c + r * numCols], x, y);
                     break;
                  case 33:
                     this.drawNineGrid(g, data[c + r * numCols], x, y);
                     break;
                  case 34:
                     this.drawSingleDigit(g, data[c + r * numCols], x, y);
                     break;
                  case 35:
                     this.drawEightPips(g, data[c + r * numCols], x, y);
                     break;
                  case 36:
                     this.drawQuadrants(g, data[c + r * numCols], x, y);
                     break;
                  case 37:
                     this.drawSplitDigit(g, data[c + r * numCols], x, y);
                     break;
                  case 38:
                     this.drawDualDigits(g, data[2 * (c + r * numCols)], data[2 * (c + r * numCols) + 1], x, y);
                     break;
                  case 39:
                     this.drawNineGridAlt(g, data[c + r * numCols], x, y);
                  }
               }
            }
         }
      }

      // The hint appears only on four-slot boards, at levels 4 and 5 and from level 9 up; x 120 is
      // half of the 240 px width used for centring above.
      if(numSlots == 4 && (level > 8 || level > 3 && level < 6)) {
         TextRenderer.drawText(g, TextRenderer.F_MEDIUM, false, Resources.hintText, 120, 123, true);
      }

      // From here on, x holds the answer row's top edge and i the left edge of each answer cell; x
      // is passed to drawSelector after the loop.
      x = 0;
      // The answer row and selector are drawn only from level 11; below that, drawBoard ends after
      // the grid.
      if(level >= 11) {
         for(y = 0; y < 4; ++y) {
            // Answer columns start at 22 and use the grid's 51 px pitch; for example, the third
            // answer (y = 2) has its left edge at 124.
            int i = 22 + y * 51;
            // The row sits at 149 px when no grid is drawn and at 228 px, below the grid,
            // otherwise.
            if(numSlots == 4) {
               x = 149;
            } else {
               x = 228;
            }

            // A red square 4 px larger than the cell marks the answer stored at data[length - 2],
            // but only while Resources.cheatOn is set. Tile 26 otherwise gets no white
            // backing or frame.
            if(Resources.cheatOn && y + 1 == data[length - 2]) {
               g.setColor(255, 0, 0);
               // Starting 4 px left of and above the cell, the 51 px square also reaches 4 px past
               // its far edges, since 43 + 4 + 4 = 51; it takes the place of the white backing for
               // that answer.
               g.fillRect(i - 4, 0 + x - 4, 51, 51);
            } else if(tile != 26) {
               g.setColor(255, 255, 255);
               // The white backing is 1 px wider than the cell on each side, 43 + 2 = 45, the same
               // as drawCellFrame.
               g.fillRect(i - 1, 0 + x - 1, 45, 45);
            }

            if(tile != 26) {
               g.setColor(241, 107, 254);
               // Tile 26 skips the frame as well as the backing, so its answer art is drawn
               // without a border.
               g.drawRect(i - 2, 0 + x - 2, 46, 46);
            }

            // Answer y is read from data[length - 6 + y] for one-entry kinds, from data[length -
            // 10 + 2y] and the entry after it for two-entry kinds, and from data[length - 14 + 3y]
            // onward for tile 28. Example: tile 28 with y = 1 reads data[length - 11], data[length
            // - 10] and data[length - 9].
            switch(tile) {
            case 0:
               this.drawDigits(g, data[length - 6 + y], i, x);
               break;
            case 1:
               this.drawBars(g, data[length - 6 + y], i, x);
               break;
            case 2:
               this.drawArrowPair(g, data[length - 6 + y], i, x);
               break;
            case 3:
               this.drawPipCluster(g, data[length - 6 + y], i, x);
               break;
            case 4:
               this.drawStripes(g, data[length - 6 + y], i, x);
               break;
            case 5:
               this.drawBinaryGrid(g, data[length - 6 + y], i, x);
               break;
            case 6:
               this.drawStackedBlocks(g, data[length - 6 + y], i, x);
               break;
            case 7:
               this.drawStripesFramed(g, data[length - 6 + y], i, x);
               break;
            case 8:
               this.drawFiveBits(g, data[length - 6 + y], i, x);
               break;
            case 9:
               this.drawSevenBits(g, data[length - 6 + y], i, x);
               break;
            case 10:
               this.drawSixOverlay(g, data[length - 6 + y], i, x);
               break;
            case 11:
               this.drawThreeRows(g, data[length - 6 + y], i, x);
               break;
            case 12:
               this.drawTallBars(g, data[length - 6 + y], i, x);
               break;
            case 13:
               this.drawBarsFramed(g, data[length - 6 + y], i, x);
               break;
            case 14:
               this.drawTriBars(g, data[length - 6 + y], i, x);
               break;
            case 15:
               this.drawFourBars(g, data[length - 6 + y], i, x);
               break;
            case 16:
               this.drawFramedFourBars(g, data[length - 6 + y], i, x);
               break;
            case 17:
               this.drawBarsWithFrame(g, data[length - 6 + y], i, x);
               break;
            case 18:
               this.drawFourMarks(g, data[length - 6 + y], i, x);
               break;
            case 19:
               this.drawStripeStep(g, data[length - 6 + y], i, x);
               break;
            case 20:
               this.drawRowBlocks(g, data[length - 6 + y], i, x);
               break;
            case 21:
               this.drawThreeLine(g, data[length - 6 + y], i, x);
               break;
            case 22:
               this.drawSixPips(g, data[length - 6 + y], i, x);
               break;
            case 23:
               this.drawEightMarks(g, data[length - 6 + y], i, x);
               break;
            case 24:
               this.drawCrossPattern(g, data[length - 6 + y], i, x);
               break;
            case 25:
               this.drawRevealedBars(g, data[length - 6 + y], i, x);
               break;
            case 26:
               // Tile 26 also passes data[0] as the width argument.
               this.drawRowStrip(g, data[0], data[length - 6 + y], i, x);
               break;
            case 27:
               this.drawSignSymbol(g, data[length - 6 + y], i, x);
               break;
            case 28:
               this.drawDieFace(g, data[length - 14 + 3 * y], data[length - 13 + 3 * y], data[length - 12 + 3 * y], i, x);
               break;
            case 29:
               this.drawMarkGrid(g, data[length - 10 + 2 * y], data[length - 9 + 2 * y], i, x);
               break;
            case 30:
               this.drawSymbol(g, data[length - 6 + y], i, x);
               break;
            case 31:
               this.drawDicePips(g, data[length - 10 + 2 * y], data[length - 9 + 2 * y], i, x);
               break;
            case 32:
               this.drawTenBars(g, data[length - 6 + y], i, x);
               break;
            case 33:
               this.drawNineGrid(g, data[length - 6 + y], i, x);
               break;
            case 34:
               this.drawSingleDigit(g, data[length - 6 + y], i, x);
               break;
            case 35:
               this.drawEightPips(g, data[length - 6 + y], i, x);
               break;
            case 36:
               this.drawQuadrants(g, data[length - 6 + y], i, x);
               break;
            case 37:
               this.drawSplitDigit(g, data[length - 6 + y], i, x);
               break;
            case 38:
               this.drawDualDigits(g, data[length - 10 + 2 * y], data[length - 9 + 2 * y], i, x);
               break;
            case 39:
               this.drawNineGridAlt(g, data[length - 6 + y], i, x);
            }
         }

         // x still holds the answer row's top from the last loop pass, so the selector lines up
         // under the answers.
         this.drawSelector(g, x);
      }

   }

   /**
    * Draws four selector marks under the answer row whose top is y. Each mark is half as wide as
    * selectorImage and is centred under its column at originX + slot * 51 + 21, minus a quarter of
    * the image width. Example: a 20 px image gives 10 px marks, and slot 1 sits at 22 + 51 + 21 -
    * 5 = 89. The marks start 8 px below the 43 px cells.
    */
   private void drawSelector(Graphics g, int y) {
      this.originX = 22;

      for(int slot = 0; slot < 4; ++slot) {
         TextRenderer.drawClipped(g, this.selectorImage, (selectedSlot == slot?this.selectorImage.getWidth() >> 1:0), 0, this.selectorImage.getWidth() >> 1, this.selectorImage.getHeight(), this.originX + slot * 51 + 43 / 2 - (this.selectorImage.getWidth() >> 2), y + 43 + 8);
      }

   }

   /**
    * Paints the 45 px white backing and the frame rectangle around a 43 px cell at (x, y). Drawers
    * that call it first get a white cell; the others draw straight over whatever is already there.
    */
   private static void drawCellFrame(Graphics g, int x, int y) {
      g.setColor(255, 255, 255);
      g.fillRect(x - 1, 0 + y - 1, 45, 45);
      g.setColor(241, 107, 254);
      g.drawRect(x - 2, 0 + y - 2, 46, 46);
   }

   /**
    * Shifts 11 px right and 1 px down, draws the whole currentImage as a backdrop, then draws the
    * top count and, 17 px lower, the bottom count as 3 px pips. Pip positions combine an x index
    * and a y index into Layout.slotPositions, x from [k][0] and y from [k][1]. An odd count adds
    * (1, 1), a count above 1 adds (0, 2) and (2, 0), above 3 adds (2, 2) and (0, 0), and 6 adds
    * (2, 1) and (0, 1). Example: a count of 5 draws five pips.
    */
   private void drawDicePips(Graphics g, int top, int bottom, int x, int y) {
      x += 11;
      ++y;
      g.drawImage(this.currentImage, x, y, 0);
      // The pip colour is set once and serves both halves, since nothing between them changes it.
      g.setColor(3473776);
      if(top % 2 == 1) {
         g.fillRect(x + Layout.slotPositions[1][0], y + Layout.slotPositions[1][1], 3, 3);
      }

      if(top > 1) {
         g.fillRect(x + Layout.slotPositions[0][0], y + Layout.slotPositions[2][1], 3, 3);
         g.fillRect(x + Layout.slotPositions[2][0], y + Layout.slotPositions[0][1], 3, 3);
      }

      if(top > 3) {
         g.fillRect(x + Layout.slotPositions[2][0], y + Layout.slotPositions[2][1], 3, 3);
         g.fillRect(x + Layout.slotPositions[0][0], y + Layout.slotPositions[0][1], 3, 3);
      }

      if(top == 6) {
         g.fillRect(x + Layout.slotPositions[2][0], y + Layout.slotPositions[1][1], 3, 3);
         g.fillRect(x + Layout.slotPositions[0][0], y + Layout.slotPositions[1][1], 3, 3);
      }

      y += 17;
      if(bottom % 2 == 1) {
         g.fillRect(x + Layout.slotPositions[1][0], y + Layout.slotPositions[1][1], 3, 3);
      }

      if(bottom > 1) {
         g.fillRect(x + Layout.slotPositions[0][0], y + Layout.slotPositions[2][1], 3, 3);
         g.fillRect(x + Layout.slotPositions[2][0], y + Layout.slotPositions[0][1], 3, 3);
      }

      if(bottom > 3) {
         g.fillRect(x + Layout.slotPositions[2][0], y + Layout.slotPositions[2][1], 3, 3);
         g.fillRect(x + Layout.slotPositions[0][0], y + Layout.slotPositions[0][1], 3, 3);
      }

      if(bottom == 6) {
         g.fillRect(x + Layout.slotPositions[2][0], y + Layout.slotPositions[1][1], 3, 3);
         g.fillRect(x + Layout.slotPositions[0][0], y + Layout.slotPositions[1][1], 3, 3);
      }

   }

   /**
    * Treats currentImage as five frames across and draws frame 0 at full height as the base. The
    * hundreds digit is drawn from the top 23 rows at x and the tens digit at x + 15; the ones
    * digit, less four, picks a frame from the lower band, drawn at y + 23. Example: a 215 px wide
    * image gives 43 px frames, and value 123 takes its hundreds frame from source x 43 and its
    * tens frame from 86.
    */
   private void drawDigits(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, this.currentImage.getWidth() / 5, this.currentImage.getHeight(), x, y);
      TextRenderer.drawClipped(g, this.currentImage, this.currentImage.getWidth() / 5 * (value / 100), 0, this.currentImage.getWidth() / 5, 23, x, y);
      TextRenderer.drawClipped(g, this.currentImage, this.currentImage.getWidth() / 5 * (value / 10 % 10), 0, this.currentImage.getWidth() / 5, 23, x + 15, y);
      TextRenderer.drawClipped(g, this.currentImage, this.currentImage.getWidth() / 5 * (value % 10 - 4), 23, this.currentImage.getWidth() / 5, this.currentImage.getHeight() >> 1, x, y + 23);
   }

   /**
    * Draws the image's lower band, from row 22 down, as the base. Six digits are then read as
    * flags, most significant first, and each set flag stamps the 22-row top band 5 px further
    * right. A digit counts as set when it is odd; for example, 101000 sets flags 0 and 2, drawing
    * at x and x + 10.
    */
   private void drawBars(Graphics g, int value, int x, int y) {
      drawCellFrame(g, x, y);
      TextRenderer.drawClipped(g, this.currentImage, 0, 22, this.currentImage.getWidth(), this.currentImage.getHeight() - 22, x, y + 22);

      for(int i = 0; i < 6; ++i) {
         if(value / TextRenderer.pow(10, 5 - i) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, 0, 0, this.currentImage.getWidth(), 22, x + i * 5, y);
         }
      }

   }

   /**
    * Draws a fixed base, then an overlay chosen by the ones digit: 5 selects source x 0, 6 selects
    * 43, and so on. The hundreds and tens digits each place a 5 px marker around (x + 8, y + 20)
    * or (x + 29, y + 20): 1 moves it 7 px left, 2 six up, 3 seven right and 4 six down.
    */
   private void drawArrowPair(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 129, 13, 43, 30, x, y + 13);
      TextRenderer.drawClipped(g, this.currentImage, (value % 10 - 5) * 43, 5, 43, 37, x, y + 5);
      int dx = 0;
      int dy = 0;

      for(int d = 0; d < 2; ++d) {
         switch(value / TextRenderer.pow(10, 2 - d) % 10) {
         case 1:
            dx = -7;
            dy = 0;
            break;
         case 2:
            dx = 0;
            dy = -6;
            break;
         case 3:
            dx = 7;
            dy = 0;
            break;
         case 4:
            dx = 0;
            dy = 6;
         }

         TextRenderer.drawClipped(g, this.currentImage, 0, 0, 5, 5, x + 8 + dx + d * 21, y + 13 + 1 + 6 + dy);
      }

   }

   /**
    * Six digit flags, most significant first, place the overlay at the offsets stored in
    * Layout.pipClusterX and Layout.pipClusterY.
    */
   private void drawPipCluster(Graphics g, int value, int x, int y) {
      // Frame 0 is the cell background; the 43 px frame at source x 43 is the overlay stamped once
      // for each set flag.
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(int i = 0; i < 6; ++i) {
         if(value / TextRenderer.pow(10, 5 - i) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.pipClusterX[i], y + Layout.pipClusterY[i]);
         }
      }

   }

   /**
    * Reads eight flags, most significant digit first, on a white cell; each set flag stamps the
    * first 43 px frame at the offset given by Layout.frameIndices (x) and Layout.animFrames (y).
    */
   private void drawEightPips(Graphics g, int value, int x, int y) {
      drawCellFrame(g, x, y);

      for(int i = 0; i < 8; ++i) {
         if(value / TextRenderer.pow(10, 7 - i) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x + Layout.frameIndices[i], y + Layout.animFrames[i]);
         }
      }

   }

   /**
    * Layers up to five 43 px frames over frame 0, reading flags from the ones digit upward: the
    * digit at 10^(i-1) enables frame i. Example: 10010 enables frame 2 (source x 86) and frame 5
    * (source x 215). Unlike most drawers here, this one reads the least significant digit first.
    */
   private void drawStripes(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(byte i = 1; i < 6; ++i) {
         if(value / TextRenderer.pow(10, i - 1) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, i * 43, 0, 43, 43, x, y);
         }
      }

   }

   /**
    * Same layering as drawStripes, on a white framed cell.
    */
   private void drawStripesFramed(Graphics g, int value, int x, int y) {
      drawCellFrame(g, x, y);
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(byte i = 1; i < 6; ++i) {
         if(value / TextRenderer.pow(10, i - 1) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, i * 43, 0, 43, 43, x, y);
         }
      }

   }

   /**
    * Reads eight digits as a 4 x 2 grid, with the top row from the most significant digits. An
    * even digit, not an odd one, draws its 8 x 21 piece. Each piece lands at its source x less 43,
    * so each image column maps onto the same spot in the cell. Example: 11110000 leaves the top
    * row bare and draws all four bottom pieces.
    */
   private void drawBinaryGrid(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);
      if(value / 10000000 % 2 == 0) {
         TextRenderer.drawClipped(g, this.currentImage, 44, 0, 8, 21, x + 1, y);
      }

      if(value / 1000000 % 2 == 0) {
         TextRenderer.drawClipped(g, this.currentImage, 54, 0, 8, 21, x + 11, y);
      }

      if(value / 100000 % 2 == 0) {
         TextRenderer.drawClipped(g, this.currentImage, 63, 0, 8, 21, x + 20, y);
      }

      if(value / 10000 % 2 == 0) {
         TextRenderer.drawClipped(g, this.currentImage, 72, 0, 8, 21, x + 29, y);
      }

      if(value / 1000 % 2 == 0) {
         TextRenderer.drawClipped(g, this.currentImage, 44, 21, 8, 21, x + 1, y + 21);
      }

      if(value / 100 % 2 == 0) {
         TextRenderer.drawClipped(g, this.currentImage, 54, 21, 8, 21, x + 11, y + 21);
      }

      if(value / 10 % 2 == 0) {
         TextRenderer.drawClipped(g, this.currentImage, 63, 21, 8, 21, x + 20, y + 21);
      }

      if(value % 2 == 0) {
         TextRenderer.drawClipped(g, this.currentImage, 72, 21, 8, 21, x + 29, y + 21);
      }

   }

   /**
    * Draws three columns, the ones digit leftmost at x + 1 and the hundreds digit at x + 29; a
    * digit d stacks d - 1 blocks of 12 px upward from y + 39. Example: digit 3 places blocks at y
    * + 27 and y + 15, while 0 and 1 draw none.
    */
   private void drawStackedBlocks(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(byte i = 0; i < 3; ++i) {
         for(byte j = 1; j < value / TextRenderer.pow(10, i) % 10; ++j) {
            TextRenderer.drawClipped(g, this.currentImage, 43, 0, 12, 12, x + 1 + i * 14, y + 43 - 4 - j * 12);
         }
      }

   }

   /**
    * Reads five flags, most significant first; each set flag stamps the second 43 px frame 8 px
    * further right, starting at (x + 2, y + 18).
    */
   private void drawFiveBits(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(int i = 0; i < 5; ++i) {
         if(value / TextRenderer.pow(10, 4 - i) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + 2 + i * 8, y + 18);
         }
      }

   }

   /**
    * Reads eight flags, most significant first. Each set flag copies a 7 px piece from column 43,
    * row 8 * Layout.spriteOrder[i], to the offsets in Layout.spriteOffsets and Layout.stepOffsets.
    */
   private void drawSevenBits(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(int i = 0; i < 8; ++i) {
         if(value / TextRenderer.pow(10, 7 - i) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, 43, 8 * Layout.spriteOrder[i], 7, 7, x + Layout.spriteOffsets[i], y + Layout.stepOffsets[i]);
         }
      }

   }

   /**
    * Reads six flags, most significant first, over a white framed cell; each set flag places the
    * second frame at the offsets in Layout.phaseTable and Layout.laneOffsets.
    */
   private void drawSixOverlay(Graphics g, int value, int x, int y) {
      drawCellFrame(g, x, y);
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(int i = 0; i < 6; ++i) {
         if(value / TextRenderer.pow(10, 5 - i) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.phaseTable[i], y + Layout.laneOffsets[i]);
         }
      }

   }

   /**
    * The top 21 rows come from the frame numbered (value - 4) % 10. The lower 21 rows show the
    * hundreds digit's frame at x and the tens digit's frame at x + 14. Example: value 126 picks
    * frame 2 for the top, frame 1 at the lower left and frame 2 beside it.
    */
   private void drawThreeRows(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);
      TextRenderer.drawClipped(g, this.currentImage, 43 * ((value - 4) / TextRenderer.pow(10, 0) % 10), 0, 43, 21, x, y);
      TextRenderer.drawClipped(g, this.currentImage, 43 * (value / TextRenderer.pow(10, 2) % 10), 21, 43, 21, x, y + 21);
      TextRenderer.drawClipped(g, this.currentImage, 43 * (value / TextRenderer.pow(10, 1) % 10), 21, 43, 21, x + 14, y + 21);
   }

   /**
    * Moves 11 px right and draws the 12 px left strip and the 15-row bottom band. It then draws
    * three rows of marks: the ones digit draws d - 1 marks of 5 x 10 px, and the tens and hundreds
    * digits draw d - 1 marks of 5 x 5 px. Each row starts at its pair in Layout.tallBarsMarkXY and
    * steps 5 px right.
    */
   private void drawTallBars(Graphics g, int value, int x, int y) {
      x += 11;
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 12, 43, x, y);
      TextRenderer.drawClipped(g, this.currentImage, 0, 28, 43, 15, x, y + 28);

      int i;
      for(i = 0; i < value / TextRenderer.pow(10, 0) % 10 - 1; ++i) {
         TextRenderer.drawClipped(g, this.currentImage, 12, 0, 5, 10, x + Layout.tallBarsMarkXY[0] + 5 * i, y + Layout.tallBarsMarkXY[1]);
      }

      for(i = 0; i < value / TextRenderer.pow(10, 1) % 10 - 1; ++i) {
         TextRenderer.drawClipped(g, this.currentImage, 12, 21, 5, 5, x + Layout.tallBarsMarkXY[2] + 5 * i, y + Layout.tallBarsMarkXY[3]);
      }

      for(i = 0; i < value / TextRenderer.pow(10, 2) % 10 - 1; ++i) {
         TextRenderer.drawClipped(g, this.currentImage, 12, 21, 5, 5, x + Layout.tallBarsMarkXY[4] + 5 * i, y + Layout.tallBarsMarkXY[5]);
      }

   }

   /**
    * Draws a white framed cell with its background; the ones, tens and hundreds digits fill the
    * columns at Layout.framedBarsX[0], [1] and [2]. Example: digit 3 puts blocks at y + 23 and y +
    * 11.
    */
   private void drawBarsFramed(Graphics g, int value, int x, int y) {
      drawCellFrame(g, x, y);
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      int i;
      // Each digit d stacks d - 1 blocks upward from y + 35 in 12 px steps, in the column given by
      // Layout.framedBarsX.
      for(i = 0; i < value / TextRenderer.pow(10, 0) % 10 - 1; ++i) {
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.framedBarsX[0], y + 35 - 12 * (i + 1));
      }

      for(i = 0; i < value / TextRenderer.pow(10, 1) % 10 - 1; ++i) {
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.framedBarsX[1], y + 35 - 12 * (i + 1));
      }

      for(i = 0; i < value / TextRenderer.pow(10, 2) % 10 - 1; ++i) {
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.framedBarsX[2], y + 35 - 12 * (i + 1));
      }

   }

   /**
    * Draws three 14 px columns, with the hundreds digit on the left. Pieces build up cumulatively,
    * so a digit d draws every piece for levels 2 up to d, at most 4. Example: digit 3 layers the
    * pieces from source x 43 and 57, while 0 and 1 leave only the background.
    */
   private void drawTriBars(Graphics g, int value, int x, int y) {
      drawCellFrame(g, x, y);
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(int i = 0; i < 3; ++i) {
         for(int j = 2; j < 5; ++j) {
            if(value / TextRenderer.pow(10, 2 - i) % 10 >= j) {
               TextRenderer.drawClipped(g, this.currentImage, 43 + 14 * (j - 2), 0, 14, 43, x + 14 * i, y);
            }
         }
      }

   }

   /**
    * Reads four digits, most significant first; each chooses a 10 px strip at source x (d - 1) *
    * 10, and the strips are placed 10 px apart starting at x + 1. Example: 2134 copies the strips
    * at source x 10, 0, 20 and 30.
    */
   private void drawFourBars(Graphics g, int value, int x, int y) {
      for(int i = 0; i < 4; ++i) {
         TextRenderer.drawClipped(g, this.currentImage, (value / TextRenderer.pow(10, 3 - i) % 10 - 1) * 10, 0, 10, 43, x + 10 * i + 1, y);
      }

   }

   /**
    * Draws the same strips as drawFourBars on a white framed cell; the 1 px shift keeps them at x
    * + 1 as there.
    */
   private void drawFramedFourBars(Graphics g, int value, int x, int y) {
      drawCellFrame(g, x, y);
      ++x;

      for(int i = 0; i < 4; ++i) {
         TextRenderer.drawClipped(g, this.currentImage, (value / TextRenderer.pow(10, 3 - i) % 10 - 1) * 10, 0, 10, 43, x + 10 * i, y);
      }

   }

   /**
    * Draws the same strips on a white framed cell, but starting at x, 1 px left of
    * drawFramedFourBars.
    */
   private void drawBarsWithFrame(Graphics g, int value, int x, int y) {
      drawCellFrame(g, x, y);

      for(int i = 0; i < 4; ++i) {
         TextRenderer.drawClipped(g, this.currentImage, (value / TextRenderer.pow(10, 3 - i) % 10 - 1) * 10, 0, 10, 43, x + 10 * i, y);
      }

   }

   /**
    * Splits value into its upper and lower four bits. The upper part selects frame 12 plus that
    * number and the lower part selects frame 0 to 15, both laid over frame 0. Example: 35 gives
    * frame 14 (source x 602) and frame 3 (source x 129).
    */
   private void drawSplitDigit(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);
      TextRenderer.drawClipped(g, this.currentImage, (12 + (value >> 4)) * 43, 0, 43, 43, x, y);
      TextRenderer.drawClipped(g, this.currentImage, (value & 15) * 43, 0, 43, 43, x, y);
   }

   /**
    * Reads four digits, most significant first. A digit d copies the 15 px piece found 43 px right
    * of entry d - 1 in Layout.pairTable and Layout.delayTable, and places it at entry i of the
    * same tables. So a digit equal to its position plus one shows that piece in its own place.
    */
   private void drawFourMarks(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(int i = 0; i < 4; ++i) {
         TextRenderer.drawClipped(g, this.currentImage, Layout.pairTable[value / TextRenderer.pow(10, 3 - i) % 10 - 1] + 43, Layout.delayTable[value / TextRenderer.pow(10, 3 - i) % 10 - 1], 15, 15, x + Layout.pairTable[i], y + Layout.delayTable[i]);
      }

   }

   private void drawStripeStep(Graphics g, int value, int x, int y) {
      drawCellFrame(g, x, y);
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(byte i = 1; i < 6; ++i) {
         if(value / TextRenderer.pow(10, i - 1) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, i * 43, 0, 43, 43, x, y);
         }
      }

   }

   /**
    * Draws three 14-row bands, with the hundreds digit on top; each band draws its base strip and
    * then d - 1 blocks of 14 px from the left. Example: 231 gives one block on top, two in the
    * middle and none below.
    */
   private void drawRowBlocks(Graphics g, int value, int x, int y) {
      drawCellFrame(g, x, y);

      for(int i = 0; i < 3; ++i) {
         TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 14, x, y + 14 * i);

         for(int j = 1; j < value / TextRenderer.pow(10, 2 - i) % 10; ++j) {
            TextRenderer.drawClipped(g, this.currentImage, 0, 14, 14, 14, x + 14 * (j - 1), y + 14 * i);
         }
      }

   }

   /**
    * Draws four 1 px lines at heights Layout.rangeTable[0..3], then two cursors at columns
    * Layout.pointTable[0] and [1], on the lines picked by the hundreds and tens digits counted
    * from 1. The ones digit adds more: 5 adds nothing, 6 adds two end pieces reaching from the
    * cell top down to each chosen line, 7 also adds a start piece at the top, and 8 adds a second
    * start piece at Layout.pointTable[5].
    */
   private void drawThreeLine(Graphics g, int value, int x, int y) {
      drawCellFrame(g, x, y);

      int i;
      for(i = 0; i < 4; ++i) {
         TextRenderer.drawClipped(g, this.currentImage, 0, 42, 43, 1, x, y + Layout.rangeTable[i]);
      }

      // Example: hundreds digit 2 puts the first cursor 3 px above the line at rangeTable[1].
      TextRenderer.drawClipped(g, this.currentImage, Layout.cursorRect[0], Layout.cursorRect[1], Layout.cursorRect[2], Layout.cursorRect[3], x + Layout.pointTable[0], y + Layout.rangeTable[value / TextRenderer.pow(10, 2) % 10 - 1] - 3);
      TextRenderer.drawClipped(g, this.currentImage, Layout.cursorRect[0], Layout.cursorRect[1], Layout.cursorRect[2], Layout.cursorRect[3], x + Layout.pointTable[1], y + Layout.rangeTable[value / TextRenderer.pow(10, 1) % 10 - 1] - 3);
      // higher codes also draw everything the lower codes draw
      switch(value / TextRenderer.pow(10, 0) % 10) {
      case 5:
         return;
      case 8:
         TextRenderer.drawClipped(g, this.currentImage, Layout.startTable[0], Layout.startTable[1], Layout.startTable[2], Layout.startTable[3], x + Layout.pointTable[4], y + Layout.pointTable[5]);
      case 7:
         TextRenderer.drawClipped(g, this.currentImage, Layout.startTable[0], Layout.startTable[1], Layout.startTable[2], Layout.startTable[3], x + Layout.pointTable[4], y);
      case 6:
         TextRenderer.drawClipped(g, this.currentImage, Layout.endTable[0], Layout.endTable[1], Layout.endTable[2], Layout.rangeTable[value / TextRenderer.pow(10, 2) % 10 - 1], x + Layout.pointTable[2], y);
         TextRenderer.drawClipped(g, this.currentImage, Layout.endTable[0], Layout.endTable[1], Layout.endTable[2], Layout.rangeTable[value / TextRenderer.pow(10, 1) % 10 - 1], x + Layout.pointTable[3], y);
         break;
      default:
         break;
      }

   }

   /**
    * Reads six flags, most significant first; each set flag stamps the second frame at
    * Layout.sixPipsX and Layout.sixPipsY.
    */
   private void drawSixPips(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(int i = 0; i < 6; ++i) {
         if(value / TextRenderer.pow(10, 5 - i) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.sixPipsX[i], y + Layout.sixPipsY[i]);
         }
      }

   }

   /**
    * Reads eight flags, most significant first; each set flag stamps the second frame at
    * Layout.eightMarksX and Layout.eightMarksY.
    */
   private void drawEightMarks(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(int i = 0; i < 8; ++i) {
         if(value / TextRenderer.pow(10, 7 - i) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.eightMarksX[i], y + Layout.eightMarksY[i]);
         }
      }

   }

   /**
    * Four source rectangles are indexed across Layout.widthTable (x), heightTable (y), sizeTable
    * (width) and altSizeTable (height). Rectangle 0 is the base, drawn at the same offset it has
    * in the image. Flags 0 to 3 use rectangle 1, then even flags use rectangle 2 and odd flags
    * rectangle 3, each at Layout.pathA and pathB. Example: flag 5 draws rectangle 3.
    */
   private void drawCrossPattern(Graphics g, int value, int x, int y) {
      drawCellFrame(g, x, y);
      TextRenderer.drawClipped(g, this.currentImage, Layout.widthTable[0], Layout.heightTable[0], Layout.sizeTable[0], Layout.altSizeTable[0], x + Layout.widthTable[0], y + Layout.heightTable[0]);

      for(int i = 0; i < 8; ++i) {
         if(value / TextRenderer.pow(10, 7 - i) % 2 != 0) {
            if(i < 4) {
               TextRenderer.drawClipped(g, this.currentImage, Layout.widthTable[1], Layout.heightTable[1], Layout.sizeTable[1], Layout.altSizeTable[1], x + Layout.pathA[i], y + Layout.pathB[i]);
            } else if(i % 2 == 0) {
               TextRenderer.drawClipped(g, this.currentImage, Layout.widthTable[2], Layout.heightTable[2], Layout.sizeTable[2], Layout.altSizeTable[2], x + Layout.pathA[i], y + Layout.pathB[i]);
            } else {
               TextRenderer.drawClipped(g, this.currentImage, Layout.widthTable[3], Layout.heightTable[3], Layout.sizeTable[3], Layout.altSizeTable[3], x + Layout.pathA[i], y + Layout.pathB[i]);
            }
         }
      }

   }

   /**
    * Reads six flags; each set flag copies a full-height slice starting at
    * Layout.revealedBarsSrcX[i], of width revealedBarsWidth[i], to that source x less 43 from the
    * cell's left edge.
    */
   private void drawRevealedBars(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(int i = 0; i < 6; ++i) {
         if(value / TextRenderer.pow(10, 5 - i) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, Layout.revealedBarsSrcX[i], 0, Layout.revealedBarsWidth[i], 43, x + Layout.revealedBarsSrcX[i] - 43, y);
         }
      }

   }

   /**
    * Reads four digits, most significant first, into the quarters in reading order; each quarter
    * copies the matching 21 px quarter of frame d. Example: 3012 takes top left from (129, 0), top
    * right from (21, 0), bottom left from (43, 21) and bottom right from (107, 21).
    */
   private void drawQuadrants(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(int i = 0; i < 4; ++i) {
         if(i < 2) {
            TextRenderer.drawClipped(g, this.currentImage, value / TextRenderer.pow(10, 3 - i) % 10 * 43 + i * 43 / 2, 0, 21, 21, x + 21 * i, y);
         } else {
            TextRenderer.drawClipped(g, this.currentImage, value / TextRenderer.pow(10, 3 - i) % 10 * 43 + (i - 2) * 43 / 2, 21, 21, 21, x + 21 * (i - 2), y + 21);
         }
      }

   }

   /**
    * Reads nine digits, most significant first, into a 3 x 3 grid of 13 px pieces at a 14 px
    * pitch, filled column by column: i / 3 picks the column and i % 3 the row. Digit 0 leaves its
    * place empty; digit d picks entry d - 1 of Layout.nineGridSrcX and nineGridSrcY. Example: the
    * fifth digit (i = 4) lands at (x + 15, y + 15).
    */
   private void drawNineGrid(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(int i = 0; i < 9; ++i) {
         int digit;
         if((digit = value / TextRenderer.pow(10, 8 - i) % 10 - 1) != -1) {
            TextRenderer.drawClipped(g, this.currentImage, Layout.nineGridSrcX[digit], Layout.nineGridSrcY[digit], 13, 13, x + 1 + 14 * (i / 3), y + 1 + 14 * (i % 3));
         }
      }

   }

   /**
    * Lays out the same grid as drawNineGrid, with source positions from Layout.triples and
    * Layout.stages.
    */
   private void drawNineGridAlt(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(int i = 0; i < 9; ++i) {
         int digit;
         if((digit = value / TextRenderer.pow(10, 8 - i) % 10 - 1) != -1) {
            TextRenderer.drawClipped(g, this.currentImage, Layout.triples[digit], Layout.stages[digit], 13, 13, x + 1 + 14 * (i / 3), y + 1 + 14 * (i % 3));
         }
      }

   }

   /**
    * Two eight-digit values fill a 4 x 4 grid of 9 px pieces at a 10 px pitch, row by row: top
    * takes rows 0 and 1 and bottom takes rows 2 and 3. Digit 0 leaves its place empty; digit d
    * copies the piece at source y 9 * (d - 1) in the column at x 43. Example: bottom digit i = 5
    * lands at (x + 11, y + 31).
    */
   private void drawDualDigits(Graphics g, int top, int bottom, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      int digit;
      int i;
      for(i = 0; i < 8; ++i) {
         if((digit = top / TextRenderer.pow(10, 7 - i) % 10 - 1) != -1) {
            TextRenderer.drawClipped(g, this.currentImage, 43, 9 * digit, 9, 9, x + 1 + 10 * (i % 4), y + 1 + 10 * (i / 4));
         }

         if((digit = bottom / TextRenderer.pow(10, 7 - i) % 10 - 1) != -1) {
            TextRenderer.drawClipped(g, this.currentImage, 43, 9 * digit, 9, 9, x + 1 + 10 * (i % 4), y + 1 + 10 * (i / 4 + 2));
         }
      }

   }

   /**
    * Picks frame value - 1 from a sheet of 29 x 43 frames, ten to a row, and centres it with (43 -
    * 29) / 2 = 7. Example: value 13 reads source (58, 43).
    */
   private void drawSingleDigit(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 29 * ((value - 1) % 10), 43 * ((value - 1) / 10), 29, 43, x + 7, y + 0);
   }

   /**
    * Reads ten flags, most significant first, with flag i layering frame i + 1 over frame 0. Ten
    * digits of one or zero still fit in an int, since 1111111111 is below 2147483647.
    */
   private void drawTenBars(Graphics g, int value, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);

      for(int i = 0; i < 10; ++i) {
         if(value / TextRenderer.pow(10, 9 - i) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, (i + 1) * 43, 0, 43, 43, x, y);
         }
      }

   }

   /**
    * Draws symbol as a number in the medium font, centred in the cell; the shift halves the whole
    * difference, so a 20 px wide number starts at x + 11.
    */
   private void drawSymbol(Graphics g, int symbol, int x, int y) {
      drawCellFrame(g, x, y);
      TextRenderer.drawNumber(g, TextRenderer.F_MEDIUM, false, symbol, x + (43 - TextRenderer.numberWidth(symbol, TextRenderer.F_MEDIUM) >> 1), y + (43 - TextRenderer.charHeight(TextRenderer.F_MEDIUM) >> 1), false);
   }

   /**
    * Draws a white framed cell with a 17 x 32 base at (x + 13, y + 5); the six flags of group1 and
    * the five of group2 give marks 0 to 10. Mark k copies the Layout.mark* rectangle with index
    * Layout.cycle[k] and is placed at Layout.groups[k], Layout.sequence[k] relative to the base.
    */
   private void drawMarkGrid(Graphics g, int group1, int group2, int x, int y) {
      drawCellFrame(g, x, y);
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 17, 32, x + 13, y + 5);

      int i;
      for(i = 0; i < 6; ++i) {
         if(group1 / TextRenderer.pow(10, 5 - i) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, Layout.markSrcX[Layout.cycle[i]], Layout.markSrcY[Layout.cycle[i]], Layout.markWidth[Layout.cycle[i]], Layout.markHeight[Layout.cycle[i]], x + Layout.groups[i] + 13, y + Layout.sequence[i] + 5);
         }
      }

      for(i = 0; i < 5; ++i) {
         if(group2 / TextRenderer.pow(10, 4 - i) % 2 != 0) {
            TextRenderer.drawClipped(g, this.currentImage, Layout.markSrcX[Layout.cycle[i + 6]], Layout.markSrcY[Layout.cycle[i + 6]], Layout.markWidth[Layout.cycle[i + 6]], Layout.markHeight[Layout.cycle[i + 6]], x + Layout.groups[i + 6] + 13, y + Layout.sequence[i + 6] + 5);
         }
      }

   }

   /**
    * A negative value shows one symbol, number -value - 1, centred, so -1 shows symbol 0.
    * Otherwise three digits, hundreds first, are each reduced by 1 and mapped through
    * Layout.digitSymbol, and a 0 digit leaves its place empty. Digits 2 to 4 sit side by side
    * (left, centre, right) in the middle 14 px band; other digits stack top to bottom in the
    * middle column.
    */
   private void drawSignSymbol(Graphics g, int value, int x, int y) {
      drawCellFrame(g, x, y);
      if(value < 0) {
         int index = -value - 1;
         TextRenderer.drawClipped(g, this.currentImage, Layout.symbolSrcX[index], Layout.symbolSrcY[index], Layout.symbolWidth[index], Layout.symbolHeight[index], x + (43 - Layout.symbolWidth[index]) / 2, y + (43 - Layout.symbolHeight[index]) / 2);
      } else {
         for(int i = 0; i < 3; ++i) {
            int digit;
            if((digit = value / TextRenderer.pow(10, 2 - i) % 10) != 0) {
               switch(--digit) {
               case 1:
               case 2:
               case 3:
                  TextRenderer.drawClipped(g, this.currentImage, Layout.symbolSrcX[Layout.digitSymbol[digit]], Layout.symbolSrcY[Layout.digitSymbol[digit]], Layout.symbolWidth[Layout.digitSymbol[digit]], Layout.symbolHeight[Layout.digitSymbol[digit]], x + (43 - Layout.symbolWidth[Layout.digitSymbol[digit]]) / 2 + 14 * i - 14, y + (14 - Layout.symbolHeight[Layout.digitSymbol[digit]]) / 2 + 14);
                  break;
               default:
                  TextRenderer.drawClipped(g, this.currentImage, Layout.symbolSrcX[Layout.digitSymbol[digit]], Layout.symbolSrcY[Layout.digitSymbol[digit]], Layout.symbolWidth[Layout.digitSymbol[digit]], Layout.symbolHeight[Layout.digitSymbol[digit]], x + (14 - Layout.symbolWidth[Layout.digitSymbol[digit]]) / 2 + 14, y + (43 - Layout.symbolHeight[Layout.digitSymbol[digit]]) / 2 + 14 * i - 14);
               }
            }
         }
      }

   }

   /**
    * Draws three dice faces on one cell, each placing pips on 7 slots of its own Layout position
    * tables. Counts map to slots as follows: 1 uses {3}, 2 uses {0, 6}, 3 uses {0, 6, 3}, 4 uses
    * {0, 2, 4, 6}, 5 adds 3 to the set for 4, and 6 adds 1 and 5 to it. A count outside 1 to 6
    * draws no pips for that face.
    */
   private void drawDieFace(Graphics g, int first, int second, int third, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 0, 0, 43, 43, x, y);
      // the cases fall through so that higher counts add pips to lower ones
      switch(first) {
      case 1:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.firstPipX[3], y + Layout.firstPipY[3]);
         break;
      case 2:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.firstPipX[0], y + Layout.firstPipY[0]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.firstPipX[6], y + Layout.firstPipY[6]);
         break;
      case 5:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.firstPipX[2], y + Layout.firstPipY[2]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.firstPipX[4], y + Layout.firstPipY[4]);
      case 3:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.firstPipX[0], y + Layout.firstPipY[0]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.firstPipX[6], y + Layout.firstPipY[6]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.firstPipX[3], y + Layout.firstPipY[3]);
         break;
      case 6:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.firstPipX[1], y + Layout.firstPipY[1]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.firstPipX[5], y + Layout.firstPipY[5]);
      case 4:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.firstPipX[2], y + Layout.firstPipY[2]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.firstPipX[4], y + Layout.firstPipY[4]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.firstPipX[0], y + Layout.firstPipY[0]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.firstPipX[6], y + Layout.firstPipY[6]);
         break;
      default:
         break;
      }

      switch(second) {
      case 1:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.secondPipX[3], y + Layout.secondPipY[3]);
         break;
      case 2:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.secondPipX[0], y + Layout.secondPipY[0]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.secondPipX[6], y + Layout.secondPipY[6]);
         break;
      case 5:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.secondPipX[2], y + Layout.secondPipY[2]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.secondPipX[4], y + Layout.secondPipY[4]);
      case 3:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.secondPipX[0], y + Layout.secondPipY[0]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.secondPipX[6], y + Layout.secondPipY[6]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.secondPipX[3], y + Layout.secondPipY[3]);
         break;
      case 6:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.secondPipX[1], y + Layout.secondPipY[1]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.secondPipX[5], y + Layout.secondPipY[5]);
      case 4:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.secondPipX[2], y + Layout.secondPipY[2]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.secondPipX[4], y + Layout.secondPipY[4]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.secondPipX[0], y + Layout.secondPipY[0]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.secondPipX[6], y + Layout.secondPipY[6]);
         break;
      default:
         break;
      }

      // Unlike the two faces above, this face draws its centre pip after the switch: counts 1, 3
      // and 5 break out to reach it, while 2, 4, 6 and all other values return first.
      switch(third) {
      case 1:
         break;
      case 2:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.thirdPipX[0], y + Layout.thirdPipY[0]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.thirdPipX[6], y + Layout.thirdPipY[6]);
         return;
      case 5:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.thirdPipX[2], y + Layout.thirdPipY[2]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.thirdPipX[4], y + Layout.thirdPipY[4]);
      case 3:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.thirdPipX[0], y + Layout.thirdPipY[0]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.thirdPipX[6], y + Layout.thirdPipY[6]);
         break;
      case 6:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.thirdPipX[1], y + Layout.thirdPipY[1]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.thirdPipX[5], y + Layout.thirdPipY[5]);
      case 4:
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.thirdPipX[2], y + Layout.thirdPipY[2]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.thirdPipX[4], y + Layout.thirdPipY[4]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.thirdPipX[0], y + Layout.thirdPipY[0]);
         TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.thirdPipX[6], y + Layout.thirdPipY[6]);
         return;
      default:
         return;
      }

      // odd counts get the center pip
      TextRenderer.drawClipped(g, this.currentImage, 43, 0, 43, 43, x + Layout.thirdPipX[3], y + Layout.thirdPipY[3]);
   }

   /**
    * Pattern 1 takes the first 43 px frame, pattern 2 the next one at source x 43, and so on.
    */
   private void drawRowStrip(Graphics g, int width, int pattern, int x, int y) {
      TextRenderer.drawClipped(g, this.currentImage, 43 * (pattern - 1), 0, 43, 43, x, y);
   }

   /**
    * The white frame is drawn at every level, the sprite only from level 3 up. Levels 3, 7 and 11
    * and above take the first third of specialImage, levels 4, 6, 8 and 10 the middle third, and
    * the rest (5 and 9) the last third.
    */
   private void drawSpecialCell(Graphics g, int x, int y, int level) {
      drawCellFrame(g, x, y);
      if(level >= 3) {
         if(level >= 11 || level == 7 || level == 3) {
            TextRenderer.drawClipped(g, this.specialImage, 0, 0, this.specialImage.getWidth() / 3, this.specialImage.getHeight(), x, y);
         } else if(level == 4 || level == 6 || level == 8 || level == 10) {
            TextRenderer.drawClipped(g, this.specialImage, this.specialImage.getWidth() / 3, 0, this.specialImage.getWidth() / 3, this.specialImage.getHeight(), x, y);
         } else {
            TextRenderer.drawClipped(g, this.specialImage, 2 * this.specialImage.getWidth() / 3, 0, this.specialImage.getWidth() / 3, this.specialImage.getHeight(), x, y);
         }
      }

   }
}
