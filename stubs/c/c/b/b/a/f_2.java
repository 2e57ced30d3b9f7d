// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service not used on this host.
// AdRequest (minified c.c.b.b.a.f_2) with its Builder a: new f_2.a().c() builds one.
package c.c.b.b.a;

public final class f_2 {
    private f_2() {}

    public static final class a {
        public f_2 c() { return new f_2(); }
    }
}
