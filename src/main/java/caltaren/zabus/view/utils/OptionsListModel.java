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
     * Replacing the array announces an added interval from 0 to its length; a null array throws
     * here.
     */
    public void setModel(OptionsListItem[] model){
        this.model = model;
        fireIntervalAdded(this, 0, model.length);
    }


}
