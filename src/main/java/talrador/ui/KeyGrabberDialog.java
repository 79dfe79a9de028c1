/*
 * An undecorated modal popup that sends the code of the first key event it receives to its owning
 * connections dialog, which disposes it.
 */
package talrador.ui;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class KeyGrabberDialog extends JDialog implements KeyListener
{
    static final long serialVersionUID = 3241245L;

    GizmoConnectionsDialog parent;

    public KeyGrabberDialog(GizmoConnectionsDialog Owner)
    {
        this.setPreferredSize(new Dimension(150, 150));
        this.setSize(this.getPreferredSize());
        this.setModal(true);

        JLabel text = new JLabel("Press a key");
        text.setHorizontalAlignment(SwingConstants.CENTER);
        this.add(text);

        this.setFocusable(true);
        this.setUndecorated(true);
        // Puts the popup's top-left corner at the owner's center: an owner at (100,100) sized
        // 450x200 gives (325,200).
        this.setLocation(Owner.getLocation().x + Owner.getWidth() / 2, Owner.getLocation().y + Owner.getHeight() / 2);

        this.addKeyListener(this);

        // This has to be set before the blocking modal setVisible call, so that key events can
        // reach the owner.
        parent = Owner;

        setVisible(true);
    }

    public void keyPressed(KeyEvent e)
    {
        parent.keyGrabbed(this, e.getKeyCode());
    }
    public void keyTyped(KeyEvent e)
    {
        parent.keyGrabbed(this, e.getKeyCode());
    }
    public void keyReleased(KeyEvent e)
    {
        parent.keyGrabbed(this, e.getKeyCode());
    }
}
