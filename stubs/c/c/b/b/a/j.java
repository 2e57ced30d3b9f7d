// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service not used on this host.
// FullScreenContentCallback (minified c.c.b.b.a.j): a() dismissed, b(error) failed to show.
package c.c.b.b.a;

public abstract class j {
    public void a() {}
    public void b(a error) {}
}
