package talrador.ui;

import talrador.base.Level;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Basic Level Editing window, capable of editing parameters.
 * This class doesn't modify anything apart from {@link Level} parameters 
 */
public class LevelPropertyEditor extends JDialog{

	
	static final long serialVersionUID = 0x539;
	
	// The level to edit
	private Level myLevel;
	// Save level button
	private JButton savePropertiesButton;
	// Level name label and textbox
	private JLabel nameLabel;
	private JTextField nameTF;
	// Gravity on the X axis
	private JLabel gravityXLabel;
	private JTextField gravityXTF;
	// Gravity on the Y axis
	private JLabel gravityYLabel;
	private JTextField gravityYTF;
	// First friction coefficient
	private JLabel friction1Label;
	private JTextField friction1TF;
	// Second friction coefficient
	private JLabel friction2Label;
	private JTextField friction2TF;
	// the level number
	private JLabel numberLabel;
	private JTextField numberTF;
	
	public LevelPropertyEditor(Level level){
		
		myLevel = level;
		
		// Initialize variables
		JPanel myPanel;
		Container window = getContentPane();
		window.setLayout(new BoxLayout(window, BoxLayout.PAGE_AXIS));
		
		// Set title
		setTitle(myLevel.getName() + " Properties");
		
		savePropertiesButton = new JButton("Save");
		
		// Attach handler
		savePropertiesButton.addActionListener(new ActionListener() {
			
			/**
			 * Update level properties and close the window if they are valid
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				saveLevelProperties();
			}
		});
		
		myPanel = new JPanel(new FlowLayout());

		nameLabel = new JLabel("Name");
		nameTF = new JTextField(myLevel.getName());
		nameTF.setHorizontalAlignment(JTextField.RIGHT);
		nameTF.setColumns(10);
		myPanel.add(nameLabel);
		myPanel.add(nameTF);
		
		add(myPanel);
		
		myPanel = new JPanel(new FlowLayout());
		numberLabel = new JLabel("Number");
		numberTF = new JTextField(Integer.toString(myLevel.getNumber()));
		numberTF.setHorizontalAlignment(JTextField.RIGHT);
		numberTF.setColumns(10);
		myPanel.add(numberLabel);
		myPanel.add(numberTF);
		add(myPanel);
		
		myPanel = new JPanel(new FlowLayout());
		gravityXLabel = new JLabel("X Gravity");
		gravityXTF = new JTextField(Double.toString(myLevel.getEnvironment().getGX(1.0, 1.0)));
		gravityXTF.setHorizontalAlignment(JTextField.RIGHT);
		gravityXTF.setColumns(10);
		myPanel.add(gravityXLabel);
		myPanel.add(gravityXTF);
		add(myPanel);
		
		myPanel = new JPanel(new FlowLayout());
		gravityYLabel = new JLabel("Y Gravity");
		gravityYTF = new JTextField(Double.toString(myLevel.getEnvironment().getGY(1.0, 1.0)));
		gravityYTF.setHorizontalAlignment(JTextField.RIGHT);
		gravityYTF.setColumns(10);
		myPanel.add(gravityYLabel);
		myPanel.add(gravityYTF);
		add(myPanel);
		
		myPanel = new JPanel(new FlowLayout());
		friction1Label = new JLabel("1st Friction");
		friction1TF = new JTextField(Double.toString(myLevel.getEnvironment().getMu1(1.0, 1.0)));
		friction1TF.setHorizontalAlignment(JTextField.RIGHT);
		friction1TF.setColumns(10);
		myPanel.add(friction1Label);
		myPanel.add(friction1TF);
		add(myPanel);
		
		myPanel = new JPanel(new FlowLayout());
		friction2Label = new JLabel("2nd Friction");
		friction2TF = new JTextField(Double.toString(myLevel.getEnvironment().getMu2(1.0, 1.0)));
		friction2TF.setHorizontalAlignment(JTextField.RIGHT);
		friction2TF.setColumns(10);
		myPanel.add(friction2Label);
		myPanel.add(friction2TF);
		add(myPanel);
		
		// Put it all together
		setPreferredSize(new Dimension(250, 250));
		
		add(savePropertiesButton);
		setModal(true);
		setSize(getPreferredSize());
		
		setVisible(true);
	}
	
	/**
	 * Save level properties to Level
	 */
	private void saveLevelProperties(){
		try{
			// Every number is read before anything is set, so a bad one leaves the level as it was.
			int newNumber = Integer.parseInt(numberTF.getText());
			double gravityX = Double.parseDouble(gravityXTF.getText());
			double gravityY = Double.parseDouble(gravityYTF.getText());
			double friction1 = Double.parseDouble(friction1TF.getText());
			double friction2 = Double.parseDouble(friction2TF.getText());
			myLevel.setName(nameTF.getText());
			myLevel.setNumber(newNumber);
			
			myLevel.getEnvironment().setGravity(gravityX, gravityY);
			myLevel.getEnvironment().setMu1(friction1);
			myLevel.getEnvironment().setMu2(friction2);
		} catch (NumberFormatException e){
			// One entry wasn't a valid number
			JOptionPane.showMessageDialog(null, "Enter a valid number.", "Error editing properties", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		dispose();
	}
	
}
