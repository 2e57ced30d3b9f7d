// Build step run by Maven (exec plugin) in generate-sources: unpacks the resolved AARs
// (classes into target/classes or target/test-classes, resources into target/aar/<name>/res
// rewritten for Debian's aapt), runs aapt to make R and resources.ap_, and writes an R for each
// library package (and the project's own R packages) whose inner classes extend the app's R.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Each main AAR is unpacked and its package noted, aapt then builds the app's R and resource
 * package from the project and AAR resources, and every noted package gets an R whose classes
 * inherit the app's ids.
 */
public class PrepareAndroid {
    /**
     * The app's R.java is looked up under this package's directory, and every other R extends its
     * classes, so it must be the package aapt generates R for.
     */
    static final String APP = "com.syvinor.sekai.translator";
    /**
     * These packages always get an R, even when no AAR declares them.
     */
    static final List<String> OWN_R = List.of("app", "app.ui.binding", "com.syvinor.base_lib");

    /**
     * args[0] is the target directory and args[1] the framework resource file given to aapt with
     * -I; the project root is the target's parent.
     */
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath();
        String frameworkRes = args[1];
        Path base = target.getParent();
        // The TreeSet removes duplicates, so two AARs with the same package produce one R.
        Set<String> packages = new TreeSet<>(OWN_R);
        List<Path> resDirs = new ArrayList<>();
        for (String aar : readList(target.resolve("aars-main.txt"))) {
            // Example: "/repo/lib.aar" gives "lib", the name of its unpack folder.
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path out = target.resolve("aar").resolve(name);
            unpack(Paths.get(aar), target.resolve("classes"), out);
            String pkg = readPackage(out.resolve("AndroidManifest.xml"));
            Path rtxt = out.resolve("R.txt");
            // A package gets an R only if the manifest names it and its R.txt is non-empty; a
            // library without resources has nothing to refer to.
            if (pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0) packages.add(pkg);
            // res-fixed exists only when at least one res entry survived the tooNew filter.
            if (Files.isDirectory(out.resolve("res-fixed"))) resDirs.add(out.resolve("res-fixed"));
        }
        // Test AARs only contribute classes; their resources are unpacked but never given to aapt
        // and get no R.
        for (String aar : readList(target.resolve("aars-test.txt"))) {
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            unpack(Paths.get(aar), target.resolve("test-classes"), target.resolve("aar-test").resolve(name));
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m puts R.java under package folders in -J, -F writes the compiled resources, and
        // --auto-add-overlay lets the extra -S folders add resources that the project's res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // AAR resource folders follow the project's own, in aars-main.txt order.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString());
        }
        // inheritIO sends aapt's output to the build log; a non-zero exit stops the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path appR = gen.resolve(APP.replace('.', '/')).resolve("R.java");
        // Dropping final from the inner classes is what lets the library R classes extend them.
        // The regex below runs on this rewritten text, so the order matters.
        String r = Files.readString(appR).replace("public static final class ", "public static class ");
        Files.writeString(appR, r);
        List<String> inner = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (m.find()) inner.add(m.group(1));
        // APP is removed so its own R is not overwritten by a class that would extend itself.
        packages.remove(APP);
        for (String pkg : packages) {
            // Static fields are inherited, so code written against lib.R.layout.x reads the app's
            // id; all packages share one set of ids.
            StringBuilder sb = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
            for (String c : inner)
                sb.append("  public static class ").append(c).append(" extends ").append(APP).append(".R.").append(c).append(" {}\n");
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.append("}\n").toString());
        }
        // Points tests at the manifest, the resource package aapt produced, and the app package.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=" + APP + "\n");
    }

    static List<String> readList(Path f) throws IOException {
        // A missing list file means no AARs.
        if (!Files.exists(f)) return List.of();
        String s = Files.readString(f).trim();
        // Entries are split on the platform path separator. The empty check avoids a single ""
        // entry that would become a bogus path.
        return s.isEmpty() ? List.of() : Arrays.asList(s.split(File.pathSeparator));
    }

    static String readPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." in the file, such as package="a.b" giving "a.b"; null if
        // there is none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Unpacks an AAR once: its jars into classes, its manifest, R.txt and res into out. */
    static void unpack(Path aar, Path classes, Path out) throws IOException {
        // The stamp is created only after everything is written, so a run that fails part way is
        // redone next time.
        Path stamp = out.resolve(".unpacked");
        if (Files.exists(stamp)) return;
        Files.createDirectories(out);
        // Resources are held in memory, sorted by name, because macros from all values files are
        // needed before any XML is rewritten.
        Map<String, byte[]> res = new TreeMap<>();
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            String cn = c.getName();
                            // Skipping module-info and multi-release folders leaves only the base
                            // version of each class.
                            if (c.isDirectory() || cn.endsWith("module-info.class") || cn.startsWith("META-INF/versions/")) continue;
                            Path dst = classes.resolve(cn);
                            Files.createDirectories(dst.getParent());
                            // Copying from the ZipInputStream reads only up to the end of the
                            // current entry.
                            Files.copy(jar, dst, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } else if (n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                    Files.copy(zip.getInputStream(e), out.resolve(n), StandardCopyOption.REPLACE_EXISTING);
                } else if (n.startsWith("res/") && !tooNew(n)) {
                    res.put(n, zip.getInputStream(e).readAllBytes());
                }
            }
        }
        Map<String, String> macros = new HashMap<>();
        // Captures name and plain text body, for example <macro name="m">@string/s</macro> gives m
        // to @string/s; a body with nested tags is not matched.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Map.Entry<String, byte[]> e : res.entrySet()) {
            if (!e.getKey().startsWith("res/values")) continue;
            Matcher m = macro.matcher(new String(e.getValue(), StandardCharsets.UTF_8));
            while (m.find()) macros.put(m.group(1), m.group(2));
        }
        for (Map.Entry<String, byte[]> e : res.entrySet()) {
            String n = e.getKey();
            // substring(4) drops "res/": "res/layout/a.xml" goes to res-fixed/layout/a.xml.
            Path dst = out.resolve("res-fixed").resolve(n.substring(4));
            Files.createDirectories(dst.getParent());
            // Only .xml text goes through fix; images and other files are copied byte for byte.
            if (n.endsWith(".xml")) Files.writeString(dst, fix(n, new String(e.getValue(), StandardCharsets.UTF_8), macros));
            else Files.write(dst, e.getValue());
        }
        Files.createFile(stamp);
    }

    /** Resource folders qualified for API 31 and later use attributes Debian's framework lacks. */
    static boolean tooNew(String entry) {
        // Example: "res/values-v31/values.xml" gives 31 and is dropped, while
        // "res/drawable-v21/x.xml" is kept; entries without -vN are always kept.
        Matcher m = Pattern.compile("-v(\\d+)(/|-)").matcher(entry);
        return m.find() && Integer.parseInt(m.group(1)) >= 31;
    }

    /** Rewrites the syntax that only aapt2 accepts into what aapt reads. */
    static String fix(String name, String xml, Map<String, String> macros) {
        // A reference is replaced only when it ends at a quote or '<', so the macro "a" never
        // rewrites part of "@macro/ab".
        for (Map.Entry<String, String> e : macros.entrySet())
            xml = xml.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"").replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
        if (!name.startsWith("res/values")) {
            // Outside values, @id/ becomes @+id/ so aapt declares ids that no values file defines,
            // and android:lStar attributes are removed.
            return xml.replaceAll("\"@id/", "\"@+id/").replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        }
        // Macro definitions are removed once their uses have been inlined.
        xml = xml.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
        xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
        xml = xml.replaceAll("<id name=", "<item type=\"id\" name=");
        // Redeclared android: attributes lose their format, whether it comes after or before the
        // name.
        xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
        // Example: <dimen name="a">50%</dimen> becomes an item of type dimen with format fraction
        // holding 50%.
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        xml = xml.replaceAll("<item name=\"android:lStar\"[^>]*>[^<]*</item>", "");
        return xml;
    }
}
