/*
 * Modal dialog that collects a data string and a serial number split over four five-character
 * fields, checks the pair with a SerialChecker and reports how it was closed. The constructor
 * builds the form, then wires each serial field to its neighbours twice: a DocumentSizeFilter caps
 * each field and pushes overflow text into the next one, and a TraverseKeyAdapter moves focus on
 * arrow and backspace keys at a field's edge. Every way out goes through doClose, which records
 * RET_OK, RET_CANCEL or RET_TRIAL before hiding and disposing the window. Callers read
 * getReturnStatus once the modal setVisible(true) returns, and getDane and getSerial after an
 * accepted OK.
 */
package caltaren.zabus.view;

import caltaren.zabus.utils.SerialChecker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * The result fields are written only from the event handlers, so read them after the modal
 * setVisible(true) call has returned.
 */
public class SerialDialog extends JDialog {
    
    /**
     * Characters per serial field; with four fields the joined serial is at most 20 characters,
     * which also sizes the builder in makeSerialFromParts.
     */
    private static final int PART_LENGTH = 5;
    /**
     * Close codes stored in returnStatus: the cancel button or a window close give 0, an accepted
     * OK gives 1, the trial button gives 2.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    public static final int RET_TRIAL = 2;
    /**
     * Loaded with the Swing default locale; it must be set before initComponents runs, because
     * that method reads the title and button texts from it.
     */
    private ResourceBundle serialDialogBundle;
    /**
     * Starts as RET_CANCEL, so a caller that reads it before any button is used sees a cancel.
     */
    private int returnStatus = RET_CANCEL;

    /**
     * Decides whether a data and serial pair is accepted; it is called only from
     * okButtonActionPerformed.
     */
    private SerialChecker checker;
    /**
     * Set, together with doneDane, only when the checker accepts the input; otherwise both stay
     * null.
     */
    private String doneSerial;
    private String doneDane;
    
    /** Creates new form SerialDialog */
    public SerialDialog(java.awt.Frame parent, boolean modal,SerialChecker checker) {
        super(parent, modal);
        serialDialogBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/SerialDialogBundle",JComponent.getDefaultLocale());
        // initComponents must run before the filters and listeners below, since it creates the
        // text fields they attach to.
        initComponents();
        // After this, the four document filters are chained in field order: a field's overflow is
        // appended to the next field, and the last field, having no next, drops it.
        this.checker = checker;
        
        ((AbstractDocument)serial1TF.getDocument()).setDocumentFilter(new DocumentSizeFilter(PART_LENGTH,serial2TF,null));
        ((AbstractDocument)serial2TF.getDocument()).setDocumentFilter(new DocumentSizeFilter(PART_LENGTH,serial3TF,serial1TF));
        ((AbstractDocument)serial3TF.getDocument()).setDocumentFilter(new DocumentSizeFilter(PART_LENGTH,serial4TF,serial2TF));
        ((AbstractDocument)serial4TF.getDocument()).setDocumentFilter(new DocumentSizeFilter(PART_LENGTH,null,serial3TF));
        
        // Each field gets its next and previous neighbour so focus can walk the chain; the ends
        // pass null, so the first field has nowhere to go back to and the last has nowhere to go
        // forward.
        serial1TF.addKeyListener(new TraverseKeyAdapter(serial2TF,null));
        serial2TF.addKeyListener(new TraverseKeyAdapter(serial3TF,serial1TF));
        serial3TF.addKeyListener(new TraverseKeyAdapter(serial4TF,serial2TF));
        serial4TF.addKeyListener(new TraverseKeyAdapter(null,serial3TF));
        
        // Initial focus is requested for the data field rather than the first serial field.
        daneTf.requestFocus();
        
    }
    
    /**
     * Same dialog, with the trial button enabled or disabled by the caller; its background is then
     * set to Color.red over the colour chosen in initComponents.
     */
    public SerialDialog(java.awt.Frame parent, boolean modal,SerialChecker checker,boolean trialButtonEnabled) {
        this(parent, modal,checker);
        trialButton.setEnabled(trialButtonEnabled);
        trialButton.setBackground(Color.red);
        
    }
    
    /**
     * As the constructor above, and also replaces the top text, which initComponents took from
     * window_text, with initText.
     */
    public SerialDialog(java.awt.Frame parent, boolean modal,SerialChecker checker,boolean trialButtonEnabled,String initText) {
        this(parent, modal,checker);
        trialButton.setEnabled(trialButtonEnabled);
        jLabel1.setText(initText);
        trialButton.setBackground(Color.red);
        
    }
    
