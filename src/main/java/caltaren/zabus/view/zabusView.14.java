package caltaren.zabus.view;
import caltaren.calendar.gui.CalendarPanel;
import caltaren.calendar.gui.UsersPanel;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.teeth.PenController;
import caltaren.zabus.view.teeth.PenType;
import caltaren.zabus.view.teeth.RemoveToothController;
import caltaren.zabus.view.teeth.RemoveToothType;
import caltaren.zabus.view.teeth.ToothType;
import caltaren.zabus.view.teeth.state.State;
import caltaren.zabus.view.teeth.state.ToothStatesControler;
import caltaren.zabus.view.utils.IconMaker;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import org.jdesktop.swingx.JXMonthView;

/**
 * The application's main frame.
 */
public class zabusView extends JFrame {

    /**
     * The bundle is loaded once per class using the default component locale at class-load time.
     * Changing the default locale later does not affect these strings.
     */
    private static final ResourceBundle controlerBundle =
            ResourceBundle.getBundle("caltaren/zabus/internationalization/ControlerBundle",
                                      JComponent.getDefaultLocale());
    private Action editPatientAction;

    private CalendarPanel calendarPanel;
    private UsersPanel usersPanel;
    private JXMonthView monthView;
    //Pop menu with regions list
    private JPopupMenu regionPM;
    private JPopupMenu crownPM;
    private JPopupMenu platePM;
    private JPopupMenu edgePM;
    private JPopupMenu removeToothPM;
    // Toolbar buttons
    private JToggleButton obszarButton;
    private JToggleButton koronaButton;
    private JToggleButton protezaButton;
    private JToggleButton krawedzButton;
    private JToggleButton usunZabButton;


    // Private class to unify and manage all the pop menus

    private class ToothMenuManager {

        private IconMaker iconMaker;
        private ImageIcon implantIcon = null;
        private boolean obszarEnabled, koronaEnabled, protezaEnabled, krawedzEnabled;

        /**
         * All four tool categories start enabled. They stay that way until makeMenus sets each
         * flag from the size of its state list.
         */
        public ToothMenuManager() {
            BufferedImage protoIcon = loadIcon();
            // Menu icons are cut from the 16px prototype image. The Rectangle (x=2, y=2, 12x12) is
            // the area of the prototype that IconMaker is given for the state colour.
            iconMaker = new IconMaker(protoIcon, new Rectangle(2, 2, 12, 12));
            implantIcon = iconMaker.makeicon(ToothType.Implant.getColor());
            krawedzEnabled = true;
            protezaEnabled = true;
            koronaEnabled = true;
            obszarEnabled = true;
        }

        public boolean isKoronaEnabled() {
            return koronaEnabled;
        }

        public boolean isKrawedzEnabled() {
            return krawedzEnabled;
        }

        public boolean isObszarEnabled() {
            return obszarEnabled;
        }

        public boolean isProtezaEnabled() {
            return protezaEnabled;
        }

        public ImageIcon getImplantIcon() {
            return implantIcon;
        }

        /**
         * Rebuilds the implant icon from the current Implant colour, since the icon made in the
         * constructor does not follow later colour changes.
         */
        public void refreshImplantIcon() {
            implantIcon = iconMaker.makeicon(ToothType.Implant.getColor());
        }

        /**
         * Returns null if the resource is missing or cannot be read. A read failure is logged at
         * SEVERE and does not propagate, so IconMaker may receive null.
         */
        private BufferedImage loadIcon() {
            BufferedImage image = null;
            InputStream is = zabusView.class.getClassLoader().getResourceAsStream(
                    "caltaren/zabus/view/resources/16proto.png");
            if (is != null) {
                try {
                    image = ImageIO.read(is);
                } catch (IOException ex) {
                    Log.getLogger().log(Level.SEVERE, null, ex);
                }
            }
            return image;
        }

        private void makeRemoveToothPM() {
            removeToothPM.removeAll();
            JMenuItem menuItem = new JMenuItem(controlerBundle.getString("remove_tooth"));
            menuItem.addActionListener(new RemoveToothMenuItemListener(RemoveToothType.removeTooth,
                                                                       usunZabButton));
            removeToothPM.add(menuItem);

            menuItem = new JMenuItem(controlerBundle.getString("remove_ark"));
            menuItem.addActionListener(new RemoveToothMenuItemListener(RemoveToothType.removeArk,
                                                                       usunZabButton));
            removeToothPM.add(menuItem);

            menuItem = new JMenuItem(controlerBundle.getString("remove_jaw"));
            menuItem.addActionListener(new RemoveToothMenuItemListener(RemoveToothType.removeJaw,
                                                                       usunZabButton));
            removeToothPM.add(menuItem);

            menuItem = new JMenuItem(controlerBundle.getString("remove_all"));
            menuItem.addActionListener(new RemoveToothMenuItemListener(RemoveToothType.removeAll,
                                                                       usunZabButton));
            removeToothPM.add(menuItem);
        }

