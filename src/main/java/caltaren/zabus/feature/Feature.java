package caltaren.zabus.feature;

import caltaren.zabus.opinion.UserInfo;

/**
 * Prośba o nową funkcję programu: opis i dane kontaktowe zgłaszającego (dziedziczone z UserInfo).
 */
public class Feature extends UserInfo {

    private String description;

    /**
     * The description is fixed at construction; email and phone come from the UserInfo setters.
     */
    public Feature(String pDescription) {
        this.description = pDescription;
    }

    public String getDescription() {
        return description;
    }
}
