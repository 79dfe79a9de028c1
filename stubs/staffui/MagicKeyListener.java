/*
 * Stand-in for staffui.MagicKeyListener, outside code that no package registry serves. Written
 * for this project from its one caller, GizmoBoard.
 */
package staffui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Timer;

/**
 * A KeyListener that hands key events on to another, without the repeats that the system makes
 * while a key is held: the wrapped listener sees one press when the key goes down and one release
 * when it comes up. On X11 a held key repeats as release/press pairs, so a release is held back
 * for a moment and dropped, with the press that follows it, if that press comes in time. Typed
 * events pass through.
 */
public class MagicKeyListener implements KeyListener {
    /** How long a release waits for the press of a repeat, in milliseconds. */
    private static final int REPEAT_WAIT_MS = 30;

    private final KeyListener listener;
    private final Set<Integer> keysDown = new HashSet<Integer>();
    private final Map<Integer, Timer> pendingReleases = new HashMap<Integer, Timer>();

    public MagicKeyListener(KeyListener listener) {
        this.listener = listener;
    }

    public void keyTyped(KeyEvent e) {
        listener.keyTyped(e);
    }

    public void keyPressed(KeyEvent e) {
        Timer pending = pendingReleases.remove(e.getKeyCode());
        if (pending != null) {
            // a repeat: the key never came up
            pending.stop();
            return;
        }
        if (keysDown.add(e.getKeyCode())) {
            listener.keyPressed(e);
        }
    }

    public void keyReleased(final KeyEvent e) {
        final int code = e.getKeyCode();
        Timer old = pendingReleases.remove(code);
        if (old != null) {
            old.stop();
        }
        Timer release = new Timer(REPEAT_WAIT_MS, event -> {
            pendingReleases.remove(code);
            keysDown.remove(code);
            listener.keyReleased(e);
        });
        release.setRepeats(false);
        pendingReleases.put(code, release);
        release.start();
    }
}
