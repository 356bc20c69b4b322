package ValleTro;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IqTest {

    /**
     * State codes held in `state`. The countdown goes to questions by a key or when countdownMs
     * runs out, and questions go to time-up when the player's budget reaches zero. onAnswered
     * returns to the countdown or moves to the result screen. The result and rank text screens
     * lead to name entry or finish, and the menu returns to `returnState`.
     */
    private static final byte STATE_COUNTDOWN = 0;
    private static final byte STATE_QUESTIONS = 1;
    private static final byte STATE_TIME_UP = 2;
    private static final byte STATE_MENU = 3;
    private static final byte STATE_RESULT = 4;
    private static final byte STATE_NAME_ENTRY = 5;
    private static final byte STATE_FINISH = 6;
    private static final byte STATE_RANK_TEXT = 7;

    /**
     * RGB components of the bars drawn beside each non-winning player on the multiplayer result
     * screen.
     */
    private static final int[] BAR_COLOR = {255, 74, 141};

    /**
     * Current STATE_ value. handleKey, update and render each switch on it, and update reports
     * completion once it equals STATE_FINISH.
     */
    public byte state;
    /**
     * Lines of the rank text pages, read five per page. computeScores replaces it with the text
     * for the player's IQ band when only one player plays.
     */
    public String[] pageLabels = Resources.rankTextDefault;
    /**
     * Zero-based page shown on both the help pages and the rank text pages, so opening help resets
     * it to 0.
     */
    public byte pageIndex;
    public Image backgroundImage;
    public Image timerIcon;
    public Image iqScaleImage;
    private Random random;
    /**
     * Eight-character name being typed. A '-' marks a position with nothing entered, and
     * saveResult turns those into spaces.
     */
    public StringBuffer nameBuffer;
    /**
     * Scratch buffer used to draw only the character under the cursor, in highlighted form, for
     * the blink.
     */
    public StringBuffer displayBuffer;
    /**
     * Position being edited in nameBuffer. cycleLetter and update only advance it while it is
     * below capacity - 1, so it stays within 0 to 7.
     */
    public byte cursorPos;
    /**
     * Chooses the title on the name-entry screen: true while the player belongs to the top list,
     * false for the bottom list.
     */
    public boolean showingGood;
    /**
     * Number of ranked players, counted from the best, who beat row 9 of Resources.highScores;
     * bottomCount counts from the worst those below row 14.
     */
    public byte topCount;
    public byte bottomCount;
    /**
     * Index of the name being entered. Values below topCount index topIndices, and later ones
     * index bottomIndices at resultPos - topCount. It is also the row of resultRows written next.
     */
    public int resultPos;
    /**
     * Time of the last digit press, used for the one-second multi-tap rule. It is 0 until the
     * first press, which cycleLetter checks.
     */
    public long lastKeyMs;
    /**
     * Player index shown on the name-entry screen, set by prepareResult.
     */
    public int resultIndex;
    private GameHost host;
    /**
     * Frames of the question screen rendered since loadPuzzle reset it. Keys and the timers stay
     * inactive until it exceeds 11, that is, after twelve renders.
     */
    private int tickCount;
    /**
     * Set after a delete so that the next digit key edits the letter the cursor moved back to
     * instead of stepping to the next position; it also stops update from auto-advancing.
     */
    public boolean cursorLocked;
    private PuzzleView puzzleView;
    /**
     * Reference time for elapsed-time deductions. Menu resume and markTime reset it, so time spent
     * outside the running states is not taken from the timers.
     */
    public long lastTickMs;
    /**
     * Key code of the previous digit press. The value -1 means none, so the first press counts as
     * a new key.
     */
    public int lastKey = -1;
    /**
     * One row per name to be saved, holding name, IQ and score as strings in that order.
     * computeScores sizes it, and it is passed to Resources.saveHighScores.
     */
    public String[][] resultRows;

    /**
     * Main menu entries shown while sound is off. menuLabelsSoundOn holds the same entries with
     * the sound-on label at index 3. Both have five entries, and renderMenu loops over
     * menuLabels.length for either array.
     */
    private String[] menuLabels;
    private String[] menuLabelsSoundOn;
    /**
     * Highlighted main menu row, kept within 0 to 4 by wrapping with a modulo.
     */
    private byte menuCursor;
    private byte playerCount = 1;
    /**
     * Number of puzzles each player answers. It also scales the timer budget and the scoring
     * formulas.
     */
    private byte questionsPerPlayer = Resources.timeOptions[0];
    /**
     * State to resume when the menu's first entry is chosen: the countdown or the questions,
     * whichever one opened the menu.
     */
    private byte returnState;
    /**
     * Menu page: 0 is the entry list, 1 the help pages and 3 the exit confirmation.
     */
    private byte subState;
    /**
     * Cycles 0 to 3. Frames 0-1 and 2-3 alternate the cursor blink and the scroll arrow images.
     */
    private byte animFrame;
    /**
     * Player whose turn it is; it indexes every per-player array.
     */
    private byte currentIndex;
    /**
     * Turn order of player indexes, shuffled by configure and walked cyclically through orderPos.
     */
    private byte[] playerOrder;
    /**
     * Puzzles each player has finished, counting wrong and timed-out ones as well as correct ones.
     */
    private byte[] solvedCount;
    /**
     * Puzzle chosen by loadPuzzle, from 0 to 39; it selects the resource file and the tile.
     */
    private byte puzzleId;
    /**
     * Difficulty bucket 0, 1 or 2. It indexes the second dimension of goodAnswers and is stored in
     * usedPuzzles.
     */
    private byte puzzleType;
    /**
     * Correct answers per player and per puzzle type.
     */
    private byte[][] goodAnswers;
    /**
     * Player indexes. They stay in identity order until computeScores sorts them best first, by IQ
     * and then by score.
     */
    private byte[] rankOrder;
    /**
     * Top-table qualifiers in rank order, best first; bottomIndices holds the bottom-table
     * qualifiers with the worst first.
     */
    private byte[] topIndices;
    private byte[] bottomIndices;
    /**
     * Cycles 0 to 2 and picks which third of sliderImage is drawn, which animates the slider
     * markers.
     */
    private byte bounceFrame;
    /**
     * Current bar widths on the multiplayer result screen, grown by update toward iqScores * 25 /
     * 150.
     */
    private byte[] barLengths;
    /**
     * Time left on the countdown screen in ms, set to 4999 by resetTimer.
     */
    private short countdownMs;
    private short[] iqScores;
    /**
     * Running position in playerOrder, taken modulo playerCount when read.
     */
    private short orderPos;
    /**
     * Puzzles answered across all players. It is also the next free row of usedPuzzles.
     */
    private short totalSolved = 0;
    /**
     * Each player's remaining time budget in ms for the whole session, clamped at 0 when it runs
     * out.
     */
    private int[] timers;
    /**
     * Numbers parsed from the chosen puzzle line. Entry paramCount - 2 is the correct slot, and
     * entry paramCount - 1 changes where the question label is drawn.
     */
    private int[] puzzleParams;
    private int[] scores;
    /**
     * Rows of (puzzleId, line pick, puzzleType) already served, so that loadPuzzle can avoid
     * repeats.
     */
    private int[][] usedPuzzles;
    /**
     * Index into Layout.curveHeights for the red marker on the single-player IQ scale.
     */
    private int scaleMarker;
    /**
     * Time left for the current puzzle, starting at 15000 ms. It only drives the small bar in
     * renderTimer; the player's total budget is what ends the turn.
     */
    private int timeLeftMs;
    /**
     * Count of numbers read from the current puzzle line.
     */
    private int paramCount;
    private long now;
    /**
     * Time the current countdown or result state was entered. Keys are ignored for 500 ms or 2000
     * ms after it.
     */
    private long stateEnterMs;

    /**
     * Only stores the host. initResources must run before configure, because configure needs
     * `random` and `puzzleView`.
     */
    public IqTest(GameHost host) {
        this.host = host;
    }

    /**
     * Loads images and creates the name buffers. `nameBuffer` is set to its full capacity of 8
     * so that `setCharAt` can reach every position. The two menu label arrays differ only in their
     * sound entry.
     */
    public final void initResources() {
        backgroundImage = host.acquireImage((byte) 43);
        timerIcon = host.acquireImage((byte) 36);
        iqScaleImage = host.acquireImage((byte) 100);
        random = new Random();
        nameBuffer = new StringBuffer(8);
        nameBuffer.setLength(nameBuffer.capacity());
        displayBuffer = new StringBuffer(8);
        Resources.music.play((byte) 2, 1);
        menuLabelsSoundOn = new String[]{Resources.menuResume, Resources.menuQuit, Resources.menuHelp, Resources.menuSoundOn, Resources.menuExit};
        menuLabels = new String[]{Resources.menuResume, Resources.menuQuit, Resources.menuHelp, Resources.menuSoundOff, Resources.menuExit};
        puzzleView = new PuzzleView(host);
    }

    /**
     * Starts a session for `count` players. The count must be at least one, since several steps
     * take a remainder by playerCount. It allocates every per-player array, gives each player a
     * fresh budget, shuffles the turn order, loads the first player's puzzle and enters the
     * countdown.
     */
    public final void configure(byte count, byte questionsPerPlayer) {
        playerCount = count;
        this.questionsPerPlayer = questionsPerPlayer;
        goodAnswers = new byte[playerCount][3];
        solvedCount = new byte[playerCount];
        // One row per puzzle the whole session can serve: each of the `count` players answers
        // `questionsPerPlayer` puzzles.
        usedPuzzles = new int[playerCount * this.questionsPerPlayer][3];
        scores = new int[playerCount];
        iqScores = new short[playerCount];
        barLengths = new byte[playerCount];
        timers = new int[playerCount];
        rankOrder = new byte[playerCount];
        // Room for up to 35 numbers on one puzzle line.
        puzzleParams = new int[35];
        for (byte index = 0; index < playerCount; index++) {
            // Each player gets 15 s per puzzle as one shared budget. For example, 10 questions per
            // player give a 150000 ms budget.
            timers[index] = 15000 * this.questionsPerPlayer;
            rankOrder[index] = index;
        }
        playerOrder = new byte[playerCount];
        for (byte index = 0; index < playerCount; index++) {
            playerOrder[index] = index;
        }
        // Swaps the first reverseCount entries with their mirror positions, where reverseCount is
        // 0 to playerCount - 1. With order [0,1,2,3] and reverseCount 3, the swaps give [3,1,2,0],
        // then [3,2,1,0], then [3,1,2,0].
        byte reverseCount = (byte) Math.abs(random.nextInt() % playerCount);
        for (byte r = 0; r < reverseCount; r++) {
            byte tmp = playerOrder[playerCount - r - 1];
            playerOrder[playerCount - r - 1] = playerOrder[r];
            playerOrder[r] = tmp;
        }
        // Each swap carries the first entry one place further right, so rotateCount steps move it
        // rotateCount places. From [3,1,2,0] with rotateCount 2, the order becomes [1,3,2,0] and
        // then [1,2,3,0].
        byte rotateCount = (byte) Math.abs(random.nextInt() % playerCount);
        for (byte s = 0; s < rotateCount; s++) {
            byte tmp = playerOrder[s];
            playerOrder[s] = playerOrder[(s + 1) % playerCount];
            playerOrder[(s + 1) % playerCount] = tmp;
        }
        // The first entry of the shuffled order plays first. loadPuzzle needs currentIndex set
        // because it reads that player's solvedCount.
        currentIndex = playerOrder[0];
        loadPuzzle();
        state = STATE_COUNTDOWN;
    }

    /**
     * Releases the host images and drops the session arrays, the random generator and puzzleView.
     * It resets the counters so that a later configure starts with no served puzzles and no result
     * positions.
     */
    public final void release() {
        host.releaseImage((byte) 2);
        host.releaseImage((byte) 43);
        host.releaseImage((byte) 36);
        host.releaseImage((byte) 37);
        host.releaseImage((byte) 40);
        host.releaseImage((byte) 29);
        host.releaseImage((byte) 30);
        host.releaseImage((byte) 38);
        host.releaseImage((byte) 100);
        timers = null;
        goodAnswers = null;
        solvedCount = null;
        usedPuzzles = null;
        totalSolved = 0;
        playerCount = 1;
        topCount = 0;
        bottomCount = 0;
        resultPos = 0;
        showingGood = false;
        orderPos = 0;
        random = null;
        pageIndex = 0;
        puzzleView.releaseTiles();
        puzzleView = null;
        System.gc();
        Thread.yield();
    }

    /**
     * Routes a key code to the current state. Digit keys arrive as their character codes, so 48 to
     * 57 are '0' to '9' and 53 is '5'.
     */
    public final void handleKey(int keyCode) {
        switch (state) {
            case STATE_COUNTDOWN:
                // Keys are ignored for 500 ms after stateEnterMs. Key 53 and the -6 and -5 codes
                // skip the rest of the countdown and start a fresh per-puzzle timer. The -7 code
                // opens the menu and records that it should come back here.
                if (System.currentTimeMillis() > stateEnterMs + 500) {
                    switch (keyCode) {
                        case -7:
                            returnState = STATE_COUNTDOWN;
                            subState = 0;
                            state = STATE_MENU;
                            break;
                        case -6:
                        case -5:
                        case 53:
                            resetTimer();
                            state = STATE_QUESTIONS;
                            break;
                    }
                }
                break;
            case STATE_QUESTIONS:
                // Input is held back until the question screen has been rendered twelve times. '6'
                // and '4' move the answer choice up or down through PuzzleView's static slot, and
                // confirming answers the puzzle.
                if (tickCount > 11) {
                    switch (keyCode) {
                        case -7:
                            returnState = STATE_QUESTIONS;
                            subState = 0;
                            menuCursor = 0;
                            state = STATE_MENU;
                            break;
                        case -6:
                        case -5:
                        case 53:
                            onAnswered();
                            break;
                        case -4:
                        case 54:
                            PuzzleView.incrementSlot();
                            break;
                        case -3:
                        case 52:
                            PuzzleView.decrementSlot();
                            break;
                    }
                }
                break;
            case STATE_RESULT:
                // Keys wait 2 s after the result screen appears, matching the point when render
                // shows the soft keys. Only a single player may open the rank text pages.
                // Confirming goes to name entry when any player qualified for either table, and to
                // finish otherwise.
                if (System.currentTimeMillis() > stateEnterMs + 2000) {
                    switch (keyCode) {
                        case -7:
                            if (playerCount == 1) {
                                state = STATE_RANK_TEXT;
                            }
                            break;
                        case -6:
                        case -5:
                        case 53:
                            if ((topCount > 0) || (bottomCount > 0)) {
                                System.out.println("1111111111111111111111111111111111::");
                                prepareResult();
                                state = STATE_NAME_ENTRY;
                            } else {
                                state = STATE_FINISH;
                            }
                            break;
                    }
                }
                break;
            case STATE_NAME_ENTRY:
                switch (keyCode) {
                    case -7:
                        // Deletes backward: the character at the cursor becomes '-', and the
                        // cursor moves back one place unless it is already at 0.
                        if (cursorPos == 0) {
                            nameBuffer.setCharAt(cursorPos, '-');
                        } else if (cursorPos > 0) {
                            nameBuffer.setCharAt(cursorPos, '-');
                            cursorPos--;
                        }
                        cursorLocked = true;
                        break;

                    // saveResult stores the current name and either advances resultPos or
                    // finishes. prepareResult then selects the next player and clears the name.
                    case -6:
                    case -5:
                        System.out.println("333333333333333333333333333333333333333");
                        saveResult();
                        prepareResult();
                        break;

                    // Digit keys '0' and '2' to '9' edit the name; '1' does nothing here.
                    case 48:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                        cycleLetter(keyCode);
                        break;

                    default:
                        break;
                }
                break;

            case STATE_RANK_TEXT:
                // Shares the result screen's 2 s guard, since stateEnterMs is not reset on entry
                // here. '8' and '2' page through pageLabels five lines at a time. With 15 lines,
                // pageIndex stays within 0 to 2.
                if (System.currentTimeMillis() > stateEnterMs + 2000) {
                    switch (keyCode) {
                        case -7:
                            state = STATE_RESULT;
                            break;
                        case -6:
                        case -5:
                        case 53:
                            if ((topCount > 0) || (bottomCount > 0)) {
                                System.out.println("222222222222222222222222222222222::");
                                prepareResult();
                                state = STATE_NAME_ENTRY;
                            } else {
                                state = STATE_FINISH;
                            }
                            break;
                        case -2:
                        case 56:
                            if (pageIndex < pageLabels.length / 5 - 1) {
                                pageIndex++;
                            }
                            break;

                        case -1:
                        case 50:
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            break;

                        default:
                            break;
                    }
                }
                break;

            case STATE_MENU:
                switch (subState) {
                    case 0:
                        switch (keyCode) {
                            case -1:
                            case 50:
                                // Moves up with wrap. Adding length - 1 before the modulo keeps
                                // the value non-negative, so 0 becomes 4.
                                menuCursor = (byte) ((menuCursor + menuLabels.length - 1) % menuLabels.length);
                                break;

                            case -2:
                            case 56:
                                // Moves down with wrap, so 4 becomes 0.
                                menuCursor = (byte) (++menuCursor % menuLabels.length);
                                break;

                            case -6:
                            case -5:
                            case 53:
                                switch (menuCursor) {
                                    case 0:
                                        // Resuming refreshes lastTickMs, so the time spent in the
                                        // menu is not deducted on the next update.
                                        lastTickMs = System.currentTimeMillis();
                                        state = returnState;
                                        return;

                                    case 1:
                                        menuCursor = 0;
                                        state = STATE_FINISH;
                                        return;

                                    case 2:
                                        pageIndex = 0;
                                        subState = 1;
                                        return;

                                    case 3:
                                        // Only flips the flag; renderMenu picks the matching label
                                        // array on the next draw.
                                        Resources.soundOn = !Resources.soundOn;
                                        return;

                                    case 4:
                                        subState = 3;
                                        break;
                                }
                                break;
                            case -7:
                                // Stays in the menu but refreshes the reference time.
                                lastTickMs = System.currentTimeMillis();
                                break;
                        }
                        break;

                    case 1:
                        switch (keyCode) {
                            case -7:
                                subState = 0;
                                break;

                            case -2:
                            case 56:
                                // Help pages hold five lines each. With 20 help lines, pageIndex
                                // stays within 0 to 3.
                                if (pageIndex < Resources.helpLines.length / 5 - 1) {
                                    pageIndex++;
                                }
                                break;

                            case -1:
                            case 50:
                                if (pageIndex > 0) {
                                    pageIndex--;
                                }
                                break;
                        }
                        break;

                    case 3:
                        switch (keyCode) {
                            case -7:
                                menuCursor = 0;
                                subState = 0;
                                break;

                            // Confirming the exit asks the midlet, cast to Iq, to quit.
                            case -6:
                                ((Iq) Resources.midlet).quit();
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Multi-tap letter entry. Before writing, the cursor moves to the next position if all of
     * these hold: it is not at the last position, the current character is not '-', no delete has
     * just happened, and either the key differs from the last one or more than a second has passed
     * since the last press. Each digit then cycles through its own letters. Pressing '2' three
     * times quickly writes 'a', 'b', 'c', and a fourth press wraps to 'a'. Pressing '2' and then
     * '3' quickly writes 'a', then moves on and writes 'd'.
     */
    private void cycleLetter(int key) {
        if (cursorPos < nameBuffer.capacity() - 1 && nameBuffer.charAt(cursorPos) != '-' && !cursorLocked
                && (lastKey != key || (System.currentTimeMillis() > lastKeyMs + 1000L && lastKeyMs != 0L))) {
            cursorPos++;
        }
        // Clearing the lock here makes it last for exactly one key press.
        cursorLocked = false;
        lastKey = key;
        lastKeyMs = System.currentTimeMillis();
        char charAt = nameBuffer.charAt(cursorPos);
        switch (key) {
            case 48:
                charAt = ' ';
                break;

            case 50:
                // A character outside the key's group, including '-', restarts at the group's
                // first letter. Otherwise the next letter is taken, and the group's last letter
                // wraps back to its first.
                if (charAt < 'a' || charAt >= 'c') {
                    charAt = 'a';
                    break;
                } else {
                    charAt = (char) (charAt + 1);
                    break;
                }

            case 51:
                if (charAt < 'd' || charAt >= 'f') {
                    charAt = 'd';
                    break;
                } else {
                    charAt = (char) (charAt + 1);
                    break;
                }

            case 52:
                if (charAt < 'g' || charAt >= 'i') {
                    charAt = 'g';
                    break;
                } else {
                    charAt = (char) (charAt + 1);
                    break;
                }

            case 53:
                if (charAt < 'j' || charAt >= 'l') {
                    charAt = 'j';
                    break;
                } else {
                    charAt = (char) (charAt + 1);
                    break;
                }

            case 54:
                if (charAt < 'm' || charAt >= 'o') {
                    charAt = 'm';
                    break;
                } else {
                    charAt = (char) (charAt + 1);
                    break;
                }

            case 55:
                // '7' covers four letters, p to s, so its wrap test is charAt >= 's'; '9' likewise
                // covers w to z.
                if (charAt < 'p' || charAt >= 's') {
                    charAt = 'p';
                    break;
                } else {
                    charAt = (char) (charAt + 1);
                    break;
                }

            case 56:
                if (charAt < 't' || charAt >= 'v') {
                    charAt = 't';
                    break;
                } else {
                    charAt = (char) (charAt + 1);
                    break;
                }

            case 57:
                if (charAt < 'w' || charAt >= 'z') {
                    charAt = 'w';
                    break;
                } else {
                    charAt = (char) (charAt + 1);
                    break;
                }

            case 42:
                charAt = ' ';
                break;

            case 35:
                charAt = ' ';
                break;

        }
        nameBuffer.setCharAt(cursorPos, charAt);
    }

    /**
     * Advances the current state by one tick and returns true only in STATE_FINISH, which tells
     * the host the session is over. The menu and name-entry branches step animFrame a second time,
     * so their blink runs twice as fast.
     */
    public final boolean update() {
        animFrame = (byte) ((animFrame + 1) % 4);
        try {
            switch (state) {
                case STATE_COUNTDOWN:
                    now = System.currentTimeMillis();
                    // countdownMs is a short, and 4999 ms fits in it. Elapsed time since the last
                    // tick is subtracted, and once the value reaches 0 or less the questions start
                    // with a fresh per-puzzle timer.
                    countdownMs -= now - lastTickMs;
                    lastTickMs = now;
                    if (countdownMs <= 0) {
                        resetTimer();
                        state = STATE_QUESTIONS;
                    }
                    break;
                case STATE_QUESTIONS:
                    now = System.currentTimeMillis();
                    // Time only runs when the game is not paused and after the twelfth render.
                    // lastTickMs is refreshed either way, so paused time is never deducted later.
                    if (!Resources.paused && tickCount > 11) {
                        timeLeftMs -= now - lastTickMs;
                        timers[currentIndex] -= now - lastTickMs;
                    }
                    lastTickMs = now;
                    // Only the player's total budget ends a turn. The clamp to 0 keeps scoring
                    // from seeing a negative budget, and onAnswered then counts the answer as
                    // wrong.
                    if (timers[currentIndex] <= 0) {
                        timers[currentIndex] = 0;
                        state = STATE_TIME_UP;
                        puzzleParams[currentIndex] = questionsPerPlayer;
                    }
                    break;
                case STATE_TIME_UP:
                    // The time-up screen lasts 2 s from the tick that detected it, and then the
                    // puzzle counts as answered.
                    if (System.currentTimeMillis() - lastTickMs >= 2000L) {
                        onAnswered();
                    }
                    break;

                case STATE_MENU:
                    bounceFrame = (byte) ((bounceFrame + 1) % 3);
                    animFrame = (byte) ((animFrame + 1) % 4);
                    break;

                case STATE_RESULT:
                    bounceFrame = (byte) ((bounceFrame + 1) % 3);
                    // Only players after the winner get bars. With IQ 105 the target is 105 * 25 /
                    // 150 = 17, and growing in steps of 2 stops at 18.
                    for (byte q = 1; q < playerCount; q++) {
                        if (barLengths[rankOrder[q]] < iqScores[rankOrder[q]] * 25 / 150) {
                            barLengths[rankOrder[q]] += 2;
                        }
                    }
                    break;

                case STATE_NAME_ENTRY:
                    animFrame = (byte) ((animFrame + 1) % 4);
                    // After one second without a key, the cursor moves past a filled character on
                    // its own, so the same key can then start a new letter.
                    if (System.currentTimeMillis() > lastKeyMs + 1000L && cursorPos < nameBuffer.capacity() - 1
                            && nameBuffer.charAt(cursorPos) != '-' && !cursorLocked) {
                        cursorPos++;
                        lastKeyMs = System.currentTimeMillis();
                    }
                    break;

                case STATE_FINISH:
                    return true;
            }
        } catch (OutOfMemoryError caught) {
            // An OutOfMemoryError during a tick is printed, and the tick returns false.
            caught.printStackTrace();
        }

        return false;
    }

    /**
     * 4999 ms shows as 5 counting down to 1 on the countdown screen, which draws 1 + countdownMs /
     * 1000. Each puzzle's bar restarts at 15000 ms.
     */
    private void resetTimer() {
        countdownMs = 4999;
        lastTickMs = System.currentTimeMillis();
        timeLeftMs = 15000;
    }

    /**
     * Restarts elapsed-time measurement, so the next update deducts only the time from now on.
     */
    public final void markTime() {
        lastTickMs = System.currentTimeMillis();
    }

    /**
     * Picks a puzzle and reads it from a text resource into `puzzleParams`. The puzzle type
     * depends on how far the current player has got: solvedCount * 10 / questionsPerPlayer. With
     * 10 questions per player and 5 solved this gives 5, and with 9 solved it gives 9. The loop draws
     * again while the same (id, line, type) triple is already listed in `usedPuzzles`. It does not
     * redraw when `Resources.cheatLevel` is set.
     */
    private final void loadPuzzle() {
        int count = 0;
        InputStream stream = null;
        tickCount = 0;

        int duplicate;
        int pick;
        do {
            duplicate = 0;
            try {
                // A rejected draw leaves its stream open, so it is closed before the next file is
                // opened.
                if (stream != null) stream.close();
            } catch (IOException exception) {
            }

            int marker;
            if (Resources.cheatLevel >= 0 && Resources.cheatLevel < 40) {
                puzzleId = Resources.cheatLevel;
                puzzleType = 1;
                marker = 33;
            } else if (solvedCount[currentIndex] * 10 / questionsPerPlayer == 5) {
                // When the player's progress ratio is exactly 5, puzzle 26 is always served as
                // type 1.
                puzzleId = 26;
                puzzleType = 1;
                marker = 33;
            } else {
                puzzleId = (byte) Math.abs(random.nextInt() % 40);
                if (puzzleId == 26) {
                    puzzleType = 1;
                    marker = 33;
                } else {
                    // With 10 questions per player, solved counts 3 and 8 give type 1, 9 gives
                    // type 2, and 0, 1, 2, 4, 6 and 7 give type 0. With 20 questions the ratio is
                    // solvedCount / 2, so counts 6 and 7 give 3.
                    switch (solvedCount[currentIndex] * 10 / questionsPerPlayer) {
                        case 3:
                        case 5:
                        case 8:
                            puzzleType = 1;
                            marker = 35;
                            break;
                        case 9:
                            puzzleType = 2;
                            marker = 36;
                            break;
                        default:
                            puzzleType = 0;
                            marker = 33;
                            break;
                    }
                }
            }
            // Several puzzle ids share one file. Each file is read from its start, and the marker
            // picks the section within it.
            switch (puzzleId) {
                case 0:
                case 2:
                case 11:
                case 21:
                    stream = getClass().getResourceAsStream("/smiley.txt");
                    break;
                case 1:
                case 3:
                case 10:
                case 22:
                case 25:
                    stream = getClass().getResourceAsStream("/cake.txt");
                    break;
                case 4:
                case 7:
                case 8:
                case 19:
                    stream = getClass().getResourceAsStream("/hand.txt");
                    break;
                case 5:
                case 9:
                case 23:
                case 24:
                    stream = getClass().getResourceAsStream("/bus.txt");
                    break;
                case 6:
                case 12:
                case 13:
                case 14:
                case 20:
                    stream = getClass().getResourceAsStream("/abacus.txt");
                    break;
                case 15:
                case 16:
                case 17:
                case 18:
                    stream = getClass().getResourceAsStream("/books.txt");
                    break;
                case 26:
                    stream = getClass().getResourceAsStream("/intruder.txt");
                    break;
                case 27:
                    stream = getClass().getResourceAsStream("/arrow.txt");
                    break;
                case 28:
                    stream = getClass().getResourceAsStream("/dice.txt");
                    break;
                case 29:
                    stream = getClass().getResourceAsStream("/digit.txt");
                    break;
                case 30:
                    stream = getClass().getResourceAsStream("/numbers.txt");
                    break;
                case 31:
                    stream = getClass().getResourceAsStream("/domino.txt");
                    break;
                case 32:
                    stream = getClass().getResourceAsStream("/rose_window.txt");
                    break;
                case 33:
                    stream = getClass().getResourceAsStream("/square3x3.txt");
                    break;
                case 34:
                    stream = getClass().getResourceAsStream("/cards.txt");
                    break;
                case 35:
                    stream = getClass().getResourceAsStream("/band.txt");
                    break;
                case 36:
                    stream = getClass().getResourceAsStream("/manpower.txt");
                    break;
                case 37:
                    stream = getClass().getResourceAsStream("/clock.txt");
                    break;
                case 38:
                    stream = getClass().getResourceAsStream("/square4x4.txt");
                    break;
                case 39:
                    stream = getClass().getResourceAsStream("/square3x3x9.txt");
                    break;
            }

            // the marker character is followed by the number of puzzle lines of this level
            try {
                // Skips forward to the marker byte, then reads the decimal line count up to the
                // carriage return (13), with 48 being '0'. The bytes '1', '2', CR give 12.
                while (stream.read() != marker) {
                }
                count = stream.read() - 48;
                for (int ch = stream.read(); ch != 13; ch = stream.read()) {
                    count = count * 10 + ch - 48;
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }

            // pick lies in 0 to count - 1, so each section must declare at least one line; a count
            // of 0 makes the remainder throw ArithmeticException.
            pick = Math.abs(random.nextInt() % count);
            // Only the first `totalSolved` slots are filled. Each answered puzzle adds one slot,
            // which is why `configure` sizes the table to playerCount * questionsPerPlayer rows.
            for (int slot = 0; slot < totalSolved; slot++) {
                if (usedPuzzles[slot][0] == puzzleId && usedPuzzles[slot][1] == pick
                        && usedPuzzles[slot][2] == puzzleType) {
                    duplicate = 1;
                    break;
                }
            }
        } while (duplicate != 0 && Resources.cheatLevel < 0);

        // skip to the picked line and parse its space-separated numbers
        try {
            // Skips pick + 1 line feeds: the first ends the count line, and the rest skip whole
            // puzzle lines. With pick 0, reading starts at the first puzzle line; with pick 2, at
            // the third.
            for (int skip = pick; skip >= 0; skip--) {
                while (stream.read() != 10) {
                }
            }
            int ch = stream.read();
            int col = 0;
            paramCount = 0;
            // Reads space-separated decimal numbers until the line ends. A leading minus (45)
            // negates the first digit, so "-3" gives -3.
            while (ch != 10 && ch != 13) {
                paramCount++;
                if (ch == 45) {
                    int next = stream.read();
                    puzzleParams[col] = 48 - next;
                } else {
                    puzzleParams[col] = ch - 48;
                }
                int next;
                // Adds digits until a space (32) or a carriage return. "27 " gives 2, then 2 * 10
                // + 7 = 27.
                while ((next = stream.read()) != 32 && next != 13) {
                    puzzleParams[col] = puzzleParams[col] * 10 + next - 48;
                }
                // After a space, this byte is the next number's first digit. After the carriage
                // return, it is the line feed, which ends the line.
                ch = stream.read();
                col++;
            }
            stream.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        // Puzzle 26 picks its tile from its first number: 2 gives tile 71, and any other value n
        // gives 83 + n - 1, so 1 gives 83. Other puzzles use puzzleId + 45, so puzzle 10 uses tile
        // 55.
        if (puzzleId == 26) {
            if (puzzleParams[0] - 2 == 0) {
                puzzleView.setTile(71);
            } else {
                puzzleView.setTile(83 + puzzleParams[0] - 1);
            }
        } else {
            puzzleView.setTile(puzzleId + 45);
        }
        // The row at totalSolved is filled now, and it is kept once onAnswered increments
        // totalSolved.
        usedPuzzles[totalSolved][0] = puzzleId;
        usedPuzzles[totalSolved][1] = pick;
        usedPuzzles[totalSolved][2] = puzzleType;
        resetTimer();
    }

    /**
     * Scores the current puzzle and moves the session on. The answer counts as correct only if the
     * selected slot equals the second-to-last parsed number and the player still has time. The
     * puzzle counts as solved either way.
     */
    private void onAnswered() {

        if (PuzzleView.getSelectedSlot() == puzzleParams[paramCount - 2] && timers[currentIndex] != 0) {
            goodAnswers[currentIndex][puzzleType]++;
        }
        solvedCount[currentIndex]++;
        totalSolved++;

        int open;
        // If any player still has unsolved puzzles and time, the next puzzle starts with a
        // countdown (state 0). Otherwise the loop ends with open == playerCount and the session
        // goes to results.
        for (open = 0; open < playerCount; open++) {
            if (solvedCount[open] < questionsPerPlayer && timers[open] > 0) {
                state = STATE_COUNTDOWN;
                stateEnterMs = System.currentTimeMillis();
                break;
            }
        }
        if (open == playerCount) {
            computeScores();
            if (Resources.soundOn) {
                Resources.music.stop();
            }
            stateEnterMs = System.currentTimeMillis();
            state = STATE_RESULT;
            return;
        }
        // Walks playerOrder cyclically, skipping players who are done or out of time. The loop
        // ends because the check above found at least one open player. With order [2,0,1] at
        // position 0, player 0 plays next, or player 1 if player 0 is done.
        do {
            currentIndex = playerOrder[++orderPos % playerCount];
        } while ((solvedCount[currentIndex] == questionsPerPlayer) || (timers[currentIndex] <= 0));
        loadPuzzle();

    }

    /**
     * Runs once every player is done. It fills scores and iqScores and sorts rankOrder best first.
     * It then counts the players who qualify for the top and bottom score tables and records them
     * in topIndices and bottomIndices. The IQ divisors 6 * q / 10, 3 * q / 10 and q / 10 are zero
     * below 2, 4 and 10 questions per player, so questionsPerPlayer must be at least 10.
     */
    private void computeScores() {
        System.out.println("dans le computeIQ............");
        for (byte q = 0; q < playerCount; q++) {
            // Points are whole seconds left × total correct × 1990 / questionsPerPlayer. For
            // example, 30000 ms left, 6 correct and 10 questions give 30 × 6 × 1990 / 10 = 35820.
            scores[q] = timers[q] / 1000 * (goodAnswers[q][0] + goodAnswers[q][1] + goodAnswers[q][2]) * 1990 / questionsPerPlayer;
            // The IQ starts at 50 and adds weighted correct counts for the three puzzle types,
            // plus up to 8 for time left. For example, with 10 questions, 3/2/1 correct and 30000
            // ms left: 50 + 186/6 + 40/3 + 10/1 + 240000/150000 = 50 + 31 + 13 + 10 + 1 = 105,
            // using integer division.
            iqScores[q] = (short) (50
                    + goodAnswers[q][0] * 62 / (6 * questionsPerPlayer / 10)
                    + goodAnswers[q][1] * 20 / (3 * questionsPerPlayer / 10)
                    + goodAnswers[q][2] * 10 / (1 * questionsPerPlayer / 10)
                    + 8 * timers[q] / (questionsPerPlayer * 15000));
            System.out.println("scores[" + q + "]:" + scores[q]);
            System.out.println("iqs[" + q + "]:" + iqScores[q]);
            System.out.println("nbGoodAnswers[" + q + "][0]:" + goodAnswers[q][0]);
            System.out.println("nbGoodAnswers[" + q + "][1]:" + goodAnswers[q][1]);
            System.out.println("nbGoodAnswers[" + q + "][2]:" + goodAnswers[q][2]);
            System.out.println("timers[" + q + "]:" + timers[q] / 1000);

        }
        // For each position, any later player with a higher IQ, or an equal IQ and a higher score,
        // is swapped in, which leaves rankOrder sorted in descending order. IQs 95, 110 and 100
        // for players 0 to 2 give [1,0,2] and then [1,2,0].
        for (byte outer = 0; outer < playerCount; outer++) {
            for (byte inner = outer; inner < playerCount; inner++) {
                if (iqScores[rankOrder[outer]] < iqScores[rankOrder[inner]] || (iqScores[rankOrder[outer]] == iqScores[rankOrder[inner]]) && (scores[rankOrder[outer]] < scores[rankOrder[inner]])) {
                    byte swap = rankOrder[inner];
                    rankOrder[inner] = rankOrder[outer];
                    rankOrder[outer] = swap;
                }
            }
        }
        for (byte r = 0; r < playerCount; r++) {
            // Table cells are strings parsed with Integer.valueOf. Counting stops at the first
            // ranked player who does not beat row 9, either by a higher IQ or by an equal IQ and a
            // higher score.
            if ((iqScores[rankOrder[r]] > Integer.valueOf(Resources.highScores[9][1]).intValue()) || (iqScores[rankOrder[r]] == Integer.valueOf(Resources.highScores[9][1]).intValue()) && (scores[rankOrder[r]] > Integer.valueOf(Resources.highScores[9][2]).intValue())) {
                topCount++;
            } else {
                break;
            }
        }
        topIndices = new byte[topCount];
        for (byte r = 0; r < topCount; r++) {
            topIndices[r] = rankOrder[r];
        }

        for (byte r = (byte) (rankOrder.length - 1); r >= 0; r--) {
            // Counts from the worst player upward, stopping at the first player who is not below
            // row 14 by a lower IQ, or by an equal IQ and a lower score.
            if ((iqScores[rankOrder[r]] < Integer.valueOf(Resources.highScores[14][1]).intValue()) || (iqScores[rankOrder[r]] == Integer.valueOf(Resources.highScores[14][1]).intValue()) && (scores[rankOrder[r]] < Integer.valueOf(Resources.highScores[14][2]).intValue())) {
                bottomCount++;
            } else {
                break;
            }
        }

        bottomIndices = new byte[bottomCount];
        byte w = 0;
        // Lists the worst player first. With rankOrder [1,2,0] and bottomCount 2, bottomIndices
        // becomes [0,2].
        for (int p = rankOrder.length - 1; p >= rankOrder.length - bottomCount; p--) {
            bottomIndices[w] = rankOrder[p];
            w++;
        }
        resultRows = new String[topCount + bottomCount][3];
        // A single player's rank text pages come from their IQ band.
        if (playerCount == 1) {
            pageLabels = rankLabels(iqScores[0]);
        }
    }

    /**
     * Draws the current state; STATE_FINISH draws nothing.
     */
    public final void render(Graphics graphics) {
        switch (state) {
            case STATE_COUNTDOWN:
                renderIntro(graphics);
                return;
            case STATE_QUESTIONS:
                renderQuestion(graphics);
                return;
            case STATE_TIME_UP:
                renderTimeUp(graphics);
                return;
            case STATE_MENU:
                renderMenu(graphics);
                break;
            case STATE_RESULT:
                renderResults(graphics);
                return;
            case STATE_NAME_ENTRY:
                renderNameEntry(graphics);
                return;
            case STATE_RANK_TEXT:
                renderMenuPage(graphics, pageLabels);
                return;
        }
    }

    /**
     * Countdown screen. The centering subtracts two character widths beyond the label, leaving
     * room for the space and a one-digit player number.
     */
    private void renderIntro(Graphics graphics) {
        graphics.drawImage(Resources.menuBackground, 0, 0, 0);
        TextRenderer.drawText(graphics, (byte) 1, false, Resources.readyText, 120, 77, true);
        int x1 = 0 + (240 - TextRenderer.textWidth(Resources.playerLabel, (byte) 1) - 2 * TextRenderer.charWidth((byte) 1) >> 1);
        x1 = x1 + TextRenderer.drawText(graphics, (byte) 1, false, Resources.playerLabel, x1, 0 + Layout.headerY, false);
        x1 = x1 + TextRenderer.drawText(graphics, (byte) 1, false, " ", x1, 0 + Layout.headerY, false);
        TextRenderer.drawNumber(graphics, (byte) 1, false, 1 + currentIndex, x1, 0 + Layout.headerY, false);
        TextRenderer.drawNumber(graphics, (byte) 4, false, 1 + countdownMs / 1000, 120, 154, true);
        TextRenderer.drawSoftKeys(graphics, Resources.nextLabel, Resources.menuLabel);
    }

    /**
     * Question screen: clears to white, then draws the background, the timers, the question and
     * player labels, and finally the board. The question label sits 3 px higher when the last
     * parsed number is 3. Passing tickCount++ to drawBoard is what counts the renders that gate
     * input.
     */
    private void renderQuestion(Graphics graphics) {
        int x1;
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(backgroundImage, 0, 0, 0);
        renderTimer(graphics);
        x1 = 0 + (240 - TextRenderer.textWidth(Resources.questionLabel, (byte) 2) - 2 * TextRenderer.charWidth((byte) 2) >> 1);
        if (puzzleParams[paramCount - 1] != 3) {
            TextRenderer.drawNumber(
                    graphics, (byte) 2, false, solvedCount[currentIndex] + 1, x1 + TextRenderer.drawText(graphics, (byte) 2, false, " ", x1 + TextRenderer.drawText(graphics, (byte) 2, false, Resources.questionLabel, x1, 38, false), 38, false), 38, false);
        } else {
            TextRenderer.drawNumber(
                    graphics, (byte) 2, false, solvedCount[currentIndex] + 1, x1 + TextRenderer.drawText(graphics, (byte) 2, false, " ", x1 + TextRenderer.drawText(graphics, (byte) 2, false, Resources.questionLabel, x1, 35, false), 35, false), 35, false);

        }
        x1 = 0 + (240 - TextRenderer.textWidth(Resources.playerLabel, (byte) 2) - 2 * TextRenderer.charWidth((byte) 2) >> 1);
        TextRenderer.drawNumber(
                graphics, (byte) 2, false, 1 + currentIndex, x1 + TextRenderer.drawText(
                graphics, (byte) 2, false, " ", x1 + TextRenderer.drawText(graphics, (byte) 2, false, Resources.playerLabel, x1, 300, false), 300, false), 300, false);
        TextRenderer.drawSoftKeys(graphics, Resources.okLabel, Resources.menuLabel);
        puzzleView.drawBoard(graphics, puzzleId, puzzleParams, paramCount, tickCount++);
    }

    /**
     * Shows the player's budget as minutes and seconds. 83500 ms gives 1 and 23, drawn as "1:23",
     * and 65000 ms draws ":0" before the 5 to give "1:05". The bar below is 68 px wide at 15000
     * ms, so 7500 ms draws 34 px, and the bar turns red once under 5000 ms.
     */
    private void renderTimer(Graphics graphics) {
        int x1;
        TextRenderer.drawClipped(graphics, timerIcon, 0, 19, 107, timerIcon.getHeight() - 19, 66, 0);
        int seconds = timers[currentIndex] / 1000 % 60;
        int minutes = timers[currentIndex] / 60000;
        x1 = 0
                + (240
                - TextRenderer.numberWidth(minutes, (byte) 3)
                - 3 * TextRenderer.charWidth((byte) 3)
                >> 1)
                + TextRenderer.drawNumber(graphics, (byte) 3, false, minutes, 0
                + (240
                - TextRenderer.numberWidth(minutes, (byte) 3)
                - 3 * TextRenderer.charWidth((byte) 3)
                >> 1), 8, false);

        if (seconds < 10) {
            x1 = x1 + TextRenderer.drawText(graphics, (byte) 3, false, ":0", x1, 8, false);
        } else {
            x1 = x1 + TextRenderer.drawText(graphics, (byte) 3, false, ":", x1, 8, false);
        }
        TextRenderer.drawNumber(graphics, (byte) 3, false, seconds, x1, 8, false);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(85, 30, 70, 5);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(86, 31, 68, 3);
        if (timeLeftMs < 5000) {
            graphics.setColor(255, 0, 0);
        } else {
            graphics.setColor(100, 100, 100);
        }
        graphics.fillRect(86, 31, 68 * timeLeftMs / 15000, 3);
    }

    /**
     * Time-up screen: the player number on one line and the time-up text one line below it.
     */
    private void renderTimeUp(Graphics graphics) {
        graphics.drawImage(Resources.menuBackground, 0, 0, 0);
        int x1 = 0 + (240 - TextRenderer.textWidth(Resources.playerLabel, (byte) 1) - 2 * TextRenderer.charWidth((byte) 1) >> 1);
        TextRenderer.drawNumber(
                graphics, (byte) 1, false, currentIndex + 1, x1 + TextRenderer.drawText(
                graphics, (byte) 1, false, " ", x1 + TextRenderer.drawText(graphics, (byte) 1, false, Resources.playerLabel, x1, 145, false), 145, false), 145, false);
        TextRenderer.drawText(graphics, (byte) 1, false, Resources.timeUpText, 120, 0 + 145 + TextRenderer.charHeight((byte) 1), true);
    }

    /**
     * With several players, it shows the winner's number, band label and large IQ between two
     * slider halves. It then draws a row for each other player, with the IQ centered and equal
     * bars growing left from x 102 and right from x 138. With a single player, it shows the IQ,
     * the band label and a scale image labelled 85 to 145 at sixths of its width, with a red
     * marker.
     */
    private void renderResults(Graphics graphics) {
        int x1;
        graphics.drawImage(Resources.menuBackground, 0, 0, 0);
        TextRenderer.drawText(graphics, (byte) 2, false, Resources.resultsTitle, 120, 23, true);
        if (playerCount > 1) {
            x1 = 0 + (240 - TextRenderer.textWidth(Resources.playerLabel, (byte) 0) - 2 * TextRenderer.charWidth((byte) 0) - TextRenderer.textWidth(Resources.winnerSuffix, (byte) 0) >> 1);
            x1 = x1 + TextRenderer.drawText(graphics, (byte) 0, false, Resources.playerLabel, x1, 62, false);
            x1 = x1 + TextRenderer.drawText(graphics, (byte) 0, false, " ", x1, 62, false);
            x1 = x1 + TextRenderer.drawNumber(graphics, (byte) 0, false, rankOrder[0] + 1, x1, 62, false);
            x1 = x1 + TextRenderer.drawText(graphics, (byte) 0, false, Resources.winnerSuffix, x1, 62, false);
            TextRenderer.drawText(graphics, (byte) 0, false, rankLabel(iqScores[rankOrder[0]]), 120, 62 + 30 + TextRenderer.charHeight((byte) 4), true);
            TextRenderer.drawClipped(graphics, Resources.sliderImage, Resources.sliderImage.getWidth() >> 1, bounceFrame * Resources.sliderImage.getHeight() / 3, Resources.sliderImage.getWidth() >> 1, Resources.sliderImage.getHeight() / 3, 120 - (3 * TextRenderer.charWidth((byte) 3)) / 2 - (Resources.sliderImage.getWidth() >> 1), 30 + 62 + (TextRenderer.charHeight((byte) 4) >> 1) - Resources.sliderImage.getHeight() / 6);
            TextRenderer.drawClipped(graphics, Resources.sliderImage, 0, bounceFrame * Resources.sliderImage.getHeight() / 3, Resources.sliderImage.getWidth() >> 1, Resources.sliderImage.getHeight() / 3, 120 + (3 * TextRenderer.charWidth((byte) 3)) / 2, 30 + 62 + (TextRenderer.charHeight((byte) 4) >> 1) - Resources.sliderImage.getHeight() / 6);
            TextRenderer.drawNumber(graphics, (byte) 4, false, iqScores[rankOrder[0]], 120, 30 + 62, true);
            for (byte r = 1; r < playerCount; r++) {
                // Rows start at y 157 and step down by one character height plus 1 px for each
                // player after the winner.
                TextRenderer.drawNumber(graphics, (byte) 1, false, iqScores[rankOrder[r]], 122, 30 + 127 + (r - 1) * 1 + (r - 1) * TextRenderer.charHeight((byte) 1), true);
                x1 = 0 + (240 - TextRenderer.textWidth(Resources.playerLabel, (byte) 0) - 2 * TextRenderer.charWidth((byte) 0) >> 1) - 92;
                x1 = x1 + TextRenderer.drawText(graphics, (byte) 0, false, Resources.playerLabel, x1, 30 + 127 + (r - 1) * 1 + (r - 1) * TextRenderer.charHeight((byte) 1) + 3, false);
                x1 = x1 + TextRenderer.drawText(graphics, (byte) 0, false, " ", x1, 30 + 127 + (r - 1) * 1 + (r - 1) * TextRenderer.charHeight((byte) 1) + 3, false);
                x1 = x1 + TextRenderer.drawNumber(graphics, (byte) 0, false, rankOrder[r] + 1, x1, 30 + 127 + (r - 1) * 1 + (r - 1) * TextRenderer.charHeight((byte) 1) + 3, false);
                TextRenderer.drawText(graphics, (byte) 0, false, rankLabel(iqScores[rankOrder[r]]), 212, 30 + 127 + (r - 1) * 1 + (r - 1) * TextRenderer.charHeight((byte) 1) + 3, true);
                graphics.setColor(BAR_COLOR[0], BAR_COLOR[1], BAR_COLOR[2]);
                // Bar widths come from barLengths, so the bars animate as update grows them.
                graphics.fillRect(102 - barLengths[rankOrder[r]], 157 + (r - 1) * 1 + (r - 1) * TextRenderer.charHeight((byte) 1) + (TextRenderer.charHeight((byte) 1) - 12) / 2, barLengths[rankOrder[r]], 12);
                graphics.fillRect(138, 157 + (r - 1) * 1 + (r - 1) * TextRenderer.charHeight((byte) 1) + (TextRenderer.charHeight((byte) 1) - 12) / 2, barLengths[rankOrder[r]], 12);
            }
        } else {
            TextRenderer.drawText(graphics, (byte) 0, false, Resources.yourIqText, 120, 50, true);
            TextRenderer.drawText(graphics, (byte) 0, false, rankLabel(iqScores[0]), 120, 66 + TextRenderer.charHeight((byte) 4), true);
            TextRenderer.drawClipped(graphics, Resources.sliderImage, Resources.sliderImage.getWidth() >> 1, bounceFrame * Resources.sliderImage.getHeight() / 3, Resources.sliderImage.getWidth() >> 1, Resources.sliderImage.getHeight() / 3, 120 - (3 * TextRenderer.charWidth((byte) 3)) / 2 - (Resources.sliderImage.getWidth() >> 1), 66 + (TextRenderer.charHeight((byte) 4) >> 1) - Resources.sliderImage.getHeight() / 6);
            TextRenderer.drawClipped(graphics, Resources.sliderImage, 0, bounceFrame * Resources.sliderImage.getHeight() / 3, Resources.sliderImage.getWidth() >> 1, Resources.sliderImage.getHeight() / 3, 120 + (3 * TextRenderer.charWidth((byte) 3)) / 2, 66 + (TextRenderer.charHeight((byte) 4) >> 1) - Resources.sliderImage.getHeight() / 6);
            TextRenderer.drawNumber(graphics, (byte) 4, false, iqScores[0], 120, 66, true);
            // The scale is anchored by its bottom center at (120, 257), so its left edge is at 120
            // - width / 2, which is the base for the labels and the marker.
            graphics.drawImage(iqScaleImage, 120, 257, Graphics.BOTTOM | Graphics.HCENTER);
            TextRenderer.drawText(graphics, (byte) 2, false, "85", 120 - (iqScaleImage.getWidth() >> 1) + (iqScaleImage.getWidth() / 6), 259, true);
            TextRenderer.drawText(graphics, (byte) 2, false, "100", 120 - (iqScaleImage.getWidth() >> 1) + 2 * (iqScaleImage.getWidth() / 6), 259, true);
            TextRenderer.drawText(graphics, (byte) 2, false, "115", 120 - (iqScaleImage.getWidth() >> 1) + 3 * (iqScaleImage.getWidth() / 6), 259, true);
            TextRenderer.drawText(graphics, (byte) 2, false, "130", 120 - (iqScaleImage.getWidth() >> 1) + 4 * (iqScaleImage.getWidth() / 6), 259, true);
            TextRenderer.drawText(graphics, (byte) 2, false, "145", 120 - (iqScaleImage.getWidth() >> 1) + 5 * (iqScaleImage.getWidth() / 6), 259, true);
            // Marker index from the IQ: (iq - 70) times width * 100 / 90, divided by 5 and then by
            // 100, then plus 2, or 0 when the result is negative. For a 180 px scale and IQ 100:
            // 30 * 200 = 6000, / 5 = 1200, / 100 = 12, + 2 = 14. IQ 60 gives -4, which is clamped
            // to 0.
            scaleMarker = (iqScores[0] - 70) * (iqScaleImage.getWidth() * 100 / 90);
            scaleMarker /= 5;
            scaleMarker /= 100;
            if (scaleMarker < 0) {
                scaleMarker = 0;
            } else {
                scaleMarker += 2;
            }
            graphics.setColor(255, 0, 0);
            graphics.fillRect(120 - (iqScaleImage.getWidth() >> 1) + scaleMarker * (iqScaleImage.getWidth() / Layout.curveHeights.length), 257 - iqScaleImage.getHeight() + Layout.curveHeights[scaleMarker], 3, iqScaleImage.getHeight() - Layout.curveHeights[scaleMarker]);
            // The soft keys appear after the same 2 s that handleKey waits.
            if (System.currentTimeMillis() > stateEnterMs + 2000) {
                TextRenderer.drawSoftKeys(graphics, null, Resources.detailsLabel);
            }
        }
        TextRenderer.drawClipped(graphics, Resources.separatorImage, 0, 0, Resources.separatorImage.getWidth(), (Resources.separatorImage.getHeight() >> 1), 0, 46);
        TextRenderer.drawClipped(graphics, Resources.separatorImage, 0, (Resources.separatorImage.getHeight() >> 1), Resources.separatorImage.getWidth(), (Resources.separatorImage.getHeight() >> 1), 0, 277);
        if (System.currentTimeMillis() > stateEnterMs + 2000) {
            TextRenderer.drawSoftKeys(graphics, Resources.nextLabel, null);
        }
    }

    /**
     * Rank text page: five label rows of the current page, with null rows skipped, and arrows and
     * separators around them.
     */
    private void renderMenuPage(Graphics graphics, String[] labels) {
        graphics.drawImage(Resources.menuBackground, 0, 0, 0);
        TextRenderer.drawText(graphics, (byte) 2, false, Resources.resultsTitle, 120, 62, true);
        for (int row = 0; row < 5; row++) {
            // Each page reads five entries, so the array needs at least pageIndex * 5 + 5 entries.
            if (labels[pageIndex * 5 + row] != null) {
                TextRenderer.drawText(graphics, (byte) 1, false, labels[pageIndex * 5 + row], 120, 108 + row * TextRenderer.charHeight((byte) 1), true);
            }
        }
        renderPageArrows(graphics, pageIndex > 0, pageIndex < pageLabels.length / 5 - 1);
        TextRenderer.drawClipped(graphics, Resources.separatorImage, 0, 0, Resources.separatorImage.getWidth(), (Resources.separatorImage.getHeight() >> 1), 0, 108 - Resources.separatorImage.getHeight() - (Resources.scrollArrowImage.getHeight() >> 2));
        TextRenderer.drawClipped(graphics, Resources.separatorImage, 0, (Resources.separatorImage.getHeight() >> 1), Resources.separatorImage.getWidth(), (Resources.separatorImage.getHeight() >> 1), 0, 108 + 5 * (TextRenderer.charHeight((byte) 2)) + (Resources.scrollArrowImage.getHeight() >> 2) + Resources.separatorImage.getHeight());
        TextRenderer.drawSoftKeys(graphics, Resources.nextLabel, null);
        TextRenderer.drawSoftKeys(graphics, null, Resources.returnLabel);
    }

    /**
     * scrollArrowImage holds four frames stacked in quarters: 0 and 2 for the previous-page arrow,
     * and 1 and 3 for the next-page arrow, switching when animFrame reaches 2.
     */
    private void renderPageArrows(Graphics graphics, boolean hasPrev, boolean hasNext) {
        if (hasPrev) {
            TextRenderer.drawClipped(graphics, Resources.scrollArrowImage, 0, (animFrame < 2 ? 0 : 2) * (Resources.scrollArrowImage.getHeight() >> 2), Resources.scrollArrowImage.getWidth(), Resources.scrollArrowImage.getHeight() >> 2, (240 - Resources.scrollArrowImage.getWidth()) / 2, 108 - Resources.scrollArrowImage.getWidth());
        }
        if (hasNext) {
            TextRenderer.drawClipped(graphics, Resources.scrollArrowImage, 0, (animFrame < 2 ? 1 : 3) * (Resources.scrollArrowImage.getHeight() >> 2), Resources.scrollArrowImage.getWidth(), Resources.scrollArrowImage.getHeight() >> 2, (240 - Resources.scrollArrowImage.getWidth()) / 2, 108 + 5 * TextRenderer.charHeight((byte) 1));
        }
    }

    /**
     * IQ bands are below 80, 80-89, 90-104, 105-118, and 119 or more; IQ 105 gives rankHigh.
     */
    private static String rankLabel(int rank) {
        if (rank < 80) {
            return Resources.rankVeryLow;
        }
        if (rank < 90) {
            return Resources.rankLow;
        }
        if (rank < 105) {
            return Resources.rankAverage;
        }
        if (rank < 119) {
            return Resources.rankHigh;
        }
        return Resources.rankVeryHigh;
    }

    /**
     * Uses the same bands as rankLabel, but returns the multi-line text shown on the rank pages.
     */
    private static String[] rankLabels(int rank) {
        if (rank < 80) {
            return Resources.rankTextVeryLow;
        }
        if (rank < 90) {
            return Resources.rankTextLow;
        }
        if (rank < 105) {
            return Resources.rankTextAverage;
        }
        if (rank < 119) {
            return Resources.rankTextHigh;
        }
        return Resources.rankTextVeryHigh;
    }

    /**
     * Sub-page 0 draws the menu list with slider halves at both screen edges on the cursor row,
     * using the sound-on labels while sound is on. Sub-page 1 draws five help lines of the current
     * page. Sub-page 3 draws the exit lines, with the first one a row above y 160.
     */
    private void renderMenu(Graphics graphics) {
        switch (subState) {

            case 0:
                graphics.drawImage(Resources.menuBackground, 0, 0, 0);
                graphics.drawImage(Resources.logoImage, 64, 2, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(Resources.footerImage, 120, 232, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.drawClipped(graphics, Resources.sliderImage, 0, bounceFrame * Resources.sliderImage.getHeight() / 3, Resources.sliderImage.getWidth() >> 1, Resources.sliderImage.getHeight() / 3, 0, 123 + menuCursor * TextRenderer.charHeight((byte) 1) - Resources.sliderImage.getHeight() / 6 + (TextRenderer.charHeight((byte) 1) >> 1));
                TextRenderer.drawClipped(graphics, Resources.sliderImage, Resources.sliderImage.getWidth() / 2, bounceFrame * Resources.sliderImage.getHeight() / 3, Resources.sliderImage.getWidth() >> 1, Resources.sliderImage.getHeight() / 3, 240 - (Resources.sliderImage.getWidth() >> 1), 123 + menuCursor * TextRenderer.charHeight((byte) 1) - Resources.sliderImage.getHeight() / 6 + (TextRenderer.charHeight((byte) 1) >> 1));
                if (Resources.soundOn) {
                    for (byte row = 0; row < menuLabels.length; row++) {
                        TextRenderer.drawText(graphics, (byte) 1, row == menuCursor, menuLabelsSoundOn[row], 120, 123 + row * TextRenderer.charHeight((byte) 1), true);
                    }
                } else {
                    for (byte row = 0; row < menuLabels.length; row++) {
                        TextRenderer.drawText(graphics, (byte) 1, row == menuCursor, menuLabels[row], 120, 123 + row * TextRenderer.charHeight((byte) 1), true);
                    }
                }
                TextRenderer.drawSoftKeys(graphics, Resources.okLabel, null);
                break;

            case 1:
                graphics.drawImage(Resources.menuBackground, 0, 0, 0);
                TextRenderer.drawText(graphics, (byte) 2, false, Resources.menuHelp, 120, 62, true);
                for (int row = 0; row < 5; row++) {
                    TextRenderer.drawText(graphics, (byte) 1, false, Resources.helpLines[pageIndex * 5 + row], 120, 108 + row * TextRenderer.charHeight((byte) 1), true);
                }
                renderPageArrows(graphics, pageIndex > 0, pageIndex < Resources.helpLines.length / 5 - 1);
                TextRenderer.drawClipped(graphics, Resources.separatorImage, 0, 0, Resources.separatorImage.getWidth(), (Resources.separatorImage.getHeight() >> 1), 0, 108 - Resources.separatorImage.getHeight() - (Resources.scrollArrowImage.getHeight() >> 2));
                TextRenderer.drawClipped(graphics, Resources.separatorImage, 0, (Resources.separatorImage.getHeight() >> 1), Resources.separatorImage.getWidth(), (Resources.separatorImage.getHeight() >> 1), 0, 108 + 5 * (TextRenderer.charHeight((byte) 2)) + (Resources.scrollArrowImage.getHeight() >> 2) + Resources.separatorImage.getHeight());
                TextRenderer.drawSoftKeys(graphics, null, Resources.backLabel);
                break;

            case 3:
                graphics.drawImage(Resources.menuBackground, 0, 0, 0);
                graphics.drawImage(Resources.logoImage, 64, 2, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(Resources.footerImage, 120, 232, Graphics.TOP | Graphics.HCENTER);
                for (byte row = 0; row < Resources.exitLines.length; row++) {
                    TextRenderer.drawText(graphics, (byte) 1, false, Resources.exitLines[row], 120, 160 + (row - 1) * TextRenderer.charHeight((byte) 1), true);
                }
                TextRenderer.drawSoftKeys(graphics, Resources.yesLabel, Resources.noLabel);
                break;
        }
    }

    /**
     * Name-entry screen: a title chosen by list, then the player number, IQ, score and the name.
     */
    private void renderNameEntry(Graphics graphics) {
        System.out.println("6666666666666666666666666666666666666666666");
        graphics.drawImage(Resources.menuBackground, 0, 0, 0);
        if (!showingGood) {
            TextRenderer.drawText(graphics, (byte) 2, false, Resources.worstTitle, 120, 62, true);
        } else {
            TextRenderer.drawText(graphics, (byte) 2, false, Resources.bestTitle, 120, 62, true);
        }
        TextRenderer.drawClipped(graphics, Resources.separatorImage, 0, 0, Resources.separatorImage.getWidth(), (Resources.separatorImage.getHeight() >> 1), 0, 62 + TextRenderer.charHeight((byte) 1));
        TextRenderer.drawClipped(graphics, Resources.separatorImage, 0, (Resources.separatorImage.getHeight() >> 1), Resources.separatorImage.getWidth(), (Resources.separatorImage.getHeight() >> 1), 0, 262 - (Resources.separatorImage.getHeight() >> 1));
        int x1 = 240 - TextRenderer.textWidth(Resources.playerLabel, (byte) 1) - (TextRenderer.charWidth((byte) 1) << 1) >> 1;
        x1 = x1 + TextRenderer.drawText(graphics, (byte) 1, false, Resources.playerLabel, x1, 108, false);
        x1 = x1 + TextRenderer.drawText(graphics, (byte) 1, false, " ", x1, 108, false);
        x1 = x1 + TextRenderer.drawNumber(graphics, (byte) 1, false, resultIndex + 1, x1, 108, false);
        x1 = 240 - TextRenderer.textWidth(Resources.iqLabel, (byte) 1) - 3 * TextRenderer.charWidth((byte) 1) - TextRenderer.numberWidth(iqScores[resultIndex], (byte) 1) >> 1;
        x1 = x1 + TextRenderer.drawText(graphics, (byte) 1, false, Resources.iqLabel, x1, 108 + TextRenderer.charHeight((byte) 1), false);
        x1 = x1 + TextRenderer.drawText(graphics, (byte) 1, false, " : ", x1, 108 + TextRenderer.charHeight((byte) 1), false);
        x1 = x1 + TextRenderer.drawNumber(graphics, (byte) 2, false, iqScores[resultIndex], x1, 108 + TextRenderer.charHeight((byte) 1), false);
        x1 = 240 - TextRenderer.textWidth(Resources.scoreLabel, (byte) 1) - 3 * TextRenderer.charWidth((byte) 1) - TextRenderer.numberWidth(scores[resultIndex], (byte) 1) >> 1;
        x1 = x1 + TextRenderer.drawText(graphics, (byte) 1, false, Resources.scoreLabel, x1, 108 + TextRenderer.charHeight((byte) 1) + TextRenderer.charHeight((byte) 2), false);
        x1 = x1 + TextRenderer.drawText(graphics, (byte) 1, false, " : ", x1, 108 + TextRenderer.charHeight((byte) 1) + TextRenderer.charHeight((byte) 2), false);
        TextRenderer.drawNumber(graphics, (byte) 1, false, scores[resultIndex], x1, 108 + TextRenderer.charHeight((byte) 1) + TextRenderer.charHeight((byte) 2), false);
        TextRenderer.drawText(graphics, (byte) 1, false, nameBuffer, 120, 108 + 2 * TextRenderer.charHeight((byte) 1) + 2 * TextRenderer.charHeight((byte) 2), true);
        // blink the character under the cursor
        if (animFrame / 2 < 1) {
            // setLength after the delete pads with null characters, so displayBuffer holds only
            // the cursor's character at its position. That character is drawn highlighted over the
            // name while animFrame is 0 or 1.
            displayBuffer.delete(0, displayBuffer.capacity());
            displayBuffer.setLength(displayBuffer.capacity());
            displayBuffer.setCharAt(cursorPos, nameBuffer.charAt(cursorPos));
            TextRenderer.drawText(graphics, (byte) 1, true, displayBuffer, 120, 108 + 2 * TextRenderer.charHeight((byte) 1) + 2 * TextRenderer.charHeight((byte) 2), true);
        }
        // The back soft key shows only once the first character has been filled.
        if (nameBuffer.charAt(0) != '-') {
            TextRenderer.drawSoftKeys(graphics, Resources.saveLabel, Resources.backLabel);
        } else {
            TextRenderer.drawSoftKeys(graphics, Resources.saveLabel, null);
        }
    }

    /**
     * Selects the next player to name, from topIndices first and then from bottomIndices. Once
     * both are used up, it finishes and saves resultRows. In every case the name is reset to all
     * '-' with the cursor at 0.
     */
    private void prepareResult() {
        System.out.println("444444444444444444444444444444444444444444444");
        resultIndex = 0;
        if (resultPos < topCount) {
            resultIndex = topIndices[resultPos];
            showingGood = true;
        } else if (bottomIndices.length > (resultPos - topCount)) {
            resultIndex = bottomIndices[resultPos - topCount];
        } else {
            state = STATE_FINISH;
            Resources.saveHighScores(resultRows);
        }
        for (int idx = nameBuffer.length() - 1; idx >= 0; idx--) {
            nameBuffer.setCharAt(idx, '-');
        }
        cursorPos = 0;
    }

    /**
     * Stores the current player's row and moves resultPos on. With topCount 2 and bottomCount 1,
     * position 0 advances to 1 as a top entry, position 1 advances to 2 with showingGood turned
     * off, and at 2 the session finishes and saves.
     */
    private void saveResult() {
        byte rank;
        if (resultPos < topCount) {
            rank = topIndices[resultPos];
        } else {
            rank = bottomIndices[resultPos - topCount];
        }
        int filled = 1;
        // filled stays 1 only when every position is '-'.
        for (byte p = 0; p < nameBuffer.capacity(); p++) {
            if (nameBuffer.charAt(p) != '-') {
                filled = 0;
                break;
            }
        }
        // an empty name is replaced by the default one
        if (filled != 0) {
            // Copies at most eight characters of defaultName; a shorter default leaves the
            // remaining '-' in place.
            for (byte p = 0; p < nameBuffer.capacity() && p < Resources.defaultName.length(); p++) {
                nameBuffer.setCharAt(p, Resources.defaultName.charAt(p));
            }
        }
        // Dashes become spaces, so "ann-----" is saved as "ann" followed by five spaces.
        resultRows[resultPos][0] = String.valueOf(nameBuffer).replace('-', ' ');
        resultRows[resultPos][1] = String.valueOf(iqScores[rank]);
        resultRows[resultPos][2] = String.valueOf(scores[rank]);
        if (resultPos < topCount - 1) {
            showingGood = true;
            resultPos++;
        } else if (resultPos < (topCount + bottomCount) - 1) {
            showingGood = false;
            resultPos++;
        } else {
            state = STATE_FINISH;
            Resources.saveHighScores(resultRows);
        }
    }
}
