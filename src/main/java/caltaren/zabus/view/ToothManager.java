/*
 * Builds and manages a clickable tooth chart of 32 permanent and 20 milk ToothComponent objects.
 * Each component is made from a PNG resource, an outline polygon, surface polygons and two scale
 * lines, plus root triangles for permanent teeth, and is then placed at a fixed offset on the
 * shared ToothPanel. The constructor runs initTooths first and only then assigns ids 0–31 and
 * 32–51, which isMilkTooth, getToothString and the getTooths helpers rely on. Service methods turn
 * a Tooth record's number into an array slot, push state into or pull it out of the components,
 * and repaint the panel. getUsedToothStates gathers every state id and tooth type in use, and the
 * package-level getTooths methods return the arc, jaw or full set that a given tooth belongs to.
 */
package caltaren.zabus.view;

import caltaren.zabus.dao.Region;
import caltaren.zabus.dao.Tooth;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.view.teeth.ToothComponent;
import caltaren.zabus.view.teeth.ToothType;
import caltaren.zabus.view.teeth.UsedToothStates;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;

/**
 * Utility class to tooth components manage
 * 
 * Klasa sluzy do inicjalizacji poszczegolnych zebow. Odpowiada za relacje
 * miedzy zebami
 *
 */
public class ToothManager {

    /**
     * Ids 0–31 name permanent teeth and equal their slot in permamentTooths, so permanent lookups
     * need no offset.
     */
    public static final int MIN_PERMAMENT_INDEX = 0;
    public static final int MAX_PERMAMENT_INDEX = 31;
    /**
     * Milk ids start right after the permanent ones, so slot = id − 32; for example id 40 →
     * milkTooths[8]. The range 32–51 holds exactly MILK_TOOTHS_COUNT (20) ids.
     */
    public static final int MIN_MILK_INDEX = 32;
    public static final int MAX_MILK_INDEX = 51;

    /**
     * Array sizes. The constructor derives milk ids from permamentTooths.length, so this count
     * also fixes the first milk id at 32, matching MIN_MILK_INDEX.
     */
    private static final int PERMAMENT_TOOTHS_COUNT = 32;
    private static final int MILK_TOOTHS_COUNT = 20;

    /**
     * Panel that hosts every ToothComponent. initTooths reads its insets and adds each tooth to
     * it, so it must be non-null when the constructor runs.
     */
    private ToothPanel contentPanel;

    /**
     * Slot k holds the component whose id is k. initTooths fills it once and nothing here
     * reassigns a slot afterwards.
     */
    private ToothComponent[] permamentTooths;
    /**
     * Slot k holds the component whose id is k + 32.
     */
    private ToothComponent[] milkTooths;
    /**
     * Last value passed to setMilkToothsVisible (true after construction). getUsedToothStates
     * skips milk teeth while it is false.
     */
    private boolean milkToothsVisible;
    /**
     * Static, so it is shared by every ToothManager. getToothString builds it lazily on first use,
     * and it only has keys 0–31.
     */
    private static Map<Integer, String> toothNameMap = null;

    /**
     * Order matters: initTooths fills both arrays, and only afterwards can the loops call setId on
     * the slots. Running the loops first would dereference null elements.
     */
    public ToothManager(ToothPanel contentPanel) {
        this.contentPanel = contentPanel;
        permamentTooths = new ToothComponent[PERMAMENT_TOOTHS_COUNT];
        milkTooths = new ToothComponent[MILK_TOOTHS_COUNT];
        initTooths();
        // Only records the flag. No setVisible or setDrawMilkNumbers call happens here, so
        // component visibility stays as initTooths left it.
        milkToothsVisible = true;
        // Ids equal array slots: permamentTooths[5] gets id 5.
        for (int i = 0; i < permamentTooths.length; ++i) {
            permamentTooths[i].setId(i);
        }
        // Offset by the permanent count (32): milkTooths[0] gets id 32 and milkTooths[19] gets id
        // 51, matching MIN_MILK_INDEX and MAX_MILK_INDEX.
        for (int i = 0; i < milkTooths.length; ++i) {
            milkTooths[i].setId(i + permamentTooths.length);
        }
    }

    /**
     * stateless methods
     */
    public static boolean isMilkTooth(ToothComponent tooth) {
        // Anything outside 0–31 counts as milk, not just 32–51. For example id 35 → true and id 31
        // → false, and an id of −1 would also give true. The tooth argument must be non-null.
        final int id = tooth.getId();
        if (id >= MIN_PERMAMENT_INDEX && id <= MAX_PERMAMENT_INDEX) {
            return false;
        }
        return true;
    }

    /**
     * Builds labels of the form "QQ-0N" for permanent ids only: four runs of eight ids. The second
     * number counts down in the first and third runs and up in the second and fourth.
     */
    private static Map<Integer, String> makeToothNameMap() {
        Map<Integer, String> map = new HashMap<Integer, String>();
        // permament teeth
        for (int i = 0; i < 8; ++i) {
            // Counts down: id 0 → "01-0" + 8 = "01-08", and id 7 → "01-01".
            map.put(i, "01-0" + (8 - i));
        }
        for (int i = 8; i < 16; ++i) {
            // Counts up: id 8 → "02-0" + 1 = "02-01", and id 15 → "02-08".
            map.put(i, "02-0" + (i - 7));
        }
        for (int i = 16; i < 24; ++i) {
            // Counts down again: id 16 → "03-08", and id 23 → "03-01".
            map.put(i, "03-0" + (24 - i));
        }
        for (int i = 24; i < 32; ++i) {
            // Counts up: id 24 → "04-01", and id 31 → "04-08". Every computed digit is 1–8, so the
            // literal "0" keeps the second part two characters wide.
            map.put(i, "04-0" + (i - 23));
        }
        return map;
    }

    /**
     * Looks the component's id up in the static map. Ids 32–51 have no entry, so milk teeth get
     * null. Example: a tooth with id 9 → "02-0" + (9 − 7) = "02-02".
     */
    public static String getToothString(ToothComponent tooth) {
        // Built on the first call rather than at class load; later calls reuse the same map.
        if (toothNameMap == null) {
            toothNameMap = makeToothNameMap();
        }
        final int id = tooth.getId();
        return toothNameMap.get(id);
    }

    // service methods
    // -------------------------------------------------------------------------------------
    public void clearTooths() {
        // Resets every component in both sets, then a single repaint covers all of them.
        for (ToothComponent tooth : permamentTooths) {
            tooth.resetState();
        }
        for (ToothComponent tooth : milkTooths) {
            tooth.resetState();
        }
        contentPanel.repaint();
    }

    /**
     * Resets only the teeth named by the records, choosing each slot the same way as loadTooths (≤
     * 31 permanent, otherwise number − 32). Unlike the no-argument overload, this one does not
     * call repaint.
     */
    public void clearTooths(List<Tooth> tooths) {
        for (Tooth tooth : tooths) {
            int index = tooth.getToothNumber();
            // Numbers must lie in 0–51. A negative number, or one above 51, indexes outside the
            // arrays and throws ArrayIndexOutOfBoundsException.
            if (index <= MAX_PERMAMENT_INDEX) {
                permamentTooths[index].resetState();
            } else {
                milkTooths[index - MIN_MILK_INDEX].resetState();
            }
        }
    }

    /**
     * Copies each record's state into the component at its slot; for example toothNumber 40 →
     * milkTooths[8]. Components not named in the list keep their state, and one repaint follows
     * the whole batch.
     */
    public void loadTooths(List<Tooth> tooths) {
        for (Tooth tooth : tooths) {
            if (tooth.getToothNumber() <= MAX_PERMAMENT_INDEX) {
                permamentTooths[tooth.getToothNumber()].loadState(tooth);
            } else {
                milkTooths[tooth.getToothNumber() - MIN_MILK_INDEX].loadState(tooth);
            }
        }
        contentPanel.repaint();
    }

    /**
     * Same number-to-slot rule as loadTooths: 0–31 read from permamentTooths, and anything larger
     * reads milkTooths at number − 32.
     */
    public boolean isToothChanged(int index) {
        if (index <= MAX_PERMAMENT_INDEX)
            return permamentTooths[index].isChanged();
        else
            return milkTooths[index - MIN_MILK_INDEX].isChanged();
    }

    /**
     * Tooth with index not greater than MAX_PERMAMENT_INDEX returned as
     * permament tooth, otherwise returned as milk tooth.
     */
    public Tooth getToothStateByIndex(int index) {
        // Examples: index 33 → milkTooths[1].getState(), and index 10 →
        // permamentTooths[10].getState().
        Tooth tooth = null;
        if (index <= MAX_PERMAMENT_INDEX) {
            tooth = permamentTooths[index].getState();
        } else {
            tooth = milkTooths[index - MIN_MILK_INDEX].getState();
        }
        return tooth;
    }

    public boolean isMilkToothsVisible() {
        return milkToothsVisible;
    }

    /**
     * Shows or hides all 20 milk components and tells the panel whether to draw milk numbers. The
     * flag is stored last, so getUsedToothStates sees the new value after this returns.
     */
    public void setMilkToothsVisible(boolean visible) {
        for (int i = 0; i < milkTooths.length; ++i) {
            milkTooths[i].setVisible(visible);
        }
        contentPanel.setDrawMilkNumbers(visible);
        milkToothsVisible = visible;
    }

    public boolean isToothNumberVisible() {
        return contentPanel.isDrawNumber();
    }

    /**
     * Persists the choice through the UserController singleton before changing the panel, then
     * repaints so numbers appear or vanish at once. isToothNumberVisible reads the panel's flag,
     * not the persisted setting.
     */
    public void setToothNumberVisible(boolean showNumber) {
        UserController.getInstance().updateShowToothNumber(showNumber);
        contentPanel.setDrawNumber(showNumber);
        contentPanel.repaint();
    }

    // -------------------------------------------------------------------------------------
    // private

    private void examineRegion(Set<Integer> set, Tooth tooth) {
        // A tooth with a null region list contributes nothing. Otherwise each region's area state
        // id is added, and the Set contract drops duplicates across teeth.
        if (tooth.getRegions() == null) {
            return;
        }
        for (Region region : tooth.getRegions()) {
            set.add(region.getAreaStateID());
        }
    }

    /**
     * −1 marks an unset plate state and is skipped, so the collected set holds only real ids.
     */
    private void examinePlate(Set<Integer> set, Tooth tooth) {
        if (tooth.getPlateStateID() != -1) {
            set.add(tooth.getPlateStateID());
        }
    }
    
    /**
     * Uses the same −1 convention as the plate.
     */
    private void examineCrown(Set<Integer> set, Tooth tooth) {
        if (tooth.getCrownStateID() != -1) {
            set.add(tooth.getCrownStateID());
        }
    }


    /**
     * Each of the four edge-id arrays may be null independently, and the non-null ones are merged
     * into one set. The result therefore does not record which side an id came from.
     */
    private void examineEdge(Set<Integer> set, Tooth tooth) {
        if (tooth.getDownEdgeIDs() != null) {
            for (int id : tooth.getDownEdgeIDs()) {
                set.add(id);
            }
        }
        if (tooth.getUpEdgeIDs() != null) {
            for (int id : tooth.getUpEdgeIDs()) {
                set.add(id);
            }
        }
        if (tooth.getLeftEdgeIDs() != null) {
            for (int id : tooth.getLeftEdgeIDs()) {
                set.add(id);
            }
        }
        if (tooth.getRightEdgeIDs() != null) {
            for (int id : tooth.getRightEdgeIDs()) {
                set.add(id);
            }
        }
    }

    /**
     * Adds the tooth's type as returned, so each distinct type appears once.
     */
    private void examineType(Set<ToothType> set, Tooth tooth) {
        set.add(tooth.getToothType());
    }

    /**
     * Union of every state id and tooth type currently used on the chart. Permanent teeth always
     * count; milk teeth count only while milkToothsVisible is true. Each tooth passes through the
     * same five examine steps, all writing into the public sets of one UsedToothStates.
     */
    public UsedToothStates getUsedToothStates() {
        UsedToothStates toothSet = new UsedToothStates();
        for (ToothComponent tc : permamentTooths) {
            Tooth tooth = tc.getState();
            examineRegion(toothSet.regionStateSet, tooth);
            examineCrown(toothSet.crownStateSet, tooth);
            examinePlate(toothSet.plateStateSet, tooth);
            examineEdge(toothSet.edgesStateSet, tooth);
            examineType(toothSet.toothTypes, tooth);
        }
        
        // While milk teeth are hidden, their states are left out even if some are set.
        if (milkToothsVisible) {
            for (ToothComponent tc : milkTooths) {
                Tooth tooth = tc.getState();
                examineRegion(toothSet.regionStateSet, tooth);
                examineCrown(toothSet.crownStateSet, tooth);
                examinePlate(toothSet.plateStateSet, tooth);
                examineEdge(toothSet.edgesStateSet, tooth);
                examineType(toothSet.toothTypes, tooth);
            }
        }
        return toothSet;
    }

