package caltaren.zabus.view.teeth;

/**
 * Says which setter of PenController was called last, and so how its shared pen field should be
 * read.
 */
public enum PenType {

    None,
    RegionPen,
    PlatePen,
    CrownPen,
    EdgePen,
    ToothTypePen

}
