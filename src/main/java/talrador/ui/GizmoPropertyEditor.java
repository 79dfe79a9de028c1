package talrador.ui;

import talrador.base.Gizmo;
import talrador.base.GizmoPropertyException;
import talrador.base.Level;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class GizmoPropertyEditor extends JDialog
{
    static final long serialVersionUID = 34665546L;
    private JButton savePropertiesButton; //Button to save the properties

    private Gizmo myGizmo; //Handle to the Gizmo we're editing
    private List<JTextField> valTextFields; //List of text fields which have the gizmo's properties.
    private Level myLevel;

    /**
     * Names and values are read in parallel by index, so the value list must have at least as many
     * entries as the name list. The modal dialog blocks in the constructor until it closes.
     */
    public GizmoPropertyEditor(Gizmo gizmo, Level level) //Takes in the particular gizmo to be edited
    {
        myGizmo = gizmo;
        myLevel = level;
        List<String> gizmoPropertyNames = myGizmo.getPropertyNames();
        List<String> gizmoPropertyValues = myGizmo.getPropertyValues(); //Note that this may differ somewhat between gizmos
        Container window = this.getContentPane();
        window.setLayout(new BoxLayout(window, BoxLayout.PAGE_AXIS));
        this.setTitle(myGizmo.getName() + " Properties");

        savePropertiesButton = new JButton("Save");
        savePropertiesButton.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent e){
               // The dialog stays open when saving fails, so the user can correct the values.
               if (saveGizmoProperties()) //Attempts to save the gizmo's properties
                   GizmoPropertyEditor.this.dispose(); 
           }
        });
        
        valTextFields = new ArrayList<JTextField>();
        JPanel myPanel; JLabel jl; JTextField jtf;
        for(int i = 0; i < gizmoPropertyNames.size(); i++) //Generates and adds a JPanel
        {
            myPanel = new JPanel(); myPanel.setLayout(new FlowLayout());
            jl = new JLabel(gizmoPropertyNames.get(i));
            jtf = new JTextField();
            jtf.setText(gizmoPropertyValues.get(i));
            jtf.setHorizontalAlignment(SwingConstants.RIGHT);
            valTextFields.add(jtf);
            myPanel.add(jl); myPanel.add(jtf);
            jtf.setColumns(10);
            this.add(myPanel);
        }
        
        // Height grows by 30 pixels per property row plus 65 for the rest: three properties give
        // 65 + 90 = 155.
        this.setPreferredSize(new Dimension(200, 65+(valTextFields.size()*30)));
                
        this.add(savePropertiesButton);
        this.setModal(true);
        this.setSize(this.getPreferredSize());
        this.setVisible(true);

    }

    /**
     * Applies the text field values to the gizmo and returns true on success. On any failure the
     * gizmo gets back its earlier values, a message is shown, and false is returned.
     */
    public boolean saveGizmoProperties()
    {
            //Go through the JTextFields, and collect their values.
            List<String> valueList = new ArrayList<String>();
            // Taken before any change so both failure paths can restore it.
            List<String> oldValues = myGizmo.getPropertyValues(); //For failed state commands
            for(JTextField jtf : valTextFields)
                valueList.add(jtf.getText());
            
            try {
                myGizmo.setPropertyValues(valueList); //Attempts to set myGizmo's new properties according to the values in the text fields
            } catch (GizmoPropertyException gpe) {
                //State update failed. Let's restore the old state now.
                try {
                    myGizmo.setPropertyValues(oldValues);
                } catch (GizmoPropertyException e) {
                    // Restoring values the gizmo itself reported is expected to succeed. A failure
                    // here leaves no state to fall back to.
                    throw new RuntimeException("Property states were inconsistent!");
                }    
                JOptionPane.showMessageDialog(this, gpe.getMessage());
                return false;
            }
             
            //Our state's been updated! However, we must now check...
            //Does our modified gizmo still fit??
            if (myLevel.hasGizmoByName(myGizmo.getName()) || !myLevel.gizmoFits(myGizmo)) {
                try {
                    myGizmo.setPropertyValues(oldValues);
                } catch (GizmoPropertyException e) {
                    throw new RuntimeException("Property states were inconsistent!");
                }
                JOptionPane.showMessageDialog(this, "Modified gizmo doesn't fit");
                return false;
            }    
            
        return true;
    }
}
