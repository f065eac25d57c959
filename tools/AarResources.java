// Build step (run by exec-maven-plugin in generate-sources): Maven can neither unpack an .aar nor put
// one on a class path, and Debian's aapt 1 can't read today's AAR resources as they come. This unzips
// each AAR (classes into target/classes), copies its res/ with the rewrites aapt 1 needs, declares the
// public android resources of API 30+ that framework-res.apk lacks in a small "android" apk, links the
// app's and the AARs' resources into R.java and target/resources.ap_, and writes an R class for each
// library package that extends the app's R.
// Usage: java tools/AarResources.java <basedir> <aar path list> <android-all jar> [<build dir>]
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Runs once per build as a straight sequence. main unpacks each AAR into target/aars using unzip
 * and passes its res/ through rewriteRes, which calls dropFormatInStyleables. It then builds the
 * android stub apk once through androidStub, runs one aapt link over src/main/res plus every
 * rewritten res-aapt directory, and post-processes the app's R.java. Each external aapt call goes
 * through run, which throws on a nonzero exit. The library R classes depend on the app's R.java,
 * so they can only be written after the aapt link has produced it.
 */
public class AarResources {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.draverel.poisco";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = args.length > 3 ? Paths.get(args[3]) : base.resolve("target");
        Path aarDir = target.resolve("aars");
        Path classes = target.resolve("classes");
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        List<Path> resDirs = new ArrayList<>();
        // Insertion order keeps the generated library R files in AAR argument order; the value is
        // the AAR's R.txt, read only to learn which resource types the library uses.
        Map<String, Path> libraries = new LinkedHashMap<>(); // package -> R.txt
        for (String aar : args[1].split(File.pathSeparator)) {
            if (aar.isBlank()) continue;
            // The output folder is the AAR file name minus ".aar", so "core-1.9.0.aar" unpacks
            // into aars/core-1.9.0.
            Path out = aarDir.resolve(Paths.get(aar).getFileName().toString().replace(".aar", ""));
            // The .done marker is created only after every extraction and rewrite step has
            // succeeded, so an interrupted run redoes that AAR, and later builds skip the work
            // entirely.
            if (!Files.exists(out.resolve(".done"))) {
                unzip(Paths.get(aar), out);
                Path jar = out.resolve("classes.jar");
                // Classes from classes.jar and from any bundled libs/ jars all land in the shared
                // target/classes; files with the same name overwrite each other.
                if (Files.exists(jar)) unzip(jar, classes);
                if (Files.isDirectory(out.resolve("libs")))
                    try (Stream<Path> libs = Files.list(out.resolve("libs"))) {
                        for (Path lib : (Iterable<Path>) libs::iterator) unzip(lib, classes);
                    }
                if (Files.isDirectory(out.resolve("res"))) rewriteRes(out.resolve("res"), out.resolve("res-aapt"));
                Files.createFile(out.resolve(".done"));
            }
            // Checked on every run, including cached ones, so the aapt -S list is rebuilt each
            // time.
            if (Files.isDirectory(out.resolve("res-aapt"))) resDirs.add(out.resolve("res-aapt"));
            Path manifest = out.resolve("AndroidManifest.xml");
            // Libraries with no R.txt, or an empty one, get no R class of their own.
            if (Files.exists(manifest) && Files.exists(out.resolve("R.txt")) && Files.size(out.resolve("R.txt")) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                // putIfAbsent means the first AAR declaring a package decides which R.txt is used;
                // the app's own package is skipped so its real R.java is not overwritten.
                if (m.find() && !m.group(1).equals(APP_PACKAGE)) libraries.putIfAbsent(m.group(1), out.resolve("R.txt"));
            }
        }
        Path stubApk = target.resolve("android-stub.apk");
        // The stub is built only if the apk is missing, so changing the android-all jar requires
        // deleting target/android-stub.apk.
        if (!Files.exists(stubApk)) androidStub(Paths.get(args[2]), target.resolve("android-stub"), stubApk);

        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK, "-I", stubApk.toString(),
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // Each AAR's resources come after the app's -S directory in the aapt command.
        for (Path res : resDirs) { cmd.add("-S"); cmd.add(res.toString()); }
        Files.createDirectories(rDir);
        run(cmd);

