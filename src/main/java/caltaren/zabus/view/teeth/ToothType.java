/*
 * Lists the four tooth types, each with a numeric id for storage and a display color that only
 * Implant sets. getByID maps a stored id back to its type and returns null for an unknown id.
 */
package caltaren.zabus.view.teeth;

import caltaren.zabus.view.utils.Colors;

import java.awt.Color;

public enum ToothType {
  Brak(null, 0),
  Zab(null, 1),
  Implant(Colors.Black.color(), 2),
  Proteza(null, 3)
  ;

  private int typeID;

  private Color color;

  ToothType(Color color, int typeID) {
    this.color = color;
  this.typeID = typeID;
  }


  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public int getTypeID() {
    return typeID;
  }


  public static ToothType getByID(int typeID) {
    ToothType tt = null;

    for (ToothType t : ToothType.values()) {
      if (t.typeID == typeID ) {
        tt = t;
      }
    }
    return tt;
  }
}
