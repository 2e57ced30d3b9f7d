// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service not used on this host.
// AdError (minified c.c.b.b.a.a): a() is the code, c() the message.
package c.c.b.b.a;

public class a {
    private final int code;
    private final String message;
    private final String domain;

    public a(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int a() { return code; }

    public String c() { return message; }

    @Override
    public String toString() { return domain + " error " + code + ": " + message; }
}
