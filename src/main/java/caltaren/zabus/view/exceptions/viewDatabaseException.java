/*
 * View-layer exception whose two constructors only pass through to ViewException.
 */
package caltaren.zabus.view.exceptions;

public class viewDatabaseException extends ViewException {

  public viewDatabaseException() {
    
    super();
  }

  public viewDatabaseException(String string) {
    
    super(string);
  }

}
