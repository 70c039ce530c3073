package caltaren.zabus.view.teeth;

import caltaren.zabus.view.utils.Colors;

import java.awt.Color;

/**
 * Colours used for whole-tooth states. setColor changes the shared constant, so every user of the
 * enum sees the change.
 */
public enum OldToothState {
    Kamien(Colors.Brown.color()),
    Szyna(Colors.GrassGreen.color()),
    KoronaPorcelana(Colors.Green.color()),
    KoronaAkryl(Colors.Yellow.color()),
    KoronaCeramiczna(Colors.Blue.color()),
    KoronaMetalowa(Colors.Silver.color());
    private Color color;

    OldToothState(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
