/*
 * Lets the logged-in doctor edit the provider data for the prescription header and add ranges of
 * prescription numbers, all in one dialog. The constructor captures the current user, builds the
 * widgets, and then fills them through PrescriptionHeaderController and
 * PrescriptionSeriesController. Both loaders write into components that initComponents creates, so
 * that call must come first. Saving the header turns the five rows of bold, italic, size and font
 * controls into the dash-joined code string, and loading parses it back with a fallback for each
 * malformed part. Adding a series checks both numbers with PrescriptionNumberValidator, rejects
 * reversed, oversized or overlapping ranges, stores the series and reloads the table.
 */
package caltaren.zabus.view.options;

import caltaren.zabus.dao.PrescriptionHeader;
import caltaren.zabus.dao.PrescriptionHeaderController;
import caltaren.zabus.dao.PrescriptionSeries;
import caltaren.zabus.dao.PrescriptionSeriesController;
import caltaren.zabus.dao.User;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.PrescriptionNumberValidator;
import caltaren.zabus.view.utils.DocumentUtils;
import caltaren.zabus.view.utils.PrescriptionSeriesTableModel;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.text.AbstractDocument;

/**
 * Ustawienia recept zalogowanego lekarza: dane świadczeniodawcy drukowane w nagłówku recepty
 * (pięć wierszy, każdy z własną czcionką, oraz numer umowy z NFZ) i serie numerów recept
 * przydzielone lekarzowi.
 * <p>
 * Czcionka wiersza nagłówka zapisywana jest jako czteroznakowy kod: pogrubienie (0/1), kursywa
 * (0/1), indeks rozmiaru ({@link #getFontSize(int)}) i indeks kroju ({@link #getFontName(int)}).
 * Kody pięciu wierszy łączy znak "-" (PrescriptionHeader.ustawieniaTekstu).
 */
public class UserPrescriptionsSetupDialog extends JDialog {

    /**
     * Kroje pisma wierszy nagłówka, według indeksu zapisanego w kodzie czcionki.
     */
    private static final String[] FONT_NAMES = {"Arial", "Times New Roman", "Courier New"};

    /**
     * Rozmiary czcionki wierszy nagłówka (mały, średni, duży) w punktach obrazu recepty, na którym
     * kolejne wiersze nagłówka leżą co 50 punktów.
     */
    private static final int[] FONT_SIZES = {30, 40, 50};

    /**
     * Kod czcionki wiersza, dla którego nic nie zapisano: bez pogrubienia i kursywy, średni Arial.
     */
    private static final String DEFAULT_LINE_SETTINGS = "0010";

    /** Liczba wierszy nagłówka recepty. */
    private static final int LINES = 5;

    /** Największa liczba numerów dodawanych jedną serią. */
    private static final int MAX_SERIES_SIZE = 10000;

    /**
     * Passed to DocumentUtils.LengthFilter on the contract number field in initComponents.
     */
    private static final int NR_UMOWY_LENGTH = 10;
    /**
     * Passed to DocumentUtils.LengthFilter on each of the five header line fields.
     */
    private static final int LINE_LENGTH = 50;

    /**
     * Loaded once for the default component locale and shared by every instance through
     * getResourceBundle.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/UserPrescriptionsSetupDialogBundle", JComponent.getDefaultLocale());

    /**
     * Fixed at construction, so every load, save and overlap check uses this user's ID even if the
     * logged-in user changes while the dialog is open.
     */
    private final User user;

    private JLabel userLabel;
    private JPanel headerPanel;
    private JLabel[] lineLabels;
    private JTextField[] lineFields;
    private JCheckBox[] boldCheckBoxes;
    private JCheckBox[] italicCheckBoxes;
    /**
     * The selected index of each size and font combo box is the digit stored in the font code.
     * Item order must therefore match FONT_SIZES and FONT_NAMES.
     */
    private JComboBox[] sizeComboBoxes;
    private JComboBox[] fontComboBoxes;
    private JLabel nrUmowyLabel;
    private JTextField nrUmowyField;
    private JButton saveHeaderButton;
    private JPanel seriesPanel;
    private JScrollPane seriesScrollPane;
    private JTable seriesTable;
    private JLabel beginNumberLabel;
    private JTextField beginNumberField;
    private JLabel endNumberLabel;
    private JTextField endNumberField;
    private JButton addSeriesButton;
    private JButton closeButton;

