package caltaren.zabus.view.teeth;

import caltaren.zabus.view.teeth.state.AreaState;
import caltaren.zabus.view.teeth.state.EdgeState;
import caltaren.zabus.view.teeth.state.State;

/**
 * Single shared holder for the drawing tool currently chosen. One pen field serves the crown,
 * edge, plate and region pens, and penType records which one was set last.
 */
public class PenController {

    private PenType penType = PenType.None;
    private State pen;
    private ToothType toothTypePen;
    private static PenController instance = new PenController();

    private PenController() {
    }

    public static PenController getInstance() {
        return instance;
    }

    public void setPen(PenType penType, State pen) {
        this.penType = penType;
        this.pen = pen;
    }

    public PenType getPenType() {
        return penType;
    }

    public void clearPen() {
        // Only the type is reset; the previous pen and toothTypePen stay set until they are
        // replaced.
        penType = PenType.None;

    }

    public State getCrownPen() {
        return pen;
    }

    public void setCrownPen(State crownPen) {
        penType = PenType.CrownPen;
        this.pen = crownPen;
    }

    public EdgeState getEdgePen() {
        // Throws ClassCastException if the last pen set is not an EdgeState, so check getPenType
        // first.
        return ((EdgeState) pen);
    }

    public void setEdgePen(EdgeState edgePen) {
        penType = PenType.EdgePen;
        this.pen = edgePen;
    }

    public State getPlatePen() {
        return pen;
    }

    public void setPlatePen(State platePen) {
        penType = PenType.PlatePen;
        this.pen = platePen;
    }

    public AreaState getRegionPen() {
        // Throws ClassCastException unless the stored pen is an AreaState.
        return ((AreaState) pen);
    }

    public void setRegionPen(AreaState regionPen) {
        penType = PenType.RegionPen;
        this.pen = regionPen;
    }

    public ToothType getToothTypePen() {
        return toothTypePen;
    }

    public void setToothTypePen(ToothType toothTypePen) {
        // Stored apart from pen, so choosing a tooth type keeps the earlier pen object.
        penType = PenType.ToothTypePen;
        this.toothTypePen = toothTypePen;
    }
}
