/*
 * Adapts View.OnClickListener to ClickHandler: each instance carries a fixed source id and
 * forwards every click, with that id and the view, to its handler.
 */
package app.ui.click;

public final class ClickListener implements android.view.View.OnClickListener {
    public final ClickHandler handler;
    public final int sourceId;
    public ClickListener(ClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View view) {
        handler.handleClick(this.sourceId, view);
    }
    public interface ClickHandler {
        void handleClick(int sourceId, android.view.View view);
    }
}
