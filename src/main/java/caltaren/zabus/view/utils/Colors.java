/*
 * Fixed palette of named opaque RGB colours; each constant builds its Color once, and alpha
 * derives a new translucent copy on each call.
 */
package caltaren.zabus.view.utils;

import java.awt.Color;

/**
 * Nazwane kolory programu.
 */
public enum Colors {
    Black(0, 0, 0),
    White(255, 255, 255),
    Gray(128, 128, 128),
    Silver(192, 192, 192),
    Red(255, 0, 0),
    Pink(255, 175, 175),
    Purple(128, 0, 128),
    Blue(0, 0, 255),
    LightBlue(135, 206, 250),
    Green(0, 160, 0),
    GrassGreen(124, 200, 0),
    Yellow(255, 255, 0),
    LightYellow(255, 255, 160),
    Brown(140, 80, 20);

    private final Color color;

    Colors(int r, int g, int b) {
        this.color = new Color(r, g, b);
    }

    public Color color() {
        return color;
    }

    /**
     * Ten sam kolor z podana przezroczystoscia (0 - przezroczysty, 1 - pelny).
     */
    public Color alpha(float alpha) {
        // Math.round maps the 0 to 1 fraction onto 0 to 255, e.g. 0.5 gives 127.5, rounded to 128;
        // a fraction outside 0 to 1 yields an alpha out of range, which the Color constructor
        // rejects with IllegalArgumentException.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(alpha * 255));
    }
}
