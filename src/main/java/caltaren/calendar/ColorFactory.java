/*
 * Shared colour settings for the calendar. A name-to-Color table and a table of display labels use
 * the same keys, and both are filled once in the static initializer. The file also holds the
 * default colour name and fixed colours for the current hour, the current day, disabled days and
 * off hours. Both tables are LinkedHashMaps, so iterating them follows insertion order, starting
 * with YELLOW.
 */
package caltaren.calendar;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

public class ColorFactory {
    
    /**
     * Public and static, so every caller reads the same map, and any entry put here later changes
     * what every lookup sees.
     */
    public static final Map<String, Color> COLORS = new LinkedHashMap<String, Color>();
    public static final Map<String, String> COLORS_LANG = new LinkedHashMap<String, String>();
    /**
     * Works as a key into both maps, and it is the first key inserted into each.
     */
    public static final String DEFAULT_COLOR = "YELLOW";
    public static final Color ACTUAL_HOUR = new Color(160, 240, 215);
    public static final Color ACTUAL_DAY = new Color(255, 166,
						    166);
    public static final Color DISABLED_DAY = Color.LIGHT_GRAY;
    public static final Color OFF_HOUR = new Color(144, 144,
                144);
    
    static {
        COLORS.put("YELLOW", Color.YELLOW);
        COLORS.put("BLACK", Color.BLACK);
        COLORS.put("BLUE", Color.BLUE);
        COLORS.put("CYAN", Color.CYAN);
        COLORS.put("DARK_GRAY", Color.DARK_GRAY);
        COLORS.put("GRAY", Color.GRAY);
        COLORS.put("GREEN", Color.GREEN);
        COLORS.put("LIGHT_GRAY", Color.LIGHT_GRAY);
        COLORS.put("MAGENTA", Color.MAGENTA);
        COLORS.put("ORANGE", Color.ORANGE);
        COLORS.put("RED", Color.RED);
	    
        // Every key put into COLORS also gets a label here, so a key found in one map is found in
        // the other.
        COLORS_LANG.put("YELLOW","\u017b\u00f3\u0142ty");
        COLORS_LANG.put("BLACK","Czarny");
        COLORS_LANG.put("BLUE","Niebieski");
        COLORS_LANG.put("CYAN","Turkusowy");
        COLORS_LANG.put("DARK_GRAY","Ciemny szary");
        COLORS_LANG.put("GRAY","Szary");
        COLORS_LANG.put("GREEN","Zielony");
        COLORS_LANG.put("LIGHT_GRAY","Jasny szary");
        COLORS_LANG.put("MAGENTA","Fioletowy");
        COLORS_LANG.put("ORANGE","Pomara\u0144czowy");
        COLORS_LANG.put("RED","Czerwony");
    }
    
    
}
