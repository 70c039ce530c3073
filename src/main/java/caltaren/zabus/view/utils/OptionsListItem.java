/*
 * Plain holder that pairs a list entry's text and icon with a string key and the OptionsCard the
 * entry stands for. Each field is package-visible and settable without checks, so any of them may
 * be null.
 */
package caltaren.zabus.view.utils;

import javax.swing.Icon;

public class OptionsListItem {

    String text;
    Icon icon;
    String tabKey;
    OptionsCard card;

    public OptionsListItem(String text, Icon icon, String tabKey, OptionsCard card){
        this.text = text;
        this.icon = icon;
        this.tabKey = tabKey;
        this.card = card;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public OptionsCard getCard() {
        return card;
    }

    public void setCard(OptionsCard card) {
        this.card = card;
    }

}
