/*
 * Kinds of line used to draw an edge. toString shows each one through a translated label from
 * OptionsPanelsBundle, which is looked up on the first call and then cached.
 */
package caltaren.zabus.view.teeth.state;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Rodzaj odcinka uzywany do rysowania grawedzi
 *
 */
public enum StrokeType {
    Straight,//Zwykla linia prosta
    ZigZag;//Wiele malych odcinkow tworzacych zygzak

    private static Map<StrokeType,String> translationMap=null;

    /**
     * The keys stroke_straight and stroke_zigzag must exist in the bundle, or getString throws
     * MissingResourceException.
     */
    private static Map<StrokeType,String> makeTranslationMap(){
        Map<StrokeType,String> translationMap = new HashMap<StrokeType,String>();
        ResourceBundle resourceBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle");
        translationMap.put(Straight, resourceBundle.getString("stroke_straight"));
        translationMap.put(ZigZag, resourceBundle.getString("stroke_zigzag"));
        return translationMap;
    }

    public String toString(){
       if(translationMap==null) translationMap=makeTranslationMap();
       return translationMap.get(this);
    }

}
