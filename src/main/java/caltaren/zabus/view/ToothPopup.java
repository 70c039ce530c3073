package caltaren.zabus.view;

import caltaren.zabus.dao.Appointment;
import caltaren.zabus.view.utils.PatientAppointmentRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Okienko historii zęba: lista wizyt, w których zmienił się stan zęba (przygotowana w
 * zabusView.showPopUp). Okienko leży na panelu zębów, który ma układ null, dlatego ma stały
 * rozmiar. Dwuklik na wizycie wybiera ją w oknie głównym. Wyjście myszy z okienka zdejmuje znacznik
 * zabusView.mouseIsOnPopup, więc kolejne wyjście z panelu zębów je zamknie.
 */
public class ToothPopup extends JPanel {

    private static final int POPUP_WIDTH = 220;
    private static final int POPUP_HEIGHT = 130;

    /** Okno główne; null, gdy okienko nie ma gdzie przekazać wyboru wizyty. */
    private final zabusView parent;
    private final JScrollPane scrollPane;
    /**
     * Null until setListAppointments is first called; each call replaces it with the list passed
     * in.
     */
    private JList appointments;
    /** Pilnuje znacznika zabusView.mouseIsOnPopup; dokładany też do każdej nowej listy wizyt. */
    private final MouseAdapter exitListener;

    public ToothPopup(zabusView parent) {
        this.parent = parent;
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlDkShadow")));

        JLabel title = new JLabel("Historia zęba", SwingConstants.CENTER);
        title.setFont(title.getFont().deriveFont(title.getFont().getStyle() | java.awt.Font.BOLD));
        title.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(title, BorderLayout.NORTH);

        scrollPane = new JScrollPane();
        add(scrollPane, BorderLayout.CENTER);

        // Panel zębów ma układ null, więc rozmiar musi być ustawiony tutaj; showPopUp liczy
        // położenie z getWidth()/getHeight() jeszcze przed pokazaniem.
        Dimension size = new Dimension(POPUP_WIDTH, POPUP_HEIGHT);
        setPreferredSize(size);
        setSize(size);
        setVisible(false);

        // Each child component gets its own enter and exit events, so the same listener is added
        // to the popup, the scroll pane, the viewport and every list. Entering any of them sets
        // the flag.
        MouseAdapter exitListener = new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                // Przejście na element wewnątrz okienka też daje mouseExited; liczy się tylko
                // wyjście poza jego obszar.
                java.awt.Point p = javax.swing.SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), ToothPopup.this);
                // contains() works in popup coordinates, so the point is converted first. Moving
                // from the popup onto its own list leaves the point inside and keeps the flag set.
                if (!contains(p) && ToothPopup.this.parent != null) {
                    ToothPopup.this.parent.mouseIsOnPopup = false;
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                if (ToothPopup.this.parent != null) {
                    ToothPopup.this.parent.mouseIsOnPopup = true;
                }
            }
        };
        addMouseListener(exitListener);
        scrollPane.addMouseListener(exitListener);
        scrollPane.getViewport().addMouseListener(exitListener);
        this.exitListener = exitListener;
    }

    /**
     * Pokazuje podaną listę wizyt (model AppointmentListModel) w okienku; lista dostaje wygląd
     * listy wizyt pacjenta i obsługę dwukliku.
     */
    public void setListAppointments(JList list) {
        // The previous list stops updating the flag once it is replaced.
        if (appointments != null) {
            appointments.removeMouseListener(exitListener);
        }
        appointments = list;
        appointments.setCellRenderer(new PatientAppointmentRenderer());
        appointments.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        appointments.addMouseListener(exitListener);
        appointments.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex gives -1 only for an empty list. A click below the last row
                // still gives the last index.
                if (e.getClickCount() == 2 && parent != null) {
                    int index = appointments.locationToIndex(e.getPoint());
                    if (index != -1) {
                        Appointment appointment = (Appointment) appointments.getModel().getElementAt(index);
                        // The popup is hidden and the flag cleared before the appointment is
                        // passed on. The main window then sees the popup as already closed.
                        setVisible(false);
                        parent.mouseIsOnPopup = false;
                        parent.setSelectedAppointment(appointment);
                    }
                }
            }
        });
        scrollPane.setViewportView(appointments);
        // The popup has a fixed size, so the new view has to be laid out again inside it.
        revalidate();
    }
}
