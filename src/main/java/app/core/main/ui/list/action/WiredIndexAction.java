package app.core.main.ui.list.action;

/**
 * The tab chosen on the list screen: 0 month, 1 week, 2 day.
 */
public final class WiredIndexAction {
    public final int index;

    public WiredIndexAction(int index) {
        this.index = index;
    }
}
