package ValleTro;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Permet d'afficher une GameCanvas et de gérer son cycle de vie. Cette classe fait appel aux méthodes suivantes de l'objet passé au constructeur :<br>
 * - render(Graphics g) qui permet d'afficher la GameCanvas<br>
 * - onKey(int keyCode) qui correspond à un appui sur une touche du téléphone<br>
 * - update() lors d'une perte du focus<br>
 * - release() à chaque tour de la boucle de jeu
 *
 */
public final class GameView extends GameCanvas
{
    private AppBase game;
    private boolean active = false;

    private boolean hasSecondaryTasks;
    private Timer timer;
    private Timer secondaryTimer;
    private TimerTask gameTask;
    private TimerTask secondaryTask;
    private int scheduleMode;

    private Image backBuffer;
    private Graphics backGraphics;

    private boolean skipFirstPaint = true;

    /**
     * Constructeur unique
     * @param game objet affiché et notifié par cette vue
     */
    public GameView(AppBase game)
    {
        // Passing false means key events are delivered to keyPressed and keyReleased.
        super(false);

        // When the platform does not double buffer, drawing goes to an off-screen image of the
        // canvas size and is copied in one drawImage call. sizeChanged makes it again at the new
        // size.
        if (!isDoubleBuffered())
        {
            backBuffer = Image.createImage(getWidth(), getHeight());
            backGraphics = backBuffer.getGraphics();
        }

        this.game = game;
    }

    /***
     * Appelée pour mettre à jour la vue.
     *
     * @param g est l'objet Graphics de cette GameCanvas, utilisable pour l'affichage
     */
    public final void paint(Graphics g)
    {
        /* Le tout premier appel est ignoré */
        if(skipFirstPaint)
        {
            // The first paint request is dropped and draws nothing.
            skipFirstPaint = false;
            return;
        }
        
        if (isDoubleBuffered())
        {
            game.render(g);
        }
        else
        {
            game.render(backGraphics);
            g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /***
     * Appelée quand une touche est pressée.
     *
     * @param keyCode est la touche pressée
     */
    public final void keyPressed(int keyCode)
    {
        // Exceptions thrown by the game's key handler are swallowed so that a failing handler
        // cannot break event delivery.
        try
        {
            game.onKey(keyCode);
            this.getGameAction(keyCode);

        }
        catch (Exception e)
        {
        }
    }

    /***
     * Appelée quand une touche est répétée.
     *
     * @param keyCode est la touche répétée
     */
    public final void keyRepeated(int keyCode)
    {
    }

    /***
     * Appelée quand une touche est relachée.
     *
     * @param keyCode est la touche relachée
     */
    public final void keyReleased(int keyCode)
    {
        try
        {
            this.getGameAction(keyCode);
        }
        catch (Exception e)
        {
        }
    }

    public final void pointerPressed(int x, int y)
    {
    }

    public final void pointerReleased(int x, int y)
    {
    }

    public final void pointerDragged(int x, int y)
    {
    }

    /**
     * Appelée lors d'une perte du focus
     */
    public final void hideNotify()
    {
        try
        {
            // The game is notified before the loop is paused. The timer keeps running; ticks
            // simply return early until showNotify sets active again.
            game.update();
            pauseLoop();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Appelée lors de l'arrivée du focus
     */
    public final void showNotify()
    {
        try
        {
            resumeLoop();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Appelée lors d'un changement de taille
     */
    public final void sizeChanged(int w, int h)
    {
        if (!isDoubleBuffered())
        {
            backBuffer = Image.createImage(w, h);
            backGraphics = backBuffer.getGraphics();
        }
    }

    public final void setFullScreenMode(boolean mode)
    {
        super.setFullScreenMode(mode);
    }

    /**
     * Démarre le timer de la game loop (mode 1 : délai fixe, sinon cadence fixe)
     */
    public final void startGameLoop(int gameTickInMs, int mode)
    {
        // Only one loop runs at a time: a running loop is cancelled before a new one is created.
        if (gameTask != null)
            stopGameLoop();

        this.scheduleMode = mode;
        active = true;
        hasSecondaryTasks = false;

        gameTask = new TimerTask()
        {
            public final void run()
            {
                // This check makes ticks a no-op while the view is hidden, without cancelling the
                // timer.
                if (!isActive(GameView.this))
                    // Si on est plus actif (pas le focus)
                    return;

                // Lecture des temps sans effet (debug)
                if (getScheduleMode(GameView.this) == 4)
                {
                    System.currentTimeMillis();
                    scheduledExecutionTime();
                }

                getGame(GameView.this).release();
                
                /** Synchronisation du gestionnaire audio */
                SoundListener.updateTimer();

                // Repainting happens here only when there are no secondary tasks. serviceRepaints
                // blocks until the paint has finished, so a tick never overlaps its own frame.
                if (!hasSecondaryTasks(GameView.this))
                {
                    /* Mise a jour de l'affichage (game display loop)*/
                    repaint();
                    serviceRepaints();
                }
            }
        };

        timer = new Timer();

        // Mode 1 uses fixed-delay scheduling, where late ticks push back later ones. Any other
        // value uses fixed-rate scheduling, which runs missed ticks in a burst to catch up.
        if (mode == 1)
            timer.schedule(gameTask, 0, gameTickInMs);
        else // FIXED_RATE
            timer.scheduleAtFixedRate(gameTask, 0, gameTickInMs);
    }

    /**
     * Cancelling both the Timer and the task stops further runs. The fields are then nulled so a
     * later startGameLoop starts from a clean state.
     */
    public final void stopGameLoop()
    {
        // Arrêt du timer...
        if (timer != null)
            timer.cancel();
        if (gameTask != null)
            gameTask.cancel();

        if (hasSecondaryTasks)
        {
            if (secondaryTimer != null)
                secondaryTimer.cancel();
            if (secondaryTask != null)
                secondaryTask.cancel();
        }
        secondaryTask = null;

        active = false;
        hasSecondaryTasks = false;
        secondaryTimer = null;
        timer = null;
        secondaryTimer = null;
    }

    /** Desactive la mise a jour (affichage) */
    private void pauseLoop()
    {
        active = false;
    }

    /** Active la mise a jour (affichage) */
    private void resumeLoop()
    {
        active = true;
    }

    public final int getHeight()
    {
        return super.getHeight();
    }

    /**
     * These static accessors give the anonymous TimerTask read access to the view's private state.
     */
    public static boolean isActive(GameView view)
    {
        return view.active;
    }

    public static int getScheduleMode(GameView view)
    {
        return view.scheduleMode;
    }

    public static AppBase getGame(GameView view)
    {
        return view.game;
    }

    public static boolean hasSecondaryTasks(GameView view)
    {
        return view.hasSecondaryTasks;
    }
}
