/*
 * Shows one patient's authorizations in a table and lets the user add one, edit an active one or
 * withdraw one through the form beneath it. setAuthorization loads the patient's records from
 * AuthorizationController into the table model. A row click copies a record into the form through
 * setForm, which also sets selAuth, and typing in a field then switches to edit mode through
 * setEdit. Saving (zapis) writes the form back into selAuth, checks it with sprDate and sprTypy,
 * inserts or updates it, logs old and new values through AppointmentHistoryController and reloads
 * the table. The flags isNew and isEdit, together with selAuth, decide which buttons are enabled
 * and whether row clicks are honoured.
 */
package caltaren.zabus.view;

import caltaren.zabus.dao.AppointmentHistoryController;
import caltaren.zabus.dao.Authorization;
import caltaren.zabus.dao.AuthorizationController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.view.utils.AuthorizationTableModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Table clicks, field key presses and the buttons all read and change the same fields, so the
 * order in which handlers set isNew, isEdit and selAuth matters throughout.
 */
public class AuthorizationDialog extends javax.swing.JDialog {

    /**
     * One bundle supplies the column headers, the description shown in typInf for each type code
     * and the "alert" text used by sprTypy; getString throws MissingResourceException for a
     * missing key.
     */
    private static final ResourceBundle authorizationBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/AuthorizationBundle");
    /**
     * Built in earlyInitComponents, which must run before initComponents because that method
     * passes this model to jXTable1.setModel.
     */
    private AuthorizationTableModel tableModel;
    private AuthorizationController authCtrl;
    /**
     * Fetched as a singleton in the constructor and used only by zapis to record what changed.
     */
    protected AppointmentHistoryController historyCtrl = null;
    /**
     * Set only by setAuthorization, so that method must run before addNew, which calls
     * patient.getID(), and before sprTypy or a save.
     */
    private Patient patient;
    /**
     * The record the form is bound to: setForm sets it, clearForm nulls it, and getForm writes
     * into it, which is why zapis and setEdit test it for null.
     */
    private Authorization selAuth;
    /**
     * True from addNew until the user cancels or clicks an active row. It chooses insert over
     * update in zapis, turns on the back-dating check in sprDate and changes which inputs
     * changeTyp locks.
     */
    private boolean isNew = false;
    /**
     * While true, row clicks only clear the selection. addNew and setEdit set it; a successful
     * save or a cancel clears it.
     */
    private boolean isEdit = false;
    /**
     * Stored as Object and cast back to AddEditPatientDialog2 when the dialog is closed.
     */
    private Object parent_dial;
    
    /**
     * Creates new form AuthorizationDialog
     */
    public AuthorizationDialog(java.awt.Frame parent, boolean modal, AddEditPatientDialog2 _parent_dial) {
        super(parent, modal);
        parent_dial = _parent_dial;
        // The table model has to exist before initComponents binds it to the table.
        earlyInitComponents();
        initComponents();
        authCtrl = AuthorizationController.getInstance();
        historyCtrl = AppointmentHistoryController.getInstance();
        // A null argument centres the dialog on the screen; pack() inside initComponents has
        // already given it its size.
        setLocationRelativeTo(null);
        // Runs after initComponents because it configures components that initComponents creates.
        lateInitComponents();
    }
    
    private void earlyInitComponents(){
        // The order of these ten keys sets the column order, and the model starts with an empty
        // array, so the table shows nothing until setAuthorization is called.
        String[] columns = {authorizationBundle.getString("data_nadania"),
                        authorizationBundle.getString("data_wycofania"),
                        authorizationBundle.getString("name"),
                        authorizationBundle.getString("surname"),
                        authorizationBundle.getString("ulica"),
                        authorizationBundle.getString("kod"),
                        authorizationBundle.getString("miejscowosc"),
                        authorizationBundle.getString("tel"),
                        authorizationBundle.getString("mail"),
                        authorizationBundle.getString("typ")};
        tableModel = new AuthorizationTableModel(new Authorization[0], columns);
    }
    
