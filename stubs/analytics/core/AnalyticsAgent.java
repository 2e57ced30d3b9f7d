// Stand-in for the app's analytics SDK (analytics.core.AnalyticsAgent), not served: it takes the
// calls the app makes and sends nothing.
package analytics.core;

public final class AnalyticsAgent {

    private AnalyticsAgent() {}

    public static AnalyticsAgent create(String packageName) { return new AnalyticsAgent(); }

    public AnalyticsAgent setLevel(int level) { return this; }

    public AnalyticsAgent setMode(int mode) { return this; }

    public void start() {}
}
