// Stand-in for ML Kit translation (com.google.mlkit:translate), not served for this host: it hands the
// text to Debian's apertium; an installed apertium pair counts as a downloaded model. A download that
// requires Wi-Fi waits while the active network is not Wi-Fi (this stand-in does not watch for it).
// Translator: the ISO 639-1 codes become apertium's three-letter ones (en-es: mode eng-spa, one of
// the lines of `apertium -l`); translate runs `apertium -u <mode> <file>` on the text.
package com.google.mlkit.nl.translate;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.StandIns;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.MissingResourceException;

public class Translator {

    private final String source;
    private final String target;

    Translator(String source, String target) {
        this.source = source;
        this.target = target;
    }

    /** Succeeds when apertium has the pair installed; nothing is downloaded. Pending off Wi-Fi when Wi-Fi is required. */
    public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
        if (conditions.isWifiRequired() && !onWifi()) return new TaskCompletionSource<Void>().getTask();
        return StandIns.offThread("Translation", () -> {
            mode();
            return null;
        });
    }

    public Task<String> translate(String text) {
        return StandIns.offThread("Translation", () -> {
            String mode = mode();
            File in = File.createTempFile("translate", ".txt");
            try {
                Files.write(in.toPath(), text.getBytes(StandardCharsets.UTF_8));
                String out = StandIns.run(null, "apertium", "-u", mode, in.getPath());
                return !text.endsWith("\n") && out.endsWith("\n") ? out.substring(0, out.length() - 1) : out;
            } finally {
                in.delete();
            }
        });
    }

    public void close() {}

    private static boolean onWifi() {
        ConnectivityManager network = MlKitContext.getInstance().getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkInfo active = network.getActiveNetworkInfo();
        return active != null && active.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The installed apertium mode for the two languages, or an MlKitException when there is none. */
    private String mode() throws Exception {
        String pair = iso3(source) + "-" + iso3(target);
        String variant = null;
        for (String line : StandIns.run(null, "apertium", "-l").split("\n")) {
            String m = line.trim();
            if (m.equals(pair)) return m;
            if (variant == null && m.startsWith(pair + "_")) variant = m; // e.g. spa-eng_US
        }
        if (variant != null) return variant;
        throw new MlKitException("No translation model for " + source + " to " + target
                + ": apertium has no " + pair + " installed", MlKitException.NOT_FOUND);
    }

    private static String iso3(String code) {
        try {
            return Locale.forLanguageTag(code).getISO3Language();
        } catch (MissingResourceException e) {
            return code;
        }
    }


}