    private void lateInitComponents(){
        this.setTitle("Upoważnienia");
        this.addButton.setToolTipText("Dodaj nowe upoważnienie");
        this.closeButton.setToolTipText("Zamknij okno");
        // The form starts read-only. The withdrawal-date picker is made non-editable here, and no
        // code in this class makes it editable again, so it only shows a stored date.
        setActiveForm(false);
        typInf.setText("");
        wycofDP.setEditable(false);
        anulujButton.setEnabled(false);
        saveButton.setEnabled(false);
        endButton.setEnabled(false);
        // Both pickers display and parse dates as year-month-day with zero padding, for example a
        // four-digit year followed by 03 and 05.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        nadanieDP.setFormats(new DateFormat[]{dateFormat});
        wycofDP.setFormats(new DateFormat[]{dateFormat});
    }
        
        /**
         * Replaces the table content with the controller's records for p and remembers p. zapis
         * and the withdraw handler call it again to refresh the table after a change.
         */
        public void setAuthorization(Patient p) {
        Authorization[] auth = authCtrl.getAuthorizationForPatient(p);
        tableModel.setContent(auth);
        patient = p;
    }
        
    private void addNew(){
        // A new record gets the patient's id, the current date and time as its grant date, status
        // 1 (any status above 0 counts as active elsewhere) and the default type "P".
        Authorization a = new Authorization();
        a.setId_user(patient.getID());
        a.setData_nadania(new java.util.Date());
        a.setStatus(1);
        a.setTyp("P");
        // clearForm must come before setForm: clearForm nulls selAuth, so calling it afterwards
        // would drop the new record.
        clearForm();
        setForm(a);
        // isNew is set only after setForm, so the changeTyp call inside setForm still saw the old
        // flag and may have locked the type and date; the two calls below unlock them again.
        isNew = true;
        // Clearing the table selection stops any row looking tied to the unsaved record, and the
        // withdraw button stays off because nothing is stored yet.
        jXTable1.clearSelection();
        isEdit = true;
        addButton.setEnabled(false);
        nadanieDP.setEditable(true);
        typCB.setEnabled(true);
        anulujButton.setEnabled(true);
        saveButton.setEnabled(true);
        endButton.setEnabled(false);
    }
    
    /**
     * Switches every input on or off except the withdrawal-date picker; button states are handled
     * separately by each caller.
     */
    private void setActiveForm(boolean act){
        typCB.setEnabled(act);
        imieTF.setEditable(act);
        nazwiskoTF.setEditable(act);
        ulicaTF.setEditable(act);
        kodTF.setEditable(act);
        miastoTF.setEditable(act);
        telTF.setEditable(act);
        mailTF.setEditable(act);
        nadanieDP.setEditable(act);
    }
        
    private void clearForm(){
        // Index 0 is "P". If the selection actually changes, the item listener runs changeTyp,
        // which makes the fields editable, so callers that want a locked form call
        // setActiveForm(false) before this method.
        typCB.setSelectedIndex(0);
        imieTF.setText("");
        nazwiskoTF.setText("");
        ulicaTF.setText("");
        kodTF.setText("");
        miastoTF.setText("");
        telTF.setText("");
        mailTF.setText("");
        nadanieDP.setDate(null);
        wycofDP.setDate(null);
        selAuth = null;
        // Cleared last, after any description that a listener-driven changeTyp may have written.
        typInf.setText("");
    }
    
