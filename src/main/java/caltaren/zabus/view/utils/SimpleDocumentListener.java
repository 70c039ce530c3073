/*
 * Adapter for Swing document listeners: a subclass implements only onChange, which receives the
 * event for inserts, removals and attribute changes alike, with no way to tell them apart.
 */
package caltaren.zabus.view.utils;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Sluchacz dokumentu, ktory kazda zmiane tekstu zglasza jednym wywolaniem onChange.
 */
public abstract class SimpleDocumentListener implements DocumentListener {

    public abstract void onChange(DocumentEvent e);

    @Override
    public void insertUpdate(DocumentEvent e) {
        onChange(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        onChange(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        onChange(e);
    }
}
