/*
 * Keeps a shared cache of images, each loaded from a path in imagePaths and indexed by its
 * position there, with a reference count per slot. acquireImage loads the image on the first
 * request and hands the same instance to later callers. releaseImage lowers the count and drops
 * the image when it reaches zero. Each acquire must be balanced by one release, or the image stays
 * loaded.
 */
package ValleTro;

import javax.microedition.lcdui.Image;

public final class GameHost
{
    /**
     * Only a count of zero triggers createImage, so two acquires of one index cost one load and
     * leave the count at 2.
     */
    public final Image acquireImage(byte index)
    {
        if (refCounts[index] == 0)
        {
            try
            {
                // If loading throws, the slot stays null and the exception is swallowed, so
                // callers must handle a null result.
                images[index] = Image.createImage(imagePaths[index]);
            }
            catch (Exception e)
            {
                // Chargement impossible : l'image reste à null
            }
        }
        // The count rises even when loading failed, so a null result still needs a matching
        // releaseImage.
        refCounts[index]++;
        return images[index];
    }


    public final void releaseImage(byte index)
    {
        // A release with the count already at zero is ignored, so the count never goes negative
        // here.
        if (refCounts[index] > 0)
        {
            refCounts[index]--;
            if (refCounts[index] == 0)
            {
                // Clearing the slot removes the cache's reference, so the image can be reclaimed
                // once callers drop theirs; the next acquire reloads it.
                images[index] = null;
                System.gc();
                Thread.yield();
            }
        }
    }

    /**
     * Parallel to imagePaths: slot i holds the loaded image for path i, or null.
     */
    private Image[] images;
    private byte[] refCounts;
    /**
     * A position here is the index passed to acquireImage and releaseImage, so reordering entries
     * changes which image every caller gets.
     */
    public static final String[] imagePaths = {
            "/logo.png",
            "/wait.png",
            "/fond.png",
            "/iq01.png",
            "/iq02.png",
            "/iq03.png",
            "/iq04.png",
            "/iq05.png",
            "/iq06.png",
            "/iq07.png",
            "/iq08.png",
            "/brain.png",
            "/iq10.png",
            "/iq11.png",
            "/iq12.png",
            "/iq13.png",
            "/iq14.png",
            "/iq15.png",
            "/iq16.png",
            "/iq17.png",
            "/iq18.png",
            "/iq19.png",
            "/iq20.png",
            "/iq21.png",
            "/iq22.png",
            "/iq23.png",
            "/iq24.png",
            "/iq25.png",
            "/iq26.png",
            "/iq.png",
            "/factory.png",
            "/font_s.png",
            "/font_m.png",
            "/font_l.png",
            "/font_xl.png",
            "/font_nb.png",
            "/lines1.png",
            "/flash.png",
            "/arrows.png",
            "/arrows2.png",
            "/bar_light.png",
            "/select.png",
            "/jauge.png",
            "/demifond.png",
            "/questionMark.png",
            "/smiley.png",
            "/cake.png",
            "/eyes.png",
            "/appletree.png",
            "/hand.png",
            "/bus.png",
            "/abacus.png",
            "/tree.png", /* arbre */
            "/led.png",
            "/firtree.png",
            "/resistance.png",
            "/workshop.png",
            "/key.png",
            "/building.png",
            "/stalactite.png",
            "/books.png",
            "/pencils.png",
            "/couverts.png",
            "/house.png",
            "/star.png",
            "/oscillo.png",
            "/note.png",
            "/sheeps.png",
            "/hotel.png",
            "/rounds_and_lines.png",
            "/tshirt.png", /* tshirt */
            "/intruder2.png",
            "/arrow.png",
            "/dice.png",
            "/digit.png",
            "",
            "/domino.png",
            "/rose_window.png",
            "/squares3x3.png",
            "/cards.png",
            "/band.png",
            "/manpower.png",
            "/clock.png",
            "/squares4x4.png",
            "/squares3x3x9.png",
            "/intruder3.png",
            "/intruder4.png",
            "/intruder5.png",
            "/intruder6.png",
            "/intruder7.png",
            "/intruder8.png",
            "/intruder9.png",
            "/intruder10.png",
            "/intruder11.png",
            "/intruder12.png",
            "/intruder13.png",
            "/intruder14.png",
            "/intruder15.png",
            "/intruder16.png",
            "/ip4u.png",
            "/result_graph.png",
    };

    /**
     * Both arrays take the length of imagePaths, so every valid index has a slot and a count
     * starting at zero.
     */
    public GameHost()
    {
        images = new Image[imagePaths.length];
        refCounts = new byte[imagePaths.length];
    }
}
