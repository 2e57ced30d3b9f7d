// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service not used on this host.
// AdError (minified c.c.b.b.a.a): a() is the code, c() the message.
package c.c.b.b.a;

public class a {
    private final int code;
    private final String message;

    public a(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() { return code; }

    public String c() { return message; }
}
