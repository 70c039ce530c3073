/*
 * Checked exception naming a required XML element the parser did not find.
 */
package caltaren.zabus.wizard.utils;

class NodeNotFoundException extends Exception {

    public NodeNotFoundException(String nodeName) {
        super("Node not found : " + nodeName);
    }
}