    /**
     * Works on the passed record itself: an empty type is replaced with "P" on that object before
     * the combo box is matched against it.
     */
    private void setForm(Authorization auth){
        if(auth.getTyp().equals("")) auth.setTyp("P");
        // Only an exact code match changes the selection. If nothing matches, the previous
        // selection stays.
        for(int i = 0; i < typCB.getItemCount(); i++){
            if(typCB.getItemAt(i).equals(auth.getTyp())) typCB.setSelectedIndex(i);
        }
        imieTF.setText(auth.getImie());
        nazwiskoTF.setText(auth.getNazwisko());
        ulicaTF.setText(auth.getUlica());
        kodTF.setText(auth.getKod());
        miastoTF.setText(auth.getMiasto());
        telTF.setText(auth.getTelefon());
        mailTF.setText(auth.getMail());
        nadanieDP.setDate(auth.getData_nadania());
        wycofDP.setDate(auth.getData_wycofiania());
        // Called explicitly because the item listener fires only when the selection changes, so
        // reloading a record of the same type would otherwise skip the description and locking.
        changeTyp();
        selAuth = auth;
    }
    
    /**
     * Overwrites selAuth in place and needs it to be non-null. Name, surname, street and city go
     * through up(); postal code, phone and e-mail are stored as typed. The picker dates can be
     * null, and sprDate checks the grant date afterwards.
     */
    private void getForm(){
        selAuth.setTyp(typCB.getItemAt(typCB.getSelectedIndex()).toString());
        selAuth.setImie(up(imieTF.getText()));
        selAuth.setNazwisko(up(nazwiskoTF.getText()));
        selAuth.setUlica(up(ulicaTF.getText()));
        selAuth.setKod(kodTF.getText());
        selAuth.setMiasto(up(miastoTF.getText()));
        selAuth.setTelefon(telTF.getText());
        selAuth.setMail(mailTF.getText());
        selAuth.setData_nadania(nadanieDP.getDate());
        selAuth.setData_wycofiania(wycofDP.getDate());
    }
        
    /**
     * Does nothing when no record is bound. When a check fails, the check shows its own warning
     * and the form stays open in edit mode, with selAuth already changed by getForm.
     */
    private void zapis(){
        String old;
        // Stays empty for an insert, so the history entry for a new record has no previous state.
        old = "";
        if(selAuth != null){
            getForm();
            // Because && short-circuits, sprTypy's controller query and its warning run only when
            // the date check passes.
            if(sprDate() && sprTypy()){
                if(isNew){
                    authCtrl.insertAuthorization(selAuth);
                } else {
                    // The stored version is read before the update so that the history entry holds
                    // the values as they were before the change.
                    Authorization oldAuth = authCtrl.getAuthorizationForId(selAuth.getID());
                    authCtrl.updateAuthorization(selAuth);
                    old = "imię="+oldAuth.getImie()
                            +", nazwisko="+oldAuth.getNazwisko()
                            +", adres="+oldAuth.getUlica()+" "+oldAuth.getKod()+" "+oldAuth.getMiasto()
                            +", telefon="+oldAuth.getTelefon()+", mail="+oldAuth.getMail()
                            +", typ="+oldAuth.getTyp()+", data nadania="+dateToString(oldAuth.getData_nadania())
                            +", data_wycofania="+dateToString(oldAuth.getData_wycofiania());
                }
                // Built in the same format as the old string so that the two sides of the history
                // entry can be compared field by field.
                String zmiany = "imię="+selAuth.getImie()
                            +", nazwisko="+selAuth.getNazwisko()
                            +", adres="+selAuth.getUlica()+" "+selAuth.getKod()+" "+selAuth.getMiasto()
                            +", telefon="+selAuth.getTelefon()+", mail="+selAuth.getMail()
                            +", typ="+selAuth.getTyp()+", data nadania="+dateToString(selAuth.getData_nadania())
                            +", data_wycofania="+dateToString(selAuth.getData_wycofiania());
                // Logged under the patient id taken from the record, with the category
                // "authorization".
                historyCtrl.insertHistory(selAuth.getId_user(), "authorization", old, zmiany);
                // After a successful save the form is locked and cleared, the table is reloaded
                // from the controller and browsing mode comes back.
                setActiveForm(false);
                clearForm();
                setAuthorization(patient);
                addButton.setEnabled(true);
                anulujButton.setEnabled(false);
                saveButton.setEnabled(false);
                isEdit = false;
                jXTable1.setRowSelectionAllowed(true);
            }
        }
    }
    
