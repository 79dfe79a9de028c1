package talrador.ui;

import talrador.base.Ball;
import talrador.base.GameItem;
import talrador.base.Gizmo;
import talrador.base.GizmoGame;
import talrador.base.Level;
import talrador.filesystem.FilesystemManager;
import talrador.filesystem.GizmoFileFilter;
import talrador.filesystem.GizmoXMLException;
import talrador.gizmos.Absorber;
import talrador.gizmos.BreakawaySquareBumper;
import talrador.gizmos.CircleBumper;
import talrador.gizmos.Extender;
import talrador.gizmos.LeftFlipper;
import talrador.gizmos.RightFlipper;
import talrador.gizmos.Shocker;
import talrador.gizmos.SquareBumper;
import talrador.gizmos.TriangleBumper;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.w3c.dom.Document;

public class GizmoWindow extends JFrame {
	
	public static final long serialVersionUID = 42523L;
	
	
	/*
	 * CONSTANTS
	 */
	
	
	private static final boolean CHECKREP_ENABLED = true; 
	
	private static final String GAME_NAME = "TalraDor";
	private static final int GAMESPEED_MS = 20; // How many milliseconds between repaints
	
	private static final String DEFAULT_LEVEL = "example"; 
	
	/*
	 * DATA	
	 */
	private Map<JToggleButton, String> creationButtons = new IdentityHashMap<JToggleButton, String>();
	
	private static final String G_BALL         = "Ball"; 
	private static final String G_GHOSTBALL    = "GhostBall";
	private static final String G_SQUARE       = "SquareBumper";
	private static final String G_CIRCLE       = "CircleBumper";
	private static final String G_TRIANGLE     = "TriangleBumper";
	private static final String G_LEFTFLIP     = "LeftFlipper";
	private static final String G_RIGHTFLIP    = "RightFlipper";
	private static final String G_EXTEND       = "Extender";
	private static final String G_BREAK        = "BreakawaySquareBumper";
	private static final String G_SHOCKER      = "Shocker";
	private static final String G_ABSORBER     = "Absorber";
	
	
	private static final List<String> editItems = new LinkedList<String>();
	static {
		editItems.add(G_BALL);
		editItems.add(G_GHOSTBALL);
		editItems.add(G_SQUARE);
		editItems.add(G_CIRCLE);
		editItems.add(G_TRIANGLE);
		editItems.add(G_LEFTFLIP);
		editItems.add(G_RIGHTFLIP);
		editItems.add(G_EXTEND);
		editItems.add(G_BREAK);
		editItems.add(G_SHOCKER);
		editItems.add(G_ABSORBER);
	}
	
	// Dragging
	private boolean isDragging; // if the user is dragging a GameItem on the board
	private Point dragOffset; // the offset of the dragged gizmo to the cursor
	private MouseMotionListener dragListener; // the listener to receive drag events 
	
	// Menu Items
	private JMenuItem fileNew;
	private JMenuItem fileSave;
	private JMenuItem fileSaveCompat;
	
	private JCheckBoxMenuItem gamePause; 
	private JCheckBoxMenuItem gameMusic;
	private JCheckBoxMenuItem gameEditMode;
	private JMenuItem gameReset;
	
	// Game Panel
	private JPanel leftPanel;
	private GizmoStatusPanel statusPanel;
	private JPanel editPanel;
	private JButton editItem;
	private JButton deleteItem;
	private JButton rotateButton;
	private JButton editKC;
	private JToggleButton editGG;
	
	// Main Component
	private GizmoBoard gizmoBoard;

	// Music
	private Song currentSong;
	
