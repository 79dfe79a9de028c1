package talrador.ui;

import talrador.base.Ball;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 
 * This GUI has the following properties and components.
 * Name: Label and TextField for the ball's name.
 * InitVel: Label and TextFields for the X and Y components of the
 * initial velocity.
 * isGhost: Label and checkbox for whether this ball is a ghost.
 * 
 * 
 */
public class BallPropertyEditor extends JDialog
{
    static final long serialVersionUID = 1337L;
    private Ball myBall; // The ball under edit
	private JButton savePropertiesButton; //Button to save the properties
    private JLabel nameLabel; //Label for the TextField for the ball's name
    private JTextField nameTF; //TextField for the ball's name
    private JLabel InitVXLabel; //Label for the X component of the velocity
    private JTextField InitVXTF; //TextField for the X component of the velocity
    private JLabel InitVYLabel; //Label for the Y component of the velocity
    private JTextField InitVYTF; //TextField for the Y component of the velocity
    private JLabel isGhost; //Label for whether the ball is a ghost or not.
    private JCheckBox isGhostCB; //Checkbox for the isGhost JLabel.
    
    /**
     * Builds and shows the editor for one ball. The dialog is modal and is made visible last, so
     * the constructor returns only after the dialog has closed. Callers can read the ball right
     * after construction.
     */
    public BallPropertyEditor(Ball ball)
    {
        myBall = ball;
        Container window = this.getContentPane();
        window.setLayout(new BoxLayout(window, BoxLayout.PAGE_AXIS));
        this.setTitle(myBall.getName() + " Properties");
        
        savePropertiesButton = new JButton("Save");
        // Save writes the field values into the ball and then closes the dialog. Closing the
        // window any other way leaves the ball unchanged.
        savePropertiesButton.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		saveBallProperties();
        		BallPropertyEditor.this.dispose();
        	}
        });
        
        //All the panels for this object are local variables.
        JPanel myPanel = new JPanel(new FlowLayout());
        nameLabel = new JLabel("Name");
        nameTF = new JTextField(myBall.getName());
        nameTF.setHorizontalAlignment(SwingConstants.RIGHT);
        nameTF.setColumns(10);
        myPanel.add(nameLabel); myPanel.add(nameTF);
        this.add(myPanel);
        myPanel = new JPanel(new FlowLayout());
        InitVXLabel = new JLabel("Initial X Velocity");
        // Fields start from the ball's current values, so saving without edits writes back the
        // same numbers.
        InitVXTF = new JTextField(Double.toString(myBall.getVX()));
        InitVXTF.setHorizontalAlignment(SwingConstants.RIGHT);
        InitVXTF.setColumns(10);
        myPanel.add(InitVXLabel); myPanel.add(InitVXTF);
        this.add(myPanel);
        myPanel = new JPanel(new FlowLayout());
        InitVYLabel = new JLabel("Initial Y Velocity");
        InitVYTF = new JTextField(Double.toString(myBall.getVY()));
        InitVYTF.setHorizontalAlignment(SwingConstants.RIGHT);
        InitVYTF.setColumns(10);
        myPanel.add(InitVYLabel); myPanel.add(InitVYTF);
        this.add(myPanel);
        myPanel = new JPanel(new FlowLayout());
        isGhost = new JLabel("Ghostball?");
        isGhostCB = new JCheckBox();
        isGhostCB.setSelected(myBall.isGhostball());
        myPanel.add(isGhost); myPanel.add(isGhostCB);
        this.add(myPanel);
        this.setPreferredSize(new Dimension(250,250));
        this.add(savePropertiesButton);
        // Modality is set before setVisible, which then blocks here until the dialog is disposed.
        this.setModal(true);
        this.setSize(this.getPreferredSize());
        this.setVisible(true);
        
    }
    
    /**
     * Given that these ball properties have been edited, save
     * them to the currently edited ball.
     */
    private void saveBallProperties()
    {
    	// The name is stored first. If either velocity text is not a number, parseDouble throws
    	// after the name has already changed, and the other properties stay as they were.
    	myBall.setName(nameTF.getText());
    	myBall.setInitialVelocity(Double.parseDouble(InitVXTF.getText()), Double.parseDouble(InitVYTF.getText()));
    	myBall.setGhost(isGhostCB.isSelected());
    	this.dispose();
    }
    
    
}
