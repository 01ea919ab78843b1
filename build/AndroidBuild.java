/*
 * Runs as one pass whose steps depend on each other's order. First the AARs are unpacked and their
 * res folders compiled into flat zips, with each library's R.txt recorded under its manifest
 * package. Then the app's own res is compiled, and every flat zip is linked into a single
 * resources.ap_ and R.txt. Last, that linked R.txt gives the values for every generated R class.
 * AAR unpacking and AAR flat zips are cached by file presence under target, while the app res and
 * the R classes are redone on every run.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (antrun) from the project root, with the framework-res.apk path as its argument.
 * Unpacks the AARs that target/aars-*.txt list (their classes into target/classes, test-only ones into
 * target/test-classes), links src/main/res with the AARs' res through aapt2 into target/resources.ap_
 * (assets included, for Robolectric) and writes the R classes into target/generated-sources/r.
 */
public class AndroidBuild {
    /**
     * A relative path, so every target file resolves against the working directory, which must be
     * the project root.
     */
    static final Path TARGET = Path.of("target");
    /**
     * Each of these packages gets an R class holding every linked symbol.
     */
    static final String[] APP_PACKAGES = {"com.ixdalio.hino.prospect", "com.ixdalio.hino", "com.jalrevik"};

    public static void main(String[] args) throws Exception {
        String frameworkRes = args[0];
        Set<String> mainAars = readList(TARGET.resolve("aars-main.txt"));
        Set<String> testAars = readList(TARGET.resolve("aars-test.txt"));
        // An AAR listed in both files is unpacked only into target/classes.
        testAars.removeAll(mainAars);

        List<Path> flats = new ArrayList<>();
        // Sorted by package, so R classes are written in a stable order; two AARs with the same
        // package keep the later R.txt.
        Map<String, Path> libraryRTxt = new TreeMap<>();
        for (String aar : mainAars) {
            Path dir = unpack(Path.of(aar), TARGET.resolve("classes"));
            Path res = dir.resolve("res");
            // An AAR whose res folder is missing or empty adds no flat zip.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                flats.add(compile(res, TARGET.resolve("aar-flat").resolve(dir.getFileName() + ".zip"), false));
            }
            Path rTxt = dir.resolve("R.txt");
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                libraryRTxt.put(manifestPackage(dir.resolve("AndroidManifest.xml")), rTxt);
            }
        }
        for (String aar : testAars) {
            unpack(Path.of(aar), TARGET.resolve("test-classes"));
        }
        // The app res is compiled with always set, so edits show up on every build, and it is
        // added last among the -R inputs.
        flats.add(compile(Path.of("src/main/res"), TARGET.resolve("flat/app.zip"), true));

        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-I", frameworkRes,
                "--manifest", "src/main/AndroidManifest.xml", "--auto-add-overlay",
                "--output-text-symbols", TARGET.resolve("R.txt").toString(),
                "-o", TARGET.resolve("resources.ap_").toString()));
        if (Files.isDirectory(Path.of("src/main/assets"))) {
            link.addAll(List.of("-A", "src/main/assets"));
        }
        for (Path flat : flats) {
            link.addAll(List.of("-R", flat.toString()));
        }
        // A non-zero aapt2 exit throws here, so no R class is written from a stale R.txt.
        run(link);

        Map<String, String> symbols = readSymbols(TARGET.resolve("R.txt"));
        Path out = TARGET.resolve("generated-sources/r");
        for (String pkg : APP_PACKAGES) {
            writeR(out, pkg, symbols, null);
        }
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) {
            // The keys come from the library's own R.txt, but the values come from the linked
            // R.txt, so library ids match the merged resource table; a key the link dropped is not
            // written.
            writeR(out, lib.getKey(), symbols, readSymbols(lib.getValue()).keySet());
        }
    }

    static Set<String> readList(Path file) throws IOException {
        Set<String> set = new LinkedHashSet<>();
        // trim drops a trailing newline, and the split uses the platform path separator; an empty
        // file yields one empty entry, which is skipped, giving an empty set.
        for (String entry : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty()) set.add(entry);
        }
        return set;
    }

    /** Unpacks the AAR once under target/aar and copies its classes.jar and libs/*.jar content into classesDir. */
    static Path unpack(Path aar, Path classesDir) throws IOException {
        // The directory is named from the file name alone, so two AARs with the same file name
        // share one directory.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = TARGET.resolve("aar").resolve(name);
        Path done = dir.resolve(".unpacked");
        // The marker is written last, so an interrupted unpack is redone; once it exists the AAR
        // is skipped, even for another classesDir, until target is removed.
        if (!Files.exists(done)) {
            unzip(aar, dir);
            Files.createDirectories(classesDir);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (var libs = Files.list(dir.resolve("libs"))) {
                    libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            // Jars are extracted in list order and later entries overwrite earlier files of the
            // same name.
            for (Path jar : jars) unzip(jar, classesDir);
            Files.writeString(done, classesDir.toString());
        }
        return dir;
    }

    static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path p = into.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves the target directory, such as "../x", is
                // skipped.
                if (!p.startsWith(into)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(p);
                } else {
                    Files.createDirectories(p.getParent());
                    Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** aapt2 compile of a res folder into a flat zip; kept as it is unless always is set. */
    static Path compile(Path res, Path zip, boolean always) throws Exception {
        if (always || !Files.exists(zip)) {
            Files.createDirectories(zip.getParent());
            // aapt2 writes to a .part file that is moved into place only on success, so a failed
            // compile leaves no zip and the cache check retries next run.
            Path part = Path.of(zip + ".part");
            run(List.of("aapt2", "compile", "--dir", res.toString(), "-o", part.toString()));
            Files.move(part, zip, StandardCopyOption.REPLACE_EXISTING);
        }
        return zip;
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The first package attribute in the manifest text is used.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IOException("no package in " + manifest);
        return m.group(1);
    }

    /** R.txt lines ("int attr foo 0x7f010000", "int[] styleable Foo { ... }") keyed by "type name". */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> symbols = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // The limit of 4 keeps a styleable's "{ ... }" list as one field; "int attr foo
            // 0x7f010000" gives the key "attr foo", and shorter lines are skipped.
            String[] p = line.split(" ", 4);
            if (p.length == 4) symbols.put(p[1] + " " + p[2], line);
        }
        return symbols;
    }

    /** Writes pkg.R with the linked values of the symbols named in only (all of them when only is null). */
    static void writeR(Path out, String pkg, Map<String, String> symbols, Set<String> only) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (Map.Entry<String, String> s : symbols.entrySet()) {
            if (only != null && !only.contains(s.getKey())) continue;
            String[] p = s.getValue().split(" ", 4);
            // "{ 0x7f01, 0x7f02 }" becomes "{0x7f01, 0x7f02}"; any other type keeps its value as
            // is.
            String value = p[0].equals("int[]") ? "{" + p[3].replaceAll("[{}]", "").trim() + "}" : p[3];
            types.computeIfAbsent(p[1], t -> new StringBuilder())
                    .append("    public static final ").append(p[0]).append(' ').append(p[2])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            java.append("  public static final class ").append(t.getKey()).append(" {\n")
                    .append(t.getValue()).append("  }\n");
        }
        java.append("}\n");
        Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        // An unchanged R.java is not rewritten, so its modification time stays the same.
        if (!Files.exists(file) || !Files.readString(file).contentEquals(java)) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, java);
        }
    }

    static void run(List<String> command) throws Exception {
        // aapt2's output and errors go straight to this process's console, and waitFor blocks
        // until it exits.
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) throw new IOException("failed: " + String.join(" ", command));
    }
}