        /**
         * Clears the target menu first, so repeated calls replace its items instead of appending
         * to them. Each item gets its own icon built from the state's colour, and that same icon
         * instance is later put on the toolbar button.
         */
        private void makePopupMenu(List<? extends State> states, JPopupMenu menu, PenType penType,
                                   JToggleButton button) {
            menu.removeAll();
            for (State state : states) {
                ImageIcon icon = iconMaker.makeicon(state.getColor());
                JMenuItem menuItem = new JMenuItem(state.getName(), icon);
                menuItem.addActionListener(new MenuItemListener(penType, state, icon, button));
                menu.add(menuItem);
            }
        }

        // Popup menu listener
        private class RemoveToothMenuItemListener implements ActionListener {

            private RemoveToothType rtType;
            private State pen;
            private ImageIcon icon;
            private JToggleButton src;

            public RemoveToothMenuItemListener(RemoveToothType rtType, JToggleButton src) {
                this.rtType = rtType;
                this.src = src;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // Choosing a removal mode resets the tooth-type pen to Brak before the removal
                // state is set. This way the next click applies the removal rather than a
                // previously chosen tooth type.
                PenController.getInstance().setToothTypePen(ToothType.Brak);
                RemoveToothController.getInstance().setState(rtType);
                // Only the text and alignment change here. Any icon left on the button from an
                // earlier pen selection stays in place.
                src.setText(RemoveToothType.getName(rtType));
                src.setHorizontalAlignment(SwingUtilities.LEADING);
            }
        }

        // Popup menu listener
        private class MenuItemListener implements ActionListener {

            private PenType penType;
            private State pen;
            private ImageIcon icon;
            private JToggleButton src;

            public MenuItemListener(PenType penType, State pen, ImageIcon icon, JToggleButton src) {
                this.penType = penType;
                this.pen = pen;
                this.icon = icon;
                this.src = src;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // The pen is set on the controller before the button shows the new name and icon,
                // so the label matches the active pen.
                PenController.getInstance().setPen(penType, pen);
                src.setText(pen.getName());
                src.setIcon(icon);
                src.setHorizontalAlignment(SwingUtilities.LEADING);
            }
        }

        /**
         * Rebuilds every tool popup from the current state lists. A category whose list is empty
         * keeps its previous menu contents, but its enabled flag turns false. Call this after the
         * state lists change so the menus and flags match.
         */
        public void makeMenus() {
            ToothStatesControler tsCtrl = ToothStatesControler.getInstance();

            List<? extends State> list = tsCtrl.getRegionsList();
            if (!list.isEmpty()) {
                makePopupMenu(list, regionPM, PenType.RegionPen, obszarButton);
            }
            // The flag follows the list, not whether a menu was built. An empty list leaves
            // regionPM as it was and reports the region tool as disabled.
            obszarEnabled = !list.isEmpty();

            list = tsCtrl.getCrownsList();
            if (!list.isEmpty()) {
                makePopupMenu(list, crownPM, PenType.CrownPen, koronaButton);
            }
            koronaEnabled = !list.isEmpty();

            list = tsCtrl.getPlatesList();
            if (!list.isEmpty()) {
                makePopupMenu(list, platePM, PenType.PlatePen, protezaButton);
            }
            protezaEnabled = !list.isEmpty();

            list = tsCtrl.getEdgesList();
            if (!list.isEmpty()) {
                makePopupMenu(list, edgePM, PenType.EdgePen, krawedzButton);
            }
            krawedzEnabled = !list.isEmpty();

            // The remove-tooth menu does not depend on the state lists, so it is rebuilt on every
            // call.
            makeRemoveToothPM();
        }
    }

    /**
     * Shows a modal error with a single localized OK button. Passing null as the parent centres
     * the dialog on the screen rather than on this frame.
     */
    public void showImageErrorMessage() {
        Object[] options = {controlerBundle.getString("ok")};

        JOptionPane.showOptionDialog(null, controlerBundle.getString("image_error_msg"),
                                     controlerBundle.getString("image_error"),
                                     JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
                                     options, options[0]);
    }

    public CalendarPanel getCalendarPanel() {
        return calendarPanel;
    }

    public UsersPanel getUsersPanel() {
        return usersPanel;
    }

    public JXMonthView getMonthView() {
        return monthView;
    }

    /**
     * The field is typed as Action, so this cast fails with ClassCastException if something other
     * than an EditPatientAction was stored.
     */
    public EditPatientAction getEditPatientAction() {
        return (EditPatientAction)editPatientAction;
    }

}
