package caltaren.zabus.view.teeth;

import caltaren.zabus.view.utils.Colors;

import java.awt.Color;

/**
 * Same states and colours as OldRegionState, but a separate type, so values cannot be passed
 * between them. setColor changes the shared constant everywhere.
 */
public enum RegionState {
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
     * Same colour as WypelnionyKanal.
     */
    DoUsuniecia(Colors.Black.color());
    private Color color;

    RegionState(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

}
