/*
 * Static helpers that turn an exception plus a caller's description into a Polish error dialog.
 * Each builds an HTML string so the option pane renders the line breaks and the bold description,
 * then shows an error message over the given parent. The DAO exception variants add the
 * exception's code and message, the printer and I/O variants add only its localized message, and
 * the move variant adds the cause.
 */
package caltaren.zabus.view.exceptions;

import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DaoMoveException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.dao.exceptions.PhotoException;
import caltaren.zabus.dao.exceptions.UserException;

import java.awt.Component;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class ExceptionDisplayer {

  /**
   * The description appears in bold, followed by ex.getCode() and ex.getMessage() separated by a
   * space; ex must not be null, as it is dereferenced.
   */
  public static void showDatabaseException(Component parent, String msg, DatabaseException ex) {

    StringBuilder sb = new StringBuilder(50);

    sb.append("<html>").append("Nastąpił błąd komunikacji z bazą danych. Treść błędu:<br><b>").append(msg)
        .append("</b><br>").append("Kod błędu: ").append(ex.getCode()).append(" ").append(ex.getMessage());

    // showMessageDialog is modal, so the caller blocks until the user dismisses the dialog.
    JOptionPane.showMessageDialog(parent, sb.toString(), "Błąd bazy danych", JOptionPane.ERROR_MESSAGE);
  }

  public static void showMoveException(Component parent, String msg, DaoMoveException ex) {

    StringBuilder sb = new StringBuilder(50);

    // Uses the cause instead of a code; StringBuilder appends a null cause as the text null.
    sb.append("<html>")
      .append("Nastąpił błąd dokonując operacji przeniesienia danych pacjenta. Treść błędu:<br><b>")
      .append(msg)
      .append("</b><br>")
      .append("Powód: ")
      .append(ex.getCause())
      .append(" ")
      .append(ex.getMessage());

    JOptionPane.showMessageDialog(parent, sb.toString(), "Błąd przenoszenia", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Same layout as the database message, differing only in the intro sentence and the dialog
   * title.
   */
  public static void showPatientException(Component parent, String msg, PatientException ex) {

    StringBuilder sb = new StringBuilder(50);

    sb.append("<html>")
      .append("Nastąpił błąd dokonując operacji na pacjencie. Treść błędu:<br><b>")
      .append(msg)
      .append("</b><br>")
      .append("Kod błędu: ")
      .append(ex.getCode())
      .append(" ").append(ex.getMessage());

    JOptionPane.showMessageDialog(parent, sb.toString(), "Błąd pacjenta", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Identical in shape to showPatientException; only the wording and the title differ.
   */
  public static void showAppointmentException(Component parent, String msg, AppointmentException ex) {

    StringBuilder sb = new StringBuilder(50);

    sb.append("<html>")
      .append("Nastąpił błąd dokonując operacji na wizycie. Treść błędu:<br><b>")
      .append(msg)
      .append("</b><br>")
      .append("Kod błędu: ")
      .append(ex.getCode())
      .append(" ").append(ex.getMessage());

    JOptionPane.showMessageDialog(parent, sb.toString(), "Błąd wizyty", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Reports user errors with the same code-and-message layout.
   */
  public static void showUserException(Component parent, String msg, UserException ex) {

    StringBuilder sb = new StringBuilder(50);

    sb.append("<html>")
      .append("Nastąpił błąd użytkownika wykonując bieżącą operację. Treść błędu:<br><b>")
      .append(msg)
      .append("</b><br>")
      .append("Kod błędu: ")
      .append(ex.getCode())
      .append(" ").append(ex.getMessage());

    JOptionPane.showMessageDialog(parent, sb.toString(), "Błąd użytkownika", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Same layout again, for photo operations.
   */
  public static void showPhotoException(Component parent, String msg, PhotoException ex) {

    StringBuilder sb = new StringBuilder(50);

    sb.append("<html>")
      .append("Nastąpił błąd dokonującą operacji na zdjęciu. Treść błędu:<br><b>")
      .append(msg)
      .append("</b><br>")
      .append("Kod błędu: ")
      .append(ex.getCode())
      .append(" ").append(ex.getMessage());

    JOptionPane.showMessageDialog(parent, sb.toString(), "Błąd zdjęcia", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * PrinterException carries no code here, so the code line shows the localized message instead.
   */
  public static void showPrinterException(Component parent, String msg, PrinterException ex) {

    StringBuilder sb = new StringBuilder(50);

    sb.append("<html>")
      .append("Nastąpił błąd dokonującą operacji drukowania. Treść błędu:<br><b>")
      .append(msg)
      .append("</b><br>")
      .append("Kod błędu: ")
      .append(ex.getLocalizedMessage());

    JOptionPane.showMessageDialog(parent, sb.toString(), "Błąd drukowania", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Without a file, only the description and the exception's localized message are shown.
   */
  public static void showIOException(Component parent, String msg, IOException ex) {

    StringBuilder sb = new StringBuilder(50);

    sb.append("<html>")
      .append("Nastąpił błąd wejscia/wyjscia. Treść błędu:<br><b>")
      .append(msg)
      .append("</b><br>")
      .append("Kod błędu: ")
      .append(ex.getLocalizedMessage());

    JOptionPane.showMessageDialog(parent, sb.toString(), "Błąd wejscia/wyjscia", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Puts the file's absolute path on the first line, before the usual I/O message; errFile must
   * not be null.
   */
  public static void showIOException(Component parent, String msg, IOException ex, File errFile) {

    StringBuilder sb = new StringBuilder(50);

    sb.append("<html>")
      .append("Plik: ")
      .append(errFile.getAbsolutePath())
      .append("<br>")
      .append("Nastąpił błąd wejscia/wyjscia. Treść błędu:<br><b>")
      .append(msg)
      .append("</b><br>")
      .append("Kod błędu: ")
      .append(ex.getLocalizedMessage());

    JOptionPane.showMessageDialog(parent, sb.toString(), "Błąd wejscia/wyjscia", JOptionPane.ERROR_MESSAGE);
  }

  public static void showGenericError(Component parent, String msg) {

    // Shows msg as given, without the HTML wrapper, so it renders as HTML only if msg itself
    // starts with the html tag.
    JOptionPane.showMessageDialog(parent, msg, "Błąd", JOptionPane.ERROR_MESSAGE);
  }

}
