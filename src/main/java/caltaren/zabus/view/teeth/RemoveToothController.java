package caltaren.zabus.view.teeth;

/**
 * Single shared holder for the removal mode; it starts as removeTooth. The state field is
 * package-visible, so classes in this package can set it without going through setState.
 */
public class RemoveToothController {

    RemoveToothType state = RemoveToothType.removeTooth;
    private static RemoveToothController instance = new RemoveToothController();

    private RemoveToothController() {
    }

    public static RemoveToothController getInstance() {
        return instance;
    }

    public void setState(RemoveToothType removeToothType) {
        state = removeToothType;
    }

    public RemoveToothType getState() {
        return state;
    }
}
