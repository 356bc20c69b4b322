/*
 * Holds fixed screen positions and small coordinate and size tables as statics, plus a few y
 * values derived from TextRenderer font heights, which change whenever a font height does. Most
 * tables come as parallel arrays read at the same index, such as x and y pairs, or the x, y, width
 * and height of a rectangle.
 */
package ValleTro;

public final class Layout {

    /**
     * Medium 17 plus small 16 minus 4 gives 29.
     */
    public static final byte rowHeight = (byte) (TextRenderer.charHeight(TextRenderer.F_MEDIUM) + TextRenderer.charHeight(TextRenderer.F_SMALL) - 4);
    /**
     * With medium 17 and small 16: frameLabelY 94, frameButtonY 110, levelLabelY 155, levelButtonY 171, headerY 96.
     */
    public static final int
            frameLabelY = 77 + TextRenderer.charHeight(TextRenderer.F_MEDIUM) + 0,
            frameButtonY = frameLabelY + TextRenderer.charHeight(TextRenderer.F_SMALL) + 0,
            levelLabelY = 138 + TextRenderer.charHeight(TextRenderer.F_MEDIUM) + 0,
            levelButtonY = levelLabelY + TextRenderer.charHeight(TextRenderer.F_SMALL) + 0,
            headerY = 77 + TextRenderer.charHeight(TextRenderer.F_MEDIUM) + 2;
    /**
     * The values fall to 0 and then climb to 117: the height of the IQ scale's curve above each
     * column of the result graph.
     */
    public static final byte[] curveHeights = {
        19, 15, 11, 7, 5, 3, 1, 0, 0, 1, 2, 3, 5, 7, 10, 14, 18, 24, 29, 36, 42, 51, 60, 67, 74, 81, 87, 91, 96, 100, 104, 106, 109, 112, 113, 115, 117
    };
    public static final int[][] slotPositions = {
        {4, 5}, {9, 10}, {14, 15}
    };
    /**
     * Read with pipClusterY at the same index: six points in two rows of three, at x 8, 18, 28,
     * with y 7, 5, 7 and then 16, 18, 16.
     */
    public static final byte[] pipClusterX = {
        8, 18, 28, 8, 18, 28
    };
    public static final byte[] pipClusterY = {
        7, 5, 7, 16, 18, 16
    };
    /**
     * The last four entries repeat the first four, as in spriteOrder and stepOffsets.
     */
    public static final byte[] frameIndices = {
        1, 11, 22, 32, 1, 11, 22, 32
    };
    public static final byte[] animFrames = {
        1, 0, 1, 0, 21, 22, 21, 22
    };
    public static final byte[] spriteOrder = {
        2, 3, 1, 0, 2, 3, 1, 0
    };
    public static final byte[] spriteOffsets = {
        12, 10, 12, 10, 25, 26, 25, 26
    };
    public static final byte[] stepOffsets = {
        7, 14, 21, 28, 7, 14, 21, 28
    };
    public static final byte[] phaseTable = {
        6, 6, 6, 27, 27, 27
    };
    public static final byte[] laneOffsets = {
        5, 18, 31, 5, 18, 31
    };
    public static final byte[] tallBarsMarkXY = {
        12, 0, 12, 13, 12, 21
    };
    public static final byte[] framedBarsX = {
        1, 15, 29
    };
    public static final byte[] pairTable = {
        5, 23, 5, 23
    };
    public static final byte[] delayTable = {
        8, 8, 27, 27
    };
    public static final byte[] rangeTable = {
        14, 22, 30, 38
    };
    public static final byte[] pointTable = {
        4, 26, 13, 35, 16, 7
    };
    public static final byte[] startTable = {
        0, 0, 20, 3
    };
    public static final byte[] endTable = {
        40, 0, 3, 42
    };
    public static final byte[] cursorRect = {
        0, 33, 12, 9
    };
    /**
     * Read with sixPipsY: three rows at y 7, 17 and 27, two points each.
     */
    public static final byte[] sixPipsX = {
        5, 23, 7, 26, 5, 23
    };
    public static final byte[] sixPipsY = {
        7, 7, 17, 17, 27, 27
    };
    /**
     * Read with eightMarksY: four columns 9 apart by two rows at y 10 and 21.
     */
    public static final byte[] eightMarksX = {
        4, 13, 22, 31, 4, 13, 22, 31
    };
    public static final byte[] eightMarksY = {
        10, 10, 10, 10, 21, 21, 21, 21
    };
    public static final byte[] widthTable = {
        16, 16, 40, 6
    };
    public static final byte[] heightTable = {
        16, 27, 6, 40
    };
    /**
     * altSizeTable is this table with its last two entries swapped.
     */
    public static final byte[] sizeTable = {
        11, 11, 3, 30
    };
    public static final byte[] altSizeTable = {
        11, 11, 30, 3
    };
    /**
     * Read as four pairs, pathB holds each pair reversed; (4, 16) here is (16, 4) there.
     */
    public static final byte[] pathA = {
        4, 16, 27, 16, 0, 7, 40, 7
    };
    public static final byte[] pathB = {
        16, 4, 16, 27, 7, 0, 7, 40
    };
    /**
     * Paired with revealedBarsWidth, giving six spans; the first runs from 47 to 53.
     */
    public static final byte[] revealedBarsSrcX = {
        47, 57, 61, 65, 69, 76
    };
    public static final byte[] revealedBarsWidth = {
        6, 3, 3, 3, 3, 7
    };
    public static final byte[] nineGridSrcX = {
        43, 43, 43, 56
    };
    public static final byte[] nineGridSrcY = {
        0, 13, 26, 0
    };
    /**
     * Read with stages, the nine entries walk a three-by-three grid: x 43, 57, 69 across and y 0,
     * 13, 26 down.
     */
    public static final byte[] triples = {
        43, 57, 69, 43, 57, 69, 43, 57, 69
    };
    public static final byte[] stages = {
        0, 0, 0, 13, 13, 13, 26, 26, 26
    };
    public static final byte[] cycle = {
        0, 1, 0, 1, 2, 3, 1, 0, 1, 2, 3
    };
    /**
     * markSrcX, markSrcY, markWidth and markHeight give four rectangles by index; index 0 is 13
     * wide and 2 high at (17, 0).
     */
    public static final byte[] markSrcX = {
        17, 30, 17, 17
    };
    public static final byte[] markSrcY = {
        0, 2, 2, 15
    };
    public static final byte[] markWidth = {
        13, 2, 13, 13
    };
    public static final byte[] markHeight = {
        2, 13, 13, 13
    };
    public static final byte[] groups = {
        2, 15, 2, 0, 2, 2, 15, 2, 0, 2, 2
    };
    public static final byte[] sequence = {
        0, 2, 15, 2, 2, 2, 17, 30, 17, 17, 17
    };
    /**
     * The four symbol tables share indexes 0 to 11, so one index gives x, y, width and height.
     * Entries 0 and 1 are 26 by 3 and 3 by 26.
     */
    public static final byte[] symbolSrcX = {
        8, 45, 57, 96, 57, 53, 92, 96, 41, 41, 1, 8
    };
    public static final byte[] symbolSrcY = {
        5, 8, 5, 5, 1, 5, 1, 5, 1, 9, 1, 1
    };
    public static final byte[] symbolWidth = {
        26, 3, 30, 30, 34, 34, 34, 34, 11, 11, 33, 33
    };
    public static final byte[] symbolHeight = {
        3, 26, 30, 30, 34, 34, 34, 34, 32, 32, 11, 11
    };
    /**
     * Each entry is an index into the twelve symbol tables above.
     */
    public static final byte[] digitSymbol = {
        0, 1, 8, 9, 10, 11
    };
    /**
     * The first, second and third pip tables each hold seven x and y entries read at the same
     * index.
     */
    public static final byte[] firstPipX = {
        20, 16, 10, 20, 30, 25, 20
    };
    public static final byte[] firstPipY = {
        4, 7, 9, 9, 9, 12, 14
    };
    public static final byte[] secondPipX = {
        5, 5, 5, 10, 16, 16, 16
    };
    public static final byte[] secondPipY = {
        17, 22, 27, 25, 23, 29, 34
    };
    public static final byte[] thirdPipX = {
        25, 25, 25, 30, 35, 35, 35
    };
    public static final byte[] thirdPipY = {
        23, 29, 34, 25, 17, 22, 27
    };
}
