package caltaren.zabus.view.teeth.state;

import java.awt.Color;
import java.io.Serializable;

/**
 * Stan obszaru, dodatkowo oferuje metode do odpowiedniego zaznaczania roznych
 * obszarow
 *
 */
public class AreaState extends State implements Serializable {

    /**
     * Stored as given; may stay null when the no-argument constructor is used.
     */
    protected SelectionMethod selectionMethod;//Odpowiedzialna za to gdzie powinna byc zastosowana dana metoda

    /**
     * No-argument constructor leaves the selection method unset, so callers must set it before it
     * is used.
     */
    public AreaState() {
    }

    public AreaState(Integer id, String name, Color color, SelectionMethod selectionMethod) {
        super(id, name, color);
        this.selectionMethod = selectionMethod;
    }

    public AreaState(String name, Color color, SelectionMethod selectionMethod) {
        super(name, color);
        this.selectionMethod = selectionMethod;
    }

    public SelectionMethod getSelectionMethod() {
        return selectionMethod;
    }

    public void setSelectionMethod(SelectionMethod selectionMethod) {
        this.selectionMethod = selectionMethod;
    }

   
}
