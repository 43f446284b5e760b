/*
 * Unpacks every library archive, runs aapt once over the app's and the libraries' resources, and
 * turns the merged symbol table into one R class per library, plus a BuildConfig and a test config
 * file. main runs the steps in a fixed order. Unpacking comes first because it fills libResDirs,
 * librarySymbols and allIds, which the ids file, the aapt command and writeLibraryRClasses then
 * read. writeLibraryRClasses reads the R.txt that aapt writes, so it runs only after aapt exits
 * with status 0.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources (plain Maven has no Android plug-in):
 * unpacks the AARs that dependency:copy-dependencies left in target/aar/{main,test}
 * (classes into target/classes or target/test-classes, resources into target/aar-res),
 * mends what Debian's aapt 1 can't read in them, runs aapt over the app's and the
 * libraries' resources, writes each library's R class from the merged symbols, and
 * writes the file by which Robolectric finds the manifest, resources and assets.
 *
 * It also writes the app's BuildConfig, whose SERVER_URL is the one setting by which the app
 * reaches its server (the pom's server.url property), and CHAT_URL its chat server's (chat.url).
 *
 * Usage: java build-tools/AndroidResources.java <project basedir> <extra R packages, colon-separated> <server url> <chat url>
 */
public class AndroidResources {
    /**
     * Absolute project directory and its target directory, set once at the start of main.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        // Missing trailing arguments become empty strings. An empty package list adds no
        // --extra-packages flag, and empty URLs give empty string constants in BuildConfig.
        String extraPackages = args.length > 1 ? args[1] : "";
        String serverUrl = args.length > 2 ? args[2] : "";
        String chatUrl = args.length > 3 ? args[3] : "";
        target = base.resolve("target");
        Path mainAars = target.resolve("aar/main"), testAars = target.resolve("aar/test");
        // File names of the main archives. A test archive with the same name is skipped below, so
        // its classes and resources are taken only once, from the main set.
        Set<String> mainNames = list(mainAars).stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        Path resRoot = target.resolve("aar-res");
        List<Path> libResDirs = new ArrayList<>();
        // Maps each library package to the "type name" pairs its own R.txt lists. The TreeMap
        // writes R classes in sorted package order, and the TreeSet drops duplicate ids and keeps
        // ids.xml in a stable order.
        Map<String, Set<String>> librarySymbols = new TreeMap<>();
        Set<String> allIds = new TreeSet<>();

        // list returns archives sorted by path, so the -S directories reach aapt in the same order
        // on every run.
        for (Path aar : list(mainAars)) {
            unpack(aar, target.resolve("classes"), resRoot, libResDirs, librarySymbols, allIds);
        }
        for (Path aar : list(testAars)) {
            if (!mainNames.contains(aar.getFileName().toString())) {
                unpack(aar, target.resolve("test-classes"), resRoot, libResDirs, librarySymbols, allIds);
            }
        }

        // aapt 1 resolves @id/ references only to ids declared earlier: declare them all up front.
        Path idsDir = resRoot.resolve("_ids/res/values");
        Files.createDirectories(idsDir);
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Each id becomes one item line. For example, ids "a" and "b" give two items between the
        // resources tags.
        for (String id : allIds) ids.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsDir.resolve("ids.xml"), ids.append("</resources>\n").toString());

        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("r-txt");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        // -f overwrites an existing output, -m makes package directories under the -J output, and
        // --auto-add-overlay lets later -S directories add resources the earlier ones lack. -I
        // supplies the framework resources, and --output-text-symbols writes R.txt into the
        // symbols directory.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", apk.toString(),
                "--output-text-symbols", symbols.toString()));
        if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(extraPackages); }
        // The app's res comes first, then each library's res, then the generated ids.
        cmd.add("-S"); cmd.add(base.resolve("src/main/res").toString());
        for (Path dir : libResDirs) { cmd.add("-S"); cmd.add(dir.toString()); }
        // The parent of values (…/_ids/res) is passed because aapt expects a res root, not a
        // values folder.
        cmd.add("-S"); cmd.add(idsDir.getParent().toString());
        Path assets = base.resolve("src/main/assets");
        // Assets are optional; no -A flag is added when the folder is absent.
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // inheritIO sends aapt's messages to the build log. A nonzero exit stops the build before
        // any R class, BuildConfig or config file is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        writeLibraryRClasses(symbols.resolve("R.txt"), librarySymbols, gen);
        // The URLs are placed between quotes in the generated source exactly as given.
        Path buildConfig = gen.resolve("com/cyvino/communicator/BuildConfig.java");
        Files.writeString(buildConfig, "package com.cyvino.communicator;\n\npublic final class BuildConfig {\n"
                + "  public static final boolean DEBUG = true;\n"
                + "  public static final String APPLICATION_ID = \"com.cyvino.communicator\";\n"
                + "  /** Base URL of the account's server, from the pom's server.url property. */\n"
                + "  public static final String SERVER_URL = \"" + serverUrl + "\";\n"
                + "  /** Base URL of the chat server, from the pom's chat.url property. */\n"
                + "  public static final String CHAT_URL = \"" + chatUrl + "\";\n}\n");

        // Written under test-classes so that the file sits on the test classpath. It points at the
        // same manifest, resource package and assets folder that were used for aapt above.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=com.cyvino.communicator\n");
    }

    /**
     * Returns an empty list when the folder is absent, so a build with no test archives still
     * runs. Only names ending in .aar are kept, sorted.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static void unpack(Path aar, Path classesOut, Path resRoot, List<Path> libResDirs,
                       Map<String, Set<String>> librarySymbols, Set<String> allIds) throws IOException {
        // For example, "lib-1.0.aar" unpacks its resources into aar-res/lib-1.0/res.
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path dir = resRoot.resolve(name);
        String manifest = null;
        List<String> rTxt = List.of();
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // classes.jar and any jar under libs/ are extracted into the main or test classes
                // folder.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) { unzipJar(in, classesOut); }
                } else if (n.startsWith("res/")) {
                    Path out = dir.resolve(n);
                    Files.createDirectories(out.getParent());
                    byte[] bytes = zip.getInputStream(e).readAllBytes();
                    // Only XML under res/ passes through mend; other resource files are copied
                    // byte for byte.
                    if (n.endsWith(".xml")) bytes = mend(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    Files.write(out, bytes);
                } else if (n.equals("R.txt")) {
                    rTxt = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8).lines().collect(Collectors.toList());
                } else if (n.equals("AndroidManifest.xml")) {
                    manifest = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        // Added only if the archive had resource files, so aapt gets no empty -S directories.
        if (Files.isDirectory(dir.resolve("res"))) libResDirs.add(dir.resolve("res"));
        // The library's package is taken from the first package="..." attribute in its manifest.
        Matcher m = manifest == null ? null : Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        // An archive without a manifest package or an R.txt contributes no symbols, so no R class
        // is written for it.
        if (m != null && m.find() && !rTxt.isEmpty()) {
            // Archives that declare the same package share one symbol set.
            Set<String> own = librarySymbols.computeIfAbsent(m.group(1), k -> new HashSet<>());
            for (String line : rTxt) {
                // R.txt lines read "int id toolbar 0x7f0a0001". Here f[1] is the resource type and
                // f[2] the name, so this line adds "id toolbar" and puts toolbar in allIds. Lines
                // with fewer than three fields are skipped.
                String[] f = line.split(" ");
                if (f.length < 3) continue;
                own.add(f[1] + " " + f[2]);
                if (f[1].equals("id")) allIds.add(f[2]);
            }
        }
    }

    /** What aapt 1 can't read in newer libraries' XML. */
    static String mend(String xml) {
        // For example, <id name="x"/> becomes <item type="id" name="x"/>.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Drops the format from declarations of android: attributes. For example, <attr
        // name="android:textColor" format="color"/> becomes <attr name="android:textColor"/>.
        xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        // Same as the line above, for when format comes before name.
        xml = xml.replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
        return xml;
    }

    static void unzipJar(InputStream in, Path out) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            // META-INF entries are skipped, so the jars' manifests and signature files are not
            // copied into the shared classes folder.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path f = out.resolve(e.getName());
            Files.createDirectories(f.getParent());
            // Copies the current entry to its end. REPLACE_EXISTING lets reruns, and later jars
            // with the same class names, overwrite files instead of failing with
            // FileAlreadyExistsException.
            Files.copy(zip, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** One R class per library package, holding only that library's symbols, with the merged values. */
    static void writeLibraryRClasses(Path mergedRTxt, Map<String, Set<String>> librarySymbols, Path gen) throws IOException {
        // Maps the key "type name" to the whole merged R.txt line. Insertion order is kept, so
        // fields appear in R.txt order.
        Map<String, String> merged = new LinkedHashMap<>();
        for (String line : Files.readAllLines(mergedRTxt)) {
            // The limit of 4 keeps the value in one piece. For example, "int[] styleable Foo {
            // 0x7f01, 0x7f02 }" gives f[3] = "{ 0x7f01, 0x7f02 }".
            String[] f = line.split(" ", 4);
            if (f.length == 4) merged.put(f[1] + " " + f[2], line);
        }
        for (Map.Entry<String, Set<String>> lib : librarySymbols.entrySet()) {
            // The app's own package is skipped, so no R class is written for it here.
            if (lib.getKey().equals("com.cyvino.communicator")) continue;
            Map<String, StringBuilder> byType = new TreeMap<>();
            for (Map.Entry<String, String> e : merged.entrySet()) {
                // Only symbols listed in the library's own R.txt are kept, with their values taken
                // from the merged table. For example, a library's "string title" gets the merged
                // value of that string rather than the value in its own R.txt.
                if (!lib.getValue().contains(e.getKey())) continue;
                String[] f = e.getValue().split(" ", 4);
                // int[] values get "new int[]" before the braces. The line above becomes "public
                // static int[] Foo = new int[] { 0x7f01, 0x7f02 };".
                byType.computeIfAbsent(f[1], t -> new StringBuilder())
                        .append("    public static ").append(f[0]).append(' ').append(f[2]).append(" = ")
                        .append(f[0].equals("int[]") ? "new int[] " + f[3] : f[3]).append(";\n");
            }
            // One nested class per resource type, in sorted type order.
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : byType.entrySet()) {
                java.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            }
            // The package's dots become folders, e.g. a.b gives a/b/R.java.
            Path out = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java.append("}\n").toString());
        }
    }
}
