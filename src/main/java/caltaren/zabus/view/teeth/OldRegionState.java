package caltaren.zabus.view.teeth;

import caltaren.zabus.view.utils.Colors;

import java.awt.Color;

/**
 * Colours used for tooth surface states. setColor changes the shared enum constant, so the change
 * is seen everywhere for the rest of the run.
 */
public enum OldRegionState {
    Pusty(Colors.White.color()),
    Prochnica(Colors.Red.color()),
    UbytkiNieProchnicze(Colors.LightYellow.color()),
    Wypelnienie(Colors.LightBlue.color()),
    WypelnionyKanal(Colors.Black.color()),
    Zoe(Colors.Purple.color()),
    Fletcher(Colors.Pink.color()),
    Lakowanie(Colors.Blue.color()),
    NieMa(Colors.Gray.color()),
    /**
     * Shares black with WypelnionyKanal, so the two states cannot be told apart by colour alone.
     */
    DoUsuniecia(Colors.Black.color());
    private Color color;

    OldRegionState(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