	// Debug
	private boolean startedUp = false;
	
	
	/*
	 * RI / AF
	 */
	private void checkRep() {
		// The assert statements below run only when the JVM has assertions enabled; this flag can
		// switch them off even then.
		if (!CHECKREP_ENABLED) {
			return;
		}
		
		// The mouse listener is attached to the game window (AF)
		// OR the game item is not dragged (AF)
		if (isDragging) {
			assert (dragOffset != null);
			assert (gizmoBoard.getMouseMotionListeners().length > 0);
		}
		
		// If the player is in editing mode (AF)
		// OR they are in game mode (AF)
		if (inEditMode()) {
			assert (editPanel.getParent() == leftPanel);
		} else {
			assert (statusPanel.getParent() == leftPanel);
		}
		
		// IF the KC UI is being used (AF)
		if (inGizmoConnectionMode()) {
			// the gizmo-gizmo connections button must be selected (AF)
			assert (editGG.isSelected());
		}
		
		// If the game is in edit mode (AF)
		if (inEditMode()) {
			// the music menu item is not enabled (AF)
			assert (!gameMusic.isEnabled());
			// there is no music (AF)
			assert (currentSong == null);
		}
		
		// If there is no song currently playing (AF)
		// OR there is a song currently playing (AF)
		assert (providedMusic() == currentSong || currentSong == null);
		
		// If there is music available (AF)
		// OR the music menu item be disabled (AF)
		assert (gameMusic.isEnabled() == false || musicAvailable());
		
		// if the edit item button is enabled (AF)
		if (editItem.isEnabled()) {
			// a gizmo or ball item should be selected
			assert (selectedGizmo() != null || selectedBall() != null);
		}
		
		// if the delete button is enabled (AF)
		if (deleteItem.isEnabled()) {
			// a gizmo or ball item should be selected
			assert (selectedGizmo() != null || selectedBall() != null);
		}
		
		// if the gizmo key connections button is enabled (AF)
		if (editKC.isEnabled()) {
			// a gizmo item should be selected
			assert (selectedGizmo() != null);
		}
		
		// if the gizmo gizmo connections button is enabled (AF)
		if (editGG.isEnabled()) {
			// a gizmo item should be selected
			assert (selectedGizmo() != null);
		}
	}
	
	
	/*
	 * THE MAIN METHOD
	 */
	
