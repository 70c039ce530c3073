package caltaren.zabus.view.utils;

import javax.swing.AbstractListModel;

/**
 * List model backed by a plain array of options items; a null array counts as an empty list.
 */
public class OptionsListModel extends AbstractListModel{

    private OptionsListItem[] model;

    public OptionsListModel(OptionsListItem[] model){
        this.model = model;
    }

    public int getSize() {
        if(model == null){
            return 0;
        }else{
            return model.length;
        }
    }

    public Object getElementAt(int index) {
        return  model[index];
    }

    /**
     * Replacing the array announces the old items as removed and the new ones as added; a null
     * array throws here.
     */
    public void setModel(OptionsListItem[] model){
        int oldSize = getSize();
        this.model = model;
        if (oldSize > 0) {
            fireIntervalRemoved(this, 0, oldSize - 1);
        }
        if (model.length > 0) {
            fireIntervalAdded(this, 0, model.length - 1);
        }
    }


}
