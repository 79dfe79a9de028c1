package talrador.ui;

import talrador.base.Ball;
import talrador.base.GameItem;
import talrador.base.Gizmo;
import talrador.base.GizmoGame;
import talrador.base.Level;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.ImageObserver;
import java.net.URL;

import javax.swing.JPanel;

import staffui.MagicKeyListener;

/**
 *
 * The game board view. In edit mode it draws the level with a grid
 * and outlines for the gizmos and the current selection; otherwise
 * it draws the running game. Key input is forwarded to the game
 * while playing, and edit mode decisions are delegated to the
 * application window.
 */
public class GizmoBoard extends JPanel implements ImageObserver, KeyListener
{
    public static final long serialVersionUID = 34223L;

    /**
     * Board size in pixels: 20 cells of 25 pixels each
     */
    public static int MY_WIDTH = 500, MY_HEIGHT = 500;
    /**
     * Resolved once from the class path. It is null if the image resource is not found.
     */
    public static URL TARGET_IMAGE_URL  = GizmoBoard.class.getResource("/images/target.png");

    private GizmoGame currentGame;    // what the board view is currently pointed to
    private boolean inEditMode;

    // at most one of these will be non-null at a given moment.
    // Depending on what is selected by the edit controller
    private Gizmo selectedGizmo;    // either a gizmo
    private Ball selectedBall;    // or a ball

    private GizmoWindow gizmoWindow; //Handle to the parent window.

    /**
     * Initialize the gizmo board
     */
    public GizmoBoard(GizmoWindow window)
    {
        super();
        inEditMode = false;
        currentGame = null;
        selectedGizmo = null;
        selectedBall = null;
        gizmoWindow = window;
        this.setPreferredSize(new Dimension(MY_WIDTH, MY_HEIGHT));
        this.setSize(this.getPreferredSize());
        this.setFocusable(true);
        this.addKeyListener(new MagicKeyListener(this));
    }

    // Only balls and gizmos can be selected, so we check the
    // runtime type and set up the matching field
    public void setSelection(GameItem g)
    {
        // Keeps the rule that at most one of selectedBall and selectedGizmo is non-null. Anything
        // other than null, a ball or a gizmo throws and leaves the previous selection in place.
        if (g == null)
        {
            selectedGizmo = null;
            selectedBall = null;
        }
        else if (g instanceof Ball)
        {
            selectedBall = (Ball) g;
            selectedGizmo = null;
        }
        else if (g instanceof Gizmo)
        {
            selectedBall = null;
            selectedGizmo = (Gizmo) g;
        }
        else
            throw new RuntimeException("Expected null or ball or gizmo, not " + g);
    }

    public Gizmo getSelectedGizmo()
    {
        return selectedGizmo;
    }

    public Ball getSelectedBall()
    {
        return selectedBall;
    }


    public GizmoGame getGame() {
        return currentGame;
    }

    public void setGame(GizmoGame gg)
    {
        // the game shown before is not shown again, so its timer is stopped
        if (currentGame != null)
            currentGame.stop();
        currentGame = gg;
    }

    public void setGameMode()
    {
        inEditMode = false;
        // Taking focus lets key events reach this panel's listeners while the game runs.
        this.grabFocus();    // when we switch modes we take focus
    }

    public void setEditMode()
    {
        inEditMode = true;
    }

    /**
     * A game must be set in both modes. Edit mode draws the grid, the level, the gizmo outlines
     * and then the selection, so later items paint over earlier ones.
     */
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        setSize(this.getPreferredSize());
        Graphics2D graphicWindow = (Graphics2D) g;
        graphicWindow.setColor(Color.WHITE);

        if (inEditMode)
        {
            Level currentLevel = currentGame.getLevel();

            graphicWindow.setColor(Color.DARK_GRAY);
            // draw lines
            for (int x = 0; x <= Level.BOARD_WIDTH; ++x)
            {
                // There are 21 lines per axis so the last one lands on the board edge: line 20 is
                // at 20 * 25 = 500 pixels.
                int px = x * 25;
                graphicWindow.drawLine(px, 0, px, MY_HEIGHT);
            }
            for (int y = 0; y <= Level.BOARD_HEIGHT; ++y)
            {
                int py = y * 25;
                graphicWindow.drawLine(0, py, MY_WIDTH, py);
            }

            // draw static items
            currentLevel.draw(graphicWindow);

            // outline all the gizmos
            Iterable<Gizmo> gizmos = currentLevel.getGizmos();
            for (Gizmo giz : gizmos)
            {
                giz.drawBB(graphicWindow, Color.GRAY);
            }

            // the selected gizmo is drawn again with a white outline,
            // plus its connections when in connection mode
            if (selectedGizmo != null)
            {
            	// Drawn again after all the gray outlines so the white outline ends up on top.
            	selectedGizmo.draw(graphicWindow);
            	selectedGizmo.drawBB(graphicWindow, Color.WHITE);
            	
            	if(gizmoWindow.inGizmoConnectionMode())
            	{
            		graphicWindow.setColor(Color.ORANGE);
            		
            		for(Gizmo target : selectedGizmo.getTargets())
            		{
            			
            			// Positions are in grid units scaled by 25 pixels per cell. The image
            			// spans twice the corner-to-center distance: a target at x 3 with center x
            			// 3.5 gets an image 25 pixels wide.
            			Image targetImage = Toolkit.getDefaultToolkit().getImage(TARGET_IMAGE_URL);
            			
            			if (target != null)
                		{
                			graphicWindow.drawImage(targetImage, (int)Math.round(target.getX() * 25),
                					(int)Math.round(target.getY() * 25), (int)Math.round((target.getCenterX() - target.getX()) * 2 * 25),
                							(int)Math.round((target.getCenterY() - target.getY()) * 2 * 25), null);
                		}
                		
                		// The line runs from the selected gizmo's center to each target's center,
                		// both scaled by 25.
                		graphicWindow.drawLine((int)Math.round(selectedGizmo.getCenterX() * 25),
                				(int)Math.round(selectedGizmo.getCenterY() * 25), 
                				(int)Math.round(target.getCenterX() * 25), (int)Math.round(target.getCenterY() * 25));
            		}
            		
            	}
            }
            // draw the selected ball and its white outline
            if (selectedBall != null)
            {
                selectedBall.draw(graphicWindow);
                selectedBall.drawBB(graphicWindow, Color.WHITE);
            }


        }
        else
        {
            // run gui
            currentGame.draw(graphicWindow);
        }
    }
    
    public void init()
    {
        this.setBackground(Color.BLACK);
    }

    /**
     * Typed events are ignored; only presses and releases become game signals.
     */
    public void keyTyped(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
        // Keys become signals only while playing and not paused. In edit mode or while paused they
        // are dropped.
        if (!inEditMode && !gizmoWindow.isPaused())
        {
            currentGame.fireSignal("KeyPressed", e.getKeyCode());
        }
    }

    public void keyReleased(KeyEvent e)
    {
        if (!inEditMode && !gizmoWindow.isPaused())
            currentGame.fireSignal("KeyReleased", e.getKeyCode());

    }

}
