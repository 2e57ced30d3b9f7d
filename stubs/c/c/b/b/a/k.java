// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service not used on this host.
// LoadAdError (minified c.c.b.b.a.k).
package c.c.b.b.a;

public class k extends a {
    public k(int code, String message) { super(code, message); }
}
