/*
 * Keeps the catalogue of tooth states in four maps keyed by id: regions (area states), plates,
 * crowns and edges, all held by the one instance that getInstance returns. loadFromDB fills the
 * maps from ToothStore. When every store list is empty, it calls initDefaultValues instead, which
 * saves a built-in set of states to the store and then loads that same set. Each setter replaces
 * one whole map, and the getters either look up a single state by id or copy a map's values into a
 * new list.
 */
package caltaren.zabus.view.teeth.state;

import caltaren.zabus.dao.ToothStore;
import caltaren.zabus.dao.exceptions.DBIntegrityException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Singleton:)
 *
 */
public class ToothStatesControler {

    /**
     * Keyed by state id; a later state with the same id replaces an earlier one.
     */
    private Map<Integer, AreaState> regionMap = new HashMap<Integer, AreaState>();
    private Map<Integer, State> plateMap = new HashMap<Integer, State>();
    private Map<Integer, State> crownMap = new HashMap<Integer, State>();
    private Map<Integer, EdgeState> edgeMap = new HashMap<Integer, EdgeState>();

    private static ToothStatesControler instance = null;

    private ToothStatesControler() {
    }

    /**
     * Zwraca Singleton klasy ToothStatesControler
     *
     * @return singleton
     */
    public static ToothStatesControler getInstance() {
        // Creates the instance on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new ToothStatesControler();
        }
        return instance;
    }

     /**
      * Ładuje stany z bazy danych
      */
    public void loadFromDB(){
        ToothStore ts = ToothStore.getInstance();

        List<AreaState> areaList = ts.getRegions();
        List<State> crownsList = ts.getCrowns();
        List<State> platesList = ts.getPlates();
        List<EdgeState> edgeList = ts.getEdges();
        
        // Defaults are used only when all four lists are null or empty. If even one list has data,
        // the empty ones are skipped and their maps keep whatever they held before.
        if ((areaList==null || areaList.isEmpty()) && (crownsList==null || crownsList.isEmpty()) &&
            (platesList==null || platesList.isEmpty()) && (edgeList==null || edgeList.isEmpty())){
                initDefaultValues();
        }else{
            if (areaList!=null && !areaList.isEmpty()) setRegions(areaList);
            if (crownsList!=null && !crownsList.isEmpty()) setCrowns(crownsList);
            if (platesList!=null && !platesList.isEmpty()) setPlates(platesList);
            if (edgeList!=null && !edgeList.isEmpty()) setEdges(edgeList);
        }
    }

    /**
     * Ustawia domyślne stany w przypadku, gdy tabele w bazie danych są puste
     */
    public void initDefaultValues() {
        List<AreaState> areaList = new ArrayList<AreaState>();
        List<State> crownList = new ArrayList<State>();
        List<State> plateList = new ArrayList<State>();
        List<EdgeState> edgeList = new ArrayList<EdgeState>();
        ToothStore toothStore = ToothStore.getInstance();


        areaList.add(new AreaState("Próchnica", new Color(250, 0, 50), SelectionMethod.Anything));
        areaList.add(new AreaState("Ubytki nie próchnicz", new Color(250, 255, 153), SelectionMethod.Anything));
        areaList.add(new AreaState("Wypełnienie", new Color(0, 51, 255), SelectionMethod.Anything));
        areaList.add(new AreaState("Wypełniony kanał", new Color(0, 0, 0), SelectionMethod.OnlyRoot));
        areaList.add(new AreaState("Zoe", new Color(0, 153, 153), SelectionMethod.Anything));
        areaList.add(new AreaState("Fletcher", new Color(255, 175, 175), SelectionMethod.OnlyTooth));
        areaList.add(new AreaState("Lakowanie", new Color(102, 255, 255), SelectionMethod.OnlyMiddleInTooth));
        areaList.add(new AreaState("Nie ma", new Color(128, 128, 128), SelectionMethod.DontCarePaintAll));
        areaList.add(new AreaState("Do usunięcia", new Color(255, 0, 0), SelectionMethod.DontCarePaintAll));

        plateList.add(new State("Akrylowa", new Color(255, 255, 51)));
        plateList.add(new State("Nylonowa", new Color(255, 204, 204)));
        plateList.add(new State("Szkieletowa", new Color(158, 204, 170)));

        crownList.add(new State("Porcelanowa", new Color(158, 204, 59)));
        crownList.add(new State("Akrylowa", new Color(248, 217, 47)));
        crownList.add(new State("Ceramiczna", new Color(0, 100, 255)));
        crownList.add(new State("Metalowa", new Color(200, 200, 200)));

        edgeList.add(new EdgeState("Szyna",new Color(0,204,0),StrokeType.ZigZag));
        edgeList.add(new EdgeState("Kamien",new Color(155,77,34),StrokeType.Straight));

        // A DBIntegrityException is only logged, so the maps below are still filled with the
        // defaults even if saving fails. An exception from one store call skips the store calls
        // after it.
        try {
            toothStore.setRegions(areaList);
            toothStore.setPlates(plateList);
            toothStore.setCrowns(crownList);
            toothStore.setEdges(edgeList);
        } catch (DBIntegrityException ex) {
            Logger.getLogger(ToothStatesControler.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Map keys come from each state's id as it stands after the store calls above.
        setRegions(areaList);
        setPlates(plateList);
        setCrowns(crownList);
        setEdges(edgeList);
    }

    /**
     * Returns null for an id that is not in the map; the int is boxed to Integer for the lookup.
     */
    public AreaState getAreaStateById(int id) {
        return regionMap.get(id);
    }

    public State getPlateStateById(int id) {
        return plateMap.get(id);
    }

    public State getCrownStateById(int id) {
        return crownMap.get(id);
    }

     public EdgeState getEdgeStateById(int id) {
        return edgeMap.get(id);
    }

    /**
     * Returns a fresh list, so changing it leaves the map untouched. Its order follows HashMap
     * iteration, not insertion or id order.
     */
    public List<AreaState> getRegionsList(){        
        return new ArrayList<AreaState>(regionMap.values());
    }

    public List<State> getPlatesList(){        
        return new ArrayList<State>(plateMap.values());
    }

    public List<State> getCrownsList(){        
        return new ArrayList<State>(crownMap.values());
    }

    public List<EdgeState> getEdgesList(){
        return new ArrayList<EdgeState>(edgeMap.values());
    }

    /**
     * Clears the map first, so states not in the list are dropped; with duplicate ids the last one
     * wins. The list must not be null.
     */
    public void setRegions(List<AreaState> regions) {
        regionMap.clear();
        for (AreaState as : regions) {
            regionMap.put(as.getId(), as);
        }
    }

    public void setPlates(List<State> plates) {
        plateMap.clear();
        for (State s : plates) {
            plateMap.put(s.id, s);
        }
    }

    public void setCrowns(List<State> crowns) {
        crownMap.clear();
        for (State s : crowns) {
            crownMap.put(s.id, s);
        }
    }

    public void setEdges(List<EdgeState> edges) {
        edgeMap.clear();
        for (EdgeState es : edges) {
            edgeMap.put(es.id, es);
        }
    }

}
