/*
 * Holds the state ids in use for one patient, with one set for each kind of tooth state (region,
 * crown, plate, edge) plus the tooth types used. The no-argument constructor starts every set
 * empty, while the other stores the sets it is given without copying them, so the caller and this
 * object share the same sets.
 */
package caltaren.zabus.view.teeth;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Wszystkie stany przypisane do pacjenta
 *
 */
public class UsedToothStates {

    public Set<Integer> regionStateSet;
    public Set<Integer> crownStateSet;
    public Set<Integer> plateStateSet;
    public Set<Integer> edgesStateSet;
    public Set<ToothType> toothTypes;

    public UsedToothStates(){
        regionStateSet = new HashSet<Integer>();
        crownStateSet = new HashSet<Integer>();
        plateStateSet = new HashSet<Integer>();
        edgesStateSet = new HashSet<Integer>();
        toothTypes = EnumSet.noneOf(ToothType.class);
    }

    public UsedToothStates(Set<Integer> regionStateSet, Set<Integer> crownStateSet, Set<Integer> plateStateSet, Set<Integer> edgesStateSet, Set<ToothType> toothTypes) {
        this.regionStateSet = regionStateSet;
        this.crownStateSet = crownStateSet;
        this.plateStateSet = plateStateSet;
        this.edgesStateSet = edgesStateSet;
        this.toothTypes = toothTypes;
    }
    
}
