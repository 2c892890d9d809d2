/*
 * Prepares an Android app for a plain Maven compile in two cached stages. The first stage lists
 * target/aars. It re-unpacks every AAR only when the listing of names and sizes differs from
 * target/aar/.stamp, or when a marker AndroidX class is gone. That stage also Jetifier-converts
 * two groups, merges each AAR's jars into target/classes and patches its res folder. The second
 * stage runs aapt once over the app, extra and library res folders, unless resources.ap_ is newer
 * than every input, then writes library R classes that extend the app's R. main holds all state in
 * locals, while patchRes, unzip, delete and newestIn keep no state.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Android build steps that Maven lacks, run by the pom in generate-sources:
 * unpacks the AARs that maven-dependency-plugin copied to target/aars (jetifying the ones still on the
 * support library), puts their classes into target/classes, patches their res/ for Debian's aapt v1,
 * runs aapt to make R and target/resources.ap_, and gives each library package an R class whose
 * nested classes extend the app's.
 * Usage: java -cp jetifier Prepare.java TARGET_DIR [-S extraResDir]... [-R extraRPackage]...
 */
public class Prepare {
    /**
     * Framework resource package passed to aapt through -I so android: attributes and styles
     * resolve; aapt cannot run without it at this path.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Captures the value of the first package attribute it meets; callers use find(), so the
     * attribute may sit anywhere in the manifest text.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    /**
     * Expects the working directory to be the project root, since the manifest and src/main/res
     * are resolved relative to it.
     */
    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]);
        List<String> extraRes = new ArrayList<>();
        // LinkedHashSet drops duplicate packages and keeps the -R order; library packages are
        // appended later.
        Set<String> rPackages = new LinkedHashSet<>();
        // Reads flag and value pairs; an unknown flag is skipped together with its value, and a
        // trailing flag without a value is dropped because i + 1 must stay below the length.
        for (int i = 1; i + 1 < args.length; i += 2) {
            if (args[i].equals("-S")) extraRes.add(args[i + 1]);
            if (args[i].equals("-R")) rPackages.add(args[i + 1]);
        }
        Path aars = target.resolve("aars");
        Path unpacked = target.resolve("aar");
        Path classes = target.resolve("classes");
        StringBuilder listing = new StringBuilder();
        List<Path> aarFiles = new ArrayList<>();
        // Sorted so the listing, the unpack order and the -S order stay the same between runs;
        // Files.list throws if target/aars does not exist.
        try (Stream<Path> s = Files.list(aars)) {
            s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aarFiles::add);
        }
        // One "name size" line per AAR, e.g. "x.aar 52311", so change detection rests on file
        // names and byte sizes alone.
        for (Path p : aarFiles) listing.append(p.getFileName()).append(' ').append(Files.size(p)).append('\n');
        Path stamp = unpacked.resolve(".stamp");
        // Unpacking is redone when the stamp is missing or differs, or when target/classes has
        // lost a class that the unpacked AARs put there.
        boolean fresh = !Files.exists(stamp) || !Files.readString(stamp).equals(listing.toString())
                || !Files.exists(classes.resolve("androidx/appcompat/app/AppCompatActivity.class"));
        if (fresh) {
            // Stale AAR folders go first; target/classes is not emptied, and later copies
            // overwrite same-named files in it.
            delete(unpacked);
            Files.createDirectories(classes);
            for (Path aar : aarFiles) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path source = aar;
                // Only AARs whose names start with these two prefixes are rewritten by Jetifier
                // into target/aar-jetified under the same file name, and that copy is what gets
                // unpacked.
                if (name.startsWith("com.yalantis") || name.startsWith("io.github.scwang90")) {
                    source = target.resolve("aar-jetified").resolve(aar.getFileName());
                    Files.createDirectories(source.getParent());
                    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                            false, false, true, false, true, null)
                            .transform2(Set.of(new FileMapping(aar.toFile(), source.toFile())), true, false);
                }
                Path dir = unpacked.resolve(name);
                unzip(Files.newInputStream(source), dir);
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                        s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                    }
                }
                // classes.jar comes first, then the libs jars in listing order; a later jar
                // overwrites a class with the same path.
                for (Path jar : jars) unzip(Files.newInputStream(jar), classes);
                if (Files.isDirectory(dir.resolve("res"))) patchRes(dir.resolve("res"));
            }
            // Written last, so a failure part-way leaves the old stamp and the next run unpacks
            // again.
            Files.writeString(stamp, listing.toString());
        }

        Path manifest = Path.of("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        Path rDir = target.resolve("generated-sources/r");
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(Path.of("src/main/res"));
        for (String r : extraRes) resDirs.add(Path.of(r));
        // Newest input time among the manifest, the stamp and every file under each app or extra
        // res folder; a missing folder counts as 0 through newestIn.
        long newest = Math.max(Files.getLastModifiedTime(manifest).toMillis(), Files.getLastModifiedTime(stamp).toMillis());
        for (Path r : resDirs) newest = Math.max(newest, newestIn(r));
        // Skips aapt and R generation when nothing was unpacked and resources.ap_ is at least as
        // new as all inputs; an equal timestamp counts as current.
        if (!fresh && Files.exists(apk) && Files.getLastModifiedTime(apk).toMillis() >= newest) return;

        // -f overwrites outputs, -m puts R.java in package folders under -J, and
        // --auto-add-overlay lets later -S folders add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK));
        // App res comes before extra and library res; aapt v1 gives precedence to the first folder
        // that matches, so app resources override library ones.
        for (Path r : resDirs) if (Files.isDirectory(r)) cmd.addAll(List.of("-S", r.toString()));
        for (Path aar : aarFiles) {
            Path dir = unpacked.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            if (Files.isDirectory(dir.resolve("res"))) cmd.addAll(List.of("-S", dir.resolve("res").toString()));
            Path m = dir.resolve("AndroidManifest.xml");
            if (Files.exists(m)) {
                Matcher pm = PACKAGE.matcher(Files.readString(m));
                // Each library's manifest package is collected so that it gets its own R class
                // below.
                if (pm.find()) rPackages.add(pm.group(1));
            }
        }
        // Emptied first so that R files of packages no longer present do not linger.
        delete(rDir);
        Files.createDirectories(rDir);
        cmd.addAll(List.of("-J", rDir.toString(), "-F", apk.toString()));
        // inheritIO shows aapt's output in the build log; any nonzero exit stops the build.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Matcher am = PACKAGE.matcher(Files.readString(manifest));
        // The app manifest must declare a package, because group(1) throws when find() matched
        // nothing.
        am.find();
        String app = am.group(1);
        Path appR = rDir.resolve(app.replace('.', '/')).resolve("R.java");
        // Dropping final lets the library R classes subclass the nested classes, e.g. "public
        // static final class id" becomes "public static class id".
        String r = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, r);
        List<String> nested = new ArrayList<>();
        Matcher nm = Pattern.compile("public static class (\\w+)").matcher(r);
        while (nm.find()) nested.add(nm.group(1));
        // The app's own package is skipped so that its real R.java is not overwritten.
        rPackages.remove(app);
        for (String pkg : rPackages) {
            // Each generated R gets one empty final nested class per nested class of the app R, so
            // a library reference such as pkg.R.id.name reaches the static field inherited from
            // the app's R.
            StringBuilder b = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String n : nested) {
                b.append("    public static final class ").append(n).append(" extends ").append(app)
                        .append(".R.").append(n).append(" {}\n");
            }
            Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, b.append("}\n").toString());
        }
    }

    /** Rewrites what aapt v1 against API 29 refuses in a library's res/ folder. */
    static void patchRes(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.filter(Files::isDirectory).toList();
        }
        // Matches the first "-v" followed by digits in a folder name, e.g. values-v31 or
        // drawable-v30.
        Pattern high = Pattern.compile("-v(\\d+)");
        for (Path dir : dirs) {
            String name = dir.getFileName().toString();
            Matcher v = high.matcher(name);
            // Folders for API 30 and above are deleted whole; values-v28 and names without a
            // version stay.
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) {
                delete(dir);
                continue;
            }
            try (Stream<Path> s = Files.list(dir)) {
                // Only XML files lying directly in each qualifier folder are scanned.
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")).toList()) {
                    String x = Files.readString(f, StandardCharsets.UTF_8), y;
                    // In values folders, id elements (self-closing or with an empty body) become
                    // item elements of type id, the format attribute is dropped from attr entries
                    // that name an android: attribute, and a dimen whose text ends in %, e.g. 50%,
                    // becomes a fraction item.
                    if (name.startsWith("values")) {
                        y = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                                .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                                .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                                .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                                        "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                    } else {
                        // In the other folders each "@id/ reference becomes "@+id/, which declares
                        // the id when no values file does.
                        y = x.replace("\"@id/", "\"@+id/");
                    }
                    // A file is rewritten only when a replacement changed it, so untouched files
                    // keep their timestamps.
                    if (!y.equals(x)) Files.writeString(f, y, StandardCharsets.UTF_8);
                }
            }
        }
    }

    /**
     * Latest modification time in milliseconds among dir and everything under it; a missing folder
     * gives 0, so it never raises the newest time.
     */
    static long newestIn(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return 0;
        try (Stream<Path> s = Files.walk(dir)) {
            return s.mapToLong(p -> p.toFile().lastModified()).max().orElse(0);
        }
    }

    /**
     * Extracts each file entry of the stream under out and closes the stream when done.
     */
    static void unzip(InputStream in, Path out) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Folders come from createDirectories below; the jar manifest is skipped so that
                // merged jars leave no META-INF/MANIFEST.MF in classes.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path f = out.resolve(e.getName()).normalize();
                // An entry whose normalized path falls outside out, e.g. ../x.class, is skipped.
                if (!f.startsWith(out)) continue;
                Files.createDirectories(f.getParent());
                Files.copy(zip, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Removes a single file or a whole tree; a missing path is a no-op.
     */
    static void delete(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts every child before its parent, so each folder is already empty
            // when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }
}
