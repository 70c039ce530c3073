/*
 * Lists where an area state may be painted on a tooth, and gives each value a display label from
 * the OptionsPanelsBundle resource bundle. The labels are loaded into a map on the first toString
 * call and reused afterwards. toString therefore shows the translated text, not the constant name.
 */
package caltaren.zabus.view.teeth.state;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Metoda do zaznaczania roznych obszarow
 * 
 */
public enum SelectionMethod {
    Anything,//Wszystko
    OnlyTooth,//Tylko korona zeba
    OnlyRoot,//Tylko korzen zeba
    OnlyMiddleInTooth,//Tylko w srodkowej regionie korony zeba
    DontCarePaintAll;//Wypelnij wszystko

    private static Map<SelectionMethod,String> translationMap=null;

    /**
     * ResourceBundle.getString throws MissingResourceException if the bundle or any of the five
     * sel_ keys cannot be found.
     */
    private static Map<SelectionMethod,String> makeTranslationMap(){
        Map<SelectionMethod,String> translationMap = new HashMap<SelectionMethod,String>();
        ResourceBundle resourceBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle");
        translationMap.put(Anything, resourceBundle.getString("sel_anything"));
        translationMap.put(OnlyTooth, resourceBundle.getString("sel_onlytooth"));
        translationMap.put(OnlyRoot, resourceBundle.getString("sel_onlyroot"));
        translationMap.put(OnlyMiddleInTooth, resourceBundle.getString("sel_onlymiddle"));
        translationMap.put(DontCarePaintAll, resourceBundle.getString("sel_paintall"));
        return translationMap;
    }

    public String toString(){
       // The bundle is read only once; every later call, for any constant, reuses the same map.
       if(translationMap==null) translationMap=makeTranslationMap();
       return translationMap.get(this);
    }
}
