package caltaren.zabus.view;

import caltaren.zabus.dao.Region;
import caltaren.zabus.dao.Tooth;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.view.teeth.ToothComponent;
import caltaren.zabus.view.teeth.ToothType;
import caltaren.zabus.view.teeth.UsedToothStates;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to tooth components manage
 * 
 */
public class ToothManager {

    /**
     * Ids 0..31 are permanent teeth and 32..51 are milk teeth. The index-taking methods below rely
     * on this split, so the bounds must stay contiguous.
     */
    public static final int MIN_PERMAMENT_INDEX = 0;
    public static final int MAX_PERMAMENT_INDEX = 31;
    public static final int MIN_MILK_INDEX = 32;
    public static final int MAX_MILK_INDEX = 51;

    private static final int PERMAMENT_TOOTHS_COUNT = 32;
    private static final int MILK_TOOTHS_COUNT = 20;

    private ToothPanel contentPanel;

    private ToothComponent[] permamentTooths;
    private ToothComponent[] milkTooths;
    private boolean milkToothsVisible;
    private static Map<Integer, String> toothNameMap = null;

    public ToothManager(ToothPanel contentPanel) {
        this.contentPanel = contentPanel;
        permamentTooths = new ToothComponent[PERMAMENT_TOOTHS_COUNT];
        milkTooths = new ToothComponent[MILK_TOOTHS_COUNT];
        // The arrays must be allocated before this call, and every slot filled by it. Otherwise
        // the id loops below throw NullPointerException.
        initTooths();
        // Only the flag is set here; components and panel are left as they are.
        milkToothsVisible = true;
        for (int i = 0; i < permamentTooths.length; ++i) {
            permamentTooths[i].setId(i);
        }
        for (int i = 0; i < milkTooths.length; ++i) {
            // Milk ids follow the permanent ones: slot 0 gets 32 and slot 19 gets 51.
            milkTooths[i].setId(i + permamentTooths.length);
        }
    }

    /**
     * stateless methods
     */
    public static boolean isMilkTooth(ToothComponent tooth) {
        final int id = tooth.getId();
        // Any id outside 0..31, including negative ids, counts as milk.
        if (id >= MIN_PERMAMENT_INDEX && id <= MAX_PERMAMENT_INDEX) {
            return false;
        }
        return true;
    }

    /**
     * Only permanent ids 0..31 get a name, so getToothString returns null for milk ids. Each group
     * of eight is named in the form "QQ-0N". For example, id 0 gives "01-08", id 7 gives "01-01",
     * id 8 gives "02-01", id 16 gives "03-08" and id 24 gives "04-01".
     */
    private static Map<Integer, String> makeToothNameMap() {
        Map<Integer, String> map = new HashMap<Integer, String>();
        // permament teeth
        for (int i = 0; i < 8; ++i) {
            map.put(i, "01-0" + (8 - i));
        }
        for (int i = 8; i < 16; ++i) {
            map.put(i, "02-0" + (i - 7));
        }
        for (int i = 16; i < 24; ++i) {
            map.put(i, "03-0" + (24 - i));
        }
        for (int i = 24; i < 32; ++i) {
            map.put(i, "04-0" + (i - 23));
        }
        return map;
    }

    public static String getToothString(ToothComponent tooth) {
        // The map is built once on first use and shared by all instances.
        if (toothNameMap == null) {
            toothNameMap = makeToothNameMap();
        }
        final int id = tooth.getId();
        return toothNameMap.get(id);
    }

    // service methods
    // -------------------------------------------------------------------------------------
    public void clearTooths() {
        for (ToothComponent tooth : permamentTooths) {
            tooth.resetState();
        }
        for (ToothComponent tooth : milkTooths) {
            tooth.resetState();
        }
        contentPanel.repaint();
    }

    public void clearTooths(List<Tooth> tooths) {
        for (Tooth tooth : tooths) {
            int index = tooth.getToothNumber();
            // Numbers above 31 are shifted by 32 into the milk array, so 32 maps to slot 0.
            // Numbers below 0 or above 51 throw ArrayIndexOutOfBoundsException.
            if (index <= MAX_PERMAMENT_INDEX) {
                permamentTooths[index].resetState();
            } else {
                milkTooths[index - MIN_MILK_INDEX].resetState();
            }
        }
    }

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

    public void setToothNumberVisible(boolean showNumber) {
        // The user preference is updated before the panel so that the choice is kept beyond this
        // view.
        UserController.getInstance().updateShowToothNumber(showNumber);
        contentPanel.setDrawNumber(showNumber);
        contentPanel.repaint();
    }

    // -------------------------------------------------------------------------------------
    // private

    private void examineRegion(Set<Integer> set, Tooth tooth) {
        if (tooth.getRegions() == null) {
            return;
        }
        for (Region region : tooth.getRegions()) {
            set.add(region.getAreaStateID());
        }
    }

    private void examinePlate(Set<Integer> set, Tooth tooth) {
        // A value of -1 marks a tooth without a plate state, so it is never collected.
        if (tooth.getPlateStateID() != -1) {
            set.add(tooth.getPlateStateID());
        }
    }
    
    private void examineCrown(Set<Integer> set, Tooth tooth) {
        if (tooth.getCrownStateID() != -1) {
            set.add(tooth.getCrownStateID());
        }
    }


    private void examineEdge(Set<Integer> set, Tooth tooth) {
        // Each edge list may be null independently. The set collapses ids repeated across edges
        // and teeth.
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

    private void examineType(Set<ToothType> set, Tooth tooth) {
        set.add(tooth.getToothType());
    }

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
        
        // Hidden milk teeth contribute no states or types, so the result depends on the current
        // visibility.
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
}