    /**
     * @param parent okno nadrzędne (okno opcji)
     * @param modal true dla okna modalnego
     */
    public UserPrescriptionsSetupDialog(Window parent, boolean modal) {
        // true gives APPLICATION_MODAL, which blocks input to the other windows of the application
        // until the dialog closes; false gives a modeless dialog.
        super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        // The dialog needs a logged-in user, because the user is dereferenced a few lines below
        // for the label and for both loads.
        this.user = CurrentUser.getCurrentUser();
        initComponents();
        setTitle(bundle.getString("dialog_title"));
        userLabel.setText(bundle.getString("label_lekarz") + " " + user.getFirstName() + " " + user.getLastName());
        loadHeader();
        loadSeries();
    }

    public static ResourceBundle getResourceBundle() {
        return bundle;
    }

    /**
     * @param index indeks kroju z kodu czcionki wiersza nagłówka
     * @return nazwa kroju; nieznany indeks daje pierwszy krój
     */
    public static String getFontName(int index) {
        // Clamps any out-of-range index to the first face: getFontName(-1) and getFontName(3) both
        // return "Arial".
        if (index < 0 || index >= FONT_NAMES.length) {
            return FONT_NAMES[0];
        }
        return FONT_NAMES[index];
    }

    /**
     * @param index indeks rozmiaru z kodu czcionki wiersza nagłówka
     * @return rozmiar czcionki; nieznany indeks daje rozmiar średni
     */
    public static Integer getFontSize(int index) {
        // Out-of-range indexes fall back to index 1: getFontSize(5) returns 40, while
        // getFontSize(2) returns 50.
        if (index < 0 || index >= FONT_SIZES.length) {
            return FONT_SIZES[1];
        }
        return FONT_SIZES[index];
    }

    private void loadHeader() {
        // Reads the stored header for this user. A null result leaves the text fields as created
        // and gives every line the default font code.
        PrescriptionHeader header = PrescriptionHeaderController.getInstance().getPrescriptionHeader(user.getID());
        // Starts as an empty array, so a missing header or a null settings string sends all five
        // lines to DEFAULT_LINE_SETTINGS in the loop below.
        String[] settings = new String[0];
        if (header != null) {
            lineFields[0].setText(header.getLine1());
            lineFields[1].setText(header.getLine2());
            lineFields[2].setText(header.getLine3());
            lineFields[3].setText(header.getLine4());
            lineFields[4].setText(header.getLine5());
            nrUmowyField.setText(header.getNrUmowy());
            if (header.getUstawieniaTekstu() != null) {
                settings = header.getUstawieniaTekstu().split("-");
            }
        }
        for (int i = 0; i < LINES; i++) {
            // A code shorter than four characters is replaced whole by the default. Characters
            // after the fourth are ignored.
            String code = (i < settings.length && settings[i].length() >= 4) ? settings[i] : DEFAULT_LINE_SETTINGS;
            // Any character other than '0' counts as set. So '1', and also '2' or 'x', select the
            // checkbox.
            boldCheckBoxes[i].setSelected(code.charAt(0) != '0');
            italicCheckBoxes[i].setSelected(code.charAt(1) != '0');
            // A size digit outside 0 to 2 selects index 1 (medium), and a font digit outside 0 to
            // 2 selects index 0. These match the fallbacks in getFontSize and getFontName.
            sizeComboBoxes[i].setSelectedIndex(indexOf(code.charAt(2), FONT_SIZES.length, 1));
            fontComboBoxes[i].setSelectedIndex(indexOf(code.charAt(3), FONT_NAMES.length, 0));
        }
    }

