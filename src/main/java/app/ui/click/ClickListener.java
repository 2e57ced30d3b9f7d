package app.ui.click;

/**
 * Forwards a view click to its handler along with a fixed id, so one handler can serve several
 * views.
 */
public final class ClickListener implements android.view.View.OnClickListener {
    public final ClickHandler handler;
    public final int viewId;
    public ClickListener(ClickHandler handler, int viewId) {
        this.handler = handler;
        this.viewId = viewId;
    }
    @Override
    public void onClick(android.view.View view) {
        // The handler is never checked for null, so it must be supplied at construction.
        handler.handleClick(this.viewId, view);
    }
    public interface ClickHandler {
        void handleClick(int viewId, android.view.View view);
    }
}
