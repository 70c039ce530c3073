package caltaren.zabus.view.utils;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.pushingpixels.substance.api.ComponentState;
import org.pushingpixels.substance.api.SubstanceColorScheme;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.skin.OfficeSilver2007Skin;

/**
 * Theme ids are the indexes used by the theme selector, so the ids in Theme and the cases in
 * indexToTheme must stay in step.
 */
public class ThemeController {

    //Enumerate of possible themes
    public enum Theme {

        //Java theme
        CrossPlatform(1),
        //default system theme
        System(0),
        //Substance
        Substance(2);

        private int id;

        Theme(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    };

    /**
     * convert theme to index in managers
     *
     * @param theme theme
     * @return Id of theme
     */
    public static int themeToIndex(Theme theme) {
        return theme.getId();
    }

    /**
     * convert index from manager to theme
     *
     * @param index index of theme
     * @return specified theme
     */
    public static Theme indexToTheme(int index) {
        // Any unknown index, including negative ones, falls back to System, so stored settings out
        // of range never fail here.
        Theme theme;
        switch (index) {
            case 0:
                theme = Theme.System;
                break;
            case 1:
                theme = Theme.CrossPlatform;
                break;
            case 2:
                theme = Theme.Substance;
                break;
            default:
                theme = Theme.System;
        }
        return theme;
    }

    /**
     * load specified theme to application
     *
     * @param theme specified theme
     * @param frame frame where to update tree or null if it is not required
     * @return true when theme update succed
     */
    public static boolean loadTheme(Theme theme, JFrame frame) {
        boolean succes = true;
        // Substance has no case here, so it changes no look and feel and still returns true; it is
        // applied through loadSubstanceTheme.
        switch (theme) {
            case CrossPlatform:
                try {
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                    //text bold wont be used
                    UIManager.put("swing.boldMetal", Boolean.FALSE);
                } catch (Exception ex) {
                    succes = false;
                }
                break;
            case System:
                try {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } catch (Exception ex) {
                    succes = false;
                }
                break;
        }

        //update frame
        if (frame != null) {
            // Runs even when setting the look and feel failed, so the frame is redrawn with
            // whatever look and feel is current.
            SwingUtilities.updateComponentTreeUI(frame);
            frame.pack();
        }
        return succes;
    }

    /**
     * load substance theme to application specified by skinClassName
     *
     * @param skinClassName the full class name for the skin
     * @throws InterruptedException when thread was stopped
     * @throws InvocationTargetException
     */
    public static void loadSubstanceTheme(final String skinClassName) throws InterruptedException, InvocationTargetException {
        // Substance skins must be set on the event dispatch thread; invokeAndWait blocks the
        // caller until done, so calling this from that thread itself throws an Error.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                SubstanceLookAndFeel.setSkin(skinClassName);
            }
        });
    }

    //new colors for table rows (highlighter)
    /**
     * Get background color for table's row highlighter
     *
     * @return Color object
     */
    public static Color getTableRowHighlightBackgroundColor() {
        // A new skin instance is built on every call; the colors come from the skin's rollover
        // state, not from the active look and feel.
        OfficeSilver2007Skin skin = new OfficeSilver2007Skin();
        SubstanceColorScheme colorscheme = skin.getColorScheme(null, ComponentState.ROLLOVER_UNSELECTED);
        return colorscheme.getBackgroundFillColor();
    }

    /**
     * Get foreground color for table's row highlighter
     *
     * @return Color object
     */
    public static Color getTableRowHighlightForegroundColor() {
        OfficeSilver2007Skin skin = new OfficeSilver2007Skin();
        SubstanceColorScheme colorscheme = skin.getColorScheme(null, ComponentState.ROLLOVER_UNSELECTED);
        return colorscheme.getForegroundColor();
    }
}