    /**
     * Converts one code character to an index by subtracting '0'. For example, indexOf('2', 3, 1)
     * returns 2, indexOf('7', 3, 1) returns 1, and indexOf('-', 3, 1) also returns 1, because '-'
     * minus '0' is negative.
     */
    private static int indexOf(char digit, int count, int defaultIndex) {
        int index = digit - '0';
        return (index >= 0 && index < count) ? index : defaultIndex;
    }

    /**
     * Replaces the whole table model. This is also how the table is refreshed after a series is
     * added.
     */
    private void loadSeries() {
        List<PrescriptionSeries> series = PrescriptionSeriesController.getInstance().getPrescriptionSeries(user.getID());
        // The list from the controller goes straight into PrescriptionSeriesTableModel.
        seriesTable.setModel(new PrescriptionSeriesTableModel(series));
    }

    /**
     * Zapisuje nagłówek lekarza; puste pola zapisywane są jako puste teksty, bo wydruk recepty
     * rysuje je bez sprawdzania.
     */
    private void saveHeaderButtonActionPerformed(ActionEvent evt) {
        // Builds a fresh header from the current widget state. Nothing read in loadHeader is
        // reused.
        PrescriptionHeader header = new PrescriptionHeader();
        header.setUserId(user.getID());
        header.setLine1(lineFields[0].getText().trim());
        header.setLine2(lineFields[1].getText().trim());
        header.setLine3(lineFields[2].getText().trim());
        header.setLine4(lineFields[3].getText().trim());
        header.setLine5(lineFields[4].getText().trim());
        header.setNrUmowy(nrUmowyField.getText().trim());
        StringBuilder settings = new StringBuilder();
        for (int i = 0; i < LINES; i++) {
            if (i > 0) {
                settings.append('-');
            }
            settings.append(boldCheckBoxes[i].isSelected() ? '1' : '0')
                    .append(italicCheckBoxes[i].isSelected() ? '1' : '0')
                    .append(sizeComboBoxes[i].getSelectedIndex())
                    .append(fontComboBoxes[i].getSelectedIndex());
        }
        header.setUstawieniaTekstu(settings.toString());
        // The confirmation below is shown once the controller call returns. Its outcome is not
        // checked here.
        PrescriptionHeaderController.getInstance().addPrescriptionHeader(header);
        JOptionPane.showMessageDialog(this, bundle.getString("message_zapisano"),
                bundle.getString("title_informacja"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Dodaje serię numerów od początkowego do końcowego włącznie. Oba numery muszą być poprawne,
     * mieć ten sam początek (cyfry 1-4, z kodem oddziału NFZ) i tę samą kategorię dostępności, a
     * seria nie może zachodzić na serie już wprowadzone.
     */
    private void addSeriesButtonActionPerformed(ActionEvent evt) {
        // Both numbers are trimmed before validation. The field filters already limit input to
        // digits up to NUMBER_LENGTH.
        String begin = beginNumberField.getText().trim();
        String end = endNumberField.getText().trim();
        // The validity checks come first. The prefix, category and sequence reads below run only
        // on numbers that isValid accepted.
        if (!PrescriptionNumberValidator.isValid(begin)) {
            showError(String.format(bundle.getString("message_niepoprawny_numer"), begin));
            return;
        }
        if (!PrescriptionNumberValidator.isValid(end)) {
            showError(String.format(bundle.getString("message_niepoprawny_numer"), end));
            return;
        }
        // Kept in a variable because it is compared with the end number's category and shown again
        // in the success message.
        String category = PrescriptionNumberValidator.getCategoryAvailability(begin, 2);
        // The first four characters of both numbers must be equal. Differences here and
        // differences in category produce the same error message.
        if (!begin.substring(0, 4).equals(end.substring(0, 4))
                || !category.equals(PrescriptionNumberValidator.getCategoryAvailability(end, 2))) {
            showError(bundle.getString("message_rozne_kategorie"));
            return;
        }
        long first = PrescriptionNumberValidator.getSequenceNumber(begin);
        long last = PrescriptionNumberValidator.getSequenceNumber(end);
        // A range entered backwards is rejected rather than swapped.
        if (last < first) {
            showError(bundle.getString("message_zla_kolejnosc"));
            return;
        }
        // The count is inclusive: first 1 and last 10000 give exactly 10000 numbers and pass,
        // while last 10001 gives 10001 and is rejected.
        if (last - first + 1 > MAX_SERIES_SIZE) {
            showError(String.format(bundle.getString("message_za_duzo"), MAX_SERIES_SIZE));
            return;
        }
        // Reads the saved series from the controller again rather than from the table model. The
        // check then reflects what is stored at the time of the click.
        for (PrescriptionSeries series : PrescriptionSeriesController.getInstance().getPrescriptionSeries(user.getID())) {
            if (overlaps(series, begin, first, last)) {
                showError(bundle.getString("message_seria_istnieje"));
                return;
            }
        }
        // Fields are cleared and the table reloaded only when the controller reports success. On
        // failure the entered numbers stay in place for correction.
        if (PrescriptionSeriesController.getInstance().addPrescriptionSeries(begin, end, user.getID())) {
            loadSeries();
            beginNumberField.setText("");
            endNumberField.setText("");
            // The message reports how many numbers were added (last - first + 1) together with the
            // category computed from the start number.
            JOptionPane.showMessageDialog(this,
                    String.format(bundle.getString("message_seria_dodana"), last - first + 1, category),
                    bundle.getString("title_informacja"), JOptionPane.INFORMATION_MESSAGE);
        } else {
            showError(bundle.getString("message_blad_dodawania"));
        }
    }

    /**
     * Czy seria już zapisana ma wspólne numery z nową serią (ten sam początek numeru i kategoria,
     * nakładające się zakresy numerów kolejnych).
     */
    private static boolean overlaps(PrescriptionSeries series, String begin, long first, long last) {
        // Only the stored start number supplies the prefix and character compared below. The
        // stored end number is used only for its sequence number.
        String oldBegin = series.getBeginNumber();
        String oldEnd = series.getEndNumber();
        if (!PrescriptionNumberValidator.isValid(oldBegin) || !PrescriptionNumberValidator.isValid(oldEnd)) {
            // serie starszych wersji mają inny układ numeru
            return false;
        }
        // Series with a different four-character start or a different character at position
        // NUMBER_LENGTH - 2 of the start number never conflict, whatever their ranges.
        if (!oldBegin.substring(0, 4).equals(begin.substring(0, 4))
                || oldBegin.charAt(PrescriptionNumberValidator.NUMBER_LENGTH - 2) != begin.charAt(PrescriptionNumberValidator.NUMBER_LENGTH - 2)) {
            return false;
        }
        // Inclusive interval test. A stored range 100–199 overlaps a new 150–250, because 100 <=
        // 250 and 199 >= 150. A stored range 100–149 does not overlap a new 150–250, because 149
        // >= 150 fails.
        return PrescriptionNumberValidator.getSequenceNumber(oldBegin) <= last
                && PrescriptionNumberValidator.getSequenceNumber(oldEnd) >= first;
    }

    /**
     * Every rejection in addSeriesButtonActionPerformed goes through this method, with the same
     * error title and icon.
     */
    private void showError(String message) {
        JOptionPane.showMessageDialog(this, message, bundle.getString("title_blad"), JOptionPane.ERROR_MESSAGE);
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        // Has the same effect as closing the window, because the default close operation is
        // DISPOSE_ON_CLOSE.
        dispose();
    }

    /**
     * Creates every widget before any layout is built. The per-line arrays are sized by LINES, so
     * changing the line count also changes how many rows loadHeader and the save handler visit.
     */
    private void initComponents() {

        userLabel = new JLabel();
        headerPanel = new JPanel();
        lineLabels = new JLabel[LINES];
        lineFields = new JTextField[LINES];
        boldCheckBoxes = new JCheckBox[LINES];
        italicCheckBoxes = new JCheckBox[LINES];
        sizeComboBoxes = new JComboBox[LINES];
        fontComboBoxes = new JComboBox[LINES];
        nrUmowyLabel = new JLabel();
        nrUmowyField = new JTextField();
        saveHeaderButton = new JButton();
        seriesPanel = new JPanel();
        seriesScrollPane = new JScrollPane();
        seriesTable = new JTable();
        beginNumberLabel = new JLabel();
        beginNumberField = new JTextField();
        endNumberLabel = new JLabel();
        endNumberField = new JTextField();
        addSeriesButton = new JButton();
        closeButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Order must match FONT_SIZES (small, medium, large), because the selected index is saved
        // as the size digit.
        String[] sizeNames = {bundle.getString("text_maly"), bundle.getString("text_sredni"), bundle.getString("text_duzy")};
        // Each pass creates one header line's label, text field, checkboxes and combo boxes. It
        // also installs the LINE_LENGTH filter on the line field's document.
        for (int i = 0; i < LINES; i++) {
            lineLabels[i] = new JLabel(bundle.getString("label_linia_" + (i + 1)));
            lineFields[i] = new JTextField(30);
            lineFields[i].setName("lineField" + (i + 1)); // NOI18N
            boldCheckBoxes[i] = new JCheckBox(bundle.getString("label_pogrubienie"));
            boldCheckBoxes[i].setName("boldCheckBox" + (i + 1)); // NOI18N
            italicCheckBoxes[i] = new JCheckBox(bundle.getString("label_kursywa"));
            italicCheckBoxes[i].setName("italicCheckBox" + (i + 1)); // NOI18N
            sizeComboBoxes[i] = new JComboBox<>(new DefaultComboBoxModel<>(sizeNames));
            sizeComboBoxes[i].setName("sizeComboBox" + (i + 1)); // NOI18N
            // The font combo box lists FONT_NAMES directly, so displayed names and saved indexes
            // cannot drift apart.
            fontComboBoxes[i] = new JComboBox<>(new DefaultComboBoxModel<>(FONT_NAMES));
            fontComboBoxes[i].setName("fontComboBox" + (i + 1)); // NOI18N
            ((AbstractDocument) lineFields[i].getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(LINE_LENGTH));
        }

        nrUmowyLabel.setText(bundle.getString("label_nr_umowy"));
        // The contract number field is limited by a NR_UMOWY_LENGTH filter installed on its
        // document.
        nrUmowyField.setName("nrUmowyField"); // NOI18N
        ((AbstractDocument) nrUmowyField.getDocument()).setDocumentFilter(new DocumentUtils.LengthFilter(NR_UMOWY_LENGTH));

        saveHeaderButton.setText(bundle.getString("label_zapisz"));
        saveHeaderButton.setName("saveHeaderButton"); // NOI18N
        // The anonymous listeners here and for the other buttons only forward the event to the
        // named handler methods.
        saveHeaderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveHeaderButtonActionPerformed(evt);
            }
        });

        headerPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("label_dane_swiadczeniodawcy")));
        headerPanel.setName("headerPanel"); // NOI18N
        GroupLayout headerLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        headerLayout.setAutoCreateGaps(true);
        headerLayout.setAutoCreateContainerGaps(true);
        // Builds a grid: one parallel group per column (labels, fields, bold, italic, size, font)
        // and one baseline-aligned row per line. This keeps the five lines aligned in the same
        // columns.
        GroupLayout.ParallelGroup labelsColumn = headerLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup fieldsColumn = headerLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup boldColumn = headerLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup italicColumn = headerLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup sizeColumn = headerLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup fontColumn = headerLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup rows = headerLayout.createSequentialGroup();
        for (int i = 0; i < LINES; i++) {
            labelsColumn.addComponent(lineLabels[i]);
            fieldsColumn.addComponent(lineFields[i], GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE);
            boldColumn.addComponent(boldCheckBoxes[i]);
            italicColumn.addComponent(italicCheckBoxes[i]);
            sizeColumn.addComponent(sizeComboBoxes[i]);
            fontColumn.addComponent(fontComboBoxes[i]);
            rows.addGroup(headerLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lineLabels[i])
                    .addComponent(lineFields[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(boldCheckBoxes[i])
                    .addComponent(italicCheckBoxes[i])
                    .addComponent(sizeComboBoxes[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fontComboBoxes[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        // The contract number row reuses the grid columns. Its label goes in the label column, the
        // narrow field in the field column followed by a stretchable gap, and the save button
        // right-aligned in the font column.
        labelsColumn.addComponent(nrUmowyLabel);
        fieldsColumn.addGroup(headerLayout.createSequentialGroup()
                .addComponent(nrUmowyField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        fontColumn.addComponent(saveHeaderButton, GroupLayout.Alignment.TRAILING);
        // An unrelated-size gap separates the contract number row from the five header lines.
        rows.addPreferredGap(ComponentPlacement.UNRELATED);
        rows.addGroup(headerLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(nrUmowyLabel)
                .addComponent(nrUmowyField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(saveHeaderButton));
        headerLayout.setHorizontalGroup(headerLayout.createSequentialGroup()
                .addGroup(labelsColumn)
                .addGroup(fieldsColumn)
                .addGroup(boldColumn)
                .addGroup(italicColumn)
                .addGroup(sizeColumn)
                .addGroup(fontColumn));
        headerLayout.setVerticalGroup(rows);

        // Only one series can be selected at a time.
        seriesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        seriesTable.setName("seriesTable"); // NOI18N
        seriesScrollPane.setName("seriesScrollPane"); // NOI18N
        seriesScrollPane.setViewportView(seriesTable);

        beginNumberLabel.setText(bundle.getString("label_numer_poczatkowy") + ":");
        // Both number fields get an OnlyNumbersLengthFilter sized to
        // PrescriptionNumberValidator.NUMBER_LENGTH.
        beginNumberField.setName("beginNumberField"); // NOI18N
        ((AbstractDocument) beginNumberField.getDocument()).setDocumentFilter(new DocumentUtils.OnlyNumbersLengthFilter(PrescriptionNumberValidator.NUMBER_LENGTH));
        endNumberLabel.setText(bundle.getString("label_numer_koncowy") + ":");
        endNumberField.setName("endNumberField"); // NOI18N
        ((AbstractDocument) endNumberField.getDocument()).setDocumentFilter(new DocumentUtils.OnlyNumbersLengthFilter(PrescriptionNumberValidator.NUMBER_LENGTH));

        addSeriesButton.setText(bundle.getString("label_dodaj"));
        addSeriesButton.setName("addSeriesButton"); // NOI18N
        addSeriesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addSeriesButtonActionPerformed(evt);
            }
        });

        seriesPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("label_numery_recept")));
        seriesPanel.setName("seriesPanel"); // NOI18N
        GroupLayout seriesLayout = new GroupLayout(seriesPanel);
        seriesPanel.setLayout(seriesLayout);
        seriesLayout.setAutoCreateGaps(true);
        seriesLayout.setAutoCreateContainerGaps(true);
        // The table spans the panel. Below it, the begin and end fields share the remaining width,
        // with the add button at the end of the row.
        seriesLayout.setHorizontalGroup(seriesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(seriesScrollPane, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addGroup(seriesLayout.createSequentialGroup()
                        .addComponent(beginNumberLabel)
                        .addComponent(beginNumberField, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                        .addComponent(endNumberLabel)
                        .addComponent(endNumberField, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                        .addComponent(addSeriesButton)));
        seriesLayout.setVerticalGroup(seriesLayout.createSequentialGroup()
                .addComponent(seriesScrollPane, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                .addGroup(seriesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(beginNumberLabel)
                        .addComponent(beginNumberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(endNumberLabel)
                        .addComponent(endNumberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(addSeriesButton)));

        closeButton.setText(bundle.getString("label_zamknij"));
        closeButton.setName("closeButton"); // NOI18N
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        userLabel.setName("userLabel"); // NOI18N

        // The header panel keeps its preferred height, while the series panel takes any extra
        // vertical space when the dialog is resized.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(userLabel)
                .addComponent(headerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(seriesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(closeButton, GroupLayout.Alignment.TRAILING));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(userLabel)
                .addComponent(headerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(seriesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(closeButton));

        // Sizes the dialog to the preferred sizes set above before the constructor fills in texts
        // and data.
        pack();
    }
}
