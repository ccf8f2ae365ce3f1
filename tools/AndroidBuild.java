/*
 * Turns the downloaded AARs and the app's res folder into what a plain Maven build and Robolectric
 * can use. main sets the shared base, target and work paths, unpacks every AAR (jetifying the ones
 * that still use the support library) and copies their jars into the class directories. It then
 * builds the extra framework apk once, and link compiles and links all resources into
 * target/resources.ap_ with R sources and the stable ids. Stamp files, the cached
 * android-extra.apk and the per-AAR compiled zips let a rerun skip work that is already done,
 * while the app's resources, the stable ids and R are rebuilt every time.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by Maven (exec-maven-plugin, generate-sources) with Java 17's single-file launcher.
 *
 * 1. Unpacks each AAR that the dependency plugin copied into target/aars: its classes.jar and
 *    libs/*.jar go into target/classes (test-only AARs into target/test-classes).
 * 2. Compiles the AARs' resources and the app's src/main/res with Debian's aapt2, and links them
 *    against framework-res.apk plus a small "android" package holding the framework names that
 *    the API 29 framework-res.apk lacks (taken with their real ids from android-all's android.R).
 * 3. Pins every resource id that the code holds as a number (app/res/*.java and the other id
 *    tables) through --stable-ids, and writes R for the app and each AAR package.
 * 4. Writes com/android/tools/test_config.properties so Robolectric finds the resource apk.
 *
 * Usage: java tools/AndroidBuild.java BASEDIR BUILD_DIR ANDROID_ALL_JAR
 */
public class AndroidBuild {
    /**
     * main sets these once and every other method resolves its paths against them, so main must
     * run first; work is target/android, which holds the unpacked AARs, caches and stamps.
     */
    static Path base, target, work;
    /**
     * Used twice: dumped to learn the names the framework already has, and passed first with -I
     * when linking.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * The app's package: left out of --extra-packages, put before every stable id line and written
     * as Robolectric's custom package.
     */
    static final String PACKAGE = "com.mibenia.itime";

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        work = target.resolve("android");
        Files.createDirectories(work);
        Path androidAll = Paths.get(args[2]);

