/*
 * Shows the "About" window. The constructor first builds the labels, the close button and their
 * GroupLayout and packs the dialog, then fills the value labels. These hold the program version,
 * the database version, the licensee or a note that the copy is time-limited, and the Java vendor
 * and version. Closing by the button or by the title bar disposes the dialog.
 */
package caltaren.zabus.view;

import caltaren.zabus.autoupdate.VersionChecker;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.utils.SoftwareVersion;

import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

/**
 * Okno "O programie": wersja programu i bazy danych, licencjobiorca (albo informacja o wersji
 * ograniczonej czasowo) i wersja Javy.
 */
public class AboutDialog extends JDialog {

    public AboutDialog(Frame parent, boolean modal) {
        // With modal set to true, the dialog blocks input to other windows of the program while it
        // is shown.
        super(parent, modal);
        // initComponents must run before fillInfo, because fillInfo writes to label fields that
        // initComponents creates. In the reverse order those fields are still null.
        initComponents();
        fillInfo();
    }

    private void fillInfo() {
        // When no software version is known, a dash is shown instead.
        SoftwareVersion version = VersionChecker.getSoftwareVersionNumber();
        versionValueLabel.setText(version != null ? version.toString() : "-");
        dbVersionValueLabel.setText(String.valueOf(VersionChecker.getDatabaseVersionNumber()));

        // The licensee text from the options is shown only when an options object exists and
        // reports registration data. In every other case the label says the copy is time-limited.
        SysOptions options = ZabusControler.getSysOptions();
        if (options != null && options.isRegisterDataAvailable()) {
            licenseValueLabel.setText(options.getSerialData());
        } else {
            licenseValueLabel.setText("wersja ograniczona czasowo");
        }
        // The empty-string defaults keep the text "null" out of the label when a property is
        // absent.
        javaValueLabel.setText(System.getProperty("java.vendor", "") + " " + System.getProperty("java.version", ""));
    }

    private void initComponents() {

        iconLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JLabel();
        versionLabel = new javax.swing.JLabel();
        versionValueLabel = new javax.swing.JLabel();
        dbVersionLabel = new javax.swing.JLabel();
        dbVersionValueLabel = new javax.swing.JLabel();
        licenseLabel = new javax.swing.JLabel();
        licenseValueLabel = new javax.swing.JLabel();
        javaLabel = new javax.swing.JLabel();
        javaValueLabel = new javax.swing.JLabel();
        closeButton = new javax.swing.JButton();

        // DISPOSE_ON_CLOSE releases the dialog when it is closed from the title bar, the same as
        // the close button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("O programie");
        setResizable(false);

        // getResource returns null when the image is not on the classpath. In that case the label
        // is left without an icon rather than being given a broken one.
        java.net.URL iconUrl = getClass().getResource("/caltaren/zabus/view/resources/mainicon.png");
        if (iconUrl != null) {
            iconLabel.setIcon(new ImageIcon(iconUrl));
        }
        iconLabel.setName("iconLabel"); // NOI18N

        // deriveFont keeps the label's current font family and changes only the style to bold and
        // the size to 14 points.
        titleLabel.setFont(titleLabel.getFont().deriveFont(java.awt.Font.BOLD, 14f));
        titleLabel.setText("Program dla gabinetu stomatologicznego");
        titleLabel.setName("titleLabel"); // NOI18N

        versionLabel.setText("Wersja programu:");
        versionLabel.setName("versionLabel"); // NOI18N
        versionValueLabel.setName("versionValueLabel"); // NOI18N

        dbVersionLabel.setText("Wersja bazy danych:");
        dbVersionLabel.setName("dbVersionLabel"); // NOI18N
        dbVersionValueLabel.setName("dbVersionValueLabel"); // NOI18N

        licenseLabel.setText("Licencja dla:");
        licenseLabel.setName("licenseLabel"); // NOI18N
        licenseValueLabel.setName("licenseValueLabel"); // NOI18N

        javaLabel.setText("Java:");
        javaLabel.setName("javaLabel"); // NOI18N
        javaValueLabel.setName("javaValueLabel"); // NOI18N

        closeButton.setText("Zamknij");
        closeButton.setName("closeButton"); // NOI18N
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        // Horizontally the layout has the icon on the left. To its right is a column holding the
        // title, a two-column grid of captions and values, and the close button aligned to the
        // right edge.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(iconLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(titleLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(versionLabel)
                            .addComponent(dbVersionLabel)
                            .addComponent(licenseLabel)
                            .addComponent(javaLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(versionValueLabel)
                            .addComponent(dbVersionValueLabel)
                            .addComponent(licenseValueLabel)
                            .addComponent(javaValueLabel)))
                    .addComponent(closeButton, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // Vertically each caption shares a BASELINE row with its value so that their text lines
        // up. There are fixed 18-pixel gaps below the title and above the close button.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(iconLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(titleLabel)
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(versionLabel)
                            .addComponent(versionValueLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(dbVersionLabel)
                            .addComponent(dbVersionValueLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(licenseLabel)
                            .addComponent(licenseValueLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(javaLabel)
                            .addComponent(javaValueLabel))))
                .addGap(18, 18, 18)
                .addComponent(closeButton)
                .addContainerGap())
        );

        // pack sizes the dialog from the components' preferred sizes as they are at this point.
        pack();
    }

    /**
     * Hiding the dialog returns control to a caller blocked in a modal setVisible(true). dispose
     * then frees the window's native resources.
     */
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    private javax.swing.JButton closeButton;
    private javax.swing.JLabel dbVersionLabel;
    private javax.swing.JLabel dbVersionValueLabel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JLabel javaLabel;
    private javax.swing.JLabel javaValueLabel;
    private javax.swing.JLabel licenseLabel;
    private javax.swing.JLabel licenseValueLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel versionLabel;
    private javax.swing.JLabel versionValueLabel;
}
