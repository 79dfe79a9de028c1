/*
 * A fixed-size vertical column showing the level number and name near the top and the score lower
 * down. It shows its initial texts until the setters replace them.
 */
package talrador.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Super simple, since a lot of logic is farmed out to the GizmoWindow,
 * this just displays the level name and number and score.
 *
 *
 */
public class GizmoStatusPanel extends JPanel
{
    public static final long serialVersionUID = 42134L;
    private static final int MY_WIDTH = 200, MY_HEIGHT = 500;
    private JLabel levelName, levelNumber, score;

    public GizmoStatusPanel()
    {
        this.setPreferredSize(new Dimension(MY_WIDTH, MY_HEIGHT));
        this.setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));

        levelNumber = new JLabel("Level 1");
        levelNumber.setAlignmentX(Component.CENTER_ALIGNMENT);

        levelName = new JLabel("Bat Out of Hell");
        levelName.setAlignmentX(Component.CENTER_ALIGNMENT);

        score = new JLabel("Score: 3134");
        score.setAlignmentX(Component.CENTER_ALIGNMENT);

        int spaceToLevelInfo = 166;
        this.add(Box.createRigidArea(new Dimension(0, spaceToLevelInfo)));
        this.add(levelNumber);
        this.add(levelName);
        // The labels have not been laid out yet, so getHeight() returns 0 here. That gives 500 -
        // (166 + 0 + 0) = 334, and spaceForScore is 334 - 0*4 = 334.
        int spaceBetweenBottomAndLastElement =  MY_HEIGHT - (spaceToLevelInfo + levelNumber.getHeight() + levelName.getHeight());
        int spaceForScore  = spaceBetweenBottomAndLastElement - score.getHeight()*4;
        this.add(Box.createRigidArea(new Dimension(0,spaceForScore)));
        this.add(score);
        this.setSize(this.getPreferredSize());
    }

    public void setLevelNumber(int LevelNumber)
    {
        levelNumber.setText("Level " + LevelNumber);
    }

    public void setLevelName(String LevelName)
    {
        levelName.setText(LevelName);
    }

    public void setScore(int Score)
    {
        score.setText("Score: " + Score);
    }


}
