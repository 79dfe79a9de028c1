/*
 * A modal dialog for editing which key codes trigger a gizmo, split into key-press codes and
 * key-release codes. The top row picks an event type and a key code, which is typed in or captured
 * through a KeyGrabberDialog that reports back through keyGrabbed. Connect adds the code to the
 * gizmo, and Delete parses the selected list entry back into an event type and a code to remove.
 * After each change, refreshList rebuilds the list from the gizmo, so the gizmo's own code sets
 * decide what is shown.
 */
package talrador.ui;

import talrador.base.Gizmo;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class GizmoConnectionsDialog extends JDialog
{
    static final long serialVersionUID = 324123L;
    private JTextField keyCodeField;
    private JComboBox events;
    /**
     * Holds one string per connection, in the form "KeyPress 32" or "KeyRelease 32", which Delete
     * parses back.
     */
    private DefaultListModel model;
    private JList currentConnections;
    private JButton grabKeyButton;
    private JButton deleteButton;
    private JButton connectButton;

    Gizmo theGizmo;

    public GizmoConnectionsDialog(Gizmo gizmo)
    {
        theGizmo = gizmo;

        Container window = this.getContentPane();
        window.setLayout(new BoxLayout(window, BoxLayout.PAGE_AXIS));
        this.setTitle("Connections for " + gizmo.getName());

        JPanel ComboBoxes = new JPanel();
        ComboBoxes.setLayout(new FlowLayout());

        JPanel Connections = new JPanel();
        Connections.setLayout(new FlowLayout());

        this.setPreferredSize(new Dimension(450, 200));

        JLabel EventLabel = new JLabel("Event: ");
        events = new JComboBox();
        events.addItem("Key Press");
        events.addItem("Key Release");

        //connect button: connects the gizmo to the key defined in the textfield
        connectButton = new JButton("Connect");
        // A blank or non-numeric key code field makes parseInt throw NumberFormatException, so
        // nothing is added or refreshed.
        connectButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The identity comparison matches because the combo box holds these same interned
                // string literals.
                if (events.getSelectedItem() == "Key Press")
                    theGizmo.addPressCode(Integer.parseInt(keyCodeField.getText()));

                if (events.getSelectedItem() == "Key Release")
                    theGizmo.addReleaseCode(Integer.parseInt(keyCodeField.getText()));

                refreshList();
            }
        });

        grabKeyButton = new JButton("Grab Key"); //"Grab Key" button, opens popup window to grab key input
        // The grabber is modal, so this listener stays blocked until keyGrabbed disposes it.
        grabKeyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                //start popup window
                new KeyGrabberDialog(getThis());
            }
        });
        
        keyCodeField = new JTextField();
        keyCodeField.setPreferredSize(new Dimension(80, 28));

        model = new DefaultListModel();
        currentConnections = new JList(model);
        
        JScrollPane scrollPane = new JScrollPane(currentConnections);
        scrollPane.setPreferredSize(new Dimension(300, 100));

        // This needs the model created above; it fills the list with the gizmo's existing codes
        // before the dialog is shown.
        refreshList();

        //delete button: deletes the gizmo connection thats selected in the list
        deleteButton = new JButton("Delete");
        deleteButton.setPreferredSize(new Dimension(75, 100));
        deleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String connection = (String) currentConnections.getSelectedValue();

                if (currentConnections.getSelectedValue() == null)
                    return;

                // Splits at the first space: "KeyRelease 32" gives the event "KeyRelease" and the
                // key code 32.
                String pressEvent = connection.substring(0, connection.indexOf(" "));
                String sKeyCode = connection.substring(connection.indexOf(" ")+1, connection.length());
                int keyCode = Integer.parseInt(sKeyCode);

                if (pressEvent.equals("KeyPress"))
                    theGizmo.removePressCode(keyCode);

                if (pressEvent.equals("KeyRelease"))
                    theGizmo.removeReleaseCode(keyCode);

                refreshList();
            }
        });

        Connections.add(scrollPane);
        Connections.add(deleteButton);

        this.add(ComboBoxes);
        ComboBoxes.add(EventLabel);
        ComboBoxes.add(events);
        ComboBoxes.add(new JLabel("  "));
        ComboBoxes.add(keyCodeField);
        ComboBoxes.add(grabKeyButton);
        ComboBoxes.add(connectButton);

        this.add(Connections);
        // A modal setVisible(true) blocks until the dialog closes, so every component and listener
        // has to be set up before this point.
        this.setModal(true);
        this.setSize(this.getPreferredSize());
        this.setVisible(true);
    }

    /**
     * Finish the key grabber.
     */
    public void keyGrabbed(KeyGrabberDialog dialog, int keyCode)
    {
        // Disposing the modal grabber ends its blocking setVisible call, so control goes back to
        // the grab button's listener.
        dialog.dispose();

        keyCodeField.setText(String.valueOf(keyCode));
    }

    private GizmoConnectionsDialog getThis()
    {
        return this;
    }

    private void refreshList()
    {
        model.clear();

        // Press codes are always listed before release codes.
        for (Integer i: theGizmo.getPressCodes())
            model.addElement("KeyPress " + i);

        for (Integer i: theGizmo.getReleaseCodes())
            model.addElement("KeyRelease " + i);
    }
}