	// Launches the gizmo builder App!
	public static void main(String[] args) {
		// use native OSX GUI if possible
		try {
			// Quaqua is used only when the system look and feel is Aqua; any failure, such as the
			// class being absent, leaves the default.
			if (UIManager.getSystemLookAndFeelClassName().equals(
					"apple.laf.AquaLookAndFeel"))
				UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
		} catch (Exception notOSX) {
		}
		
		new GizmoWindow();

	}
	
	
	/*
	 * CONSTRUCTOR
	 */
	public GizmoWindow() {
		super (GAME_NAME);
		this.setPreferredSize(new Dimension(708, 600));
		Container window = this.getContentPane();
		window.setLayout(new BorderLayout());
		
		setupMenus();
		
		// Game Panel
		statusPanel = new GizmoStatusPanel();
		setupEditPanel();
		
		leftPanel = new JPanel();
		leftPanel.setLayout(new BorderLayout());
		leftPanel.add(statusPanel, BorderLayout.CENTER);
		
		window.add(leftPanel, BorderLayout.WEST);
		
		

		// Main Component
		
		gizmoBoard = new GizmoBoard(this);
		gizmoBoard.init();
		window.add(gizmoBoard, BorderLayout.CENTER);

		
		// final setup init
		this.setSize(this.getPreferredSize());
		// Needs statusPanel and gizmoBoard built, since startLevel writes to both.
		loadDefaultLevel();
		this.setResizable(false);
		
		// guard the quit procedure against accidental aborts that may destroy data
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// With DO_NOTHING_ON_CLOSE only this listener closes the program, after the save prompt.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (continuesAfterSaveCheck()) {
					System.exit(0);
				}
			}
		});
		
		// The frame must be visible before the board can take keyboard focus.
		this.setVisible(true);

		// Have the keyboard focus on the board after
		gizmoBoard.grabFocus();
		setupBoardMouseHandlers();
		
		// Sync music preferences
		syncMusic();

		// Set before the timer starts; from here on a level load error no longer exits.
		startedUp = true;
		
		// Have the game run the timer to update the board
		startTimer();

		checkRep();
	}
	
	private void setupBoardMouseHandlers() {
		dragListener = new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				drag(e);
			}
		};	

		gizmoBoard.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				handleMousePressed(e);
			}
			public void mouseReleased(MouseEvent e) {
				handleMouseReleased(e);
			}
		});
	}
	
	
	private void setupMenus() {
		JMenuBar menuBar = new JMenuBar();

		JMenu fileMenu = new JMenu("Board"); 
		menuBar.add(fileMenu);

		fileNew = new JMenuItem("Clear Board");
		fileNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (continuesAfterSaveCheck())
					newBoard();
			}
		});
		fileNew.setEnabled(false);
		fileMenu.add(fileNew);

		fileSave = new JMenuItem("Save Board...");
		fileSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveBoard(false);
			}
		});
		fileSave.setEnabled(false);
		fileMenu.add(fileSave);
		
		fileSaveCompat = new JMenuItem("Save Deprecated Board...");
		fileSaveCompat.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent evt) {
				saveBoard(true);
			}
		});
		fileSaveCompat.setEnabled(false);
		fileMenu.add(fileSaveCompat);


		JMenuItem fileLoad = new JMenuItem("Load Board...");
		fileLoad.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (continuesAfterSaveCheck())
					loadBoard();
			}
		});
		fileMenu.add(fileLoad);
		
		JMenu gameMenu = new JMenu("Game");
		menuBar.add(gameMenu);
		
		gameEditMode = new JCheckBoxMenuItem("Building Mode", false);
		gameEditMode.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					switchToEditMode();
				else
					switchToGameMode();
			}
		});
		gameMenu.add(gameEditMode);
		
		gamePause = new JCheckBoxMenuItem("Pause Game", false);
		gameMenu.add(gamePause);
		
		gameReset = new JMenuItem("Reset Game");
		gameReset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				currentGame().reset();
			}
		});
		gameMenu.add(gameReset);
		
		JMenuItem gameTheme = new JMenuItem("Load Theme...");
		gameTheme.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Open file dialog
				JFileChooser chooser = new JFileChooser(new File("").getAbsolutePath().concat("/themes"));
				GizmoFileFilter filter = new GizmoFileFilter();
				filter.setFilterTheme();
				chooser.setFileFilter(filter);
				if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
					// If we chose a file
					String fileName = chooser.getSelectedFile().getAbsolutePath(); 
					Theme.createFromFile(fileName); 
					syncMusic();
					gizmoBoard.repaint();
				}
			}
		});
		gameMenu.add(gameTheme);
		
		gameMusic = new JCheckBoxMenuItem("Play Music", false);
		gameMusic.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				syncMusic();
			}
		});
		gameMenu.add(gameMusic);
		
		this.setJMenuBar(menuBar);
	}
	
	private void setupEditPanel() {
		editPanel = new JPanel();
		editPanel.setPreferredSize(new Dimension(200, 500));
		editPanel.setLayout(new BorderLayout());

		JPanel creationPanel = new JPanel();
		editPanel.add(creationPanel, BorderLayout.NORTH);
		// With a non-zero row count GridLayout works out the columns itself: 11 buttons in 3 rows
		// give 4 columns.
		creationPanel.setLayout(new GridLayout(3,3,3,3));

		JPanel selectedPanel = new JPanel();
		editPanel.add(selectedPanel, BorderLayout.SOUTH);
		// Six rows for the six buttons added below.
		selectedPanel.setLayout(new GridLayout(6,1,3,3));
		
		// Deselects other buttons!
		ActionListener deselectRest = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JToggleButton b = (JToggleButton)e.getSource();
				for (JToggleButton other : creationButtons.keySet()) {
					if (b == other) {
						continue;
					}
					other.setSelected(false);
				}
				// Choosing a creation button also returns any selected gizmo or ball to the level.
				deselectGizmoAndBall();
			}
		};
		
		
		// Button order follows editItems, and each name must match an image named like
		// /images/BallIcon.png.
		for (String gizmoIcon : editItems) {
			JToggleButton b = new JToggleButton(new ImageIcon(
					GizmoWindow.class.getResource("/images/" + gizmoIcon + "Icon.png")));
			creationButtons.put(b, gizmoIcon);
			b.addActionListener(deselectRest);
			creationPanel.add(b);
		}
		
		JButton editLevelProperties = new JButton("Level Properties");
		editLevelProperties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new LevelPropertyEditor(currentLevel());
			}
		});
		selectedPanel.add(editLevelProperties);
		
		editItem = new JButton("Item Properties");
		editItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedGizmo() != null) {
					new GizmoPropertyEditor(selectedGizmo(), currentLevel());
				} else if (selectedBall() != null) {
					new BallPropertyEditor(selectedBall());
				}
			}
		});
		selectedPanel.add(editItem);
		
		deleteItem = new JButton("Delete");
		deleteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteSelection();
			}
		});
		selectedPanel.add(deleteItem);
		
		rotateButton = new JButton("Rotate");
		rotateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button is only enabled for a selected gizmo, so selectedGizmo() is not null
				// here.
				if (selectedGizmo().isRotatable()) {
					selectedGizmo().rotateCW();
				}
			}
		});
		selectedPanel.add(rotateButton);
		
		editKC = new JButton("Key Connections");
		editKC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new GizmoConnectionsDialog(selectedGizmo());
			}
		});
		selectedPanel.add(editKC);
		
		editGG = new JToggleButton("Gizmo-Gizmo Connections");
		selectedPanel.add(editGG);
	}

	
	public boolean inEditMode() {
		return gameEditMode.isSelected();
	}
	
	
	private void syncEditButtons() {
		editItem.setEnabled(somethingSelected());
		deleteItem.setEnabled(somethingSelected());
		// Rotate is enabled only for a selected gizmo that is rotatable.
		rotateButton.setEnabled(selectedGizmo() != null && selectedGizmo().isRotatable());
		editKC.setEnabled(selectedGizmo() != null);
		editGG.setEnabled(selectedGizmo() != null);
		// Keeps the checkRep rule that the connections toggle is only selected with a gizmo
		// selected.
		if (selectedGizmo() == null) {
			editGG.setSelected(false);
		}
	}

	
	private void createGizmoFromButtonPress(String arg, Point2D cursorPoint) {
		if (!inEditMode()) {
			return;
		}

		if (arg.equals(G_BALL) || arg.equals(G_GHOSTBALL)) {
			// if it is the ball or ghost ball button
			Ball newBall = new Ball(uniqueBallName(), cursorPoint.getX(), cursorPoint.getY(), 0.0, 0.0, arg.equals(G_GHOSTBALL));
			setDragged(newBall, cursorPoint);
		} else {
			// else if its a gizmo button
			String name = uniqueGizmoName(arg);
			// Gizmos sit on whole cells, so a click at (5.7,3.2) places one at (5,3); balls keep
			// the fractional point.
			int x = (int)cursorPoint.getX();
			int y = (int)cursorPoint.getY();
			Gizmo g;
			if (arg.equals(G_CIRCLE)) {
				// Gizmo constructor takes string gizmo name, x, and y
				g = new CircleBumper(name, x, y);
			}
			else if (arg.equals(G_SQUARE)) {
				g = new SquareBumper(name, x, y);
			}
			else if (arg.equals(G_RIGHTFLIP)) {
				g = new RightFlipper(name, x, y, 0);
			}
			else if (arg.equals(G_LEFTFLIP)) {
				g = new LeftFlipper(name, x, y, 0);
			}
			else if (arg.equals(G_TRIANGLE)) {
				g = new TriangleBumper(name, x, y, TriangleBumper.ORIENTATION_0);
			}
			else if (arg.equals(G_ABSORBER)) {
				g = new Absorber(name, x, y, 1, 1);
			}
			else if (arg.equals(G_BREAK)) {
				g = new BreakawaySquareBumper(name, x, y, 3);
			}
			else if (arg.equals(G_EXTEND)) {
				g = new Extender(name, x, y, 1, 1);
			}
			else if (arg.equals(G_SHOCKER)) {
				g = new Shocker(name, x, y, 1.0, 6.0, 64.0);
			}
			else {
				// Oops! We got an argument from a button that is invalid.
				throw new IllegalArgumentException("expected a defined gizmo constant!");
			}
			// If the gizmo doesn't fit then nothing happens.
			if (currentLevel().gizmoFits(g)) {
				setDragged(g, cursorPoint);
			}
		}
	}
	
	private String uniqueGizmoName(String prefix) {
		// Generate a unique random number for the name to avoid conflicts 
		// with possibly taken names.
		Random r = new Random();
		// The number may be negative, giving names like "SquareBumper-57"; it is redrawn until the
		// level has no gizmo by that name.
		int i = r.nextInt();
		while (currentLevel().hasGizmoByName(prefix+i)) {
			i = r.nextInt();
		}
		return prefix + i;
	}
	
	private String uniqueBallName() {
		String prefix = "ball";
		// Generate a unique random number for the name to avoid conflicts 
		// with possibly taken names.
		Random r = new Random();
		// Same scheme as uniqueGizmoName, checked against the level's ball names.
		int i = r.nextInt();
		while (currentLevel().hasBallByName(prefix+i)) {
			i = r.nextInt();
		}
		return prefix + i;
	}
	
	private void setDragged(GameItem g, Point2D clickPoint) {
		if (g == null) {
			isDragging = false;
			dragOffset = null;
			return;
		} 
		else if (g instanceof Ball) {
			isDragging = true;
			// Balls need no offset: dragBall puts the ball straight at the cursor point.
			dragOffset = null;
			// Add to board as a selected ball
			setSelectedBall((Ball)g);
		} 
		else if (g instanceof Gizmo) {
			isDragging = true;
			setSelectedGizmo((Gizmo)g);
			// Offset is the gizmo origin minus the click, both cut to whole units. Gizmo at (4,6),
			// click at (5.7,6.2) gives (-1,0); a later cursor at (8.3,9.9) moves it to (7,9).
			// Selection must happen first because this reads selectedGizmo().
			dragOffset = new Point((int)selectedGizmo().getX(), (int)selectedGizmo().getY());
			dragOffset.translate(-(int)clickPoint.getX(), -(int)clickPoint.getY());
		} 
		else {
			throw new IllegalArgumentException("Expected Ball or Gizmo or null, not " + g);
		}
	}
	
	private boolean isDragging() {
		// The drag flag only counts in building mode, so a leftover flag has no effect during
		// play.
		if (inEditMode() && isDragging) {
			return true;
		}
		return false;
	}
	
	private void dragGizmo(MouseEvent e) {
		Point2D cursorPoint = getCursorPoint(e);
		int newX = (int)(cursorPoint.getX() + dragOffset.getX());
		int newY = (int)(cursorPoint.getY() + dragOffset.getY());
		
		// Only set the selectedGizmo's position if it is a valid position
		// We don't want a CircleBumper half outside the board area, for example.
		// Because selectedGizmo is not in the maze, it can't stop us from moving
		// it out of the Board.
		int oldX = (int)selectedGizmo().getX();
		int oldY = (int)selectedGizmo().getY();
		selectedGizmo().setPosition(newX, newY);
		if (!currentLevel().gizmoFits(selectedGizmo())) {
			// the drag takes the gizmo out of bounds or into an obstacle! 
			// put it back!
			selectedGizmo().setPosition(oldX, oldY);
		}
	}
	
	private void dragBall(MouseEvent e) {
		Point2D cursorPoint = getCursorPoint(e);
		double x = cursorPoint.getX();
		double y = cursorPoint.getY();
		
		// If the ball isn't inside the 20x20 board (edge excluded), then forget it
		if (x < 0 || x >= Level.BOARD_WIDTH) {
			return;
		}

		if (y < 0 || y >= Level.BOARD_HEIGHT) {
			return;
		}
		
		double oldX = selectedBall().getX();
		double oldY = selectedBall().getY();
		selectedBall().setPosition(x, y);
		
		for (Gizmo g : currentLevel().getGizmos()) {
			if (g.overlapsWith(selectedBall())) {
				// Not a valid position since it overlaps a gizmo!
				selectedBall().setPosition(oldX, oldY);
				return;
			}
		}
	}
	
	private void drag(MouseEvent e) {
		if (isDragging()) {
			if (selectedBall() != null) {
				dragBall(e);
			} else {
				dragGizmo(e);
			}
		}
	}
	
	// The gizmo that is currently selected.
	private Gizmo selectedGizmo() {
		return gizmoBoard.getSelectedGizmo();
	}
	
	private Ball selectedBall() {
		return gizmoBoard.getSelectedBall();
	}
	
	private boolean somethingSelected() {
		if (selectedGizmo() != null || selectedBall() != null) {
			return true;
		}
		return false;
	}
	
	// Deselects the current gizmo and returns it to the maze
	private void deselectGizmo() {
		if (selectedGizmo() == null) {
			return;
		} else {
			Gizmo g = selectedGizmo();
			// The item goes back into the level before the selection is cleared, otherwise it
			// would be lost.
			currentLevel().addGizmo(g);
		}
		gizmoBoard.setSelection(null);
		syncEditButtons();
	}
	
	private void deselectBall() {
		if (selectedBall() == null) {
			return;
		} else {
			Ball b = selectedBall();
			currentLevel().addBall(b);
		}
		gizmoBoard.setSelection(null);
		syncEditButtons();
	}
	
	private void deselectGizmoAndBall() {
		deselectGizmo();
		deselectBall();
		syncEditButtons();
	}
	
	/**
	 * The selected item is kept off the level while selected, so clearing the selection without
	 * adding it back removes it from the board for good.
	 */
	private void deleteSelection() {
		gizmoBoard.setSelection(null);
		syncEditButtons();
	}
	
	/**
	 * Deselecting first returns any earlier selection to the level before the new gizmo is taken
	 * off it, so at most one item is ever held off the level.
	 */
	private void setSelectedGizmo(Gizmo g) {
		// deselects everything first
		deselectGizmoAndBall();
		if (g != null) {
			currentLevel().removeGizmo(g);
			gizmoBoard.setSelection(g);
		}
		syncEditButtons();
	}

	private void setSelectedBall(Ball b) {
		// deselects everything first
		deselectGizmoAndBall();
		if (b != null) {
			currentLevel().removeBall(b);
			gizmoBoard.setSelection(b);
		}
		syncEditButtons();
	}
	
	
	private void deselectCreationButtons() {
		for (JToggleButton b : creationButtons.keySet()) {
			b.setSelected(false);
		}
	}

	
	public boolean inGizmoConnectionMode() {
		if (inEditMode() && editGG.isSelected()) {
			return true;
		}
		return false;
	}
	
	
	private boolean musicIsPlaying() {
		if (currentSong != null) {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean musicRequested() {
		return gameMusic.isSelected();
	}
	
	// Play or stop the provided music based on options, the current song, and edit mode
	private void syncMusic() {
		checkRep();
		// Building mode must have no song and a disabled music item, as checkRep requires.
		if (inEditMode()) {
			stopMusic();
			gameMusic.setEnabled(false);
			return;
		}
		// Stop out-of-sync songs first
		if (providedMusic() != currentSong) {
			stopMusic();
		}
		// Now turn on or off music based on the user's choice.
		if (musicRequested() && !musicIsPlaying()) {
			// there is music to play!
			restartMusic();
		} else if (!musicRequested() && musicIsPlaying()) {
			stopMusic();
		}
		
		
		// Run after the play or stop steps so the item is disabled whenever the theme has no song.
		gameMusic.setEnabled(musicAvailable());
		
		checkRep();
	}
		
	// if the player's theme provides music
	private boolean musicAvailable() {
		if (providedMusic() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	private Song providedMusic() {
		return Theme.getInstance().getMainSong();
	}
	
	// Plays if needed and if the provided music is available
	private void restartMusic() {
		if (musicIsPlaying()) {
			stopMusic();
		}
		if (musicAvailable()) {
			currentSong = Theme.getInstance().getMainSong();
			currentSong.play();
		}
	}
	
	private void stopMusic() {
		if (musicIsPlaying()) {
			currentSong.stop();
			// Clearing the reference is what musicIsPlaying checks, and restartMusic always
			// fetches the song again.
			currentSong = null; // this song is never played again
		}
	}
	
	/*
	 * These methods handle track cursor x-y Point2Ds for various parts of the GUI.
	 */
	
	// The pixel position of the mouse event translated to board units (25 pixels each)
	private Point2D getCursorPoint(MouseEvent e) {
		// Each board unit is 25 pixels, so pixel (130,60) becomes (5.2,2.4); the 20 by 20 board
		// spans 500 by 500 pixels.
		return new Point2D.Double(e.getX()/25.0, e.getY()/25.0);
	}
	
	// listen for mouse motions that indicate a drag
	private void listenForMouseMotion() {
		gizmoBoard.addMouseMotionListener(dragListener);
	}
	
	// stop listening for mouse motions that indicate a drag
	private void ignoreMouseMotion() {
		gizmoBoard.removeMouseMotionListener(dragListener);
	}

	
	/* Handle mouse RELEASE events on gizmoBoard
	 */
	private void handleMouseReleased(MouseEvent e) {
		// stop listening to mouse motion events
		ignoreMouseMotion();
		
		if (!inEditMode()) {
			// mouse events only for editing!
			return;
		}
		
		if (isDragging()) {
			setDragged(null, null);
		}
		
	}	
	
	
	/* Handle mouse DOWN (PRESS) events on gizmoBoard
	 */
	private void handleMousePressed(MouseEvent e) {
		// this catches mouse events during edit mode
		if (!inEditMode()) {
			// mouse events only for editing!
			return;
		}
		// The listener is added on each press and removed on each release, which keeps it attached
		// only while a button is held.
		if (!isDragging()) {
			// Mouse is now Dragging and there is no currently selected gizmo or item
			// unless we find one where they clicked
			listenForMouseMotion();
			// handle click on something
			Point2D cursorPoint = getCursorPoint(e);
			// pick out whatever the user clicked, be it a Gizmo or Ball
			Ball dBall = currentLevel().getBallAtPoint(cursorPoint.getX(), cursorPoint.getY());
			// The selected ball has been removed from the level, so getBallAtPoint cannot find it
			// and it has to be tested directly.
			if (dBall == null && selectedBall() != null && selectedBall().containsPoint(cursorPoint.getX(), cursorPoint.getY())) {
				// they clicked on the selected ball
				dBall = selectedBall();
			}
			
			Gizmo dGizmo = currentLevel().getGizmoInSector((int)cursorPoint.getX(), (int)cursorPoint.getY());
			// Same reason as for the ball: the selected gizmo is not in the level, so
			// getGizmoInSector misses it.
			if (dGizmo == null && selectedGizmo() != null && selectedGizmo().overSector((int)cursorPoint.getX(), (int)cursorPoint.getY())) {
				// they clicked on the selected gizmo
				dGizmo = selectedGizmo();
			}

			// If the user clicked on a ball, they want to drag it around.
			// Ball moving takes precedence over gizmo or gizmo creation.
			
			if (inGizmoConnectionMode()) {
				// temporarily take the selected gizmo off the board
				// (so it won't block its key targets from its target
				currentLevel().removeGizmo(selectedGizmo());
			}

			// Drag the ball if it was clicked on
			if (dBall != null) {
				setDragged(dBall, cursorPoint);
				deselectCreationButtons();
				
			} else if (dGizmo == null) {
				// else create a new gizmo
				// If the user doesn't click on anything, figure out if the 
				// user wants to create a new gizmo.
				boolean madeGizmo = false;
				// deselectRest keeps at most one creation button selected, so the first selected
				// one found is the only one.
				for (JToggleButton b : creationButtons.keySet()) {
					if (b.isSelected()) {
						createGizmoFromButtonPress(creationButtons.get(b), cursorPoint);
						madeGizmo = true;
						break;
					}
				}
				if (!madeGizmo) {
					// They also selected none of the gizmo buttons, and there
					// is no gizmo under the pointer, so they probably deselected
					// everything and are just clicking in an empty area of the
					// game board.
					deselectGizmoAndBall();
				} 
			} else if (inGizmoConnectionMode()) {
				// now add its gizmo target the clicked gizmo
				if (selectedGizmo().hasTarget(dGizmo)) {
					selectedGizmo().removeTarget(dGizmo);
				} else {
					selectedGizmo().addTarget(dGizmo);
				}
			} else {
				// the user clicked on a gizmo and wants to drag it around
				setDragged(dGizmo, cursorPoint);
				deselectCreationButtons();
			}
		}
		
	}
	
	public void switchToGameMode() {
		checkRep();
		// Put the selected item back first so it is part of the level when positions are saved and
		// the new game is built.
		deselectGizmoAndBall(); // put the selected item back on the board
		// save the board's ball positions and reset the game
		
		// For consistency, save the items before we reset the game
		for (Ball b : currentLevel().getBalls()) {
			b.savePosition();
		}
		
		currentGame().reset();
		gizmoBoard.setGameMode();
		
		// Builds a fresh GizmoGame over the same level; this replaces the game that was just
		// reset.
		startLevel(currentLevel());
		
		leftPanel.remove(editPanel);
		leftPanel.add(statusPanel, BorderLayout.CENTER);
		// Forces the panel to relayout after swapping its child.
		leftPanel.updateUI();
		
		syncMusic();
		
		fileNew.setEnabled(false);
		fileSave.setEnabled(false);
		fileSaveCompat.setEnabled(false);
		gamePause.setEnabled(true);
		gameReset.setEnabled(true);
		
		// no items are selected
		setDragged(null, null);
		
		checkRep();
	}
	
	public void switchToEditMode() {
		checkRep();
		currentGame().reset();
		gizmoBoard.setEditMode();
		
		// no items are selected
		setDragged(null, null);
		
		deselectGizmoAndBall();
		
		leftPanel.remove(statusPanel);
		leftPanel.add(editPanel, BorderLayout.CENTER);
		leftPanel.updateUI();
		
		syncMusic();
		
		fileNew.setEnabled(true);
		fileSave.setEnabled(true);
		fileSaveCompat.setEnabled(true);
		gamePause.setEnabled(false);
		gameReset.setEnabled(false);
		
		gizmoBoard.repaint();
		
		checkRep();
	}
	
	
	// The game currently shown on the board.
	private GizmoGame currentGame() {
		return gizmoBoard.getGame();
	}
	
	private Level currentLevel() {
		return currentGame().getLevel();
	}
	
	
	public void loadLevel(String filename, boolean internal) {
		checkRep();
		Document file;
		try {
			if (internal) {
				file = FilesystemManager.XMLDocFromInternalBoard(filename);
			} else {
				file = FilesystemManager.XMLDocFromPath(filename);
			}
		} catch (GizmoXMLException e) {
			JOptionPane.showMessageDialog(null,
					"An error occurred reading the level: " + e.getMessage(),
					"TalraDor XML Error",
					JOptionPane.ERROR_MESSAGE);
			// startedUp only becomes true near the end of the constructor, so a bad default level
			// exits with status 1, since there is no level to show; later failures keep the
			// current level.
			if (!startedUp) { 
				System.exit(1);
			}
			return;
		}
		Level currentLevel = FilesystemManager.levelFromXMLDoc(file);
		startLevel(currentLevel);
		
		
		checkRep();
	}
	
	// forces the level-appropriate changes
	private void startLevel(Level currentLevel) {
		// Display things like the level name and number
		statusPanel.setLevelName(currentLevel.getName());
		statusPanel.setLevelNumber(currentLevel.getNumber());
		// show the game engine the level to run
		gizmoBoard.setGame(new GizmoGame(currentLevel));
	}
	
	
	// Do not mutate game or level! This method launches a blank level.
	private void newBoard() {
		deselectGizmoAndBall();
		// Launch level
		startLevel(new Level("untitled level"));
	}
	
	private void loadBoard() {
		deselectGizmoAndBall();
		// open file dialog
		JFileChooser chooser = new JFileChooser(new File("").getAbsolutePath() + "/xml");
		GizmoFileFilter filter = new GizmoFileFilter();
		filter.setFilterBoard();
		chooser.setFileFilter(filter);
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			// if a file is selected
			loadLevel(chooser.getSelectedFile().getAbsolutePath(), false);
		}
	}
	
	// returns true if the save was completed		
	private boolean saveBoard(boolean compatible) {
		// Returns the selected item to the level so it is written with the rest.
		deselectGizmoAndBall();
		// Save file dialog
		JFileChooser chooser = new JFileChooser(new File("").getAbsolutePath() + "/xml");
		GizmoFileFilter filter = new GizmoFileFilter();
		filter.setFilterBoard();
		chooser.setFileFilter(filter);
		if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			// Write the file
			try {
				FilesystemManager.writeLevelToFile(currentLevel(), chooser.getSelectedFile().getAbsolutePath(), compatible);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null,
						"An error occurred writing the level: " + e.getMessage(),
						"TalraDor Saving Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		} else {
			// They cancelled saving. Never mind!
			return false;
		}
	}
	
	/**
	 * Yes proceeds only if the save completed; No proceeds without saving; Cancel or closing the
	 * dialog returns false. Saves from here always use the current format.
	 */
	private boolean continuesAfterSaveCheck() {
		int response = JOptionPane.showConfirmDialog(null, "Would you like to save your board first?", "Save Board", JOptionPane.YES_NO_CANCEL_OPTION);
		if (response == JOptionPane.YES_OPTION) {
			return saveBoard(false);
		}
		if (response == JOptionPane.NO_OPTION) {
			return true;
		} else {
			return false;
		}
	}
	
	public void loadDefaultLevel() {
		loadLevel(DEFAULT_LEVEL, true);
	}
	
	
	public boolean isPaused() {
		return gamePause.isSelected();
	}	
	
	
	public void updateTimerEvent() {
		checkRep();
		// Have the game update if it isn't paused or in edit mode
		if (!inEditMode() && !isPaused()) {
			currentGame().update(GAMESPEED_MS);
		}
		statusPanel.setScore(currentGame().getScore());
		// Repaint the board
		gizmoBoard.repaint();
		checkRep();
	}
	
	// Starts the timer that drives the game updates and repaints
	private void startTimer() {
		// A Swing Timer fires on the event dispatch thread, so updates never run at the same time
		// as mouse or menu handlers.
		Timer gameTimer = new Timer(GAMESPEED_MS, new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				updateTimerEvent();
			}
		});
		// With coalescing off every queued tick runs, so each one advances the game by exactly 20
		// ms (about 50 updates a second) even when the event thread falls behind.
		gameTimer.setCoalesce(false);
		gameTimer.start();
	}
	
}