        // Both lists are sorted by path, so AARs are unpacked, and their resources linked, in the
        // same order on every run.
        List<Path> mainAars = list(target.resolve("aars/main"), ".aar");
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        // A test AAR whose file name is also among the main ones is dropped, so a library in both
        // scopes is unpacked only into target/classes.
        List<Path> testAars = list(target.resolve("aars/test"), ".aar").stream()
                .filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());

        // Only the main AAR directories are kept for linking; test AARs add classes, but none of
        // their resources reach aapt2.
        List<Path> unpacked = new ArrayList<>();
        for (Path aar : mainAars) unpacked.add(unpackAar(aar, target.resolve("classes")));
        for (Path aar : testAars) unpackAar(aar, target.resolve("test-classes"));

        // The extra apk must exist before link, which passes it with -I after framework-res.
        Path extra = frameworkExtra(androidAll);
        link(unpacked, extra);
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    /** Unzips an AAR under target/android/aar/NAME and its jars into classesDir (once). */
    static Path unpackAar(Path aar, Path classesDir) throws Exception {
        // There are two stamps. .unpacked in the AAR's directory marks unzip and jetify as done,
        // and .aar-NAME in classesDir marks its jars as copied. Each is written only after its
        // step ends, so a run that fails repeats that step the next time.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = work.resolve("aar").resolve(name);
        Path stamp = dir.resolve(".unpacked");
        Path classesStamp = classesDir.resolve(".aar-" + name);
        if (!Files.exists(stamp)) {
            unzip(aar, dir);
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // The AAR is jetified only when its manifest package is missing or outside androidx.
            // and its classes mention android/support/. The old tree is deleted before the
            // rewritten AAR is unzipped, so no file from before jetifying survives.
            if ((pkg == null || !pkg.startsWith("androidx.")) && usesSupportLibrary(dir.resolve("classes.jar"))) {
                Path jetified = work.resolve("jetified").resolve(aar.getFileName());
                Files.createDirectories(jetified.getParent());
                jetify(aar, jetified);
                deleteTree(dir);
                unzip(jetified, dir);
            }
            Files.createFile(stamp);
        }
        if (!Files.exists(classesStamp)) {
            Files.createDirectories(classesDir);
            List<Path> jars = new ArrayList<>();
            // classes.jar comes first, then the libs jars in sorted order; a later jar overwrites
            // any file of the same name that an earlier one wrote.
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            jars.addAll(list(dir.resolve("libs"), ".jar"));
            for (Path jar : jars) unzipClasses(jar, classesDir);
            Files.createFile(classesStamp);
        }
        return dir;
    }

    /** True when a classes.jar refers to the old support library (android.support.*). */
    static boolean usesSupportLibrary(Path classesJar) throws IOException {
        // A missing classes.jar counts as no use of the support library.
        if (!Files.exists(classesJar)) return false;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(classesJar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // ISO-8859-1 maps each byte to one char, so the ASCII path is found intact among
                // the binary bytes of a class; the first class that holds it ends the scan, and
                // entries that are not classes are skipped unread.
                if (e.getName().endsWith(".class")
                        && new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("android/support/")) return true;
            }
        }
        return false;
    }

    /**
     * Rewrites a support-library AAR (classes and resources) to the androidx names with the
     * served jetifier-processor, whose jars the pom copies into target/jetifier.
     */
    static void jetify(Path aar, Path out) throws Exception {
        // The jetifier jars get their own class loader, with the platform loader as parent, so
        // each jetifier type is named by a string and called through reflection.
        List<Path> jars = list(target.resolve("jetifier"), ".jar");
        URL[] urls = new URL[jars.size()];
        for (int i = 0; i < urls.length; i++) urls[i] = jars.get(i).toUri().toURL();
        try (URLClassLoader cl = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
            String pkg = "com.android.tools.build.jetifier.";
            Class<?> parser = cl.loadClass(pkg + "core.config.ConfigParser");
            // ConfigParser.INSTANCE and Processor.Companion are Kotlin's static handles for an
            // object and a companion, so each field is read before its method is called.
            Object config = parser.getMethod("loadDefaultConfig").invoke(parser.getField("INSTANCE").get(null));
            Class<?> processor = cl.loadClass(pkg + "processor.Processor");
            Object companion = processor.getField("Companion").get(null);
            Object p = companion.getClass().getMethod("createProcessor3", cl.loadClass(pkg + "core.config.Config"),
                    boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, String.class)
                    .invoke(companion, config, false, false, true, false, false, null);
            // A single mapping from the input AAR to the output path, which transform2 then
            // writes; unpackAar creates the output's parent directory before calling this.
            Object mapping = cl.loadClass(pkg + "processor.FileMapping").getConstructor(File.class, File.class)
                    .newInstance(aar.toFile(), out.toFile());
            processor.getMethod("transform2", Set.class, boolean.class, boolean.class).invoke(p, Set.of(mapping), false, true);
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries whose normalized path falls outside dir are skipped. Existing files are
                // overwritten, so unzipping over a partial earlier run still works.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Directories, META-INF files and module descriptors are left out, so only classes
                // and other resources from all the jars merge into the one classes tree.
                if (e.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
                Path out = dir.resolve(n).normalize();
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Runs a command, fails the build if it fails, and returns what it printed. */
    static String run(List<String> cmd) throws IOException, InterruptedException {
        // stderr is merged into stdout and the whole output is read before waitFor, so a chatty
        // aapt2 cannot stall on a full pipe. On failure the full output goes to stderr, and the
        // exception names only the first six words of the command.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(out);
            throw new IOException("failed (" + rc + "): " + String.join(" ", cmd.subList(0, Math.min(cmd.size(), 6))));
        }
        return out;
    }

    /** A package named "android" with the android.R names that framework-res.apk (API 29) lacks. */
    static Path frameworkExtra(Path androidAll) throws Exception {
        // A finished apk is reused as it is; deleting it makes the next run rebuild it from the
        // current framework dump and android-all jar.
        Path apk = work.resolve("android-extra.apk");
        if (Files.exists(apk)) return apk;
        Set<String> known = new HashSet<>();
        // Each dump line of the form "resource 0x... attr/name" adds "attr/name" to known; these
        // are the names framework-res already has, which must not be defined again.
        Matcher m = Pattern.compile("resource 0x[0-9a-f]+ ([a-z]+/[A-Za-z0-9_.]+)")
                .matcher(run(List.of("aapt2", "dump", "resources", FRAMEWORK)));
        while (m.find()) known.add(m.group(1));
        StringBuilder values = new StringBuilder("<resources>\n");
        StringBuilder ids = new StringBuilder();
        // A null parent keeps the running JDK's class path out, so android.R is looked up only in
        // android-all; a missing R$type class just skips that type.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String type : List.of("attr", "color", "dimen", "style", "string", "id", "drawable", "integer", "bool")) {
                Class<?> c;
                try { c = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
                // Counts the fields for each type byte (bits 16 to 23 of an id). For ids
                // 0x01010003 and 0x01010004 the byte is 0x01 both times, so 0x01 becomes mainByte,
                // and fields with any other byte are left out below.
                Map<Integer, Integer> typeBytes = new HashMap<>();
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) typeBytes.merge((f.getInt(null) >> 16) & 0xff, 1, Integer::sum);
                }
                int mainByte = typeBytes.isEmpty() ? -1 : Collections.max(typeBytes.entrySet(), Map.Entry.comparingByValue()).getKey();
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                    if (((f.getInt(null) >> 16) & 0xff) != mainByte) continue; // staging ranges of the newest APIs
                    String name = f.getName();
                    if (known.contains(type + "/" + name)) continue;
                    // android.R writes the dots in style names as underscores, so Theme_Material
                    // becomes Theme.Material; a style already known under either spelling is
                    // skipped.
                    String resName = type.equals("style") ? name.replace('_', '.') : name;
                    if (type.equals("style") && known.contains("style/" + resName)) continue;
                    // The id keeps its type and entry bytes: 0x0101abcd becomes 0x7f01abcd in the
                    // public line below, and setPackageId later sets the package byte back to
                    // 0x01.
                    int id = f.getInt(null);
                    // Each missing name gets a placeholder value of its type (a black colour, 0dp,
                    // an empty string, false, and so on), so that the name and its id exist to
                    // link against.
                    switch (type) {
                        case "attr": values.append("<attr name=\"").append(name).append("\" format=\"reference|color|float|dimension|integer|boolean|string|fraction\"/>\n"); break;
                        case "color": values.append("<color name=\"").append(name).append("\">#ff000000</color>\n"); break;
                        case "dimen": values.append("<dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                        case "style": values.append("<style name=\"").append(resName).append("\"/>\n"); break;
                        case "string": values.append("<string name=\"").append(name).append("\"></string>\n"); break;
                        case "id": values.append("<item type=\"id\" name=\"").append(name).append("\"/>\n"); break;
                        case "drawable": values.append("<drawable name=\"").append(name).append("\">#00000000</drawable>\n"); break;
                        case "integer": values.append("<integer name=\"").append(name).append("\">0</integer>\n"); break;
                        case "bool": values.append("<bool name=\"").append(name).append("\">false</bool>\n"); break;
                    }
                    // public, linked as package fw.extra 0x7f (aapt2 refuses 0x01), then renamed and renumbered
                    ids.append("<public type=\"").append(type).append("\" name=\"").append(resName).append("\" id=\"0x")
                            .append(String.format("%08x", (id & 0x00ffffff) | 0x7f000000)).append("\"/>\n");
                }
            }
        }
        values.append(ids).append("</resources>\n");
        Path dir = work.resolve("android-extra");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/values.xml"), values.toString());
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"fw.extra\"/>\n");
        // Compiled and linked on its own, with no -I, as the ordinary package fw.extra.
        run(List.of("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", dir.resolve("res.zip").toString()));
        Path linked = dir.resolve("linked.apk");
        run(List.of("aapt2", "link", "-o", linked.toString(), "--manifest", dir.resolve("AndroidManifest.xml").toString(),
                dir.resolve("res.zip").toString()));
        // The linked apk is copied entry by entry. resources.arsc is patched in memory first, then
        // each entry is written STORED. A STORED entry needs its size and CRC before its data, so
        // both are computed over the final bytes.
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(linked));
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(apk))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().equals("resources.arsc")) setPackageId(data, 0x01);
                ZipEntry stored = new ZipEntry(e.getName());
                stored.setMethod(ZipEntry.STORED);
                stored.setSize(data.length);
                CRC32 crc = new CRC32();
                crc.update(data);
                stored.setCrc(crc.getValue());
                out.putNextEntry(stored);
                out.write(data);
                out.closeEntry();
            }
        }
        return apk;
    }

    /** Sets the id and the name ("android") of each package chunk (type 0x0200) of a resource table. */
    static void setPackageId(byte[] arsc, int id) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(arsc).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // Each chunk header holds a 16-bit type, a 16-bit header size and a 32-bit total size. The
        // table header's size at offset 2 is where its first child starts, and the loop steps over
        // top-level chunks by their size, passing string pool chunks by.
        int pos = b.getShort(2) & 0xffff;
        while (pos + 8 <= arsc.length) {
            int type = b.getShort(pos) & 0xffff;
            int size = b.getInt(pos + 4);
            if (type == 0x0200) {
                // The package id sits at offset 8, then a 128-char UTF-16 name at offset 12;
                // "android" fills 7 chars and the rest are zeroed.
                b.putInt(pos + 8, id);
                for (int i = 0; i < 128; i++) b.putChar(pos + 12 + 2 * i, i < 7 ? "android".charAt(i) : 0);
            }
            // A size of zero or less would never move pos forward, so it ends the walk.
            if (size <= 0) break;
            pos += size;
        }
    }

    /** Expands material's @macro/ references (unknown to Debian's aapt2) and drops the definitions. */
    static void expandMacros(Path res) throws IOException {
        // Works in two passes. Definitions from every XML under res are gathered first, so a
        // reference may use a macro from another file; then each file loses its definitions and
        // has its references replaced.
        Map<String, String> macros = new HashMap<>();
        // A definition's value may not contain '<', so macros that hold markup are neither
        // collected nor removed.
        Pattern def = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path x : xmls) {
            Matcher m = def.matcher(Files.readString(x));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        if (macros.isEmpty()) return;
        Pattern ref = Pattern.compile("@macro/([A-Za-z0-9_]+)");
        for (Path x : xmls) {
            String text = Files.readString(x);
            String out = def.matcher(text).replaceAll("");
            // Three rounds resolve macros whose values name other macros, up to three levels deep.
            // An unknown name is put back unchanged, and quoteReplacement keeps any $ or \ in a
            // value literal.
            for (int i = 0; i < 3; i++) {
                Matcher m = ref.matcher(out);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                m.appendTail(sb);
                out = sb.toString();
            }
            // Files are rewritten only when they change. This edits the unpacked AAR in place,
            // which link does once per AAR because it calls this only while the compiled zip is
            // absent.
            if (!out.equals(text)) Files.writeString(x, out);
        }
    }

    /**
     * A res tree with only empty folders counts as empty, so aapt2 compile is not run on it.
     */
    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    /**
     * Takes the first package attribute in the file; the result is null when there is none, and
     * callers treat that as no package.
     */
    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void link(List<Path> aars, Path extra) throws Exception {
        // Each AAR's compiled zip is cached here under its directory name and reused, while the
        // app's zip is deleted and compiled again on every run.
        Path compiled = work.resolve("compiled");
        Files.createDirectories(compiled);
        // -R inputs are overlays in which the last conflicting resource wins, and the app's zip is
        // added after every AAR's; --java writes the R sources into generated-sources/r.
        List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "-o", target.resolve("resources.ap_").toString(),
                "-I", FRAMEWORK, "-I", extra.toString(),
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(),
                "--auto-add-overlay", "--no-version-vectors",
                "--java", target.resolve("generated-sources/r").toString()));
        List<String> packages = new ArrayList<>();
        for (Path aar : aars) {
            Path res = aar.resolve("res");
            if (!hasFiles(res)) continue;
            Path zip = compiled.resolve(aar.getFileName() + ".zip");
            if (!Files.exists(zip)) {
                expandMacros(res);
                run(List.of("aapt2", "compile", "--dir", res.toString(), "-o", zip.toString()));
            }
            cmd.add("-R");
            cmd.add(zip.toString());
            String pkg = manifestPackage(aar.resolve("AndroidManifest.xml"));
            // Each AAR package other than the app's is listed once, so aapt2 also writes an R
            // class in that package for the library code that reads it.
            if (pkg != null && !pkg.equals(PACKAGE) && !packages.contains(pkg)) packages.add(pkg);
        }
        Path appRes = base.resolve("src/main/res");
        if (hasFiles(appRes)) {
            Path zip = compiled.resolve("app.zip");
            Files.deleteIfExists(zip);
            run(List.of("aapt2", "compile", "--dir", appRes.toString(), "-o", zip.toString()));
            cmd.add("-R");
            cmd.add(zip.toString());
        }
        // --extra-packages takes the packages joined by colons.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Path stable = work.resolve("stable-ids.txt");
        // Rebuilt from the current sources on every run, so each numeric id the code holds stays
        // bound to the same resource.
        Files.writeString(stable, stableIds());
        cmd.add("--stable-ids");
        cmd.add(stable.toString());
        Path assets = base.resolve("src/main/assets");
        // Assets are packed into the apk only when the folder exists.
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // Cleared before linking, so R classes of AARs that are gone do not linger.
        deleteTree(target.resolve("generated-sources/r"));
        Files.createDirectories(target.resolve("generated-sources/r"));
        run(cmd);

        Path props = target.resolve("classes/com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        // Robolectric reads these paths to load the linked resources and manifest; the file sits
        // under target/classes so that it is on the test class path.
        Files.writeString(props, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=" + PACKAGE + "\n");
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts each child before its parent, so every directory is empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    /**
     * The ids that the code holds as numbers, from the id tables in src/main/java: each
     * "int name = value" whose value is a 0x7f package id. The type of each type byte is the one
     * that most of the tables holding that byte name (Layouts, ViewIds, StringIds, ...).
     */
    static String stableIds() throws IOException {
        // Matches a hex 0x7f id or a ten-digit decimal that starts with 21: 2131230720, for
        // example, is 0x7f080000, whose type byte is 0x08.
        Pattern field = Pattern.compile("\\bint\\s+([A-Za-z_][A-Za-z0-9_]*)\\s*=\\s*(0[xX]7[fF][0-9a-fA-F]{6}|21[0-9]{8})\\s*;");
        // The TreeMaps keep the type bytes and the output keys sorted, so the stable ids file
        // comes out in the same order each run.
        Map<Integer, Map<String, Integer>> votes = new TreeMap<>();
        Map<String, Integer> byKey = new TreeMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(base.resolve("src/main/java"))) {
            files = s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        List<String[]> found = new ArrayList<>();
        for (Path f : files) {
            String text = Files.readString(f);
            String cls = f.getFileName().toString().replace(".java", "");
            // A file whose name typeOf does not recognize still adds its ids to found, but casts
            // no vote.
            String type = typeOf(cls);
            Matcher m = field.matcher(text);
            while (m.find()) {
                String v = m.group(2);
                long value = v.toLowerCase().startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
                int tb = (int) ((value >> 16) & 0xff);
                // One vote per field: a Layouts file with three fields of type byte 0x0b adds 3 to
                // layout under 0x0b.
                if (type != null) votes.computeIfAbsent(tb, k -> new HashMap<>()).merge(type, 1, Integer::sum);
                found.add(new String[]{m.group(1), Long.toString(value)});
            }
        }
        Map<Integer, String> typeOfByte = new HashMap<>();
        for (Map.Entry<Integer, Map<String, Integer>> e : votes.entrySet()) {
            // The type with the most votes wins each byte; a tie is settled by HashMap iteration
            // order.
            typeOfByte.put(e.getKey(), Collections.max(e.getValue().entrySet(), Map.Entry.comparingByValue()).getKey());
        }
        StringBuilder sb = new StringBuilder();
        Set<Long> used = new HashSet<>();
        for (String[] f : found) {
            long value = Long.parseLong(f[1]);
            // The type comes from the byte's winner, not from the field's own file, so ids in
            // files that cast no vote get a type too; a byte with no votes drops the field.
            String type = typeOfByte.get((int) ((value >> 16) & 0xff));
            if (type == null) continue;
            String name = type.equals("style") ? f[0].replace('_', '.') : f[0];
            String key = type + "/" + name;
            // The first field for a key or a value wins and later duplicates of either are
            // skipped, with files taken in Files.walk order.
            if (byKey.containsKey(key) || used.contains(value)) continue;
            byKey.put(key, (int) value);
            used.add(value);
        }
        for (Map.Entry<String, Integer> e : byKey.entrySet()) {
            // Each line reads like com.mibenia.itime:layout/main = 0x7f0b0000, with the value
            // padded to eight hex digits.
            sb.append(PACKAGE).append(":").append(e.getKey()).append(" = 0x").append(String.format("%08x", e.getValue())).append("\n");
        }
        return sb.toString();
    }

    /**
     * The checks run in order on substrings of the lowercased class name. Styleable tables give
     * null and cast no vote, layout is tested before id, and a name holding both words, such as
     * ColorDrawables, counts as drawable because drawable is tested before color.
     */
    static String typeOf(String cls) {
        String c = cls.toLowerCase();
        if (c.contains("styleable")) return null;
        if (c.contains("layout")) return "layout";
        if (c.contains("viewid") || c.equals("idres") || c.equals("ids")) return "id";
        if (c.contains("drawable")) return "drawable";
        if (c.contains("mipmap")) return "mipmap";
        if (c.contains("string")) return "string";
        if (c.contains("color")) return "color";
        if (c.contains("dimen")) return "dimen";
        if (c.contains("anim")) return "anim";
        if (c.contains("menu")) return "menu";
        if (c.contains("style")) return "style";
        if (c.contains("array")) return "array";
        if (c.contains("attr")) return "attr";
        if (c.contains("raw")) return "raw";
        if (c.contains("xml")) return "xml";
        return null;
    }
}
