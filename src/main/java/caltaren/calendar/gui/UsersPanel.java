package caltaren.calendar.gui;

import caltaren.calendar.ResourceFactory;
import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.gui.icon.ColorIcon;
import caltaren.calendar.service.CalendarService;
import caltaren.zabus.view.ZabusControler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lista lekarzy terminarza z polami wyboru: zaznaczeni lekarze sa pokazywani w kalendarzu.
 * Wybor jest zapamietywany w opcjach (SysOptions.setSelectedUser), a kazda zmiana przekazuje
 * mape lekarzy do updatePanels, ktore nadpisuje okno glowne.
 */
public class UsersPanel extends JPanel {

    private static final long serialVersionUID = -6021938467312871243L;

    /**
     * Lekarze w kolejnosci z bazy, kluczem jest id; kolejnosc wyznacza kolumny kalendarza.
     */
    private Map<Long, CalendarUser> users = new LinkedHashMap<Long, CalendarUser>();
    private JPanel listPanel;

    /**
     * Rodzic (panel okna glownego) nie rozmieszcza tego panelu, wiec panel sam dopasowuje sie do
     * jego rozmiaru.
     */
    private final ComponentAdapter parentResizeListener = new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
            fitToParent();
        }
    };

    public UsersPanel() {
        setLayout(new BorderLayout(0, 5));
        JLabel titleLabel = new JLabel(ResourceFactory.getResource("calendar.gui.userspanel.title"));
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD));
        add(titleLabel, BorderLayout.NORTH);
        listPanel = new JPanel();
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
        JScrollPane scrollPane = new JScrollPane(listPanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        add(scrollPane, BorderLayout.CENTER);
        createUsersPanel();
    }

    /**
     * Wczytuje na nowo lekarzy terminarza (po zmianie uzytkownikow w opcjach) i buduje liste pol
     * wyboru. Nie powiadamia kalendarza; wywolujacy przekazuje getUsers() dalej sam.
     */
    public final void createUsersPanel() {
        // A new map on every rebuild. A map handed out earlier keeps the old CalendarUser objects,
        // so callers must fetch getUsers again.
        users = new LinkedHashMap<Long, CalendarUser>();
        for (CalendarUser user : CalendarService.getUsers()) {
            users.put(user.getId(), user);
        }
        // Old rows go away together with their listeners before the new rows are added.
        listPanel.removeAll();
        for (final CalendarUser user : users.values()) {
            JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
            row.setAlignmentX(Component.LEFT_ALIGNMENT);
            // The colour is read from the user through getColor rather than passed in as a fixed
            // value.
            JLabel colorLabel = new JLabel(new ColorIcon() {
                @Override
                protected Color getColor() {
                    return user.getColor();
                }
            });
            // The initial state is given before the listener is attached. Building the list
            // therefore neither saves options nor calls updatePanels.
            final JCheckBox checkBox = new JCheckBox(user.getName(), user.isSelected());
            checkBox.setToolTipText(user.getName());
            checkBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    userSelectionChanged(user, checkBox.isSelected());
                }
            });
            row.add(colorLabel);
            row.add(checkBox);
            listPanel.add(row);
        }
        listPanel.revalidate();
        listPanel.repaint();
    }

    private void userSelectionChanged(CalendarUser user, boolean selected) {
        user.setSelected(selected);
        // Zapis trafia do opcji zdalnych; sa one utrwalane przy zamknieciu programu.
        ZabusControler.getSysOptions().setSelectedUser((int) user.getId(), selected);
        // The whole map goes out, selected and unselected doctors alike. Receivers filter by
        // isSelected.
        updatePanels(users);
    }

    /**
     * Wszyscy lekarze terminarza (zaznaczeni i nie), w kolejnosci listy.
     */
    public Map<Long, CalendarUser> getUsers() {
        return users;
    }

    /**
     * Wywolywane po kazdej zmianie zaznaczenia lekarza; okno glowne przekazuje mape do kalendarza.
     */
    protected void updatePanels(Map<Long, CalendarUser> pUsers) {
    }

    @Override
    public void addNotify() {
        super.addNotify();
        Container parent = getParent();
        // Removing before adding keeps a single registration if addNotify runs more than once.
        parent.removeComponentListener(parentResizeListener);
        parent.addComponentListener(parentResizeListener);
        fitToParent();
    }

    @Override
    public void removeNotify() {
        // The listener is detached while the parent is still known. After super.removeNotify the
        // panel stops tracking its size.
        if (getParent() != null) {
            getParent().removeComponentListener(parentResizeListener);
        }
        super.removeNotify();
    }

    private void fitToParent() {
        Container parent = getParent();
        if (parent != null) {
            // Fills the whole parent from its top-left corner. With a zero-size parent the panel
            // is zero-size too.
            setBounds(0, 0, parent.getWidth(), parent.getHeight());
            revalidate();
        }
    }
}
