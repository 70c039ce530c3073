/*
 * Header row for the month view: an eight-column grid with an empty leading cell followed by
 * centred localized day names from Monday to Sunday. The names come from ResourceFactory, keyed by
 * the Day constants. The panel starts hidden and stays so until setVisible(true) is called on it.
 */
package caltaren.calendar.gui.label;

import caltaren.calendar.ResourceFactory;
import caltaren.calendar.gui.border.AbstractBorderFactory;
import caltaren.calendar.gui.constant.Day;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MonthLabels extends JPanel {

    private static final long serialVersionUID = 9176991335944036972L;
    private JLabel mondayLabel;
    private JLabel tuesdayLabel;
    private JLabel wednesdayLabel;
    private JLabel thursdayLabel;
    private JLabel fridayLabel;
    private JLabel saturdayLabel;
    private JLabel sundayLabel;
    private int width = 848;
    private int height = 27;

    public MonthLabels(int pWidth) {
        width = pWidth;
        setBounds(0, 40, width, height);
        // Zero rows lets GridLayout work out the rows from the component count, and the eight
        // labels added below fill exactly one row.
        setLayout(new GridLayout(0, 8, 0, 0));
        setBorder(AbstractBorderFactory.getTopLeftRightBorder().getNormalBorder());
        setVisible(false);
        
        // Placeholder, so that the seven day names fill the last seven columns.
        JLabel emptyLabel = new JLabel();
        emptyLabel.setHorizontalAlignment(JLabel.CENTER);
        add(emptyLabel);

        mondayLabel = new JLabel();
        mondayLabel.setHorizontalAlignment(JLabel.CENTER);
        add(mondayLabel);

        tuesdayLabel = new JLabel();
        tuesdayLabel.setHorizontalAlignment(JLabel.CENTER);
        add(tuesdayLabel);

        wednesdayLabel = new JLabel();
        wednesdayLabel.setHorizontalAlignment(JLabel.CENTER);
        add(wednesdayLabel);

        thursdayLabel = new JLabel();
        thursdayLabel.setHorizontalAlignment(JLabel.CENTER);
        add(thursdayLabel);

        fridayLabel = new JLabel();
        fridayLabel.setHorizontalAlignment(JLabel.CENTER);
        add(fridayLabel);

        saturdayLabel = new JLabel();
        saturdayLabel.setHorizontalAlignment(JLabel.CENTER);
        add(saturdayLabel);

        sundayLabel = new JLabel();
        sundayLabel.setHorizontalAlignment(JLabel.CENTER);
        add(sundayLabel);
        setWeekLabels();
    }

    /**
     * Final because the constructor calls it, so a subclass cannot override it; it can be called
     * again to reload the texts from ResourceFactory.
     */
    public final void setWeekLabels() {
        mondayLabel.setText(ResourceFactory.getResource(Day.MONDAY.getDayName()));
        tuesdayLabel.setText(ResourceFactory.getResource(Day.TUESDAY.getDayName()));
        wednesdayLabel.setText(ResourceFactory.getResource(Day.WEDNESDAY.getDayName()));
        thursdayLabel.setText(ResourceFactory.getResource(Day.THURSDAY.getDayName()));
        fridayLabel.setText(ResourceFactory.getResource(Day.FRIDAY.getDayName()));
        saturdayLabel.setText(ResourceFactory.getResource(Day.SATURDAY.getDayName()));
        sundayLabel.setText(ResourceFactory.getResource(Day.SUNDAY.getDayName()));
    }

    /**
     * Only the outer width changes, and the grid spreads the eight columns evenly over it; unlike
     * DayLabel, there are no inner panels to resize.
     */
    public void resizePanel(int pWidth) {
        if (width != pWidth) {
            width = pWidth;
            setSize(width, height);
        }
    }
}
