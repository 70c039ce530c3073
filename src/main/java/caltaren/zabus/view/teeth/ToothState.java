/*
 * Lists named states, each carrying a display color taken from the Colors palette. Enum constants
 * are shared single instances, so setColor changes the color for every user of that constant.
 */
package caltaren.zabus.view.teeth;

import caltaren.zabus.view.utils.Colors;

import java.awt.Color;

public enum ToothState {
  Kamien(Colors.Brown.color())
  ,Szyna(Colors.GrassGreen.color())
  ,KoronaPorcelana(Colors.Green.color())
  ,KoronaAkryl(Colors.Yellow.color())
  ,KoronaCeramiczna(Colors.Blue.color())
  ,KoronaMetalowa(Colors.Silver.color())
  ;

  private Color color;

  ToothState(Color color) {
    this.color = color;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }
}
