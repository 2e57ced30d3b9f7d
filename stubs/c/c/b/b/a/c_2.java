// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service not used on this host.
// AdListener of a banner (minified c.c.b.b.a.c_2): p loaded, k failed, u opened, L clicked, j closed.
package c.c.b.b.a;

public abstract class c_2 {
    public void p() {}
    public void k(k error) {}
    public void u() {}
    public void L() {}
    public void j() {}
}
