// The Android part of the Maven build (run by maven-antrun-plugin before compiling):
// unpacks every AAR that Maven copied to target/aar, jetifies those built on the old support
// library, puts each classes.jar into target/classes (test AARs into target/test-classes),
// and runs Debian's aapt on the app's and the AARs' resources to make R and target/app.ap_.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * All state passes through files under the target folder, and finished steps leave marks there (a
 * jetified copy, a .done file), so a repeat build skips them.
 */
public class AndroidBuild {
    /**
     * aapt's -I include that supplies the android: resources; this file must exist on the build
     * host.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * File-name prefixes, so "vlayout-1.2.aar" matches and goes through the jetifier, while any
     * other AAR is used as it is.
     */
    static final String[] SUPPORT_LIBRARY_AARS = {"vlayout-", "refresh-"};

    public static void main(String[] args) throws Exception {
        // args[0] is the project folder and args[1] the build output folder; a missing argument
        // throws ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        Path aars = target.resolve("aar");
        List<String> resDirs = new ArrayList<>();
        // A TreeSet keeps --extra-packages sorted and free of duplicates, so two AARs that declare
        // the same package add it only once.
        Set<String> packages = new TreeSet<>(Arrays.asList(
                "com.nortenix.core", "com.nortenix.frame", "com.nortenix.ui", "com.nortenix.chat"));
        for (Path aar : list(aars.resolve("main"))) {
            // Main and test AARs unpack into the same x folder under their file names, so a
            // jetified copy lands in "jetified-..." beside any raw one.
            Path dir = unpack(jetified(aar, aars), aars.resolve("x"));
            extractJars(dir, target.resolve("classes"));
            Path res = dir.resolve("res");
            // An AAR with no res folder, or an empty one, adds neither an -S entry nor a package.
            if (Files.isDirectory(res) && list(res).size() > 0) {
                resDirs.add(res.toString());
                packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
            }
        }
        // Test AARs are not jetified, and their resources never reach aapt.
        for (Path aar : list(aars.resolve("test"))) {
            extractJars(unpack(aar, aars.resolve("x")), target.resolve("test-classes"));
        }
        // With several -S folders aapt lets the leftmost match win, so the app's own res, added
        // first, overrides AAR resources. --auto-add-overlay admits resources found only in the
        // later folders.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) {
            cmd.add("-S");
            cmd.add(appRes.toString());
        }
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        cmd.addAll(Arrays.asList("-I", FRAMEWORK, "-J", rDir.toString(),
                "-F", target.resolve("app.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }
    }

    /**
     * Gives an empty list for a missing folder and sorts by path, which keeps the AAR and jar
     * order the same from run to run.
     */
    static List<Path> list(Path dir) throws IOException {
        List<Path> out = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (DirectoryStream<Path> s = Files.newDirectoryStream(dir)) {
                for (Path p : s) out.add(p);
            }
        }
        Collections.sort(out);
        return out;
    }

    static Path jetified(Path aar, Path aars) throws IOException {
        String name = aar.getFileName().toString();
        for (String prefix : SUPPORT_LIBRARY_AARS) {
            if (name.startsWith(prefix)) {
                Path out = aars.resolve("jetified").resolve("jetified-" + name);
                // An existing output is reused without running the jetifier again.
                if (!Files.exists(out)) {
                    Files.createDirectories(out.getParent());
                    Processor processor = Processor.Companion.createProcessor3(
                            ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
                    processor.transform2(Collections.singleton(new FileMapping(aar.toFile(), out.toFile())), true, false);
                }
                return out;
            }
        }
        return aar;
    }

    static Path unpack(Path zip, Path into) throws IOException {
        // Strips only a trailing .aar or .jar, so "refresh-1.0.aar" becomes the folder
        // "refresh-1.0".
        String name = zip.getFileName().toString().replaceAll("\\.(aar|jar)$", "");
        Path dir = into.resolve(name);
        // The marker is created only after unzip returns, so an interrupted unpack runs again on
        // the next build.
        if (!Files.exists(dir.resolve(".done"))) {
            unzip(Files.newInputStream(zip), dir);
            Files.createFile(dir.resolve(".done"));
        }
        return dir;
    }

    /**
     * classes.jar comes first, then the sorted .jar files in libs, all into one folder; a later
     * jar's entry replaces an earlier one with the same path.
     */
    static void extractJars(Path aarDir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        jars.add(aarDir.resolve("classes.jar"));
        jars.addAll(list(aarDir.resolve("libs")));
        for (Path jar : jars) {
            if (Files.exists(jar) && jar.toString().endsWith(".jar")) unzip(Files.newInputStream(jar), classes);
        }
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dir, such as "../x", are skipped, as are
                // the jar manifest and signature files, which stay out of the merged class folder.
                if (!out.startsWith(dir) || e.getName().matches("META-INF/(MANIFEST\\.MF|.*\\.(SF|RSA|DSA))")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // Copies from the ZipInputStream, which yields only the current entry's bytes.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The first package="..." found in the raw text wins, with no XML parsing, so
        // package="com.example.lib" gives com.example.lib.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }
}