        Path appR = rDir.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        // The nested classes lose their final modifier so the library R classes below can extend
        // them and inherit every constant.
        String r = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, r);
        for (String pkg : libraries.keySet()) {
            StringBuilder sb = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
            Set<String> types = new TreeSet<>();
            for (String line : Files.readAllLines(libraries.get(pkg))) {
                String[] parts = line.split(" ");
                // R.txt lines look like "int string app_name 0x7f0b0001", so the second token
                // ("string") is the resource type; lines with fewer than three tokens are ignored.
                if (parts.length > 2) types.add(parts[1]);
            }
            for (String type : types)
                if (r.contains("public static class " + type + " "))
                    sb.append("  public static final class ").append(type).append(" extends ")
                      .append(APP_PACKAGE).append(".R.").append(type).append(" {}\n");
            Path file = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.append("}\n").toString());
        }
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // The entry name is resolved and normalized against dest.
                Path out = dest.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside dest are dropped, as are META-INF
                // signature files ending in .SF.
                if (!out.startsWith(dest) || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // The rewrites aapt 1 needs to link today's library resources.
    static void rewriteRes(Path from, Path to) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        // The file list is collected up front because it is walked twice: first to gather macros,
        // then to rewrite.
        try (Stream<Path> s = Files.walk(from)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        // Macros are gathered from all values* folders before any file is rewritten, so a
        // reference resolves even when it appears in a different file from its definition.
        for (Path f : files)
            if (f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values")) {
                Matcher m = macro.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        for (Path f : files) {
            Path out = to.resolve(from.relativize(f).toString());
            Files.createDirectories(out.getParent());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
            String s = Files.readString(f);
            // A reference to an unknown macro is left exactly as it was; quoteReplacement keeps
            // any $ or \ in a macro body literal.
            s = Pattern.compile("@macro/([\\w.]+)").matcher(s).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // The macro definitions themselves are removed once their uses have been inlined.
                s = macro.matcher(s).replaceAll("");
                // For example, <id name="x"/> becomes <item type="id" name="x"/>.
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // The dimen value is copied unchanged into an <item type="dimen"> element.
                s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%p?)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
                s = dropFormatInStyleables(s);
            } else {
                // Outside values folders, a plain @id/ reference becomes @+id/, so the reference
                // itself declares the id.
                s = s.replace("\"@id/", "\"@+id/");
            }
            Files.writeString(out, s);
        }
    }

    static String dropFormatInStyleables(String s) {
        // The lazy match handles one declare-styleable block at a time, and [\s\S] lets it span
        // line breaks.
        Matcher m = Pattern.compile("<declare-styleable[\\s\\S]*?</declare-styleable>").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find())
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    m.group().replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"android:", "<attr name=\"android:")
                             .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")));
        return m.appendTail(sb).toString();
    }

    // The public android resources of the newer API levels, as a tiny apk of package "android".
    static void androidStub(Path androidAll, Path dir, Path apk) throws Exception {
        Set<String> known = new HashSet<>();
        Process dump = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        // Only resources that the framework apk dump lists with exactly this flags value count as
        // already known.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/(\\S+): flags=0x40000000");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(dump.getInputStream()))) {
            for (String line; (line = in.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) known.add(m.group(1) + "/" + m.group(2));
            }
        }
        // The output is read to the end before waitFor, so the child process cannot block on a
        // full pipe.
        dump.waitFor();
        StringBuilder values = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
        // With a null parent, android.R classes are loaded only from the given jar rather than
        // from this JVM's class path.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String type : List.of("attr", "id", "style", "string", "dimen", "color", "drawable", "integer", "bool")) {
                Class<?> c;
                // forName with false does not initialize the class, and any R type the jar lacks
                // is simply skipped.
                try { c = Class.forName("android.R$" + type, false, loader); } catch (ClassNotFoundException e) { continue; }
                for (Field f : c.getFields()) {
                    if (f.getType() != int.class || known.contains(type + "/" + f.getName())
                            || (f.getInt(null) >> 16 & 0xff) >= 0x80) continue;
                    String name = f.getName(), id = String.format("0x%08x", f.getInt(null));
                    switch (type) {
                        // Each attr is declared with a broad format list, and each other type gets
                        // a placeholder value of the matching kind.
                        case "attr": values.append("<attr name=\"").append(name)
                                .append("\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>\n"); break;
                        case "style": values.append("<style name=\"").append(name).append("\"/>\n"); break;
                        case "string": values.append("<string name=\"").append(name).append("\">").append(name).append("</string>\n"); break;
                        case "dimen": values.append("<dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                        case "color": case "drawable": values.append("<item type=\"").append(type).append("\" name=\"").append(name).append("\">#0000</item>\n"); break;
                        case "integer": values.append("<integer name=\"").append(name).append("\">0</integer>\n"); break;
                        case "bool": values.append("<bool name=\"").append(name).append("\">false</bool>\n"); break;
                        // Only "id" reaches this branch.
                        default: values.append("<item type=\"id\" name=\"").append(name).append("\"/>\n");
                    }
                    // public.xml pins every entry to the exact id read from the jar.
                    pub.append("<public type=\"").append(type).append("\" name=\"").append(name).append("\" id=\"").append(id).append("\"/>\n");
                }
            }
        }
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/values.xml"), values.append("</resources>\n"));
        Files.writeString(dir.resolve("res/values/public.xml"), pub.append("</resources>\n"));
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> errors = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = in.readLine()) != null; )
                if (line.contains("rror")) errors.add(line);
        }
        // The collected lines are printed only on a nonzero exit, and the exception names the
        // first two command words, such as "failed: aapt package".
        if (p.waitFor() != 0) {
            errors.forEach(System.err::println);
            throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
        }
    }
}
