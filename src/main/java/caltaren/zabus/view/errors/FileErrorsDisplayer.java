/*
 * Builds HTML messages for a missing image or thumbnail file and shows them in an option dialog.
 * It returns whether the user chose to remove the image from the database. Both public pairs put
 * the file name in bold and share one private dialog routine.
 */
package caltaren.zabus.view.errors;

import java.awt.Component;

import javax.swing.JOptionPane;

public class FileErrorsDisplayer {

  /**
   * Only this exact value gives the one-button dialog; any other questionMode, including the 0
   * passed by the short overloads, also offers the remove choice.
   */
  public static final int NO_QUESTION = 1;

  public static boolean showImageNotFoundError(Component parent, String imageFile) {

    return showImageNotFoundError(parent, imageFile, 0);
  }

  public static boolean showImageNotFoundError(Component parent, String imageFile, int questionMode) {

    StringBuilder sb = new StringBuilder(50);

    sb.append("<html>")
      .append("Plik obrazu nie istnieje: <b>")
      .append(imageFile)
      .append("</b>")
      .append("<br>");

    return showImageNotFoudDialog(parent, sb.toString(), questionMode);
  }

  public static boolean showThumbImageNotFoundError(Component parent, String imageFile) {
    
    return showThumbImageNotFoundError(parent, imageFile, 0);
  }

  public static boolean showThumbImageNotFoundError(Component parent, String imageFile, int questionMode) {

    StringBuilder sb = new StringBuilder(50);

    sb.append("<html>")
      .append("Plik minatury obrazu nie istnieje: <b>")
      .append(imageFile)
      .append("</b>")
      .append("<br>");

    return showImageNotFoudDialog(parent, sb.toString(), questionMode);
  }

  private static boolean showImageNotFoudDialog(Component parent, String msg, int questionMode) {

    if (questionMode == NO_QUESTION) {
      
      Object[] options = {"Pomiń błąd"};

      JOptionPane.showOptionDialog(
          parent,
          msg,
          "Brak pliku obrazu",
          JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,
          options,
          options[0]);
      
      // With a single skip button the result is always false.
      return false;
    }
    else {

      Object[] options = {"Pomiń błąd", "Usuń obraz z bazy"};

      int n = JOptionPane.showOptionDialog(
          parent,
          msg,
          "Brak pliku obrazu",
          JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,
          options,
          options[0]);
      
      // Index 1 is the second button, remove from database; choosing the first button or closing
      // the dialog (which returns -1) gives false.
      return n == 1;
    }
  }

}