    /**
     * Uppercases only the first character and keeps the rest as it is; null and "" both give "".
     * For example "ul. długa" becomes "Ul. długa", and "aNNA" becomes "ANNA".
     */
    private String up(String in){
        String out = "";
        if(in != null){
            char[] tab = in.toCharArray();
            if(tab.length>0){
                out = out + tab[0];
                // At this point out holds only the first character, so only that character is
                // uppercased, using the default locale.
                out = out.toUpperCase();
                for(int i = 1; i<tab.length; i++){
                    out = out + tab[i];
                }
                return out;
            }else{
                return out;
            }
        }else{
            return out;
        }
        
    }
    
    /**
     * Returns "" for null. getYear counts years from 1900 and getMonth starts at 0, so both are
     * shifted. Nothing is padded, so month index 2 and day 5 print as "…-3-5", unlike the pickers'
     * zero-padded format.
     */
    private String dateToString(Date in){
        String out = "";
        if(in != null) out = Integer.toString(in.getYear()+1900)+"-"+Integer.toString(in.getMonth()+1)+"-"+in.getDate();
        return out;
    }
    
    /**
     * Returns false and shows a warning when the grant date is cleared, or when a new
     * authorization of a non-"P" type has a grant date more than one day in the past.
     */
    private boolean sprDate(){
        boolean out = true;
        // A cleared grant date cannot be stored by AuthorizationController.
        if(selAuth.getData_nadania() == null){
            JOptionPane.showMessageDialog(null, "Podaj datę nadania upoważnienia", "Błąd daty", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // The back-dating check applies only to new records, and only to types other than "P".
        // Edited records and "P" records may carry any grant date.
        if(isNew){
            Date now = new Date();
            // 1000*60*60*24 = 86,400,000 ms, one day, which fits in an int. If a save runs at
            // 10:00, the cutoff is 10:00 the previous day: a grant date at midnight of that
            // previous day is earlier and is refused, while midnight of the current day passes.
            now.setTime(now.getTime()-1000*60*60*24);
            if(!selAuth.getTyp().equals("P")){
                if(selAuth.getData_nadania().before(now)){
                    Object[] options = {"OK"};
                    JOptionPane.showOptionDialog(null,
                       "Data nadania nie może byc wsteczna dla wybranego typu upoważnienia",
                       "Błąd daty",
                       JOptionPane.DEFAULT_OPTION,
                       JOptionPane.WARNING_MESSAGE,
                       null,
                       options,
                       options[0]); 
                    // Only the flag is set here, so the method still reaches its single return at
                    // the end.
                    out = false;
                } 
            }
        }
        return out;
    }
    
    /**
     * For the types NI, ND and NID, refuses the save when countAuthorizationForPatient2 reports
     * more than zero for this patient; what that count covers is decided by the controller. The
     * check runs for edits as well as new records, and the other types always pass.
     */
    private boolean sprTypy(){
        boolean out = true;
        if(selAuth.getTyp().equals("NI")||selAuth.getTyp().equals("ND")||selAuth.getTyp().equals("NID")){
            if(authCtrl.countAuthorizationForPatient2(patient) > 0){
                Object[] options = {"OK"};
                // The HTML div limits the text to 400 px wide, so a long bundle message wraps
                // instead of widening the dialog.
                JOptionPane.showOptionDialog(null,
                   String.format("<html><div style=\"width:%dpx;\">%s</div><html>", 400, authorizationBundle.getString("alert")),
                   "Błąd",
                   JOptionPane.DEFAULT_OPTION,
                   JOptionPane.WARNING_MESSAGE,
                   null,
                   options,
                   options[0]); 
                out = false;
            }
        }
        return out;
    }
    
    /**
     * Reads the selected code and shows its bundle description. The code must therefore exist as a
     * key in the bundle for each of the seven items, or getString throws.
     */
    private void changeTyp(){
        String typ = typCB.getItemAt(typCB.getSelectedIndex()).toString();
        typInf.setText(String.format("<html><div style=\"width:%dpx;\">%s</div><html>", 350, authorizationBundle.getString(typ)));
        // These four types allow personal details. For an existing record the type and grant date
        // stay locked, so an edit can change only the details.
        if(typ.equals("P")||typ.equals("BI")||typ.equals("BD")||typ.equals("BID")){
            setActiveForm(true);
            if(!isNew){
                nadanieDP.setEditable(false);
                typCB.setEnabled(false);
            }
        }else{
            // The other types lock the whole form. A new record still gets the type and grant date
            // unlocked, so the user can change the type or pick a date.
            setActiveForm(false);
            if(isNew){
                nadanieDP.setEditable(true);
                typCB.setEnabled(true);
            }
        }
    }
    
    /**
     * Runs on every key press in a text field, including keys that type nothing, such as Tab. Only
     * an active record (status above 0) enters edit mode; key presses on a withdrawn record do
     * nothing.
     */
    private void setEdit(){
        if(selAuth != null){
            if(selAuth.getStatus() > 0){
                isEdit = true;
                addButton.setEnabled(false);
                anulujButton.setEnabled(true);
                saveButton.setEnabled(true);
                // Turning off row selection keeps a table click from loading another record in the
                // middle of an edit.
                jXTable1.setRowSelectionAllowed(false);
            }
        }
    }
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jXTable1 = new org.jdesktop.swingx.JXTable();
        closeButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        typCB = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        imieTF = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        ulicaTF = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        nazwiskoTF = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        kodTF = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        miastoTF = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        telTF = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        mailTF = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        nadanieDP = new org.jdesktop.swingx.JXDatePicker();
        jLabel10 = new javax.swing.JLabel();
        wycofDP = new org.jdesktop.swingx.JXDatePicker();
        saveButton = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JSeparator();
        typInf = new javax.swing.JLabel();
        anulujButton = new javax.swing.JButton();
        endButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // tableModel was already created by earlyInitComponents, so the table is bound to the
        // model that setAuthorization later fills.
        jXTable1.setModel(tableModel);
        jXTable1.setName("jXTable1"); // NOI18N
        jXTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jXTable1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jXTable1);

        closeButton.setText("Zamknij");
        closeButton.setName("closeButton"); // NOI18N
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        addButton.setText("Dodaj");
        addButton.setToolTipText("Dodaj nowe upoważnienie");
        addButton.setName("addButton"); // NOI18N
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        jSeparator1.setName("jSeparator1"); // NOI18N

        jLabel1.setText("Typ:");
        jLabel1.setName("jLabel1"); // NOI18N

        // The seven type codes; clearForm and addNew rely on "P" being at index 0.
        typCB.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"P", "BI", "BD", "BID", "NI", "ND", "NID"}));
        typCB.setName("typCB"); // NOI18N
        // A change of selection fires twice, once to deselect the old item and once to select the
        // new one. changeTyp reads the current selection both times, so the result is the same.
        typCB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                typCBItemStateChanged(evt);
            }
        });

        jLabel2.setText("Imię:");
        jLabel2.setName("jLabel2"); // NOI18N

        imieTF.setName("imieTF"); // NOI18N
        // Key press starts edit mode through setEdit; key release capitalises the first letter.
        // Surname, street and city use the same pair of handlers.
        imieTF.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                imieTFKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                imieTFKeyReleased(evt);
            }
        });

        jLabel4.setText("Ulica:");
        jLabel4.setName("jLabel4"); // NOI18N

        ulicaTF.setName("ulicaTF"); // NOI18N
        ulicaTF.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                ulicaTFKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                ulicaTFKeyReleased(evt);
            }
        });

        jLabel3.setText("Nazwisko:");
        jLabel3.setName("jLabel3"); // NOI18N

        nazwiskoTF.setName("nazwiskoTF"); // NOI18N
        nazwiskoTF.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                nazwiskoTFKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                nazwiskoTFKeyReleased(evt);
            }
        });

        jLabel5.setText("Kod pocztowy:");
        jLabel5.setName("jLabel5"); // NOI18N

        kodTF.setName("kodTF"); // NOI18N
        // Postal code, phone and e-mail get only the key-press handler, so their text is never
        // capitalised.
        kodTF.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                kodTFKeyPressed(evt);
            }
        });

        jLabel6.setText("Miejscowość:");
        jLabel6.setName("jLabel6"); // NOI18N

        miastoTF.setName("miastoTF"); // NOI18N
        miastoTF.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                miastoTFKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                miastoTFKeyReleased(evt);
            }
        });

        jLabel7.setText("Telefon:");
        jLabel7.setName("jLabel7"); // NOI18N

        telTF.setName("telTF"); // NOI18N
        telTF.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                telTFKeyPressed(evt);
            }
        });

        jLabel8.setText("E-mail:");
        jLabel8.setName("jLabel8"); // NOI18N

        mailTF.setName("mailTF"); // NOI18N
        mailTF.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                mailTFKeyPressed(evt);
            }
        });

        jLabel9.setText("Data nadania:");
        jLabel9.setName("jLabel9"); // NOI18N

        nadanieDP.setName("nadanieDP"); // NOI18N

        jLabel10.setText("Data wycofania:");
        jLabel10.setName("jLabel10"); // NOI18N

        wycofDP.setName("wycofDP"); // NOI18N

        saveButton.setText("Zapisz");
        saveButton.setToolTipText("Zapisz zmiany");
        saveButton.setName("saveButton"); // NOI18N
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        jSeparator2.setName("jSeparator2"); // NOI18N

        // Placeholder text that lateInitComponents replaces with "".
        typInf.setText("jLabel11");
        typInf.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        typInf.setName("typInf"); // NOI18N
        typInf.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

        anulujButton.setText("Anuluj");
        anulujButton.setToolTipText("Anuluj zmiany");
        anulujButton.setName("anulujButton"); // NOI18N
        anulujButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                anulujButtonActionPerformed(evt);
            }
        });

        endButton.setText("Wycofaj");
        endButton.setToolTipText("Wycofaj upoważnienie");
        endButton.setName("endButton"); // NOI18N
        endButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                endButtonActionPerformed(evt);
            }
        });

        // Generated GroupLayout: the table sits above the form rows, with the buttons and the type
        // description side by side at the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 866, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(typCB, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(endButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(addButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(saveButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(anulujButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(closeButton))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(imieTF, javax.swing.GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel3)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(nazwiskoTF, javax.swing.GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE))))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ulicaTF, javax.swing.GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel5)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(kodTF, javax.swing.GroupLayout.PREFERRED_SIZE, 74, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel6)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(miastoTF, javax.swing.GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 866, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(telTF, javax.swing.GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel8)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mailTF, javax.swing.GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel9)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nadanieDP, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel10)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(wycofDP, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 502, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(typInf, javax.swing.GroupLayout.PREFERRED_SIZE, 489, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 238, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(typCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(imieTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(nazwiskoTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(ulicaTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(kodTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(miastoTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(telTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8)
                    .addComponent(mailTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(nadanieDP, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10)
                    .addComponent(wycofDP, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(26, 26, 26)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(closeButton)
                            .addComponent(anulujButton)
                            .addComponent(saveButton)
                            .addComponent(addButton)
                            .addComponent(endButton)))
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(typInf, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Sizes the dialog to its preferred layout before the constructor centres it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void addButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_addButtonActionPerformed
    {//GEN-HEADEREND:event_addButtonActionPerformed
        addNew();
    }//GEN-LAST:event_addButtonActionPerformed

    private void jXTable1MouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_jXTable1MouseClicked
    {//GEN-HEADEREND:event_jXTable1MouseClicked
        // In edit or add mode a click only removes the highlight, so the record bound to the form
        // cannot be swapped out.
        if(!isEdit){
            if(jXTable1.getSelectedRow()!= -1){ // jakis wiersz wybrany
                // The table's selected row index is passed straight to the model to fetch the
                // record.
                setForm(tableModel.get(jXTable1.getSelectedRow()));
                if(selAuth.getStatus()>0){
                    setActiveForm(true);
                    isNew = false;
                    // changeTyp runs again now that isNew is false, because the call inside
                    // setForm ran with the old flag; this locks the type and grant date of an
                    // existing record.
                    changeTyp();
                    endButton.setEnabled(true);
                }else{
                    // Withdrawn records are shown read-only and cannot be withdrawn again.
                    setActiveForm(false);
                    endButton.setEnabled(false);
                } 
            }
        }else{ // jest edycja lub dodawanie
                jXTable1.clearSelection();
        }
    }//GEN-LAST:event_jXTable1MouseClicked

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_saveButtonActionPerformed
    {//GEN-HEADEREND:event_saveButtonActionPerformed
        zapis();
    }//GEN-LAST:event_saveButtonActionPerformed

    private void typCBItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_typCBItemStateChanged
    {//GEN-HEADEREND:event_typCBItemStateChanged
        changeTyp();
    }//GEN-LAST:event_typCBItemStateChanged

    private void anulujButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_anulujButtonActionPerformed
    {//GEN-HEADEREND:event_anulujButtonActionPerformed
        // Does anything only in edit mode. Nothing is saved and the table is not reloaded, so the
        // form is simply emptied and browsing mode returns.
        if(isEdit){
            isEdit = false;
            isNew = false;
            selAuth = null;
            clearForm();
            addButton.setEnabled(true);
            anulujButton.setEnabled(false);
            saveButton.setEnabled(false);
            jXTable1.clearSelection();
            jXTable1.setRowSelectionAllowed(true);
            endButton.setEnabled(false);
        }
    }//GEN-LAST:event_anulujButtonActionPerformed

       private void closeButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_closeButtonActionPerformed
    {//GEN-HEADEREND:event_closeButtonActionPerformed
        // Hands the patient back to the patient dialog that opened this one.
        ((AddEditPatientDialog2)parent_dial).setPatientAuthorization(this.patient);
        // Closing through the window frame uses DISPOSE_ON_CLOSE and does not go through this
        // handler.
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_closeButtonActionPerformed

    private void imieTFKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_imieTFKeyPressed
    {//GEN-HEADEREND:event_imieTFKeyPressed
        // Each field's key-press handler only forwards to setEdit, which checks the bound record's
        // status.
        setEdit();
    }//GEN-LAST:event_imieTFKeyPressed

    private void nazwiskoTFKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_nazwiskoTFKeyPressed
    {//GEN-HEADEREND:event_nazwiskoTFKeyPressed
        setEdit();
    }//GEN-LAST:event_nazwiskoTFKeyPressed

    private void ulicaTFKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_ulicaTFKeyPressed
    {//GEN-HEADEREND:event_ulicaTFKeyPressed
        setEdit();
    }//GEN-LAST:event_ulicaTFKeyPressed

    private void kodTFKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_kodTFKeyPressed
    {//GEN-HEADEREND:event_kodTFKeyPressed
        setEdit();
    }//GEN-LAST:event_kodTFKeyPressed

    private void miastoTFKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_miastoTFKeyPressed
    {//GEN-HEADEREND:event_miastoTFKeyPressed
        setEdit();
    }//GEN-LAST:event_miastoTFKeyPressed

    private void telTFKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_telTFKeyPressed
    {//GEN-HEADEREND:event_telTFKeyPressed
        setEdit();
    }//GEN-LAST:event_telTFKeyPressed

    private void mailTFKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_mailTFKeyPressed
    {//GEN-HEADEREND:event_mailTFKeyPressed
        setEdit();
    }//GEN-LAST:event_mailTFKeyPressed

    private void endButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_endButtonActionPerformed
    {//GEN-HEADEREND:event_endButtonActionPerformed
        // Needs a highlighted row; selAuth is the record that the row click loaded into the form.
        if(jXTable1.getSelectedRow()!= -1){
            Object[] options = {"OK", "Anuluj"};
            int n = JOptionPane.showOptionDialog(null,
                    "Czy napewno wycofać upoważnienie?",
                    "Upoważnienie",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null, options, options[0]);
            // OK_OPTION is 0, which is the index of "OK" in options; "Anuluj" returns 1 and
            // closing the prompt returns CLOSED_OPTION.
            if(n == JOptionPane.OK_OPTION){
                // Sets the withdrawal date to now and the status to 0. After that, every status
                // above 0 check treats the record as withdrawn, so it can no longer be edited.
                selAuth.setData_wycofiania(new Date());
                selAuth.setStatus(0);
                authCtrl.wycofajAuthorization(selAuth);
                setActiveForm(false);
                clearForm();
                setAuthorization(patient);
                endButton.setEnabled(false);
            }
        }
    }//GEN-LAST:event_endButtonActionPerformed

    private void imieTFKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_imieTFKeyReleased
    {//GEN-HEADEREND:event_imieTFKeyReleased
        // Capitalises only when the field holds exactly one character, so the first letter typed
        // is raised and later typing is left alone. up() in getForm does the same for text that
        // was pasted or edited at the start.
        if(imieTF.getText().length()==1) imieTF.setText(imieTF.getText().toUpperCase());
    }//GEN-LAST:event_imieTFKeyReleased

    private void nazwiskoTFKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_nazwiskoTFKeyReleased
    {//GEN-HEADEREND:event_nazwiskoTFKeyReleased
        if(nazwiskoTF.getText().length()==1) nazwiskoTF.setText(nazwiskoTF.getText().toUpperCase());
    }//GEN-LAST:event_nazwiskoTFKeyReleased

    private void ulicaTFKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_ulicaTFKeyReleased
    {//GEN-HEADEREND:event_ulicaTFKeyReleased
        if(ulicaTF.getText().length()==1) ulicaTF.setText(ulicaTF.getText().toUpperCase());
    }//GEN-LAST:event_ulicaTFKeyReleased

    private void miastoTFKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_miastoTFKeyReleased
    {//GEN-HEADEREND:event_miastoTFKeyReleased
        if(miastoTF.getText().length()==1) miastoTF.setText(miastoTF.getText().toUpperCase());
    }//GEN-LAST:event_miastoTFKeyReleased


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JButton anulujButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton endButton;
    private javax.swing.JTextField imieTF;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    /**
     * A JXTable from SwingX; its mouse listener drives record selection.
     */
    private org.jdesktop.swingx.JXTable jXTable1;
    private javax.swing.JTextField kodTF;
    private javax.swing.JTextField mailTF;
    private javax.swing.JTextField miastoTF;
    private org.jdesktop.swingx.JXDatePicker nadanieDP;
    private javax.swing.JTextField nazwiskoTF;
    private javax.swing.JButton saveButton;
    private javax.swing.JTextField telTF;
    /**
     * Declared as a raw JComboBox, so getItemAt returns Object, and callers use toString() or
     * equals to get the code.
     */
    private javax.swing.JComboBox typCB;
    private javax.swing.JLabel typInf;
    private javax.swing.JTextField ulicaTF;
    private org.jdesktop.swingx.JXDatePicker wycofDP;
    // End of variables declaration//GEN-END:variables
}