  /**
   * Builds all 52 components in one long sequence. For each tooth it loads the image, builds the
   * outline, adds surface polygons, scale lines and root triangles, sizes the tooth from
   * getPreferredSize and adds it to contentPanel. Coordinates in each block are pixels in that
   * tooth's own image; only the setBounds offsets (plus insets) place it on the panel.
   */
  private void initTooths() {
    // Scratch vertex buffers shared by every shape: four points for quads, and three
    // (xRoots/yRoots) for triangles. Every slot is rewritten before each makePolygon call, so a
    // shape never mixes in points from the previous one.
    int xPoints[] = new int[4];
    int yPoints[] = new int[4];
    final int xRoots[] = new int[3];
    final int yRoots[] = new int[3];
    ToothComponent tooth;
    GeneralPath polygon;
    BufferedImage bImg;
    // Resources are resolved through zabusView's class loader, which is why the prefix below has
    // no leading slash.
    ClassLoader classLoader = (zabusView.class).getClassLoader();
    // Each block clears the builder and appends one file name to this prefix. The builder's
    // initial "m20.png" content is thrown away by the first delete.
    String pathPrefix = "caltaren/zabus/view/resources/zeby/";
    StringBuilder path = new StringBuilder(pathPrefix + "m20.png");
    Dimension prefDim;
    // Insets are read once. Every setBounds adds insp.left and insp.top, so all teeth shift
    // together by the panel's border; insets that change later are not picked up.
    Insets insp = contentPanel.getInsets();

    // An IOException from any ImageIO.read ends the whole build. It is logged below, and teeth
    // after the failing one are never created.
    try {
      // Kazdy zab: obraz, obrys, elementy powierzchni (addToothElement),
      // skala zewnetrzna i wewnetrzna, korzenie (addRootElement) oraz
      // polozenie na panelu.

      // 1
      path.delete(0, path.length());
      // 1.png becomes permamentTooths[0], which gets id 0 and the getToothString label "01-08".
      path.append(pathPrefix).append("1.png");
      // getResourceAsStream returns null for a missing file, and ImageIO.read rejects a null
      // stream with IllegalArgumentException rather than IOException. Every listed PNG must
      // therefore be on the class path.
      InputStream is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline: the axis-aligned rectangle x 21–48, y 2–40, which is passed to the constructor.
      xPoints[0] = 21;
      yPoints[0] = 2;

      xPoints[1] = 48;
      yPoints[1] = 2;

      xPoints[2] = 48;
      yPoints[2] = 40;

      xPoints[3] = 21;
      yPoints[3] = 40;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      // The component is created from the image and outline before any element is attached; all
      // later add and set calls in this block go to this same object.
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[0] = tooth;

      // Surface polygon: the centre rectangle x 30–40, y 14–29.
      xPoints[0] = 30;
      yPoints[0] = 14;

      xPoints[1] = 40;
      yPoints[1] = 14;

      xPoints[2] = 40;
      yPoints[2] = 29;

      xPoints[3] = 30;
      yPoints[3] = 29;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Trapezoid filling the left band between the outline (x 23) and the centre (x 29). The top,
      // right and bottom trapezoids that follow complete a ring of four around the centre.
      xPoints[0] = 23;
      yPoints[0] = 6;

      xPoints[1] = 29;
      yPoints[1] = 13;

      xPoints[2] = 29;
      yPoints[2] = 30;

      xPoints[3] = 23;
      yPoints[3] = 37;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale: a vertical segment at x 20, one pixel left of the outline, spanning its full
      // height from 2 to 40.
      Line2D.Double scale = new Line2D.Double(20, 2, 20, 40);
      tooth.setOuterScale(scale);

      xPoints[0] = 24;
      yPoints[0] = 3;

      xPoints[1] = 49;
      yPoints[1] = 3;

      xPoints[2] = 41;
      yPoints[2] = 13;

      xPoints[3] = 30;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 47;
      yPoints[0] = 6;

      xPoints[1] = 47;
      yPoints[1] = 37;

      xPoints[2] = 42;
      yPoints[2] = 30;

      xPoints[3] = 42;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // The inner scale mirrors it at x 49, one pixel right of the outline's x 48.
      scale = new Line2D.Double(49, 2, 49, 40);
      tooth.setInnerScale(scale);

      xPoints[0] = 48;
      yPoints[0] = 40;

      xPoints[1] = 23;
      yPoints[1] = 40;

      xPoints[2] = 29;
      yPoints[2] = 31;

      xPoints[3] = 41;
      yPoints[3] = 31;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Three root triangles share the base line x 22 and point left, with tips at x 12, 5 and 14.
      // Their bases together cover y 4–40.
      xRoots[0] = 22;
      yRoots[0] = 4;

      xRoots[1] = 22;
      yRoots[1] = 15;

      xRoots[2] = 12;
      yRoots[2] = 11;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 22;
      yRoots[0] = 17;

      xRoots[1] = 22;
      yRoots[1] = 30;

      xRoots[2] = 5;
      yRoots[2] = 23;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 22;
      yRoots[0] = 32;

      xRoots[1] = 22;
      yRoots[1] = 40;

      xRoots[2] = 14;
      yRoots[2] = 36;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      // The preferred size comes from the component and is used unchanged by setBounds at offset
      // (24, 205) from the inset corner.
      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(24 + insp.left, 205 + insp.top, prefDim.width,
          prefDim.height);

      // Makes the tooth a child of the panel; until this call it is not part of the displayed
      // hierarchy.
      contentPanel.add(tooth);

      // ===========================================================

      // 2
      path.delete(0, path.length());
      // 2.png → permamentTooths[1], id 1, label "01-07". It sits at (24, 162), 43 pixels above
      // tooth 1.
      path.append(pathPrefix).append("2.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // The outline is a slightly skewed quad with corners (22,40), (24,2), (50,4) and (48,41).
      xPoints[0] = 22;
      yPoints[0] = 40;

      xPoints[1] = 24;
      yPoints[1] = 2;

      xPoints[2] = 50;
      yPoints[2] = 4;

      xPoints[3] = 48;
      yPoints[3] = 41;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      // Stored in slot 1 before elements are added; the constructor later turns the slot index
      // into the id.
      permamentTooths[1] = tooth;

      // Centre quad, followed by left, top, right and bottom side quads: the same five-part layout
      // as tooth 1, but tilted.
      xPoints[0] = 31;
      yPoints[0] = 30;

      xPoints[1] = 32;
      yPoints[1] = 14;

      xPoints[2] = 42;
      yPoints[2] = 15;

      xPoints[3] = 41;
      yPoints[3] = 30;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 23;
      yPoints[0] = 39;

      xPoints[1] = 25;
      yPoints[1] = 5;

      xPoints[2] = 31;
      yPoints[2] = 13;

      xPoints[3] = 30;
      yPoints[3] = 30;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale from (21,40) to (23,2), just outside the outline's left edge (22,40)–(24,2).
      scale = new Line2D.Double(21, 40, 23, 2);
      tooth.setOuterScale(scale);

      xPoints[0] = 25;
      yPoints[0] = 4;

      xPoints[1] = 50;
      yPoints[1] = 5;

      xPoints[2] = 42;
      yPoints[2] = 14;

      xPoints[3] = 32;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 49;
      yPoints[0] = 9;

      xPoints[1] = 47;
      yPoints[1] = 39;

      xPoints[2] = 42;
      yPoints[2] = 31;

      xPoints[3] = 43;
      yPoints[3] = 15;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (48,42)–(51,4), just outside the right edge (48,41)–(50,4).
      scale = new Line2D.Double(48, 42, 51, 4);
      tooth.setInnerScale(scale);

      xPoints[0] = 48;
      yPoints[0] = 42;

      xPoints[1] = 24;
      yPoints[1] = 40;

      xPoints[2] = 31;
      yPoints[2] = 31;

      xPoints[3] = 41;
      yPoints[3] = 32;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Three root triangles on the left, with tips at x 13, 5 and 14. They are listed bottom to
      // top, the reverse of tooth 1.
      xRoots[0] = 22;
      yRoots[0] = 39;

      xRoots[1] = 13;
      yRoots[1] = 35;

      xRoots[2] = 22;
      yRoots[2] = 31;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 22;
      yRoots[0] = 30;

      xRoots[1] = 5;
      yRoots[1] = 21;

      xRoots[2] = 23;
      yRoots[2] = 17;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 23;
      yRoots[0] = 15;

      xRoots[1] = 14;
      yRoots[1] = 10;

      xRoots[2] = 24;
      yRoots[2] = 4;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      // Bounds are (24, 162) plus insets, sized to the preferred size.
      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(24 + insp.left, 162 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 3
      path.delete(0, path.length());
      // 3.png → slot 2, id 2, label "01-06", positioned at (28, 117).
      path.append(pathPrefix).append("3.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (22,40), (28,3), (54,7), (47,44) leans further than tooth 2; its bounding box
      // reaches x 54 and y 44.
      xPoints[0] = 22;
      yPoints[0] = 40;

      xPoints[1] = 28;
      yPoints[1] = 3;

      xPoints[2] = 54;
      yPoints[2] = 7;

      xPoints[3] = 47;
      yPoints[3] = 44;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      // Slot 2, so getToothsArk puts it in group 0–7 and getToothsJaw in group 0–15.
      permamentTooths[2] = tooth;

      xPoints[0] = 32;
      yPoints[0] = 30;

      xPoints[1] = 35;
      yPoints[1] = 15;

      xPoints[2] = 44;
      yPoints[2] = 17;

      xPoints[3] = 42;
      yPoints[3] = 32;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 23;
      yPoints[0] = 38;

      xPoints[1] = 29;
      yPoints[1] = 4;

      xPoints[2] = 34;
      yPoints[2] = 14;

      xPoints[3] = 31;
      yPoints[3] = 30;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (20,38)–(26,2) sits just outside the left edge (22,40)–(28,3).
      scale = new Line2D.Double(20, 38, 26, 2);
      tooth.setOuterScale(scale);

      xPoints[0] = 29;
      yPoints[0] = 3;

      xPoints[1] = 53;
      yPoints[1] = 8;

      xPoints[2] = 45;
      yPoints[2] = 15;

      xPoints[3] = 35;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 53;
      yPoints[0] = 8;

      xPoints[1] = 47;
      yPoints[1] = 42;

      xPoints[2] = 43;
      yPoints[2] = 32;

      xPoints[3] = 45;
      yPoints[3] = 16;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (49,43)–(55,7) sits just outside the right edge (47,44)–(54,7).
      scale = new Line2D.Double(49, 43, 55, 7);
      tooth.setInnerScale(scale);

      xPoints[0] = 46;
      yPoints[0] = 43;

      xPoints[1] = 23;
      yPoints[1] = 39;

      xPoints[2] = 31;
      yPoints[2] = 31;

      xPoints[3] = 41;
      yPoints[3] = 33;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Three roots on the left again, with tips at x 10, 4 and 13.
      xRoots[0] = 22;
      yRoots[0] = 39;

      xRoots[1] = 10;
      yRoots[1] = 34;

      xRoots[2] = 23;
      yRoots[2] = 30;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 23;
      yRoots[0] = 29;

      xRoots[1] = 4;
      yRoots[1] = 18;

      xRoots[2] = 26;
      yRoots[2] = 16;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 26;
      yRoots[0] = 15;

      xRoots[1] = 13;
      yRoots[1] = 8;

      xRoots[2] = 28;
      yRoots[2] = 5;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      // Placed at (28, 117), 4 pixels further right than teeth 1 and 2.
      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(28 + insp.left, 117 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 4
      path.delete(0, path.length());
      // 4.png → slot 3, id 3, label "01-05", placed at (55, 80).
      path.append(pathPrefix).append("4.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline rotated further: (20,2), (40,10), (29,39), (9,32).
      xPoints[0] = 20;
      yPoints[0] = 2;

      xPoints[1] = 40;
      yPoints[1] = 10;

      xPoints[2] = 29;
      yPoints[2] = 39;

      xPoints[3] = 9;
      yPoints[3] = 32;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      // Five surface quads follow, in the same ring-around-centre pattern.
      permamentTooths[3] = tooth;

      xPoints[0] = 23;
      yPoints[0] = 14;

      xPoints[1] = 31;
      yPoints[1] = 17;

      xPoints[2] = 26;
      yPoints[2] = 28;

      xPoints[3] = 19;
      yPoints[3] = 25;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 11;
      yPoints[0] = 30;

      xPoints[1] = 20;
      yPoints[1] = 5;

      xPoints[2] = 22;
      yPoints[2] = 14;

      xPoints[3] = 18;
      yPoints[3] = 26;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (8,31)–(19,2) runs beside the edge from (9,32) to (20,2).
      scale = new Line2D.Double(8, 31, 19, 2);
      tooth.setOuterScale(scale);

      xPoints[0] = 20;
      yPoints[0] = 4;

      xPoints[1] = 39;
      yPoints[1] = 11;

      xPoints[2] = 31;
      yPoints[2] = 16;

      xPoints[3] = 23;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 39;
      yPoints[0] = 11;

      xPoints[1] = 30;
      yPoints[1] = 37;

      xPoints[2] = 28;
      yPoints[2] = 28;

      xPoints[3] = 32;
      yPoints[3] = 17;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (31,39)–(41,10) runs beside the opposite edge (29,39)–(40,10).
      scale = new Line2D.Double(31, 39, 41, 10);
      tooth.setInnerScale(scale);

      xPoints[0] = 29;
      yPoints[0] = 38;

      xPoints[1] = 10;
      yPoints[1] = 31;

      xPoints[2] = 18;
      yPoints[2] = 27;

      xPoints[3] = 26;
      yPoints[3] = 29;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Only one root triangle here: (20,4), (9,31), (3,12).
      xRoots[0] = 20;
      yRoots[0] = 4;

      xRoots[1] = 9;
      yRoots[1] = 31;

      xRoots[2] = 3;
      yRoots[2] = 12;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(55 + insp.left, 80 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 5
      path.delete(0, path.length());
      // 5.png → slot 4, id 4, label "01-04", placed at (73, 48).
      path.append(pathPrefix).append("5.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (11,26), (26,6), (40,16), (25,36), a diamond-like quad.
      xPoints[0] = 11;
      yPoints[0] = 26;

      xPoints[1] = 26;
      yPoints[1] = 6;

      xPoints[2] = 40;
      yPoints[2] = 16;

      xPoints[3] = 25;
      yPoints[3] = 36;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[4] = tooth;

      xPoints[0] = 26;
      yPoints[0] = 16;

      xPoints[1] = 21;
      yPoints[1] = 23;

      xPoints[2] = 26;
      yPoints[2] = 27;

      xPoints[3] = 31;
      yPoints[3] = 19;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 14;
      yPoints[0] = 25;

      xPoints[1] = 24;
      yPoints[1] = 8;

      xPoints[2] = 25;
      yPoints[2] = 15;

      xPoints[3] = 18;
      yPoints[3] = 23;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (11,25)–(24,6) follows the edge (11,26)–(26,6).
      scale = new Line2D.Double(11, 25, 24, 6);
      tooth.setOuterScale(scale);

      xPoints[0] = 27;
      yPoints[0] = 8;

      xPoints[1] = 38;
      yPoints[1] = 16;

      xPoints[2] = 32;
      yPoints[2] = 18;

      xPoints[3] = 27;
      yPoints[3] = 15;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 26;
      yPoints[0] = 35;

      xPoints[1] = 38;
      yPoints[1] = 17;

      xPoints[2] = 33;
      yPoints[2] = 19;

      xPoints[3] = 27;
      yPoints[3] = 27;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (26,36)–(40,17) follows the edge (25,36)–(40,16).
      scale = new Line2D.Double(26, 36, 40, 17);
      tooth.setInnerScale(scale);

      xPoints[0] = 14;
      yPoints[0] = 27;

      xPoints[1] = 25;
      yPoints[1] = 35;

      xPoints[2] = 25;
      yPoints[2] = 28;

      xPoints[3] = 19;
      yPoints[3] = 24;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Two roots: (11,26), (4,15), (18,16) and (18,15), (13,4), (24,7).
      xRoots[0] = 11;
      yRoots[0] = 26;

      xRoots[1] = 4;
      yRoots[1] = 15;

      xRoots[2] = 18;
      yRoots[2] = 16;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 18;
      yRoots[0] = 15;

      xRoots[1] = 13;
      yRoots[1] = 4;

      xRoots[2] = 24;
      yRoots[2] = 7;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(73 + insp.left, 48 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 6
      path.delete(0, path.length());
      // 6.png → slot 5, id 5, label "01-03", placed at (106, 26).
      path.append(pathPrefix).append("6.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (22,2), (33,16), (13,32), (2,19).
      xPoints[0] = 22;
      yPoints[0] = 2;

      xPoints[1] = 33;
      yPoints[1] = 16;

      xPoints[2] = 13;
      yPoints[2] = 32;

      xPoints[3] = 2;
      yPoints[3] = 19;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[5] = tooth;

      xPoints[0] = 12;
      yPoints[0] = 18;

      xPoints[1] = 19;
      yPoints[1] = 12;

      xPoints[2] = 24;
      yPoints[2] = 17;

      xPoints[3] = 16;
      yPoints[3] = 23;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 5;
      yPoints[0] = 18;

      xPoints[1] = 20;
      yPoints[1] = 5;

      xPoints[2] = 20;
      yPoints[2] = 10;

      xPoints[3] = 11;
      yPoints[3] = 18;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (21,2)–(2,18) beside the edge (22,2)–(2,19).
      scale = new Line2D.Double(21, 2, 2, 18);
      tooth.setOuterScale(scale);

      xPoints[0] = 22;
      yPoints[0] = 4;

      xPoints[1] = 32;
      yPoints[1] = 15;

      xPoints[2] = 25;
      yPoints[2] = 16;

      xPoints[3] = 21;
      yPoints[3] = 11;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 16;
      yPoints[0] = 30;

      xPoints[1] = 31;
      yPoints[1] = 17;

      xPoints[2] = 26;
      yPoints[2] = 17;

      xPoints[3] = 17;
      yPoints[3] = 24;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (34,16)–(15,32) beside the edge (33,16)–(13,32).
      scale = new Line2D.Double(34, 16, 15, 32);
      tooth.setInnerScale(scale);

      xPoints[0] = 14;
      yPoints[0] = 30;

      xPoints[1] = 4;
      yPoints[1] = 19;

      xPoints[2] = 10;
      yPoints[2] = 19;

      xPoints[3] = 15;
      yPoints[3] = 24;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // A single root (4,16), (5,4), (20,4) with a flat top at y 4.
      xRoots[0] = 4;
      yRoots[0] = 16;

      xRoots[1] = 5;
      yRoots[1] = 4;

      xRoots[2] = 20;
      yRoots[2] = 4;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(106 + insp.left, 26 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 7
      path.delete(0, path.length());
      // 7.png → slot 6, id 6, label "01-02", placed at (137, 6). This tooth has four surface
      // elements, two of them triangles.
      path.append(pathPrefix).append("7.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (9,34), (31,26), (27,13), (4,21).
      xPoints[0] = 9;
      yPoints[0] = 34;

      xPoints[1] = 31;
      yPoints[1] = 26;

      xPoints[2] = 27;
      yPoints[2] = 13;

      xPoints[3] = 4;
      yPoints[3] = 21;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[6] = tooth;

      // First element: the quad (5,21), (25,14), (23,21), (13,25) along the outline's edge near y
      // 13–21.
      xPoints[0] = 5;
      yPoints[0] = 21;

      xPoints[1] = 25;
      yPoints[1] = 14;

      xPoints[2] = 23;
      yPoints[2] = 21;

      xPoints[3] = 13;
      yPoints[3] = 25;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (26,12)–(4,20), one pixel outside the edge (27,13)–(4,21).
      scale = new Line2D.Double(26, 12, 4, 20);
      tooth.setOuterScale(scale);

      // xRoots/yRoots serve as plain three-point buffers here. The triangle (26,15), (30,25),
      // (24,21) goes to addToothElement, not addRootElement, so it becomes a surface element.
      xRoots[0] = 26;
      yRoots[0] = 15;

      xRoots[1] = 30;
      yRoots[1] = 25;

      xRoots[2] = 24;
      yRoots[2] = 21;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      // Quad (30,26), (11,33), (13,26), (23,23) along the opposite long edge.
      xPoints[0] = 30;
      yPoints[0] = 26;

      xPoints[1] = 11;
      yPoints[1] = 33;

      xPoints[2] = 13;
      yPoints[2] = 26;

      xPoints[3] = 23;
      yPoints[3] = 23;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (31,28)–(10,35), beside the edge (31,26)–(9,34).
      scale = new Line2D.Double(31, 28, 10, 35);
      tooth.setInnerScale(scale);

      // Second triangular surface element (12,26), (9,33), (6,23), again via addToothElement.
      xRoots[0] = 12;
      yRoots[0] = 26;

      xRoots[1] = 9;
      yRoots[1] = 33;

      xRoots[2] = 6;
      yRoots[2] = 23;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      // The actual root triangles start here, beginning with (14,16), (5,20), (4,7).
      xRoots[0] = 14;
      yRoots[0] = 16;

      xRoots[1] = 5;
      yRoots[1] = 20;

      xRoots[2] = 4;
      yRoots[2] = 7;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      // Second root: (15,16), (13,4), (25,13).
      xRoots[0] = 15;
      yRoots[0] = 16;

      xRoots[1] = 13;
      yRoots[1] = 4;

      xRoots[2] = 25;
      yRoots[2] = 13;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      // Placed at (137, 6), near the top edge of the chart.
      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(137 + insp.left, 6 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 8
      path.delete(0, path.length());
      // 8.png → slot 7, id 7, last of the first arc (0–7), label "01-01". It sits at (169, 0), one
      // of two teeth with a y offset of 0.
      path.append(pathPrefix).append("8.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (3,34), (27,32), (26,17), (2,18).
      xPoints[0] = 3;
      yPoints[0] = 34;

      xPoints[1] = 27;
      yPoints[1] = 32;

      xPoints[2] = 26;
      yPoints[2] = 17;

      xPoints[3] = 2;
      yPoints[3] = 18;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[7] = tooth;

      // Same four-element pattern as tooth 7: quad, triangle, quad, triangle.
      xPoints[0] = 25;
      yPoints[0] = 18;

      xPoints[1] = 4;
      yPoints[1] = 20;

      xPoints[2] = 10;
      yPoints[2] = 25;

      xPoints[3] = 19;
      yPoints[3] = 24;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (2,17)–(26,16), beside the edge (2,18)–(26,17).
      scale = new Line2D.Double(2, 17, 26, 16);
      tooth.setOuterScale(scale);

      // Triangle (26,30), (21,25), (25,19), added as a surface element.
      xRoots[0] = 26;
      yRoots[0] = 30;

      xRoots[1] = 21;
      yRoots[1] = 25;

      xRoots[2] = 25;
      yRoots[2] = 19;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 26;
      yPoints[0] = 31;

      xPoints[1] = 5;
      yPoints[1] = 33;

      xPoints[2] = 10;
      yPoints[2] = 27;

      xPoints[3] = 20;
      yPoints[3] = 26;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (3,35)–(27,33), beside the edge (3,34)–(27,32).
      scale = new Line2D.Double(3, 35, 27, 33);
      tooth.setInnerScale(scale);

      // Triangle (4,31), (3,20), (9,26), also a surface element.
      xRoots[0] = 4;
      yRoots[0] = 31;

      xRoots[1] = 3;
      yRoots[1] = 20;

      xRoots[2] = 9;
      yRoots[2] = 26;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      // One root triangle (24,16), (4,18), (14,4) above the outline's top edge.
      xRoots[0] = 24;
      yRoots[0] = 16;

      xRoots[1] = 4;
      yRoots[1] = 18;

      xRoots[2] = 14;
      yRoots[2] = 4;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(169 + insp.left, 0 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 9
      path.delete(0, path.length());
      // 9.png → slot 8, id 8, first of the second arc (8–15), label "02-01". It sits at (197, 0),
      // 28 pixels right of tooth 8.
      path.append(pathPrefix).append("9.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (28,34), (4,32), (5,17), (29,18) is tooth 8's outline mirrored by x → 31 − x; for
      // example (3,34) → (28,34).
      xPoints[0] = 28;
      yPoints[0] = 34;

      xPoints[1] = 4;
      yPoints[1] = 32;

      xPoints[2] = 5;
      yPoints[2] = 17;

      xPoints[3] = 29;
      yPoints[3] = 18;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      // The same quad/triangle/quad/triangle element pattern as tooth 8 follows.
      permamentTooths[8] = tooth;

      xPoints[0] = 6;
      yPoints[0] = 18;

      xPoints[1] = 27;
      yPoints[1] = 20;

      xPoints[2] = 21;
      yPoints[2] = 25;

      xPoints[3] = 12;
      yPoints[3] = 24;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (29,17)–(5,16).
      scale = new Line2D.Double(29, 17, 5, 16);
      tooth.setOuterScale(scale);

      // Triangular surface element (28,20), (27,31), (23,26).
      xRoots[0] = 28;
      yRoots[0] = 20;

      xRoots[1] = 27;
      yRoots[1] = 31;

      xRoots[2] = 23;
      yRoots[2] = 26;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 26;
      yPoints[0] = 33;

      xPoints[1] = 5;
      yPoints[1] = 31;

      xPoints[2] = 11;
      yPoints[2] = 26;

      xPoints[3] = 21;
      yPoints[3] = 27;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (28,35)–(4,33).
      scale = new Line2D.Double(28, 35, 4, 33);
      tooth.setInnerScale(scale);

      // Second triangular surface element (5,30), (6,19), (10,25).
      xRoots[0] = 5;
      yRoots[0] = 30;

      xRoots[1] = 6;
      yRoots[1] = 19;

      xRoots[2] = 10;
      yRoots[2] = 25;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      // Single root (7,16), (27,18), (17,4).
      xRoots[0] = 7;
      yRoots[0] = 16;

      xRoots[1] = 27;
      yRoots[1] = 18;

      xRoots[2] = 17;
      yRoots[2] = 4;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(197 + insp.left, 0 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 10
      path.delete(0, path.length());
      // 10.png → slot 9, id 9, label "02-02", placed at (226, 6).
      path.append(pathPrefix).append("10.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (26,34), (3,26), (9,13), (31,21).
      xPoints[0] = 26;
      yPoints[0] = 34;

      xPoints[1] = 3;
      yPoints[1] = 26;

      xPoints[2] = 9;
      yPoints[2] = 13;

      xPoints[3] = 31;
      yPoints[3] = 21;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[9] = tooth;

      // Four surface elements again: this quad, a triangle, a quad and a triangle.
      xPoints[0] = 10;
      yPoints[0] = 14;

      xPoints[1] = 29;
      yPoints[1] = 21;

      xPoints[2] = 22;
      yPoints[2] = 25;

      xPoints[3] = 13;
      yPoints[3] = 21;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (31,20)–(10,12).
      scale = new Line2D.Double(31, 20, 10, 12);
      tooth.setOuterScale(scale);

      // Triangle (30,23), (27,33), (24,25) as a surface element.
      xRoots[0] = 30;
      yRoots[0] = 23;

      xRoots[1] = 27;
      yRoots[1] = 33;

      xRoots[2] = 24;
      yRoots[2] = 25;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 25;
      yPoints[0] = 33;

      xPoints[1] = 6;
      yPoints[1] = 26;

      xPoints[2] = 12;
      yPoints[2] = 23;

      xPoints[3] = 22;
      yPoints[3] = 26;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (26,35)–(3,27).
      scale = new Line2D.Double(26, 35, 3, 27);
      tooth.setInnerScale(scale);

      // Triangle (5,26), (9,16), (12,21) as a surface element.
      xRoots[0] = 5;
      yRoots[0] = 26;

      xRoots[1] = 9;
      yRoots[1] = 16;

      xRoots[2] = 12;
      yRoots[2] = 21;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      // Two roots: (10,13), (22,4), (20,16) and (22,17), (31,7), (30,20).
      xRoots[0] = 10;
      yRoots[0] = 13;

      xRoots[1] = 22;
      yRoots[1] = 4;

      xRoots[2] = 20;
      yRoots[2] = 16;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 22;
      yRoots[0] = 17;

      xRoots[1] = 31;
      yRoots[1] = 7;

      xRoots[2] = 30;
      yRoots[2] = 20;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(226 + insp.left, 6 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 11
      path.delete(0, path.length());
      // 11.png → slot 10, id 10, label "02-03", placed at (258, 26).
      path.append(pathPrefix).append("11.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (21,32), (2,16), (13,2), (33,19). The layout returns to five surface quads.
      xPoints[0] = 21;
      yPoints[0] = 32;

      xPoints[1] = 2;
      yPoints[1] = 16;

      xPoints[2] = 13;
      yPoints[2] = 2;

      xPoints[3] = 33;
      yPoints[3] = 19;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[10] = tooth;

      xPoints[0] = 12;
      yPoints[0] = 16;

      xPoints[1] = 16;
      yPoints[1] = 12;

      xPoints[2] = 24;
      yPoints[2] = 18;

      xPoints[3] = 19;
      yPoints[3] = 23;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 15;
      yPoints[0] = 5;

      xPoints[1] = 31;
      yPoints[1] = 18;

      xPoints[2] = 24;
      yPoints[2] = 18;

      xPoints[3] = 16;
      yPoints[3] = 10;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (14,2)–(33,18) beside the edge (13,2)–(33,19).
      scale = new Line2D.Double(14, 2, 33, 18);
      tooth.setOuterScale(scale);

      xPoints[0] = 31;
      yPoints[0] = 19;

      xPoints[1] = 22;
      yPoints[1] = 31;

      xPoints[2] = 20;
      yPoints[2] = 24;

      xPoints[3] = 25;
      yPoints[3] = 19;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 21;
      yPoints[0] = 30;

      xPoints[1] = 5;
      yPoints[1] = 17;

      xPoints[2] = 11;
      yPoints[2] = 18;

      xPoints[3] = 18;
      yPoints[3] = 24;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (20,32)–(2,17) beside the edge (21,32)–(2,16).
      scale = new Line2D.Double(20, 32, 2, 17);
      tooth.setInnerScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 16;

      xPoints[1] = 13;
      yPoints[1] = 4;

      xPoints[2] = 15;
      yPoints[2] = 11;

      xPoints[3] = 11;
      yPoints[3] = 16;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Single root (32,16), (16,4), (31,4).
      xRoots[0] = 32;
      yRoots[0] = 16;

      xRoots[1] = 16;
      yRoots[1] = 4;

      xRoots[2] = 31;
      yRoots[2] = 4;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(258 + insp.left, 26 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 12
      path.delete(0, path.length());
      // 12.png → slot 11, id 11, label "02-04", placed at (283, 48).
      path.append(pathPrefix).append("12.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (16,36), (2,16), (16,6), (31,26).
      xPoints[0] = 16;
      yPoints[0] = 36;

      xPoints[1] = 2;
      yPoints[1] = 16;

      xPoints[2] = 16;
      yPoints[2] = 6;

      xPoints[3] = 31;
      yPoints[3] = 26;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[11] = tooth;

      xPoints[0] = 11;
      yPoints[0] = 19;

      xPoints[1] = 16;
      yPoints[1] = 15;

      xPoints[2] = 23;
      yPoints[2] = 23;

      xPoints[3] = 17;
      yPoints[3] = 27;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 18;
      yPoints[0] = 8;

      xPoints[1] = 29;
      yPoints[1] = 25;

      xPoints[2] = 25;
      yPoints[2] = 24;

      xPoints[3] = 18;
      yPoints[3] = 15;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (32,25)–(18,6) beside the edge (31,26)–(16,6).
      scale = new Line2D.Double(32, 25, 18, 6);
      tooth.setOuterScale(scale);

      xPoints[0] = 18;
      yPoints[0] = 34;

      xPoints[1] = 18;
      yPoints[1] = 28;

      xPoints[2] = 23;
      yPoints[2] = 24;

      xPoints[3] = 29;
      yPoints[3] = 27;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 4;
      yPoints[0] = 17;

      xPoints[1] = 17;
      yPoints[1] = 34;

      xPoints[2] = 16;
      yPoints[2] = 28;

      xPoints[3] = 10;
      yPoints[3] = 20;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (15,36)–(1,17) beside the edge (16,36)–(2,16).
      scale = new Line2D.Double(15, 36, 1, 17);
      tooth.setInnerScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 16;

      xPoints[1] = 16;
      yPoints[1] = 8;

      xPoints[2] = 16;
      yPoints[2] = 14;

      xPoints[3] = 10;
      yPoints[3] = 18;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Two roots. The second reaches x 39, beyond the outline's largest x of 31.
      xRoots[0] = 18;
      yRoots[0] = 7;

      xRoots[1] = 24;
      yRoots[1] = 15;

      xRoots[2] = 30;
      yRoots[2] = 4;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 25;
      yRoots[0] = 16;

      xRoots[1] = 31;
      yRoots[1] = 25;

      xRoots[2] = 39;
      yRoots[2] = 15;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(283 + insp.left, 48 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 13
      path.delete(0, path.length());
      // 13.png → slot 12, id 12, label "02-05", placed at (299, 80).
      path.append(pathPrefix).append("13.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (12,39), (2,10), (22,2), (33,32).
      xPoints[0] = 12;
      yPoints[0] = 39;

      xPoints[1] = 2;
      yPoints[1] = 10;

      xPoints[2] = 22;
      yPoints[2] = 2;

      xPoints[3] = 33;
      yPoints[3] = 32;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[12] = tooth;

      xPoints[0] = 12;
      yPoints[0] = 17;

      xPoints[1] = 19;
      yPoints[1] = 14;

      xPoints[2] = 24;
      yPoints[2] = 25;

      xPoints[3] = 16;
      yPoints[3] = 28;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 24;
      yPoints[0] = 5;

      xPoints[1] = 32;
      yPoints[1] = 30;

      xPoints[2] = 25;
      yPoints[2] = 26;

      xPoints[3] = 21;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (34,31)–(23,2).
      scale = new Line2D.Double(34, 31, 23, 2);
      tooth.setOuterScale(scale);

      xPoints[0] = 13;
      yPoints[0] = 39;

      xPoints[1] = 16;
      yPoints[1] = 30;

      xPoints[2] = 24;
      yPoints[2] = 27;

      xPoints[3] = 32;
      yPoints[3] = 32;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 4;
      yPoints[0] = 12;

      xPoints[1] = 11;
      yPoints[1] = 17;

      xPoints[2] = 15;
      yPoints[2] = 28;

      xPoints[3] = 13;
      yPoints[3] = 38;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (11,39)–(1,10).
      scale = new Line2D.Double(11, 39, 1, 10);
      tooth.setInnerScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 11;

      xPoints[1] = 22;
      yPoints[1] = 4;

      xPoints[2] = 20;
      yPoints[2] = 12;

      xPoints[3] = 11;
      yPoints[3] = 16;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // One root, (33,30), (24,5), (39,13), on the right side.
      xRoots[0] = 33;
      yRoots[0] = 30;

      xRoots[1] = 24;
      yRoots[1] = 5;

      xRoots[2] = 39;
      yRoots[2] = 13;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(299 + insp.left, 80 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 14
      path.delete(0, path.length());
      // 14.png → slot 13, id 13, label "02-06", placed at (311, 117).
      path.append(pathPrefix).append("14.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (8,44), (2,7), (28,2), (35,40).
      xPoints[0] = 8;
      yPoints[0] = 44;

      xPoints[1] = 2;
      yPoints[1] = 7;

      xPoints[2] = 28;
      yPoints[2] = 2;

      xPoints[3] = 35;
      yPoints[3] = 40;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[13] = tooth;

      xPoints[0] = 15;
      yPoints[0] = 32;

      xPoints[1] = 13;
      yPoints[1] = 17;

      xPoints[2] = 22;
      yPoints[2] = 15;

      xPoints[3] = 24;
      yPoints[3] = 30;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 28;
      yPoints[0] = 5;

      xPoints[1] = 33;
      yPoints[1] = 38;

      xPoints[2] = 26;
      yPoints[2] = 30;

      xPoints[3] = 23;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (35,39)–(29,2), on the right of the outline.
      scale = new Line2D.Double(35, 39, 29, 2);
      tooth.setOuterScale(scale);

      xPoints[0] = 11;
      yPoints[0] = 43;

      xPoints[1] = 15;
      yPoints[1] = 33;

      xPoints[2] = 25;
      yPoints[2] = 31;

      xPoints[3] = 34;
      yPoints[3] = 40;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 9;
      yPoints[0] = 42;

      xPoints[1] = 3;
      yPoints[1] = 10;

      xPoints[2] = 11;
      yPoints[2] = 16;

      xPoints[3] = 14;
      yPoints[3] = 32;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (7,44)–(1,7), on the left.
      scale = new Line2D.Double(7, 44, 1, 7);
      tooth.setInnerScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 8;

      xPoints[1] = 27;
      yPoints[1] = 4;

      xPoints[2] = 22;
      yPoints[2] = 14;

      xPoints[3] = 12;
      yPoints[3] = 15;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Three roots pointing right, with tips at x 43, 53 and 47, opposite to the left-pointing
      // roots of teeth 1–3.
      xRoots[0] = 30;
      yRoots[0] = 5;

      xRoots[1] = 43;
      yRoots[1] = 8;

      xRoots[2] = 31;
      yRoots[2] = 15;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 34;
      yRoots[0] = 28;

      xRoots[1] = 32;
      yRoots[1] = 15;

      xRoots[2] = 53;
      yRoots[2] = 18;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 35;
      yRoots[0] = 39;

      xRoots[1] = 33;
      yRoots[1] = 30;

      xRoots[2] = 47;
      yRoots[2] = 33;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(311 + insp.left, 117 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 15
      path.delete(0, path.length());
      // 15.png → slot 14, id 14, label "02-07", placed at (318, 162).
      path.append(pathPrefix).append("15.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (5,42), (2,4), (29,2), (31,40).
      xPoints[0] = 5;
      yPoints[0] = 42;

      xPoints[1] = 2;
      yPoints[1] = 4;

      xPoints[2] = 29;
      yPoints[2] = 2;

      xPoints[3] = 31;
      yPoints[3] = 40;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[14] = tooth;

      xPoints[0] = 13;
      yPoints[0] = 31;

      xPoints[1] = 12;
      yPoints[1] = 15;

      xPoints[2] = 22;
      yPoints[2] = 14;

      xPoints[3] = 23;
      yPoints[3] = 30;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 29;
      yPoints[0] = 5;

      xPoints[1] = 31;
      yPoints[1] = 38;

      xPoints[2] = 24;
      yPoints[2] = 30;

      xPoints[3] = 23;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (32,40)–(30,2) on the right.
      scale = new Line2D.Double(32, 40, 30, 2);
      tooth.setOuterScale(scale);

      xPoints[0] = 6;
      yPoints[0] = 42;

      xPoints[1] = 13;
      yPoints[1] = 32;

      xPoints[2] = 23;
      yPoints[2] = 31;

      xPoints[3] = 30;
      yPoints[3] = 40;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 4;
      yPoints[0] = 7;

      xPoints[1] = 6;
      yPoints[1] = 40;

      xPoints[2] = 11;
      yPoints[2] = 31;

      xPoints[3] = 10;
      yPoints[3] = 15;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (4,42)–(1,4) on the left.
      scale = new Line2D.Double(4, 42, 1, 4);
      tooth.setInnerScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 5;

      xPoints[1] = 29;
      yPoints[1] = 3;

      xPoints[2] = 22;
      yPoints[2] = 13;

      xPoints[3] = 11;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Three roots to the right, with tips at x 40, 48 and 40.
      xRoots[0] = 30;
      yRoots[0] = 4;

      xRoots[1] = 40;
      yRoots[1] = 9;

      xRoots[2] = 31;
      yRoots[2] = 15;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 31;
      yRoots[0] = 16;

      xRoots[1] = 32;
      yRoots[1] = 30;

      xRoots[2] = 48;
      yRoots[2] = 22;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 32;
      yRoots[0] = 32;

      xRoots[1] = 40;
      yRoots[1] = 35;

      xRoots[2] = 32;
      yRoots[2] = 39;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(318 + insp.left, 162 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 16
      path.delete(0, path.length());
      // 16.png → slot 15, id 15, last of the first jaw (0–15), label "02-08", placed at (319,
      // 204).
      path.append(pathPrefix).append("16.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline is the rectangle x 4–31, y 3–41.
      xPoints[0] = 4;
      yPoints[0] = 41;

      xPoints[1] = 4;
      yPoints[1] = 3;

      xPoints[2] = 31;
      yPoints[2] = 3;

      xPoints[3] = 31;
      yPoints[3] = 41;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[15] = tooth;

      xPoints[0] = 13;
      yPoints[0] = 30;

      xPoints[1] = 13;
      yPoints[1] = 15;

      xPoints[2] = 23;
      yPoints[2] = 15;

      xPoints[3] = 23;
      yPoints[3] = 30;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 30;
      yPoints[0] = 7;

      xPoints[1] = 30;
      yPoints[1] = 39;

      xPoints[2] = 24;
      yPoints[2] = 31;

      xPoints[3] = 24;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale: a vertical line at x 32, one pixel right of the outline.
      scale = new Line2D.Double(32, 41, 32, 3);
      tooth.setOuterScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 41;

      xPoints[1] = 12;
      yPoints[1] = 32;

      xPoints[2] = 24;
      yPoints[2] = 32;

      xPoints[3] = 30;
      yPoints[3] = 41;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 5;
      yPoints[0] = 38;

      xPoints[1] = 5;
      yPoints[1] = 7;

      xPoints[2] = 11;
      yPoints[2] = 13;

      xPoints[3] = 11;
      yPoints[3] = 32;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale: a vertical line at x 3, given top to bottom, whereas the outer one runs from
      // y 41 to 3.
      scale = new Line2D.Double(3, 3, 3, 41);
      tooth.setInnerScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 4;

      xPoints[1] = 30;
      yPoints[1] = 4;

      xPoints[2] = 23;
      yPoints[2] = 14;

      xPoints[3] = 12;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Three roots on the base line x 31, with tips at x 40, 48 and 39.
      xRoots[0] = 31;
      yRoots[0] = 4;

      xRoots[1] = 31;
      yRoots[1] = 16;

      xRoots[2] = 40;
      yRoots[2] = 12;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 31;
      yRoots[0] = 17;

      xRoots[1] = 31;
      yRoots[1] = 31;

      xRoots[2] = 48;
      yRoots[2] = 24;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 31;
      yRoots[0] = 32;

      xRoots[1] = 31;
      yRoots[1] = 40;

      xRoots[2] = 39;
      yRoots[2] = 37;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(319 + insp.left, 204 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 17
      path.delete(0, path.length());
      // 17.png → slot 16, id 16, first of the second jaw (16–31), label "03-08". It sits at (319,
      // 251), 47 pixels below tooth 16.
      path.append(pathPrefix).append("17.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline is the rectangle x 4–31, y 2–40.
      xPoints[0] = 4;
      yPoints[0] = 2;

      xPoints[1] = 4;
      yPoints[1] = 40;

      xPoints[2] = 31;
      yPoints[2] = 40;

      xPoints[3] = 31;
      yPoints[3] = 2;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[16] = tooth;

      xPoints[0] = 13;
      yPoints[0] = 14;

      xPoints[1] = 13;
      yPoints[1] = 29;

      xPoints[2] = 23;
      yPoints[2] = 29;

      xPoints[3] = 23;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 29;
      yPoints[0] = 5;

      xPoints[1] = 29;
      yPoints[1] = 37;

      xPoints[2] = 24;
      yPoints[2] = 29;

      xPoints[3] = 24;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale: a vertical line at x 32.
      scale = new Line2D.Double(32, 40, 32, 2);
      tooth.setOuterScale(scale);

      xPoints[0] = 5;
      yPoints[0] = 40;

      xPoints[1] = 30;
      yPoints[1] = 39;

      xPoints[2] = 22;
      yPoints[2] = 30;

      xPoints[3] = 12;
      yPoints[3] = 30;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 5;
      yPoints[0] = 5;

      xPoints[1] = 5;
      yPoints[1] = 38;

      xPoints[2] = 11;
      yPoints[2] = 30;

      xPoints[3] = 11;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale: a vertical line at x 3.
      scale = new Line2D.Double(3, 40, 3, 2);
      tooth.setInnerScale(scale);

      xPoints[0] = 5;
      yPoints[0] = 3;

      xPoints[1] = 30;
      yPoints[1] = 3;

      xPoints[2] = 22;
      yPoints[2] = 12;

      xPoints[3] = 12;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Three roots on x 31, with tips at x 38, 48 and 40.
      xRoots[0] = 31;
      yRoots[0] = 4;

      xRoots[1] = 31;
      yRoots[1] = 12;

      xRoots[2] = 38;
      yRoots[2] = 8;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 31;
      yRoots[0] = 14;

      xRoots[1] = 31;
      yRoots[1] = 27;

      xRoots[2] = 48;
      yRoots[2] = 20;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 31;
      yRoots[0] = 28;

      xRoots[1] = 31;
      yRoots[1] = 39;

      xRoots[2] = 40;
      yRoots[2] = 33;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(319 + insp.left, 251 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 18
      path.delete(0, path.length());
      // 18.png → slot 17, id 17, label "03-07", placed at (318, 292).
      path.append(pathPrefix).append("18.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,40), (5,2), (31,4), (29,42).
      xPoints[0] = 2;
      yPoints[0] = 40;

      xPoints[1] = 5;
      yPoints[1] = 2;

      xPoints[2] = 31;
      yPoints[2] = 4;

      xPoints[3] = 29;
      yPoints[3] = 42;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[17] = tooth;

      xPoints[0] = 12;
      yPoints[0] = 30;

      xPoints[1] = 13;
      yPoints[1] = 14;

      xPoints[2] = 22;
      yPoints[2] = 15;

      xPoints[3] = 21;
      yPoints[3] = 30;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 31;
      yPoints[0] = 6;

      xPoints[1] = 29;
      yPoints[1] = 40;

      xPoints[2] = 23;
      yPoints[2] = 30;

      xPoints[3] = 25;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (30,42)–(32,4) beside the right edge.
      scale = new Line2D.Double(30, 42, 32, 4);
      tooth.setOuterScale(scale);

      xPoints[0] = 3;
      yPoints[0] = 39;

      xPoints[1] = 28;
      yPoints[1] = 41;

      xPoints[2] = 22;
      yPoints[2] = 32;

      xPoints[3] = 11;
      yPoints[3] = 31;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 4;
      yPoints[0] = 39;

      xPoints[1] = 6;
      yPoints[1] = 5;

      xPoints[2] = 11;
      yPoints[2] = 13;

      xPoints[3] = 10;
      yPoints[3] = 29;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (1,40)–(4,3) beside the left edge.
      scale = new Line2D.Double(1, 40, 4, 3);
      tooth.setInnerScale(scale);

      xPoints[0] = 6;
      yPoints[0] = 4;

      xPoints[1] = 30;
      yPoints[1] = 5;

      xPoints[2] = 23;
      yPoints[2] = 13;

      xPoints[3] = 12;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Three roots to the right, with tips at x 40, 48 and 40.
      xRoots[0] = 32;
      yRoots[0] = 5;

      xRoots[1] = 32;
      yRoots[1] = 13;

      xRoots[2] = 40;
      yRoots[2] = 9;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 32;
      yRoots[0] = 15;

      xRoots[1] = 31;
      yRoots[1] = 29;

      xRoots[2] = 48;
      yRoots[2] = 23;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 31;
      yRoots[0] = 29;

      xRoots[1] = 30;
      yRoots[1] = 41;

      xRoots[2] = 40;
      yRoots[2] = 35;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(318 + insp.left, 292 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 19
      path.delete(0, path.length());
      // 19.png → slot 18, id 18, label "03-06", placed at (311, 332).
      path.append(pathPrefix).append("19.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,41), (8,4), (35,8), (28,46).
      xPoints[0] = 2;
      yPoints[0] = 41;

      xPoints[1] = 8;
      yPoints[1] = 4;

      xPoints[2] = 35;
      yPoints[2] = 8;

      xPoints[3] = 28;
      yPoints[3] = 46;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[18] = tooth;

      xPoints[0] = 12;
      yPoints[0] = 32;

      xPoints[1] = 15;
      yPoints[1] = 17;

      xPoints[2] = 25;
      yPoints[2] = 18;

      xPoints[3] = 22;
      yPoints[3] = 33;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 34;
      yPoints[0] = 11;

      xPoints[1] = 28;
      yPoints[1] = 42;

      xPoints[2] = 23;
      yPoints[2] = 34;

      xPoints[3] = 26;
      yPoints[3] = 18;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (29,46)–(36,8).
      scale = new Line2D.Double(29, 46, 36, 8);
      tooth.setOuterScale(scale);

      xPoints[0] = 3;
      yPoints[0] = 40;

      xPoints[1] = 27;
      yPoints[1] = 45;

      xPoints[2] = 22;
      yPoints[2] = 35;

      xPoints[3] = 13;
      yPoints[3] = 33;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 9;
      yPoints[0] = 7;

      xPoints[1] = 4;
      yPoints[1] = 39;

      xPoints[2] = 11;
      yPoints[2] = 32;

      xPoints[3] = 14;
      yPoints[3] = 16;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (1,41)–(7,4).
      scale = new Line2D.Double(1, 41, 7, 4);
      tooth.setInnerScale(scale);

      xPoints[0] = 10;
      yPoints[0] = 5;

      xPoints[1] = 34;
      yPoints[1] = 9;

      xPoints[2] = 26;
      yPoints[2] = 17;

      xPoints[3] = 15;
      yPoints[3] = 15;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Three roots with tips at x 47, 53 and 44.
      xRoots[0] = 35;
      yRoots[0] = 9;

      xRoots[1] = 34;
      yRoots[1] = 18;

      xRoots[2] = 47;
      yRoots[2] = 15;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 34;
      yRoots[0] = 19;

      xRoots[1] = 31;
      yRoots[1] = 33;

      xRoots[2] = 53;
      yRoots[2] = 30;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 31;
      yRoots[0] = 34;

      xRoots[1] = 29;
      yRoots[1] = 44;

      xRoots[2] = 44;
      yRoots[2] = 41;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(311 + insp.left, 332 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 20
      path.delete(0, path.length());
      // 20.png → slot 19, id 19, label "03-05", placed at (299, 377).
      path.append(pathPrefix).append("20.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,31), (13,1), (33,9), (22,39).
      xPoints[0] = 2;
      yPoints[0] = 31;

      xPoints[1] = 13;
      yPoints[1] = 1;

      xPoints[2] = 33;
      yPoints[2] = 9;

      xPoints[3] = 22;
      yPoints[3] = 39;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[19] = tooth;

      xPoints[0] = 12;
      yPoints[0] = 24;

      xPoints[1] = 16;
      yPoints[1] = 13;

      xPoints[2] = 24;
      yPoints[2] = 16;

      xPoints[3] = 20;
      yPoints[3] = 28;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 32;
      yPoints[0] = 11;

      xPoints[1] = 23;
      yPoints[1] = 37;

      xPoints[2] = 21;
      yPoints[2] = 28;

      xPoints[3] = 25;
      yPoints[3] = 16;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (23,39)–(34,10).
      scale = new Line2D.Double(23, 39, 34, 10);
      tooth.setOuterScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 31;

      xPoints[1] = 22;
      yPoints[1] = 37;

      xPoints[2] = 19;
      yPoints[2] = 29;

      xPoints[3] = 11;
      yPoints[3] = 26;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 4;
      yPoints[0] = 30;

      xPoints[1] = 12;
      yPoints[1] = 4;

      xPoints[2] = 15;
      yPoints[2] = 12;

      xPoints[3] = 11;
      yPoints[3] = 24;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (1,31)–(11,2).
      scale = new Line2D.Double(1, 31, 11, 2);
      tooth.setInnerScale(scale);

      xPoints[0] = 13;
      yPoints[0] = 3;

      xPoints[1] = 32;
      yPoints[1] = 10;

      xPoints[2] = 24;
      yPoints[2] = 15;

      xPoints[3] = 16;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // One root: (33,11), (24,37), (39,29).
      xRoots[0] = 33;
      yRoots[0] = 11;

      xRoots[1] = 24;
      yRoots[1] = 37;

      xRoots[2] = 39;
      yRoots[2] = 29;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(299 + insp.left, 377 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 21
      path.delete(0, path.length());
      // 21.png → slot 20, id 20, label "03-04", placed at (283, 412).
      path.append(pathPrefix).append("21.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,22), (17,2), (31,12), (17,32).
      xPoints[0] = 2;
      yPoints[0] = 22;

      xPoints[1] = 17;
      yPoints[1] = 2;

      xPoints[2] = 31;
      yPoints[2] = 12;

      xPoints[3] = 17;
      yPoints[3] = 32;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[20] = tooth;

      xPoints[0] = 11;
      yPoints[0] = 20;

      xPoints[1] = 17;
      yPoints[1] = 12;

      xPoints[2] = 23;
      yPoints[2] = 15;

      xPoints[3] = 17;
      yPoints[3] = 24;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 18;
      yPoints[0] = 30;

      xPoints[1] = 29;
      yPoints[1] = 13;

      xPoints[2] = 24;
      yPoints[2] = 15;

      xPoints[3] = 18;
      yPoints[3] = 23;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (18,33)–(32,12).
      scale = new Line2D.Double(18, 33, 32, 12);
      tooth.setOuterScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 23;

      xPoints[1] = 16;
      yPoints[1] = 31;

      xPoints[2] = 16;
      yPoints[2] = 25;

      xPoints[3] = 11;
      yPoints[3] = 21;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 4;
      yPoints[0] = 22;

      xPoints[1] = 17;
      yPoints[1] = 3;

      xPoints[2] = 15;
      yPoints[2] = 12;

      xPoints[3] = 10;
      yPoints[3] = 19;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (2,21)–(15,2).
      scale = new Line2D.Double(2, 21, 15, 2);
      tooth.setInnerScale(scale);

      xPoints[0] = 18;
      yPoints[0] = 4;

      xPoints[1] = 29;
      yPoints[1] = 12;

      xPoints[2] = 23;
      yPoints[2] = 14;

      xPoints[3] = 18;
      yPoints[3] = 10;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Two roots: (25,22), (31,14), (39,24) and (18,32), (24,23), (30,35).
      xRoots[0] = 25;
      yRoots[0] = 22;

      xRoots[1] = 31;
      yRoots[1] = 14;

      xRoots[2] = 39;
      yRoots[2] = 24;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 18;
      yRoots[0] = 32;

      xRoots[1] = 24;
      yRoots[1] = 23;

      xRoots[2] = 30;
      yRoots[2] = 35;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(283 + insp.left, 412 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 22
      path.delete(0, path.length());
      // 22.png → slot 21, id 21, label "03-03", placed at (258, 437).
      path.append(pathPrefix).append("22.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,19), (21,4), (32,16), (13,33).
      xPoints[0] = 2;
      yPoints[0] = 19;

      xPoints[1] = 21;
      yPoints[1] = 4;

      xPoints[2] = 32;
      yPoints[2] = 16;

      xPoints[3] = 13;
      yPoints[3] = 33;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[21] = tooth;

      xPoints[0] = 12;
      yPoints[0] = 19;

      xPoints[1] = 19;
      yPoints[1] = 13;

      xPoints[2] = 24;
      yPoints[2] = 17;

      xPoints[3] = 16;
      yPoints[3] = 24;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 30;
      yPoints[0] = 18;

      xPoints[1] = 14;
      yPoints[1] = 32;

      xPoints[2] = 16;
      yPoints[2] = 26;

      xPoints[3] = 24;
      yPoints[3] = 18;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (14,33)–(32,16).
      scale = new Line2D.Double(14, 33, 32, 16);
      tooth.setOuterScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 20;

      xPoints[1] = 14;
      yPoints[1] = 32;

      xPoints[2] = 15;
      yPoints[2] = 25;

      xPoints[3] = 10;
      yPoints[3] = 20;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 3;
      yPoints[0] = 19;

      xPoints[1] = 22;
      yPoints[1] = 4;

      xPoints[2] = 19;
      yPoints[2] = 11;

      xPoints[3] = 10;
      yPoints[3] = 18;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (2,18)–(20,3).
      scale = new Line2D.Double(2, 18, 20, 3);
      tooth.setInnerScale(scale);

      xPoints[0] = 22;
      yPoints[0] = 5;

      xPoints[1] = 32;
      yPoints[1] = 17;

      xPoints[2] = 24;
      yPoints[2] = 17;

      xPoints[3] = 21;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // One root: (16,32), (32,18), (31,32).
      xRoots[0] = 16;
      yRoots[0] = 32;

      xRoots[1] = 32;
      yRoots[1] = 18;

      xRoots[2] = 31;
      yRoots[2] = 32;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(258 + insp.left, 437 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 23
      path.delete(0, path.length());
      // 23.png → slot 22, id 22, label "03-02", placed at (228, 455). It has four surface
      // elements, two of them triangular.
      path.append(pathPrefix).append("23.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,10), (25,3), (29,16), (6,24).
      xPoints[0] = 2;
      yPoints[0] = 10;

      xPoints[1] = 25;
      yPoints[1] = 3;

      xPoints[2] = 29;
      yPoints[2] = 16;

      xPoints[3] = 6;
      yPoints[3] = 24;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[22] = tooth;

      xPoints[0] = 7;
      yPoints[0] = 24;

      xPoints[1] = 11;
      yPoints[1] = 16;

      xPoints[2] = 20;
      yPoints[2] = 13;

      xPoints[3] = 28;
      yPoints[3] = 16;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (7,25)–(29,17).
      scale = new Line2D.Double(7, 25, 29, 17);
      tooth.setOuterScale(scale);

      // Triangle (7,22), (3,12), (10,16) as a surface element.
      xRoots[0] = 7;
      yRoots[0] = 22;

      xRoots[1] = 3;
      yRoots[1] = 12;

      xRoots[2] = 10;
      yRoots[2] = 16;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 4;
      yPoints[0] = 11;

      xPoints[1] = 23;
      yPoints[1] = 5;

      xPoints[2] = 20;
      yPoints[2] = 11;

      xPoints[3] = 10;
      yPoints[3] = 15;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (2,9)–(25,2).
      scale = new Line2D.Double(2, 9, 25, 2);
      tooth.setInnerScale(scale);

      // Triangle (24,5), (28,15), (21,11) as a surface element.
      xRoots[0] = 24;
      yRoots[0] = 5;

      xRoots[1] = 28;
      yRoots[1] = 15;

      xRoots[2] = 21;
      yRoots[2] = 11;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      // Two roots: (29,17), (20,21), (29,30) and (8,24), (19,22), (20,33).
      xRoots[0] = 29;
      yRoots[0] = 17;

      xRoots[1] = 20;
      yRoots[1] = 21;

      xRoots[2] = 29;
      yRoots[2] = 30;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 8;
      yRoots[0] = 24;

      xRoots[1] = 19;
      yRoots[1] = 22;

      xRoots[2] = 20;
      yRoots[2] = 33;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(228 + insp.left, 455 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 24
      path.delete(0, path.length());
      // 24.png → slot 23, id 23, last of the third arc (16–23), label "03-01". It sits at (198,
      // 463), one of two teeth with the largest y offset.
      path.append(pathPrefix).append("24.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (3,4), (27,2), (28,17), (4,19).
      xPoints[0] = 3;
      yPoints[0] = 4;

      xPoints[1] = 27;
      yPoints[1] = 2;

      xPoints[2] = 28;
      yPoints[2] = 17;

      xPoints[3] = 4;
      yPoints[3] = 19;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[23] = tooth;

      xPoints[0] = 5;
      yPoints[0] = 19;

      xPoints[1] = 27;
      yPoints[1] = 17;

      xPoints[2] = 21;
      yPoints[2] = 12;

      xPoints[3] = 11;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (4,20)–(28,18).
      scale = new Line2D.Double(4, 20, 28, 18);
      tooth.setOuterScale(scale);

      // Triangle (5,17), (4,6), (10,12) as a surface element.
      xRoots[0] = 5;
      yRoots[0] = 17;

      xRoots[1] = 4;
      yRoots[1] = 6;

      xRoots[2] = 10;
      yRoots[2] = 12;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 5;
      yPoints[0] = 5;

      xPoints[1] = 25;
      yPoints[1] = 4;

      xPoints[2] = 20;
      yPoints[2] = 10;

      xPoints[3] = 10;
      yPoints[3] = 11;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (3,3)–(27,2).
      scale = new Line2D.Double(3, 3, 27, 2);
      tooth.setInnerScale(scale);

      // Triangle (27,4), (27,16), (22,10) as a surface element.
      xRoots[0] = 27;
      yRoots[0] = 4;

      xRoots[1] = 27;
      yRoots[1] = 16;

      xRoots[2] = 22;
      yRoots[2] = 10;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      // One root: (6,20), (26,19), (16,33).
      xRoots[0] = 6;
      yRoots[0] = 20;

      xRoots[1] = 26;
      yRoots[1] = 19;

      xRoots[2] = 16;
      yRoots[2] = 33;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(198 + insp.left, 463 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 25
      path.delete(0, path.length());
      // 25.png → slot 24, id 24, first of the last arc (24–31), label "04-01", placed at (169,
      // 463).
      path.append(pathPrefix).append("25.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (4,2), (28,4), (27,19), (3,17) is tooth 24's outline mirrored by x → 31 − x; for
      // example (3,4) → (28,4).
      xPoints[0] = 4;
      yPoints[0] = 2;

      xPoints[1] = 28;
      yPoints[1] = 4;

      xPoints[2] = 27;
      yPoints[2] = 19;

      xPoints[3] = 3;
      yPoints[3] = 17;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[24] = tooth;

      xPoints[0] = 4;
      yPoints[0] = 17;

      xPoints[1] = 26;
      yPoints[1] = 18;

      xPoints[2] = 20;
      yPoints[2] = 12;

      xPoints[3] = 10;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (3,18)–(27,20).
      scale = new Line2D.Double(3, 18, 27, 20);
      tooth.setOuterScale(scale);

      // Triangle (4,16), (5,5), (10,10) as a surface element.
      xRoots[0] = 4;
      yRoots[0] = 16;

      xRoots[1] = 5;
      yRoots[1] = 5;

      xRoots[2] = 10;
      yRoots[2] = 10;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 6;
      yPoints[0] = 4;

      xPoints[1] = 27;
      yPoints[1] = 5;

      xPoints[2] = 21;
      yPoints[2] = 11;

      xPoints[3] = 12;
      yPoints[3] = 10;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (4,1)–(28,3).
      scale = new Line2D.Double(4, 1, 28, 3);
      tooth.setInnerScale(scale);

      // Triangle (27,7), (26,17), (22,11) as a surface element.
      xRoots[0] = 27;
      yRoots[0] = 7;

      xRoots[1] = 26;
      yRoots[1] = 17;

      xRoots[2] = 22;
      yRoots[2] = 11;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      // One root: (5,18), (26,20), (15,33).
      xRoots[0] = 5;
      yRoots[0] = 18;

      xRoots[1] = 26;
      yRoots[1] = 20;

      xRoots[2] = 15;
      yRoots[2] = 33;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(169 + insp.left, 463 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 26
      path.delete(0, path.length());
      // 26.png → slot 25, id 25, label "04-02", placed at (137, 455).
      path.append(pathPrefix).append("26.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (8,3), (31,11), (26,24), (4,16).
      xPoints[0] = 8;
      yPoints[0] = 3;

      xPoints[1] = 31;
      yPoints[1] = 11;

      xPoints[2] = 26;
      yPoints[2] = 24;

      xPoints[3] = 4;
      yPoints[3] = 16;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[25] = tooth;

      xPoints[0] = 5;
      yPoints[0] = 16;

      xPoints[1] = 26;
      yPoints[1] = 24;

      xPoints[2] = 23;
      yPoints[2] = 16;

      xPoints[3] = 14;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (26,25)–(4,17).
      scale = new Line2D.Double(26, 25, 4, 17);
      tooth.setOuterScale(scale);

      // Triangle (5,16), (9,5), (12,12) as a surface element.
      xRoots[0] = 5;
      yRoots[0] = 16;

      xRoots[1] = 9;
      yRoots[1] = 5;

      xRoots[2] = 12;
      yRoots[2] = 12;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 10;
      yPoints[0] = 4;

      xPoints[1] = 31;
      yPoints[1] = 11;

      xPoints[2] = 24;
      yPoints[2] = 15;

      xPoints[3] = 13;
      yPoints[3] = 11;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (9,2)–(31,9).
      scale = new Line2D.Double(9, 2, 31, 9);
      tooth.setInnerScale(scale);

      // Triangle (27,22), (31,12), (24,16) as a surface element.
      xRoots[0] = 27;
      yRoots[0] = 22;

      xRoots[1] = 31;
      yRoots[1] = 12;

      xRoots[2] = 24;
      yRoots[2] = 16;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      // Two roots: (15,21), (25,25), (14,33) and (5,17), (14,21), (4,31).
      xRoots[0] = 15;
      yRoots[0] = 21;

      xRoots[1] = 25;
      yRoots[1] = 25;

      xRoots[2] = 14;
      yRoots[2] = 33;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 5;
      yRoots[0] = 17;

      xRoots[1] = 14;
      yRoots[1] = 21;

      xRoots[2] = 4;
      yRoots[2] = 31;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(137 + insp.left, 455 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 27
      path.delete(0, path.length());
      // 27.png → slot 26, id 26, label "04-03", placed at (106, 437).
      path.append(pathPrefix).append("27.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (13,2), (33,18), (22,31), (3,14).
      xPoints[0] = 13;
      yPoints[0] = 2;

      xPoints[1] = 33;
      yPoints[1] = 18;

      xPoints[2] = 22;
      yPoints[2] = 31;

      xPoints[3] = 3;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[26] = tooth;

      xPoints[0] = 12;
      yPoints[0] = 16;

      xPoints[1] = 20;
      yPoints[1] = 23;

      xPoints[2] = 24;
      yPoints[2] = 18;

      xPoints[3] = 17;
      yPoints[3] = 11;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 6;
      yPoints[0] = 17;

      xPoints[1] = 21;
      yPoints[1] = 30;

      xPoints[2] = 19;
      yPoints[2] = 24;

      xPoints[3] = 11;
      yPoints[3] = 17;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (21,32)–(3,15).
      scale = new Line2D.Double(21, 32, 3, 15);
      tooth.setOuterScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 15;

      xPoints[1] = 14;
      yPoints[1] = 4;

      xPoints[2] = 15;
      yPoints[2] = 11;

      xPoints[3] = 11;
      yPoints[3] = 16;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 32;
      yPoints[0] = 18;

      xPoints[1] = 15;
      yPoints[1] = 4;

      xPoints[2] = 17;
      yPoints[2] = 10;

      xPoints[3] = 25;
      yPoints[3] = 17;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (14,2)–(33,17).
      scale = new Line2D.Double(14, 2, 33, 17);
      tooth.setInnerScale(scale);

      xPoints[0] = 22;
      yPoints[0] = 30;

      xPoints[1] = 21;
      yPoints[1] = 23;

      xPoints[2] = 25;
      yPoints[2] = 19;

      xPoints[3] = 32;
      yPoints[3] = 19;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // One root: (4,17), (21,31), (5,31).
      xRoots[0] = 4;
      yRoots[0] = 17;

      xRoots[1] = 21;
      yRoots[1] = 31;

      xRoots[2] = 5;
      yRoots[2] = 31;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(106 + insp.left, 437 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 28
      path.delete(0, path.length());
      // 28.png → slot 27, id 27, label "04-04", placed at (73, 412).
      path.append(pathPrefix).append("28.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (26,2), (40,22), (25,32), (11,12).
      xPoints[0] = 26;
      yPoints[0] = 2;

      xPoints[1] = 40;
      yPoints[1] = 22;

      xPoints[2] = 25;
      yPoints[2] = 32;

      xPoints[3] = 11;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[27] = tooth;

      xPoints[0] = 20;
      yPoints[0] = 15;

      xPoints[1] = 26;
      yPoints[1] = 12;

      xPoints[2] = 32;
      yPoints[2] = 20;

      xPoints[3] = 26;
      yPoints[3] = 23;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 25;
      yPoints[0] = 30;

      xPoints[1] = 13;
      yPoints[1] = 13;

      xPoints[2] = 19;
      yPoints[2] = 16;

      xPoints[3] = 25;
      yPoints[3] = 24;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (24,32)–(11,13).
      scale = new Line2D.Double(24, 32, 11, 13);
      tooth.setOuterScale(scale);

      xPoints[0] = 14;
      yPoints[0] = 11;

      xPoints[1] = 25;
      yPoints[1] = 4;

      xPoints[2] = 25;
      yPoints[2] = 11;

      xPoints[3] = 19;
      yPoints[3] = 15;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 26;
      yPoints[0] = 4;

      xPoints[1] = 38;
      yPoints[1] = 21;

      xPoints[2] = 33;
      yPoints[2] = 20;

      xPoints[3] = 27;
      yPoints[3] = 11;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (27,2)–(40,21).
      scale = new Line2D.Double(27, 2, 40, 21);
      tooth.setInnerScale(scale);

      xPoints[0] = 27;
      yPoints[0] = 31;

      xPoints[1] = 27;
      yPoints[1] = 24;

      xPoints[2] = 33;
      yPoints[2] = 21;

      xPoints[3] = 39;
      yPoints[3] = 23;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Two roots: (18,23), (24,32), (12,35) and (12,13), (18,22), (3,24).
      xRoots[0] = 18;
      yRoots[0] = 23;

      xRoots[1] = 24;
      yRoots[1] = 32;

      xRoots[2] = 12;
      yRoots[2] = 35;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 12;
      yRoots[0] = 13;

      xRoots[1] = 18;
      yRoots[1] = 22;

      xRoots[2] = 3;
      yRoots[2] = 24;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(73 + insp.left, 412 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 29
      path.delete(0, path.length());
      // 29.png → slot 28, id 28, label "04-05", placed at (55, 377).
      path.append(pathPrefix).append("29.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (30,2), (39,31), (20,39), (9,9).
      xPoints[0] = 30;
      yPoints[0] = 2;

      xPoints[1] = 39;
      yPoints[1] = 31;

      xPoints[2] = 20;
      yPoints[2] = 39;

      xPoints[3] = 9;
      yPoints[3] = 9;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[28] = tooth;

      xPoints[0] = 19;
      yPoints[0] = 16;

      xPoints[1] = 23;
      yPoints[1] = 28;

      xPoints[2] = 31;
      yPoints[2] = 24;

      xPoints[3] = 26;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 11;
      yPoints[0] = 12;

      xPoints[1] = 20;
      yPoints[1] = 37;

      xPoints[2] = 22;
      yPoints[2] = 27;

      xPoints[3] = 17;
      yPoints[3] = 16;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (8,10)–(18,38).
      scale = new Line2D.Double(8, 10, 18, 38);
      tooth.setOuterScale(scale);

      xPoints[0] = 11;
      yPoints[0] = 10;

      xPoints[1] = 30;
      yPoints[1] = 3;

      xPoints[2] = 26;
      yPoints[2] = 13;

      xPoints[3] = 18;
      yPoints[3] = 15;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 30;
      yPoints[0] = 4;

      xPoints[1] = 38;
      yPoints[1] = 29;

      xPoints[2] = 32;
      yPoints[2] = 24;

      xPoints[3] = 28;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (31,2)–(40,30).
      scale = new Line2D.Double(31, 2, 40, 30);
      tooth.setInnerScale(scale);

      xPoints[0] = 21;
      yPoints[0] = 38;

      xPoints[1] = 39;
      yPoints[1] = 31;

      xPoints[2] = 31;
      yPoints[2] = 26;

      xPoints[3] = 23;
      yPoints[3] = 29;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // One root: (9,11), (18,36), (3,29).
      xRoots[0] = 9;
      yRoots[0] = 11;

      xRoots[1] = 18;
      yRoots[1] = 36;

      xRoots[2] = 3;
      yRoots[2] = 29;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(55 + insp.left, 377 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 30
      path.delete(0, path.length());
      // 30.png → slot 29, id 29, label "04-06", placed at (28, 334).
      path.append(pathPrefix).append("30.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (48,2), (54,39), (28,44), (22,6).
      xPoints[0] = 48;
      yPoints[0] = 2;

      xPoints[1] = 54;
      yPoints[1] = 39;

      xPoints[2] = 28;
      yPoints[2] = 44;

      xPoints[3] = 22;
      yPoints[3] = 6;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[29] = tooth;

      xPoints[0] = 32;
      yPoints[0] = 16;

      xPoints[1] = 34;
      yPoints[1] = 32;

      xPoints[2] = 44;
      yPoints[2] = 30;

      xPoints[3] = 42;
      yPoints[3] = 15;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 23;
      yPoints[0] = 10;

      xPoints[1] = 29;
      yPoints[1] = 42;

      xPoints[2] = 33;
      yPoints[2] = 32;

      xPoints[3] = 30;
      yPoints[3] = 16;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (20,6)–(27,43) beside the left edge.
      scale = new Line2D.Double(20, 6, 27, 43);
      tooth.setOuterScale(scale);

      xPoints[0] = 23;
      yPoints[0] = 7;

      xPoints[1] = 47;
      yPoints[1] = 3;

      xPoints[2] = 42;
      yPoints[2] = 13;

      xPoints[3] = 31;
      yPoints[3] = 15;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 47;
      yPoints[0] = 4;

      xPoints[1] = 53;
      yPoints[1] = 37;

      xPoints[2] = 45;
      yPoints[2] = 30;

      xPoints[3] = 43;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (49,2)–(55,39) beside the right edge.
      scale = new Line2D.Double(49, 2, 55, 39);
      tooth.setInnerScale(scale);

      xPoints[0] = 30;
      yPoints[0] = 43;

      xPoints[1] = 53;
      yPoints[1] = 39;

      xPoints[2] = 44;
      yPoints[2] = 31;

      xPoints[3] = 34;
      yPoints[3] = 34;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Three roots pointing left, with tips at x 12, 4 and 10.
      xRoots[0] = 28;
      yRoots[0] = 42;

      xRoots[1] = 12;
      yRoots[1] = 39;

      xRoots[2] = 26;
      yRoots[2] = 32;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 26;
      yRoots[0] = 31;

      xRoots[1] = 4;
      yRoots[1] = 28;

      xRoots[2] = 23;
      yRoots[2] = 18;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 23;
      yRoots[0] = 16;

      xRoots[1] = 10;
      yRoots[1] = 13;

      xRoots[2] = 22;
      yRoots[2] = 7;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(28 + insp.left, 334 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 31
      path.delete(0, path.length());
      // 31.png → slot 30, id 30, label "04-07", placed at (24, 292).
      path.append(pathPrefix).append("31.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (24,42), (51,40), (48,2), (22,4).
      xPoints[0] = 24;
      yPoints[0] = 42;

      xPoints[1] = 51;
      yPoints[1] = 40;

      xPoints[2] = 48;
      yPoints[2] = 2;

      xPoints[3] = 22;
      yPoints[3] = 4;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[30] = tooth;

      xPoints[0] = 31;
      yPoints[0] = 15;

      xPoints[1] = 32;
      yPoints[1] = 30;

      xPoints[2] = 42;
      yPoints[2] = 29;

      xPoints[3] = 40;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 23;
      yPoints[0] = 6;

      xPoints[1] = 25;
      yPoints[1] = 40;

      xPoints[2] = 31;
      yPoints[2] = 31;

      xPoints[3] = 29;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (21,4)–(23,42).
      scale = new Line2D.Double(21, 4, 23, 42);
      tooth.setOuterScale(scale);

      xPoints[0] = 23;
      yPoints[0] = 5;

      xPoints[1] = 48;
      yPoints[1] = 3;

      xPoints[2] = 42;
      yPoints[2] = 12;

      xPoints[3] = 31;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 47;
      yPoints[0] = 6;

      xPoints[1] = 50;
      yPoints[1] = 38;

      xPoints[2] = 43;
      yPoints[2] = 29;

      xPoints[3] = 42;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (49,2)–(52,40).
      scale = new Line2D.Double(49, 2, 52, 40);
      tooth.setInnerScale(scale);

      xPoints[0] = 25;
      yPoints[0] = 41;

      xPoints[1] = 50;
      yPoints[1] = 39;

      xPoints[2] = 42;
      yPoints[2] = 31;

      xPoints[3] = 32;
      yPoints[3] = 32;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Three roots pointing left, with tips at x 14, 5 and 13.
      xRoots[0] = 23;
      yRoots[0] = 29;

      xRoots[1] = 14;
      yRoots[1] = 36;

      xRoots[2] = 24;
      yRoots[2] = 41;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 23;
      yRoots[0] = 28;

      xRoots[1] = 5;
      yRoots[1] = 23;

      xRoots[2] = 22;
      yRoots[2] = 16;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      xRoots[0] = 21;
      yRoots[0] = 5;

      xRoots[1] = 22;
      yRoots[1] = 13;

      xRoots[2] = 13;
      yRoots[2] = 9;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(24 + insp.left, 292 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // ===========================================================

      // 32
      path.delete(0, path.length());
      // 32.png → slot 31, id 31, label "04-08". It sits at (24, 251), directly below tooth 1 at
      // (24, 205).
      path.append(pathPrefix).append("32.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // The outline is identical to tooth 1's rectangle x 21–48, y 2–40.
      xPoints[0] = 21;
      yPoints[0] = 2;

      xPoints[1] = 48;
      yPoints[1] = 2;

      xPoints[2] = 48;
      yPoints[2] = 40;

      xPoints[3] = 21;
      yPoints[3] = 40;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      permamentTooths[31] = tooth;

      xPoints[0] = 30;
      yPoints[0] = 14;

      xPoints[1] = 40;
      yPoints[1] = 14;

      xPoints[2] = 40;
      yPoints[2] = 29;

      xPoints[3] = 30;
      yPoints[3] = 29;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 23;
      yPoints[0] = 6;

      xPoints[1] = 29;
      yPoints[1] = 13;

      xPoints[2] = 29;
      yPoints[2] = 30;

      xPoints[3] = 23;
      yPoints[3] = 37;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer and inner scales match tooth 1: vertical lines at x 20 and x 49.
      scale = new Line2D.Double(20, 2, 20, 40);
      tooth.setOuterScale(scale);

      xPoints[0] = 23;
      yPoints[0] = 3;

      xPoints[1] = 48;
      yPoints[1] = 3;

      xPoints[2] = 41;
      yPoints[2] = 12;

      xPoints[3] = 30;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 47;
      yPoints[0] = 6;

      xPoints[1] = 47;
      yPoints[1] = 37;

      xPoints[2] = 42;
      yPoints[2] = 30;

      xPoints[3] = 42;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      scale = new Line2D.Double(49, 2, 49, 40);
      tooth.setInnerScale(scale);

      xPoints[0] = 48;
      yPoints[0] = 40;

      xPoints[1] = 23;
      yPoints[1] = 40;

      xPoints[2] = 29;
      yPoints[2] = 30;

      xPoints[3] = 41;
      yPoints[3] = 30;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      //korzen 1
      xRoots[0] = 22;
      // The tip is at (14,7); this first root ends at y 11, shorter than tooth 1's first root,
      // which ends at y 15.
      yRoots[0] = 4;

      xRoots[1] = 22;
      yRoots[1] = 11;

      xRoots[2] = 14;
      yRoots[2] = 7;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      //korzen 2
      xRoots[0] = 22;
      // Spans y 14–27 on the base line, with its tip at (5,20).
      yRoots[0] = 14;

      xRoots[1] = 22;
      yRoots[1] = 27;

      xRoots[2] = 5;
      yRoots[2] = 20;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      //korzen 3
      xRoots[0] = 22;
      // Spans y 29–39, with its tip at (13,33).
      yRoots[0] = 29;

      xRoots[1] = 22;
      yRoots[1] = 39;

      xRoots[2] = 13;
      yRoots[2] = 33;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addRootElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(24 + insp.left, 251 + insp.top, prefDim.width,
          prefDim.height);

      // Last permanent component; all 32 permanent slots are now filled.
      contentPanel.add(tooth);

      //=============================================================
      //milk
      //1
      path.delete(0, path.length());
      // Milk teeth follow. None of the 20 milk blocks calls addRootElement, so they carry surface
      // polygons and scales only. m1.png → milkTooths[0], id 32, for which getToothString returns
      // null.
      path.append(pathPrefix).append("m1.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline is the rectangle x 4–29, y 3–39.
      xPoints[0] = 4;
      yPoints[0] = 39;

      xPoints[1] = 4;
      yPoints[1] = 3;

      xPoints[2] = 29;
      yPoints[2] = 3;

      xPoints[3] = 29;
      yPoints[3] = 39;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      // Milk slots count from 0 while ids start at 32; the constructor adds the offset.
      milkTooths[0] = tooth;

      xPoints[0] = 12;
      yPoints[0] = 14;

      xPoints[1] = 21;
      yPoints[1] = 14;

      xPoints[2] = 21;
      yPoints[2] = 29;

      xPoints[3] = 12;
      yPoints[3] = 29;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 5;
      yPoints[0] = 6;

      xPoints[1] = 5;
      yPoints[1] = 37;

      xPoints[2] = 11;
      yPoints[2] = 29;

      xPoints[3] = 11;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale: a vertical line at x 3, given bottom to top.
      scale = new Line2D.Double(3, 39, 3, 3);
      tooth.setOuterScale(scale);

      xPoints[0] = 6;
      yPoints[0] = 5;

      xPoints[1] = 28;
      yPoints[1] = 5;

      xPoints[2] = 22;
      yPoints[2] = 13;

      xPoints[3] = 11;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 28;
      yPoints[0] = 6;

      xPoints[1] = 28;
      yPoints[1] = 36;

      xPoints[2] = 23;
      yPoints[2] = 29;

      xPoints[3] = 23;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale: a vertical line at x 30.
      scale = new Line2D.Double(30, 3, 30, 39);
      tooth.setInnerScale(scale);

      xPoints[0] = 5;
      yPoints[0] = 38;

      xPoints[1] = 28;
      yPoints[1] = 38;

      xPoints[2] = 22;
      yPoints[2] = 30;

      xPoints[3] = 12;
      yPoints[3] = 30;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Bounds (87, 205): the same y as permanent tooth 1 at (24, 205), 63 pixels further right.
      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(87 + insp.left, 205 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      //2
      path.delete(0, path.length());
      // m2.png → milkTooths[1], id 33, placed at (95, 169).
      path.append(pathPrefix).append("m2.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,29), (12,2), (31,9), (21,36).
      xPoints[0] = 2;
      yPoints[0] = 29;

      xPoints[1] = 12;
      yPoints[1] = 2;

      xPoints[2] = 31;
      yPoints[2] = 9;

      xPoints[3] = 21;
      yPoints[3] = 36;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[1] = tooth;

      xPoints[0] = 12;
      yPoints[0] = 23;

      xPoints[1] = 16;
      yPoints[1] = 13;

      xPoints[2] = 22;
      yPoints[2] = 16;

      xPoints[3] = 18;
      yPoints[3] = 26;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 4;
      yPoints[0] = 28;

      xPoints[1] = 12;
      yPoints[1] = 5;

      xPoints[2] = 15;
      yPoints[2] = 12;

      xPoints[3] = 10;
      yPoints[3] = 23;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (2,28)–(11,2).
      scale = new Line2D.Double(2, 28, 11, 2);
      tooth.setOuterScale(scale);

      xPoints[0] = 15;
      yPoints[0] = 5;

      xPoints[1] = 31;
      yPoints[1] = 10;

      xPoints[2] = 23;
      yPoints[2] = 14;

      xPoints[3] = 15;
      yPoints[3] = 11;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 30;
      yPoints[0] = 11;

      xPoints[1] = 21;
      yPoints[1] = 35;

      xPoints[2] = 20;
      yPoints[2] = 26;

      xPoints[3] = 24;
      yPoints[3] = 16;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (31,10)–(22,36).
      scale = new Line2D.Double(31, 10, 22, 36);
      tooth.setInnerScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 29;

      xPoints[1] = 11;
      yPoints[1] = 25;

      xPoints[2] = 18;
      yPoints[2] = 28;

      xPoints[3] = 21;
      yPoints[3] = 35;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(95 + insp.left, 169 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 3
      path.delete(0, path.length());
      // m3.png → milkTooths[2], id 34, placed at (113, 142).
      path.append(pathPrefix).append("m3.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,21), (15,2), (29,11), (15,30).
      xPoints[0] = 2;
      yPoints[0] = 21;

      xPoints[1] = 15;
      yPoints[1] = 2;

      xPoints[2] = 29;
      yPoints[2] = 11;

      xPoints[3] = 15;
      yPoints[3] = 30;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[2] = tooth;

      xPoints[0] = 11;
      yPoints[0] = 18;

      xPoints[1] = 16;
      yPoints[1] = 22;

      xPoints[2] = 21;
      yPoints[2] = 14;

      xPoints[3] = 16;
      yPoints[3] = 11;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 4;
      yPoints[0] = 19;

      xPoints[1] = 15;
      yPoints[1] = 5;

      xPoints[2] = 15;
      yPoints[2] = 10;

      xPoints[3] = 10;
      yPoints[3] = 18;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (2,20)–(14,2).
      scale = new Line2D.Double(2, 20, 14, 2);
      tooth.setOuterScale(scale);

      xPoints[0] = 16;
      yPoints[0] = 4;

      xPoints[1] = 28;
      yPoints[1] = 11;

      xPoints[2] = 21;
      yPoints[2] = 13;

      xPoints[3] = 16;
      yPoints[3] = 10;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 16;
      yPoints[0] = 28;

      xPoints[1] = 28;
      yPoints[1] = 12;

      xPoints[2] = 22;
      yPoints[2] = 14;

      xPoints[3] = 16;
      yPoints[3] = 23;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (29,12)–(16,30).
      scale = new Line2D.Double(29, 12, 16, 30);
      tooth.setInnerScale(scale);

      xPoints[0] = 3;
      yPoints[0] = 21;

      xPoints[1] = 9;
      yPoints[1] = 19;

      xPoints[2] = 15;
      yPoints[2] = 22;

      xPoints[3] = 15;
      yPoints[3] = 29;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(113 + insp.left, 142 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 4
      path.delete(0, path.length());
      // m4.png → milkTooths[3], id 35, placed at (141, 126). It has four surface elements, two of
      // them triangles built in xRoots/yRoots.
      path.append(pathPrefix).append("m4.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,10), (23,2), (27,15), (7,22).
      xPoints[0] = 2;
      yPoints[0] = 10;

      xPoints[1] = 23;
      yPoints[1] = 2;

      xPoints[2] = 27;
      yPoints[2] = 15;

      xPoints[3] = 7;
      yPoints[3] = 22;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[3] = tooth;

      xPoints[0] = 4;
      yPoints[0] = 10;

      xPoints[1] = 22;
      yPoints[1] = 3;

      xPoints[2] = 19;
      yPoints[2] = 10;

      xPoints[3] = 10;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (2,9)–(22,2).
      scale = new Line2D.Double(2, 9, 22, 2);
      tooth.setOuterScale(scale);

      // Triangle (23,4), (26,14), (20,10) goes to addToothElement.
      xRoots[0] = 23;
      yRoots[0] = 4;

      xRoots[1] = 26;
      yRoots[1] = 14;

      xRoots[2] = 20;
      yRoots[2] = 10;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 9;
      yPoints[0] = 21;

      xPoints[1] = 26;
      yPoints[1] = 15;

      xPoints[2] = 20;
      yPoints[2] = 11;

      xPoints[3] = 10;
      yPoints[3] = 15;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (8,22)–(26,16).
      scale = new Line2D.Double(8, 22, 26, 16);
      tooth.setInnerScale(scale);

      // Triangle (4,12), (7,21), (9,14) as a surface element.
      xRoots[0] = 4;
      yRoots[0] = 12;

      xRoots[1] = 7;
      yRoots[1] = 21;

      xRoots[2] = 9;
      yRoots[2] = 14;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(141 + insp.left, 126 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 5
      path.delete(0, path.length());
      // m5.png → milkTooths[4], id 36, last of the first milk arc (32–36), placed at (170, 121).
      path.append(pathPrefix).append("m5.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (3,18), (26,16), (25,3), (3,4).
      xPoints[0] = 3;
      yPoints[0] = 18;

      xPoints[1] = 26;
      yPoints[1] = 16;

      xPoints[2] = 25;
      yPoints[2] = 3;

      xPoints[3] = 3;
      yPoints[3] = 4;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[4] = tooth;

      xPoints[0] = 5;
      yPoints[0] = 5;

      xPoints[1] = 24;
      yPoints[1] = 4;

      xPoints[2] = 19;
      yPoints[2] = 10;

      xPoints[3] = 10;
      yPoints[3] = 10;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (3,3)–(25,2).
      scale = new Line2D.Double(3, 3, 25, 2);
      tooth.setOuterScale(scale);

      // Triangle (24,5), (25,14), (20,10) as a surface element.
      xRoots[0] = 24;
      yRoots[0] = 5;

      xRoots[1] = 25;
      yRoots[1] = 14;

      xRoots[2] = 20;
      yRoots[2] = 10;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 5;
      yPoints[0] = 17;

      xPoints[1] = 25;
      yPoints[1] = 16;

      xPoints[2] = 19;
      yPoints[2] = 11;

      xPoints[3] = 10;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (3,19)–(26,17).
      scale = new Line2D.Double(3, 19, 26, 17);
      tooth.setInnerScale(scale);

      // Triangle (4,17), (4,7), (9,11) as a surface element.
      xRoots[0] = 4;
      yRoots[0] = 17;

      xRoots[1] = 4;
      yRoots[1] = 7;

      xRoots[2] = 9;
      yRoots[2] = 11;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(170 + insp.left, 121 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 6
      path.delete(0, path.length());
      // m6.png → milkTooths[5], id 37, first of the second milk arc (37–41), placed at (199, 121).
      path.append(pathPrefix).append("m6.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,16), (25,18), (25,4), (3,3).
      xPoints[0] = 2;
      yPoints[0] = 16;

      xPoints[1] = 25;
      yPoints[1] = 18;

      xPoints[2] = 25;
      yPoints[2] = 4;

      xPoints[3] = 3;
      yPoints[3] = 3;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[5] = tooth;

      xPoints[0] = 5;
      yPoints[0] = 5;

      xPoints[1] = 24;
      yPoints[1] = 5;

      xPoints[2] = 19;
      yPoints[2] = 10;

      xPoints[3] = 9;
      yPoints[3] = 10;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (3,2)–(25,3).
      scale = new Line2D.Double(3, 2, 25, 3);
      tooth.setOuterScale(scale);

      // Triangle (25,6), (24,17), (20,11) as a surface element.
      xRoots[0] = 25;
      yRoots[0] = 6;

      xRoots[1] = 24;
      yRoots[1] = 17;

      xRoots[2] = 20;
      yRoots[2] = 11;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 24;
      yPoints[0] = 17;

      xPoints[1] = 5;
      yPoints[1] = 16;

      xPoints[2] = 9;
      yPoints[2] = 11;

      xPoints[3] = 18;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (2,17)–(25,19).
      scale = new Line2D.Double(2, 17, 25, 19);
      tooth.setInnerScale(scale);

      // Triangle (3,15), (4,5), (8,10) as a surface element.
      xRoots[0] = 3;
      yRoots[0] = 15;

      xRoots[1] = 4;
      yRoots[1] = 5;

      xRoots[2] = 8;
      yRoots[2] = 10;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(199 + insp.left, 121 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 7
      path.delete(0, path.length());
      // m7.png → milkTooths[6], id 38, placed at (227, 126).
      path.append(pathPrefix).append("m7.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,15), (7,2), (27,10), (22,22).
      xPoints[0] = 2;
      yPoints[0] = 15;

      xPoints[1] = 7;
      yPoints[1] = 2;

      xPoints[2] = 27;
      yPoints[2] = 10;

      xPoints[3] = 22;
      yPoints[3] = 22;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[6] = tooth;

      xPoints[0] = 8;
      yPoints[0] = 4;

      xPoints[1] = 27;
      yPoints[1] = 10;

      xPoints[2] = 20;
      yPoints[2] = 14;

      xPoints[3] = 10;
      yPoints[3] = 10;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (8,2)–(27,9).
      scale = new Line2D.Double(8, 2, 27, 9);
      tooth.setOuterScale(scale);

      // Triangle (27,11), (22,21), (20,14) as a surface element.
      xRoots[0] = 27;
      yRoots[0] = 11;

      xRoots[1] = 22;
      yRoots[1] = 21;

      xRoots[2] = 20;
      yRoots[2] = 14;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 3;
      yPoints[0] = 15;

      xPoints[1] = 11;
      yPoints[1] = 12;

      xPoints[2] = 19;
      yPoints[2] = 15;

      xPoints[3] = 22;
      yPoints[3] = 21;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (2,16)–(22,23).
      scale = new Line2D.Double(2, 16, 22, 23);
      tooth.setInnerScale(scale);

      // Triangle (3,16), (6,4), (9,10) as a surface element.
      xRoots[0] = 3;
      yRoots[0] = 16;

      xRoots[1] = 6;
      yRoots[1] = 4;

      xRoots[2] = 9;
      yRoots[2] = 10;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(227 + insp.left, 126 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 8
      path.delete(0, path.length());
      // m8.png → milkTooths[7], id 39, placed at (252, 142).
      path.append(pathPrefix).append("m8.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (3,11), (17,30), (30,20), (17,2). Five surface quads follow.
      xPoints[0] = 3;
      yPoints[0] = 11;

      xPoints[1] = 17;
      yPoints[1] = 30;

      xPoints[2] = 30;
      yPoints[2] = 20;

      xPoints[3] = 17;
      yPoints[3] = 2;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[7] = tooth;

      xPoints[0] = 12;
      yPoints[0] = 14;

      xPoints[1] = 17;
      yPoints[1] = 11;

      xPoints[2] = 22;
      yPoints[2] = 18;

      xPoints[3] = 17;
      yPoints[3] = 22;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 18;
      yPoints[0] = 4;

      xPoints[1] = 29;
      yPoints[1] = 21;

      xPoints[2] = 23;
      yPoints[2] = 17;

      xPoints[3] = 18;
      yPoints[3] = 10;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (18,2)–(30,20).
      scale = new Line2D.Double(18, 2, 30, 20);
      tooth.setOuterScale(scale);

      xPoints[0] = 17;
      yPoints[0] = 30;

      xPoints[1] = 29;
      yPoints[1] = 21;

      xPoints[2] = 23;
      yPoints[2] = 19;

      xPoints[3] = 18;
      yPoints[3] = 23;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 16;
      yPoints[0] = 28;

      xPoints[1] = 6;
      yPoints[1] = 13;

      xPoints[2] = 10;
      yPoints[2] = 14;

      xPoints[3] = 16;
      yPoints[3] = 22;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (3,12)–(15,30).
      scale = new Line2D.Double(3, 12, 15, 30);
      tooth.setInnerScale(scale);

      xPoints[0] = 6;
      yPoints[0] = 11;

      xPoints[1] = 17;
      yPoints[1] = 3;

      xPoints[2] = 17;
      yPoints[2] = 10;

      xPoints[3] = 11;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(252 + insp.left, 142 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 9
      path.delete(0, path.length());
      // m9.png → milkTooths[8], id 40, placed at (268, 169).
      path.append(pathPrefix).append("m9.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,9), (21,2), (31,29), (12,36).
      xPoints[0] = 2;
      yPoints[0] = 9;

      xPoints[1] = 21;
      yPoints[1] = 2;

      xPoints[2] = 31;
      yPoints[2] = 29;

      xPoints[3] = 12;
      yPoints[3] = 36;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[8] = tooth;

      xPoints[0] = 11;
      yPoints[0] = 16;

      xPoints[1] = 15;
      yPoints[1] = 26;

      xPoints[2] = 22;
      yPoints[2] = 23;

      xPoints[3] = 18;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 21;
      yPoints[0] = 5;

      xPoints[1] = 30;
      yPoints[1] = 28;

      xPoints[2] = 23;
      yPoints[2] = 23;

      xPoints[3] = 19;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (22,3)–(31,28).
      scale = new Line2D.Double(22, 3, 31, 28);
      tooth.setOuterScale(scale);

      xPoints[0] = 13;
      yPoints[0] = 35;

      xPoints[1] = 29;
      yPoints[1] = 29;

      xPoints[2] = 23;
      yPoints[2] = 24;

      xPoints[3] = 15;
      yPoints[3] = 28;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 12;
      yPoints[0] = 35;

      xPoints[1] = 4;
      yPoints[1] = 11;

      xPoints[2] = 10;
      yPoints[2] = 15;

      xPoints[3] = 14;
      yPoints[3] = 26;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (2,10)–(11,36).
      scale = new Line2D.Double(2, 10, 11, 36);
      tooth.setInnerScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 10;

      xPoints[1] = 20;
      yPoints[1] = 3;

      xPoints[2] = 19;
      yPoints[2] = 11;

      xPoints[3] = 11;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(268 + insp.left, 169 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 10
      path.delete(0, path.length());
      // m10.png → milkTooths[9], id 41, last of the first milk jaw (32–41). It sits at (277, 205),
      // the same y as m1.
      path.append(pathPrefix).append("m10.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (5,38), (4,2), (29,2), (29,38).
      xPoints[0] = 5;
      yPoints[0] = 38;

      xPoints[1] = 4;
      yPoints[1] = 2;

      xPoints[2] = 29;
      yPoints[2] = 2;

      xPoints[3] = 29;
      yPoints[3] = 38;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[9] = tooth;

      xPoints[0] = 13;
      yPoints[0] = 29;

      xPoints[1] = 13;
      yPoints[1] = 14;

      xPoints[2] = 22;
      yPoints[2] = 14;

      xPoints[3] = 22;
      yPoints[3] = 29;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 28;
      yPoints[0] = 6;

      xPoints[1] = 28;
      yPoints[1] = 37;

      xPoints[2] = 23;
      yPoints[2] = 29;

      xPoints[3] = 23;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale: a vertical line at x 30.
      scale = new Line2D.Double(30, 2, 30, 38);
      tooth.setOuterScale(scale);

      xPoints[0] = 6;
      yPoints[0] = 38;

      xPoints[1] = 12;
      yPoints[1] = 30;

      xPoints[2] = 22;
      yPoints[2] = 30;

      xPoints[3] = 29;
      yPoints[3] = 38;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 6;
      yPoints[0] = 6;

      xPoints[1] = 6;
      yPoints[1] = 37;

      xPoints[2] = 11;
      yPoints[2] = 30;

      xPoints[3] = 11;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale: a vertical line at x 3.
      scale = new Line2D.Double(3, 2, 3, 38);
      tooth.setInnerScale(scale);

      xPoints[0] = 6;
      yPoints[0] = 5;

      xPoints[1] = 12;
      yPoints[1] = 13;

      xPoints[2] = 22;
      yPoints[2] = 13;

      xPoints[3] = 29;
      yPoints[3] = 4;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(277 + insp.left, 205 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 11
      path.delete(0, path.length());
      // m11.png → milkTooths[10], id 42, first of the second milk jaw (42–51), placed at (277,
      // 253).
      path.append(pathPrefix).append("m11.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (5,39), (4,3), (29,3), (29,39).
      xPoints[0] = 5;
      yPoints[0] = 39;

      xPoints[1] = 4;
      yPoints[1] = 3;

      xPoints[2] = 29;
      yPoints[2] = 3;

      xPoints[3] = 29;
      yPoints[3] = 39;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[10] = tooth;

      xPoints[0] = 13;
      yPoints[0] = 28;

      xPoints[1] = 13;
      yPoints[1] = 13;

      xPoints[2] = 22;
      yPoints[2] = 13;

      xPoints[3] = 22;
      yPoints[3] = 28;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 28;
      yPoints[0] = 5;

      xPoints[1] = 28;
      yPoints[1] = 36;

      xPoints[2] = 23;
      yPoints[2] = 29;

      xPoints[3] = 23;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale: a vertical line at x 30, y 3–39.
      scale = new Line2D.Double(30, 3, 30, 39);
      tooth.setOuterScale(scale);

      xPoints[0] = 6;
      yPoints[0] = 37;

      xPoints[1] = 12;
      yPoints[1] = 29;

      xPoints[2] = 22;
      yPoints[2] = 29;

      xPoints[3] = 29;
      yPoints[3] = 37;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 6;
      yPoints[0] = 6;

      xPoints[1] = 6;
      yPoints[1] = 36;

      xPoints[2] = 11;
      yPoints[2] = 30;

      xPoints[3] = 11;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale: a vertical line at x 3, y 3–39.
      scale = new Line2D.Double(3, 3, 3, 39);
      tooth.setInnerScale(scale);

      xPoints[0] = 6;
      yPoints[0] = 4;

      xPoints[1] = 12;
      yPoints[1] = 12;

      xPoints[2] = 22;
      yPoints[2] = 12;

      xPoints[3] = 29;
      yPoints[3] = 3;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(277 + insp.left, 253 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 12
      path.delete(0, path.length());
      // m12.png → milkTooths[11], id 43, placed at (268, 292).
      path.append(pathPrefix).append("m12.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // The outline is identical to m2's: (2,29), (12,2), (31,9), (21,36).
      xPoints[0] = 2;
      yPoints[0] = 29;

      xPoints[1] = 12;
      yPoints[1] = 2;

      xPoints[2] = 31;
      yPoints[2] = 9;

      xPoints[3] = 21;
      yPoints[3] = 36;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[11] = tooth;

      xPoints[0] = 11;
      yPoints[0] = 23;

      xPoints[1] = 15;
      yPoints[1] = 13;

      xPoints[2] = 22;
      yPoints[2] = 16;

      xPoints[3] = 18;
      yPoints[3] = 26;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 4;
      yPoints[0] = 28;

      xPoints[1] = 12;
      yPoints[1] = 4;

      xPoints[2] = 14;
      yPoints[2] = 12;

      xPoints[3] = 10;
      yPoints[3] = 23;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (2,28)–(11,2), the same as m2's.
      scale = new Line2D.Double(2, 28, 11, 2);
      tooth.setOuterScale(scale);

      xPoints[0] = 13;
      yPoints[0] = 4;

      xPoints[1] = 31;
      yPoints[1] = 10;

      xPoints[2] = 23;
      yPoints[2] = 14;

      xPoints[3] = 15;
      yPoints[3] = 11;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 29;
      yPoints[0] = 12;

      xPoints[1] = 21;
      yPoints[1] = 35;

      xPoints[2] = 19;
      yPoints[2] = 27;

      xPoints[3] = 23;
      yPoints[3] = 16;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (31,10)–(22,36), the same as m2's.
      scale = new Line2D.Double(31, 10, 22, 36);
      tooth.setInnerScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 29;

      xPoints[1] = 11;
      yPoints[1] = 24;

      xPoints[2] = 18;
      yPoints[2] = 27;

      xPoints[3] = 21;
      yPoints[3] = 35;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(268 + insp.left, 292 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 13
      path.delete(0, path.length());
      // m13.png → milkTooths[12], id 44, placed at (252, 325).
      path.append(pathPrefix).append("m13.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (3,21), (16,2), (30,11), (17,31).
      xPoints[0] = 3;
      yPoints[0] = 21;

      xPoints[1] = 16;
      yPoints[1] = 2;

      xPoints[2] = 30;
      yPoints[2] = 11;

      xPoints[3] = 17;
      yPoints[3] = 31;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[12] = tooth;

      xPoints[0] = 13;
      yPoints[0] = 18;

      xPoints[1] = 17;
      yPoints[1] = 22;

      xPoints[2] = 22;
      yPoints[2] = 15;

      xPoints[3] = 17;
      yPoints[3] = 11;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 18;
      yPoints[0] = 29;

      xPoints[1] = 29;
      yPoints[1] = 12;

      xPoints[2] = 23;
      yPoints[2] = 15;

      xPoints[3] = 18;
      yPoints[3] = 23;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (18,30)–(30,13).
      scale = new Line2D.Double(18, 30, 30, 13);
      tooth.setOuterScale(scale);

      xPoints[0] = 5;
      yPoints[0] = 22;

      xPoints[1] = 17;
      yPoints[1] = 30;

      xPoints[2] = 17;
      yPoints[2] = 23;

      xPoints[3] = 11;
      yPoints[3] = 20;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 6;
      yPoints[0] = 20;

      xPoints[1] = 17;
      yPoints[1] = 4;

      xPoints[2] = 16;
      yPoints[2] = 10;

      xPoints[3] = 11;
      yPoints[3] = 18;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (3,20)–(15,2).
      scale = new Line2D.Double(3, 20, 15, 2);
      tooth.setInnerScale(scale);

      xPoints[0] = 18;
      yPoints[0] = 5;

      xPoints[1] = 29;
      yPoints[1] = 11;

      xPoints[2] = 23;
      yPoints[2] = 14;

      xPoints[3] = 18;
      yPoints[3] = 10;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(252 + insp.left, 325 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 14
      path.delete(0, path.length());
      // m14.png → milkTooths[13], id 45, placed at (227, 349).
      path.append(pathPrefix).append("m14.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // The outline is identical to m4's: (2,10), (23,2), (27,15), (7,22).
      xPoints[0] = 2;
      yPoints[0] = 10;

      xPoints[1] = 23;
      yPoints[1] = 2;

      xPoints[2] = 27;
      yPoints[2] = 15;

      xPoints[3] = 7;
      yPoints[3] = 22;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[13] = tooth;

      xPoints[0] = 4;
      yPoints[0] = 10;

      xPoints[1] = 22;
      yPoints[1] = 3;

      xPoints[2] = 19;
      yPoints[2] = 10;

      xPoints[3] = 10;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (2,9)–(22,2), as for m4.
      scale = new Line2D.Double(2, 9, 22, 2);
      tooth.setOuterScale(scale);

      // Triangle (23,4), (26,14), (20,10) as a surface element.
      xRoots[0] = 23;
      yRoots[0] = 4;

      xRoots[1] = 26;
      yRoots[1] = 14;

      xRoots[2] = 20;
      yRoots[2] = 10;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 9;
      yPoints[0] = 21;

      xPoints[1] = 27;
      yPoints[1] = 14;

      xPoints[2] = 20;
      yPoints[2] = 11;

      xPoints[3] = 10;
      yPoints[3] = 15;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (8,22)–(26,16).
      scale = new Line2D.Double(8, 22, 26, 16);
      tooth.setInnerScale(scale);

      // Triangle (4,12), (7,21), (9,14) as a surface element.
      xRoots[0] = 4;
      yRoots[0] = 12;

      xRoots[1] = 7;
      yRoots[1] = 21;

      xRoots[2] = 9;
      yRoots[2] = 14;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(227 + insp.left, 349 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 15
      path.delete(0, path.length());
      // m15.png → milkTooths[14], id 46, last of the third milk arc (42–46), placed at (199, 359).
      path.append(pathPrefix).append("m15.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (4,18), (26,16), (26,2), (3,4).
      xPoints[0] = 4;
      yPoints[0] = 18;

      xPoints[1] = 26;
      yPoints[1] = 16;

      xPoints[2] = 26;
      yPoints[2] = 2;

      xPoints[3] = 3;
      yPoints[3] = 4;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[14] = tooth;

      xPoints[0] = 6;
      yPoints[0] = 17;

      xPoints[1] = 26;
      yPoints[1] = 16;

      xPoints[2] = 20;
      yPoints[2] = 11;

      xPoints[3] = 11;
      yPoints[3] = 11;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (4,19)–(26,17).
      scale = new Line2D.Double(4, 19, 26, 17);
      tooth.setOuterScale(scale);

      // Triangle (5,16), (4,6), (9,10) as a surface element.
      xRoots[0] = 5;
      yRoots[0] = 16;

      xRoots[1] = 4;
      yRoots[1] = 6;

      xRoots[2] = 9;
      yRoots[2] = 10;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 6;
      yPoints[0] = 5;

      xPoints[1] = 25;
      yPoints[1] = 4;

      xPoints[2] = 21;
      yPoints[2] = 8;

      xPoints[3] = 10;
      yPoints[3] = 10;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (3,3)–(26,1).
      scale = new Line2D.Double(3, 3, 26, 1);
      tooth.setInnerScale(scale);

      // Triangle (26,3), (25,14), (21,9) as a surface element.
      xRoots[0] = 26;
      yRoots[0] = 3;

      xRoots[1] = 25;
      yRoots[1] = 14;

      xRoots[2] = 21;
      yRoots[2] = 9;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(199 + insp.left, 359 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 16
      path.delete(0, path.length());
      // m16.png → milkTooths[15], id 47, first of the last milk arc (47–51), placed at (170, 359).
      path.append(pathPrefix).append("m16.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,16), (3,2), (26,4), (25,18).
      xPoints[0] = 2;
      yPoints[0] = 16;

      xPoints[1] = 3;
      yPoints[1] = 2;

      xPoints[2] = 26;
      yPoints[2] = 4;

      xPoints[3] = 25;
      yPoints[3] = 18;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[15] = tooth;

      xPoints[0] = 4;
      yPoints[0] = 15;

      xPoints[1] = 10;
      yPoints[1] = 11;

      xPoints[2] = 19;
      yPoints[2] = 11;

      xPoints[3] = 25;
      yPoints[3] = 17;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (2,17)–(25,19).
      scale = new Line2D.Double(2, 17, 25, 19);
      tooth.setOuterScale(scale);

      // Triangle (4,14), (4,4), (9,10) as a surface element.
      xRoots[0] = 4;
      yRoots[0] = 14;

      xRoots[1] = 4;
      yRoots[1] = 4;

      xRoots[2] = 9;
      yRoots[2] = 10;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 6;
      yPoints[0] = 4;

      xPoints[1] = 24;
      yPoints[1] = 5;

      xPoints[2] = 19;
      yPoints[2] = 10;

      xPoints[3] = 10;
      yPoints[3] = 9;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (3,1)–(26,3).
      scale = new Line2D.Double(3, 1, 26, 3);
      tooth.setInnerScale(scale);

      // Triangle (26,5), (24,17), (20,10) as a surface element.
      xRoots[0] = 26;
      yRoots[0] = 5;

      xRoots[1] = 24;
      yRoots[1] = 17;

      xRoots[2] = 20;
      yRoots[2] = 10;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(170 + insp.left, 359 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 17
      path.delete(0, path.length());
      // m17.png → milkTooths[16], id 48, placed at (141, 349).
      path.append(pathPrefix).append("m17.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,16), (7,3), (27,11), (22,23).
      xPoints[0] = 2;
      yPoints[0] = 16;

      xPoints[1] = 7;
      yPoints[1] = 3;

      xPoints[2] = 27;
      yPoints[2] = 11;

      xPoints[3] = 22;
      yPoints[3] = 23;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[16] = tooth;

      xPoints[0] = 3;
      yPoints[0] = 16;

      xPoints[1] = 22;
      yPoints[1] = 23;

      xPoints[2] = 19;
      yPoints[2] = 15;

      xPoints[3] = 10;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (3,17)–(21,23).
      scale = new Line2D.Double(3, 17, 21, 23);
      tooth.setOuterScale(scale);

      // Triangle (3,16), (7,4), (9,11) as a surface element.
      xRoots[0] = 3;
      yRoots[0] = 16;

      xRoots[1] = 7;
      yRoots[1] = 4;

      xRoots[2] = 9;
      yRoots[2] = 11;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      xPoints[0] = 8;
      yPoints[0] = 4;

      xPoints[1] = 26;
      yPoints[1] = 11;

      xPoints[2] = 19;
      yPoints[2] = 14;

      xPoints[3] = 10;
      yPoints[3] = 11;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (7,2)–(26,9).
      scale = new Line2D.Double(7, 2, 26, 9);
      tooth.setInnerScale(scale);

      // Triangle (23,21), (27,11), (20,15) as a surface element.
      xRoots[0] = 23;
      yRoots[0] = 21;

      xRoots[1] = 27;
      yRoots[1] = 11;

      xRoots[2] = 20;
      yRoots[2] = 15;

      polygon = ToothComponent.makePolygon(xRoots, yRoots);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(141 + insp.left, 349 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 18
      path.delete(0, path.length());
      // m18.png → milkTooths[17], id 49, placed at (113, 325).
      path.append(pathPrefix).append("m18.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,11), (15,31), (29,21), (16,2).
      xPoints[0] = 2;
      yPoints[0] = 11;

      xPoints[1] = 15;
      yPoints[1] = 31;

      xPoints[2] = 29;
      yPoints[2] = 21;

      xPoints[3] = 16;
      yPoints[3] = 2;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[17] = tooth;

      xPoints[0] = 10;
      yPoints[0] = 14;

      xPoints[1] = 15;
      yPoints[1] = 11;

      xPoints[2] = 20;
      yPoints[2] = 18;

      xPoints[3] = 16;
      yPoints[3] = 22;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 3;
      yPoints[0] = 12;

      xPoints[1] = 15;
      yPoints[1] = 28;

      xPoints[2] = 15;
      yPoints[2] = 22;

      xPoints[3] = 9;
      yPoints[3] = 15;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (2,12)–(14,31).
      scale = new Line2D.Double(2, 12, 14, 31);
      tooth.setOuterScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 11;

      xPoints[1] = 15;
      yPoints[1] = 4;

      xPoints[2] = 15;
      yPoints[2] = 10;

      xPoints[3] = 10;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 16;
      yPoints[0] = 5;

      xPoints[1] = 27;
      yPoints[1] = 20;

      xPoints[2] = 22;
      yPoints[2] = 18;

      xPoints[3] = 16;
      yPoints[3] = 10;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (17,2)–(29,20).
      scale = new Line2D.Double(17, 2, 29, 20);
      tooth.setInnerScale(scale);

      xPoints[0] = 16;
      yPoints[0] = 30;

      xPoints[1] = 28;
      yPoints[1] = 22;

      xPoints[2] = 21;
      yPoints[2] = 20;

      xPoints[3] = 16;
      yPoints[3] = 24;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(113 + insp.left, 325 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 19
      path.delete(0, path.length());
      // m19.png → milkTooths[18], id 50, placed at (95, 292).
      path.append(pathPrefix).append("m19.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // Outline (2,9), (12,36), (31,29), (21,2).
      xPoints[0] = 2;
      yPoints[0] = 9;

      xPoints[1] = 12;
      yPoints[1] = 36;

      xPoints[2] = 31;
      yPoints[2] = 29;

      xPoints[3] = 21;
      yPoints[3] = 2;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[18] = tooth;

      xPoints[0] = 12;
      yPoints[0] = 15;

      xPoints[1] = 15;
      yPoints[1] = 26;

      xPoints[2] = 23;
      yPoints[2] = 23;

      xPoints[3] = 18;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 12;
      yPoints[0] = 35;

      xPoints[1] = 4;
      yPoints[1] = 11;

      xPoints[2] = 10;
      yPoints[2] = 15;

      xPoints[3] = 15;
      yPoints[3] = 27;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale (2,10)–(11,36).
      scale = new Line2D.Double(2, 10, 11, 36);
      tooth.setOuterScale(scale);

      xPoints[0] = 4;
      yPoints[0] = 9;

      xPoints[1] = 21;
      yPoints[1] = 4;

      xPoints[2] = 18;
      yPoints[2] = 12;

      xPoints[3] = 11;
      yPoints[3] = 14;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 22;
      yPoints[0] = 5;

      xPoints[1] = 30;
      yPoints[1] = 28;

      xPoints[2] = 24;
      yPoints[2] = 23;

      xPoints[3] = 20;
      yPoints[3] = 12;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Inner scale (22,2)–(31,28).
      scale = new Line2D.Double(22, 2, 31, 28);
      tooth.setInnerScale(scale);

      xPoints[0] = 13;
      yPoints[0] = 35;

      xPoints[1] = 30;
      yPoints[1] = 29;

      xPoints[2] = 23;
      yPoints[2] = 25;

      xPoints[3] = 16;
      yPoints[3] = 27;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(95 + insp.left, 292 + insp.top, prefDim.width,
          prefDim.height);

      contentPanel.add(tooth);

      // 20
      path.delete(0, path.length());
      // m20.png → milkTooths[19], id 51, the last component, placed at (87, 252).
      path.append(pathPrefix).append("m20.png");
      is = classLoader.getResourceAsStream(path.toString());
      bImg = ImageIO.read(is);

      // The outline is identical to m1's rectangle x 4–29, y 3–39.
      xPoints[0] = 4;
      yPoints[0] = 39;

      xPoints[1] = 4;
      yPoints[1] = 3;

      xPoints[2] = 29;
      yPoints[2] = 3;

      xPoints[3] = 29;
      yPoints[3] = 39;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth = new ToothComponent(bImg, polygon);
      milkTooths[19] = tooth;

      xPoints[0] = 12;
      yPoints[0] = 14;

      xPoints[1] = 21;
      yPoints[1] = 14;

      xPoints[2] = 21;
      yPoints[2] = 29;

      xPoints[3] = 12;
      yPoints[3] = 29;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 5;
      yPoints[0] = 6;

      xPoints[1] = 5;
      yPoints[1] = 37;

      xPoints[2] = 11;
      yPoints[2] = 29;

      xPoints[3] = 11;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      // Outer scale at x 3 and, below, inner scale at x 30, both as for m1.
      scale = new Line2D.Double(3, 39, 3, 3);
      tooth.setOuterScale(scale);

      xPoints[0] = 6;
      yPoints[0] = 5;

      xPoints[1] = 29;
      yPoints[1] = 5;

      xPoints[2] = 22;
      yPoints[2] = 13;

      xPoints[3] = 11;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      xPoints[0] = 28;
      yPoints[0] = 6;

      xPoints[1] = 28;
      yPoints[1] = 36;

      xPoints[2] = 23;
      yPoints[2] = 29;

      xPoints[3] = 23;
      yPoints[3] = 13;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      scale = new Line2D.Double(30, 3, 30, 39);
      tooth.setInnerScale(scale);

      xPoints[0] = 6;
      yPoints[0] = 38;

      xPoints[1] = 28;
      yPoints[1] = 38;

      xPoints[2] = 21;
      yPoints[2] = 30;

      xPoints[3] = 12;
      yPoints[3] = 30;

      polygon = ToothComponent.makePolygon(xPoints, yPoints);
      tooth.addToothElement(polygon);

      prefDim = tooth.getPreferredSize();
      //ustaw z jego preferowanym rozmiarem
      tooth.setBounds(87 + insp.left, 252 + insp.top, prefDim.width,
          prefDim.height);

      // After this call both arrays are fully populated, which the constructor's setId loops
      // require.
      contentPanel.add(tooth);

    } catch (IOException ex) {
      // Logged under zabusView's logger name with no message. The exception is not rethrown, so
      // control returns to the constructor.
      Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Zwraca wszystkie zeby tego samego rodzaju (mleczne albo stale) co podany
   * zab.
   */
  List<ToothComponent> getToothsAll(ToothComponent tooth) {
    // Capacity 5 is only the initial size; the list grows to 20 or 32 entries. It holds the live
    // components, so changes made through them show on the chart.
    List<ToothComponent> tooths = new ArrayList<ToothComponent>(5);

    // Classification is by id, so any id outside 0–31 yields the milk set.
    if (isMilkTooth(tooth)) {

      for (ToothComponent tmp : milkTooths) {
        tooths.add(tmp);
      }
    } else {

      for (ToothComponent tmp : permamentTooths) {
        tooths.add(tmp);
      }
    }

    return tooths;
  }

  /**
   * Returns the jaw half containing the tooth: permanent ids split into 0–15 and 16–31, and milk
   * ids into 32–41 and 42–51.
   */
  List<ToothComponent> getToothsJaw(ToothComponent tooth) {
    List<ToothComponent> tooths = new ArrayList<ToothComponent>(5);

    boolean isMilk = isMilkTooth(tooth);
    int ark_size, max, min;

    if (isMilk) {
      // Milk: 10 teeth per jaw, with boundaries counted from id 32.
      ark_size = 10;
      min = 32;
      max = 51;
    } else {
      // Permanent: 16 teeth per jaw, with boundaries counted from id 0.
      ark_size = 16;
      min = 0;
      max = 31;
    }
    // start ends as the highest boundary min + i·ark_size not above the id. Example: milk id 45 →
    // i = 0 gives 32 and i = 1 gives 42 (45 ≥ 42), so the result is ids 42–51, i.e.
    // milkTooths[10..19].
    int start = -1;
    // okreslanie startego indexu
    for (int i = 0; i < 2; i++) {
      if (tooth.getId() >= i * ark_size + min) {
        start = i * ark_size + min;
      }
    }
    if (isMilk) {
      for (int j = start; j < start + ark_size; j++) {
        // Subtracting 32 turns the id into the milk slot.
        tooths.add(milkTooths[j - 32]);
      }
    } else {
      for (int j = start; j < start + ark_size; j++) {
        // Permanent ids equal slots, so j indexes directly; for example id 20 → start 16 → slots
        // 16–31.
        tooths.add(permamentTooths[j]);
      }
    }
    return tooths;
  } // end getToothsJaw(ToothComponent)

  /**
   * Returns the arc quarter containing the tooth: permanent groups of 8 (0–7, 8–15, 16–23, 24–31)
   * and milk groups of 5 (32–36, 37–41, 42–46, 47–51).
   */
  List<ToothComponent> getToothsArk(ToothComponent tooth) {
    List<ToothComponent> tooths = new ArrayList<ToothComponent>(5);

    boolean isMilk = isMilkTooth(tooth);
    int ark_size, max, min;

    if (isMilk) {
      // Milk: arcs of 5 counted from id 32.
      ark_size = 5;
      min = 32;
      max = 51;
    } else {
      // Permanent: arcs of 8 counted from id 0.
      ark_size = 8;
      min = 0;
      max = 31;
    }
    // Four candidate boundaries are tried. Permanent id 20 checks 0, 8, 16 and 24 and keeps 16,
    // giving slots 16–23; milk id 38 checks 32, 37, 42 and 47 and keeps 37, giving
    // milkTooths[5..9].
    int start = -1;
    // okreslanie startego indexu
    for (int i = 0; i < 4; i++) {
      if (tooth.getId() >= i * ark_size + min) {
        start = i * ark_size + min;
      }
    }
    if (isMilk) {
      for (int j = start; j < start + ark_size; j++) {
        // Milk ids map to slot j − 32; for example 37 → milkTooths[5].
        tooths.add(milkTooths[j - 32]);
      }
    } else {
      for (int j = start; j < start + ark_size; j++) {
        // Permanent ids are slots directly; for example start 24 adds slots 24–31.
        tooths.add(permamentTooths[j]);
      }
    }
    return tooths;
  }
}
