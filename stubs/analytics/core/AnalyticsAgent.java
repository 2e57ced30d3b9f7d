// Stand-in for the app's analytics SDK (analytics.core.AnalyticsAgent), not served: it keeps its
// settings and that it started, and sends nothing.
package analytics.core;

public final class AnalyticsAgent {
    /** The agent last started. */
    public static volatile AnalyticsAgent running;

    public final String packageName;
    public int level;
    public int mode;
    public boolean started;

    private AnalyticsAgent(String packageName) { this.packageName = packageName; }

    public static AnalyticsAgent create(String packageName) { return new AnalyticsAgent(packageName); }

    public AnalyticsAgent setLevel(int level) { this.level = level; return this; }

    public AnalyticsAgent setMode(int mode) { this.mode = mode; return this; }

    public void start() {
        started = true;
        running = this;
    }
}
