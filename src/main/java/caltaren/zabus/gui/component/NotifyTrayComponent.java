/*
 * Keeps one list of error and info notices for the whole process and shows its size on a menu-bar
 * button, which hides itself while the list is empty. addMsg appends a notice and updates the
 * label. A click builds a popup from the list, and the popup's last item empties it.
 */
package caltaren.zabus.gui.component;

import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.reminder.enums.ErrorType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Obszar powiadomien okna glownego: przycisk na pasku menu z liczba komunikatow (bledy wysylania
 * SMS i e-maili, bazy danych, aktualizacji, eWUS). Klikniecie pokazuje liste komunikatow;
 * ostatnia pozycja listy czysci ja. Komunikaty zgloszone, zanim okno powstalo, czekaja w
 * notifyList.
 */
public class NotifyTrayComponent extends JButton {

    /**
     * The list is static, so every instance shares it. Looping over it must hold the list's own
     * lock, as showMessages does, because the synchronized wrapper only guards single calls.
     */
    public static final List<NotifyTrayItem> notifyList = Collections.synchronizedList(new ArrayList<NotifyTrayItem>());
    private static final ResourceBundle mainViewBundle = ResourceBundle.getBundle(
            "caltaren/zabus/internationalization/MainViewBundle", JComponent.getDefaultLocale());

    public NotifyTrayComponent(JMenuBar menuBar) {
        // Without focus, a click on the button leaves keyboard focus where it was in the window.
        setFocusable(false);
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showMessages();
            }
        });
        menuBar.add(this);
        // Shows notices queued before this button existed, or hides the button if there are none.
        refresh();
    }

    public void addMsg(Date date, Exception ex, NotifyErrorType msgType, ErrorType errorType) {
        notifyList.add(new NotifyTrayItem(date, ex, msgType, errorType));
        refresh();
    }

    private void refresh() {
        // With three notices, the text is the notify_count bundle text, a space and 3.
        setText(mainViewBundle.getString("notify_count") + " " + notifyList.size());
        setVisible(!notifyList.isEmpty());
    }

    private void showMessages() {
        JPopupMenu popup = new JPopupMenu();
        synchronized (notifyList) {
            // The popup is rebuilt on every click, so it lists the notices present at that moment.
            // Its entries have no action.
            for (NotifyTrayItem item : notifyList) {
                popup.add(new JMenuItem(item.toString()));
            }
        }
        popup.addSeparator();
        JMenuItem clear = new JMenuItem(mainViewBundle.getString("notify_clear"));
        clear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Empties the shared list, but only this button is refreshed.
                notifyList.clear();
                refresh();
            }
        });
        popup.add(clear);
        popup.show(this, 0, getHeight());
    }

    /**
     * Jeden komunikat: kiedy, czego dotyczy i jaki wyjatek go spowodowal.
     */
    public static class NotifyTrayItem {

        private final Date date;
        private final Exception exception;
        private final NotifyErrorType msgType;
        private final ErrorType errorType;

        public NotifyTrayItem(Date date, Exception exception, NotifyErrorType msgType, ErrorType errorType) {
            this.date = date;
            this.exception = exception;
            this.msgType = msgType;
            this.errorType = errorType;
        }

        public Date getDate() {
            return date;
        }

        public Exception getException() {
            return exception;
        }

        public NotifyErrorType getMsgType() {
            return msgType;
        }

        public ErrorType getErrorType() {
            return errorType;
        }

        @Override
        public String toString() {
            // The date and msgType must not be null. The bundle key is notify_ plus the constant's
            // name (for example notify_DbError), and the exception text follows a colon only when
            // there is one.
            String message = exception == null ? null : exception.getMessage();
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date) + " "
                    + mainViewBundle.getString("notify_" + msgType.name())
                    + (message == null ? "" : ": " + message);
        }
    }
}
