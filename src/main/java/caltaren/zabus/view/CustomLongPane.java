/*
 * Declares an empty package-private class whose only member is a no-argument constructor.
 */
package caltaren.zabus.view;

class CustomLongPane {

    public CustomLongPane() {
    }
    
}