    /**
     * Meaningful after the modal dialog closes; it stays RET_CANCEL unless OK was accepted or the
     * trial button was pressed.
     */
    public int getReturnStatus() {
        return returnStatus;
    }
    
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Creates every widget, wires the buttons and the window close to their handlers and lays
        // them out with GroupLayout; each bundle key read here must exist, or getString throws
        // MissingResourceException.
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        daneTf = new javax.swing.JTextField();
        serial1TF = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        serial2TF = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        serial3TF = new javax.swing.JTextField();
        serial4TF = new javax.swing.JTextField();
        trialButton = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();

        // Closing the window does nothing by itself; the listener below routes the close to
        // closeDialog, so it records RET_CANCEL through doClose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(serialDialogBundle.getString("window_title"));
        setAlwaysOnTop(true);
        // Forces modality whatever modal value the constructor passed to super.
        setModal(true);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });


        okButton.setText(serialDialogBundle.getString("button_ok"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(serialDialogBundle.getString("button_cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        jLabel2.setText(serialDialogBundle.getString("your_data"));

        jLabel3.setText(serialDialogBundle.getString("serial"));

        daneTf.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        daneTf.setMaximumSize(new Dimension(14, 20));
        daneTf.setMinimumSize(new Dimension(14, 20));
        daneTf.setPreferredSize(new Dimension(62, 20));
        
        // Columns match PART_LENGTH so the preferred width fits one part; the layout below still
        // fixes each serial field at 70 pixels wide.
        serial1TF.setColumns(PART_LENGTH);
        serial1TF.setMargin(new java.awt.Insets(2, 10, 2, 10));
        serial1TF.setMaximumSize(new Dimension(14, 20));
        serial1TF.setMinimumSize(new Dimension(14, 20));

        jLabel4.setText("-");
        jLabel4.setAlignmentX(0.5F);

        serial2TF.setColumns(PART_LENGTH);
        serial2TF.setMargin(new java.awt.Insets(2, 10, 2, 10));
        serial2TF.setMaximumSize(new Dimension(14, 20));
        serial2TF.setMinimumSize(new Dimension(14, 20));

        jLabel5.setText("-");
        jLabel5.setAlignmentX(0.5F);

        serial3TF.setColumns(PART_LENGTH);
        serial3TF.setMargin(new java.awt.Insets(2, 10, 2, 10));
        serial3TF.setMaximumSize(new Dimension(14, 20));
        serial3TF.setMinimumSize(new Dimension(14, 20));

        serial4TF.setColumns(PART_LENGTH);
        serial4TF.setMargin(new java.awt.Insets(2, 10, 2, 10));
        serial4TF.setMaximumSize(new Dimension(14, 20));
        serial4TF.setMinimumSize(new Dimension(14, 20));

        // Initial colour; the longer constructors replace it with Color.red.
        trialButton.setBackground(new java.awt.Color(255, 51, 51));
        trialButton.setText(serialDialogBundle.getString("trial_button_text"));
        trialButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                trialButtonActionPerformed(evt);
            }
        });

        jLabel6.setText("-");
        jLabel6.setAlignmentX(0.5F);

        // Looked up without a locale, so it uses the JVM default locale rather than the Swing
        // default locale of serialDialogBundle; window_text and the accessible names below come
        // from this lookup.
        ResourceBundle bundle = java.util.ResourceBundle.getBundle("caltaren/zabus/internationalization/SerialDialogBundle");        
        jLabel1.setText(bundle.getString("window_text"));
        
        //Layout
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally: captions in a left column, the data field and the four serial fields with
        // their dash labels in a right column, the button row under them, and the top text across
        // the full width, preferring 403 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING,false)
                        .addGroup(GroupLayout.Alignment.LEADING,layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                    .addGap(6, 6, 6)
                                    .addComponent(jLabel3))
                                .addComponent(jLabel2,GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(serial1TF, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                                    .addGap(10, 10, 10)
                                    .addComponent(serial2TF, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                    .addGap(10, 10, 10)
                                    .addComponent(jLabel5)
                                    .addGap(10, 10, 10)
                                    .addComponent(serial3TF, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                    .addGap(10, 10, 10)
                                    .addComponent(jLabel6)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(serial4TF, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                .addComponent(daneTf,GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(trialButton, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(okButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(cancelButton)))
                    .addComponent(jLabel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 403, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically: the 100-pixel top text, the data row, the serial row aligned on baseline, an
        // 18-pixel gap, then the buttons; the final gap absorbs any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(daneTf,GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addComponent(serial3TF, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addComponent(serial2TF, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addComponent(serial1TF, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addComponent(serial4TF, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(trialButton)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Accessible names reuse the visible texts from the same bundle.
        okButton.getAccessibleContext().setAccessibleName(bundle.getString("button_ok")); 
        cancelButton.getAccessibleContext().setAccessibleName(bundle.getString("button_cancel"));
        jLabel2.getAccessibleContext().setAccessibleName(bundle.getString("your_data"));
      
        // Sizes the dialog to the layout's preferred sizes; because setResizable(false) was
        // called, this is the final size.
        pack();
    }
    
    /**
     * Joins the four trimmed parts without separators, e.g. ABCDE, FGHIJ, KLMNO and PQRST give
     * ABCDEFGHIJKLMNOPQRST; an empty field contributes nothing, so a shorter result is still
     * passed on.
     */
    private String makeSerialFromParts() {
        StringBuilder sb = new StringBuilder(4*PART_LENGTH);
        sb.append(serial1TF.getText().trim())
                .append(serial2TF.getText().trim())
                .append(serial3TF.getText().trim())
                .append(serial4TF.getText().trim());
        return sb.toString();
    }
    
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Uppercasing here means the checker sees the same serial whether it was typed in lower or
        // upper case.
        String serial = makeSerialFromParts().toUpperCase();
        String dane = daneTf.getText().trim();
        boolean isValid = false;
        // Empty data or an empty serial skips the checker entirely and falls through to the error
        // message.
        if (!dane.isEmpty() && !serial.isEmpty()) {
            isValid = checker.check(dane, serial);
            if (isValid) {
                doneDane = dane;
                doneSerial = serial;
                // The results are stored before doClose so they are in place when the caller's
                // modal setVisible returns.
                doClose(RET_OK);
            }
        }
        // Reached for empty input or a rejected pair; the dialog stays open and focus returns to
        // the first serial field for another try.
        if (!isValid) {
            JOptionPane.showMessageDialog(this,
                    serialDialogBundle.getString("input_error"),
                    serialDialogBundle.getString("input_error_title"),
                    JOptionPane.ERROR_MESSAGE);
            serial1TF.requestFocusInWindow();
        }
        
    }
    
    /**
     * Cancel records RET_CANCEL and leaves the stored data and serial unset.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        doClose(RET_CANCEL);
    }
    
    /**
     * Path for the window's close button, treated the same as cancel.
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        doClose(RET_CANCEL);
    }
    
    /**
     * Trial closes without checking or storing any input.
     */
    private void trialButtonActionPerformed(java.awt.event.ActionEvent evt) {
        doClose(RET_TRIAL);
    }
    
    /**
     * The status is written before setVisible(false) because hiding a modal dialog releases the
     * caller's blocked setVisible(true), which then reads getReturnStatus; dispose then frees the
     * native window resources.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }
    
    /**
     * Null unless OK was accepted; then it holds the trimmed data text.
     */
    public String getDane() {
        return doneDane;
    }
    
    /**
     * Null unless OK was accepted; then it holds the uppercased serial joined without separators.
     */
    public String getSerial() {
        return doneSerial;
    }
    
    /**
     * Widgets created in initComponents: jLabel1 is the top text, jLabel2 and jLabel3 are the row
     * captions, and jLabel4 to jLabel6 are the dashes between the serial fields.
     */
    private javax.swing.JButton cancelButton;
    private javax.swing.JTextField daneTf;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField serial1TF;
    private javax.swing.JTextField serial2TF;
    private javax.swing.JTextField serial3TF;
    private javax.swing.JTextField serial4TF;
    private javax.swing.JButton trialButton;
    
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone run: shows the dialog modally with a fresh checker and prints the close code,
        // 0, 1 or 2, once the dialog is dismissed.
        SerialDialog dialog = new SerialDialog(null, true,new SerialChecker());
        dialog.setVisible(true);
        System.out.println(dialog.getReturnStatus());
        
    }
    
    /**
     * Moves focus between the serial fields when an arrow or backspace key is pressed at a field's
     * edge; next or prev is null at the ends of the chain.
     */
    private static class TraverseKeyAdapter extends KeyAdapter {
        private Component next;
        private Component prev;
        
        public TraverseKeyAdapter(Component next, Component prev) {
            
            this.next = next;
            this.prev = prev;
        }
        
        @Override
        public void keyPressed(KeyEvent evt) {
            Component c = evt.getComponent();
            // Only text fields are handled, because the caret position and text length decide
            // whether the key is at an edge.
            if( c instanceof javax.swing.JTextField) {
                JTextField tf = (JTextField)c;
                int keyCode = evt.getKeyCode();
                
                int textLen = tf.getText().length();
                // Right arrow jumps forward only when the caret is at the end and the field is
                // empty or full; with 3 of 5 characters the key just moves the caret inside the
                // field.
                if( (textLen == 0 || textLen == PART_LENGTH) && 
                        (tf.getCaretPosition() == textLen) && (keyCode == KeyEvent.VK_RIGHT )
                        )
                {
                    if(next != null)
                        next.requestFocusInWindow();
                } else if ((tf.getCaretPosition() == 0) && (keyCode == KeyEvent.VK_LEFT ||
                        keyCode == KeyEvent.VK_BACK_SPACE) )
                {
                    // Left arrow or backspace with the caret at position 0 jumps back to the
                    // previous field, however much text this field holds.
                    if(prev != null)
                        prev.requestFocusInWindow();
                }
            }
        }
        
    }
    
    /**
     * Caps a field's document at maxCharacters and spills any excess into neighbourNext's
     * document, which runs through that field's own filter, so a long paste cascades across the
     * fields.
     */
    private static class DocumentSizeFilter extends DocumentFilter {
        
        private int maxCharacters;
        private JTextField neighbourNext;
        private JTextField neighbourPrev;
        
        public DocumentSizeFilter(int maxSize,JTextField neighbourNext,JTextField neighbourPrev) {
            
            maxCharacters = maxSize;
            this.neighbourNext = neighbourNext;
            this.neighbourPrev = neighbourPrev;
            
        }
        /**
         * Drops every dash from the text, e.g. -FGHIJ becomes FGHIJ, so overflow that included a
         * separator does not take up room in the next field.
         */
        private String removeDashes(String text) {
            if(text.contains("-")) {
                StringBuilder sb = new StringBuilder(text.length());
                String[] broken = text.split("-");
                for (String part : broken) {
                    sb.append(part);
                }         
                return sb.toString();
            } else
                return text;
        }
        
        @Override
        public void insertString(FilterBypass fb, int offset, String string,
            AttributeSet attributes) throws BadLocationException {
            
            // Truncates the insertion to maxCharacters and moves
            // the overflow into the next field.
            int currLen = fb.getDocument().getLength();
            // It fits when the current length plus the insertion stays within the limit; otherwise
            // only the first maxCharacters-currLen characters are kept here.
            if ((currLen + string.length()) <= maxCharacters ) {
                super.insertString(fb, offset, string, attributes);
            } else {
                super.insertString(fb, offset, string.substring(0, maxCharacters-currLen), attributes);
                
            }
            // Characters that did not fit: insertion length plus old length minus new length.
            // Pasting ABCDE-FGHIJ into an empty field keeps ABCDE, leaves 6 over and sends -FGHIJ,
            // cleaned to FGHIJ, to the next field.
            int leftChars = string.length()+currLen-fb.getDocument().getLength();
            // Focus follows the overflow so typing continues in the next field; in the last field
            // neighbourNext is null and the excess is dropped.
            if( leftChars > 0 && neighbourNext != null)
            {
                neighbourNext.getDocument().insertString(neighbourNext.getDocument().getLength(), 
                        removeDashes(string.substring(string.length()-leftChars)), attributes);
                neighbourNext.requestFocusInWindow();
            } else if(leftChars == 0 && neighbourNext != null)
            {
            }
        }
        /**
         * Works like insertString, but the replaced length is subtracted first, since those
         * characters leave the document.
         */
        @Override
        public void replace(FilterBypass fb, int offset, int length,
            String text, AttributeSet attributes) throws BadLocationException {
            // Truncates the replacement to maxCharacters and moves
            // the overflow into the next field.
            int currLen = fb.getDocument().getLength()-length;
            if ((currLen + text.length()) <= maxCharacters )
                super.replace(fb, offset, length, text, attributes);
            else {
                super.replace(fb, offset, length, text.substring(0, maxCharacters-currLen), attributes);
            }
            // Example: a full field ABCDE with all 5 characters selected and 12345678 pasted over
            // it gives currLen 0, keeps 12345 and sends the remaining 3 characters, 678, to the
            // next field.
            int leftChars = (currLen+text.length())-maxCharacters;
            if( leftChars > 0 && neighbourNext != null)
            {
                neighbourNext.getDocument().insertString(neighbourNext.getDocument().getLength(), 
                        removeDashes(text.substring(maxCharacters-currLen)), attributes);
                neighbourNext.requestFocusInWindow();
            } else if(leftChars == 0 && neighbourNext != null)
            {
            }
        }
        
        /**
         * Deletes pass straight through; removing text never pulls characters back from other
         * fields.
         */
        @Override
        public void remove(FilterBypass fb, int offset, int length)
            throws BadLocationException {
            super.remove(fb, offset, length);
            if(fb.getDocument().getLength() == 0 && neighbourPrev != null)
            {
            }
        }
    }
}
