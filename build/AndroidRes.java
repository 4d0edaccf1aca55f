// Build helper, run by exec-maven-plugin with the JDK's single-file launcher:
// unpacks the AARs listed in target/aars.txt (classes into target/classes, res kept per AAR),
// runs aapt for R.java and resources.ap_, and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidRes {
    /**
     * Passed to aapt with -I, so app resources can refer to framework resources and attributes.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the project base holding src/main and args[1] the output folder holding
        // aars.txt; both are made absolute so the paths given to aapt and written to the
        // properties do not depend on the working directory.
        Path base = Paths.get(args[0]).toAbsolutePath(), target = Paths.get(args[1]).toAbsolutePath();
        if (!Files.exists(Paths.get(FRAMEWORK)) || !new File("/usr/bin/aapt").exists())
            throw new IllegalStateException("aapt or framework-res.apk missing: apt-get install aapt android-framework-res");
        Path classes = target.resolve("classes"), unpacked = target.resolve("aar-unpacked");
        Files.createDirectories(classes);
        String list = new String(Files.readAllBytes(target.resolve("aars.txt"))).trim();
        List<String> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>(), packages = new ArrayList<>();
        int i = 0;
        // aars.txt holds AAR paths joined by the platform path separator; an empty file gives no
        // AARs, since splitting "" would yield one empty path.
        for (String aar : list.isEmpty() ? new String[0] : list.split(File.pathSeparator)) {
            // The two-digit index keeps AARs with the same file name apart and keeps the list
            // order, e.g. the third entry foo.aar unpacks to 02-foo.
            Path dir = unpacked.resolve(String.format("%02d-%s", i++, Paths.get(aar).getFileName().toString().replace(".aar", "")));
            unzip(Paths.get(aar), dir);
            // All AARs share one classes tree, so a later AAR's class overwrites an earlier one at
            // the same path.
            for (Path jar : jars(dir)) unzip(jar, classes);
            Path res = dir.resolve("res"), rtxt = dir.resolve("R.txt");
            boolean hasRes = Files.isDirectory(res) && Files.list(res).findAny().isPresent();
            if (hasRes) resDirs.add(res.toString());
            if (Files.isDirectory(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets").toString());
            // A package is kept once, and only for an AAR with resources or a non-empty R.txt;
            // that AAR must then have AndroidManifest.xml or readAllBytes throws.
            if (hasRes || (Files.exists(rtxt) && Files.size(rtxt) > 0)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml"))));
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // With several -S folders aapt gives priority to the first, so the project's own res
        // overrides the AARs; --auto-add-overlay lets the later folders add new resources too.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        for (String a : assetDirs) { cmd.add("-A"); cmd.add(a); }
        // For example, packages a.b and c.d give "a.b:c.d", so aapt writes an R.java for each.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before the Robolectric properties are written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Files.deleteIfExists(gen.resolve("com/pritafen/app/Manifest.java")); // the project holds its own
        // Robolectric reads this file from the test classpath to find the manifest, the resource
        // package built above and the R package.
        Path props = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        Files.write(props, Arrays.asList(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_resource_apk=" + target.resolve("resources.ap_"),
                "android_custom_package=com.pritafen.app"));
    }

    static List<Path> jars(Path dir) throws IOException {
        List<Path> out = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) out.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (DirectoryStream<Path> s = Files.newDirectoryStream(libs, "*.jar")) { for (Path j : s) out.add(j); }
        return out;
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                // Normalizing and then testing startsWith drops any entry, such as ../x, that
                // would land outside dest; directory entries are skipped because parent folders
                // are created on demand.
                if (!out.startsWith(dest) || e.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
