// Build tool, standing in for a mod toolchain's remapping: copies the mod's sources with each Fabric
// intermediary name (class_*, method_*, field_*, comp_*) replaced by its Mojang name from the table.
package stubs.remap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class Remap {
    /** A class name with an optional package prefix (dotted or slashed) and nested classes, or a member name. */
    private static final Pattern NAME = Pattern.compile(
            "(net([./])minecraft[./])?class_\\d+(?:[.$]class_\\d+)*|\\b(?:method|field|comp)_\\d+\\b");
    private static final Pattern CLASS = Pattern.compile("class_\\d+");

    private Remap() {
    }

    /** Arguments: the table, the source folder, the output folder. */
    public static void main(String[] args) throws IOException {
        Map<String, String> table = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] parts = line.split("\t");
            table.put(parts[0], parts[1]);
        }
        Path from = Path.of(args[1]);
        Path to = Path.of(args[2]);
        TreeSet<String> unknown = new TreeSet<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(from)) {
            files = walk.filter(Files::isRegularFile).toList();
        }
        for (Path file : files) {
            Path target = to.resolve(from.relativize(file).toString());
            Files.createDirectories(target.getParent());
            if (!file.toString().endsWith(".java")) {
                Files.copy(file, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            Matcher m = NAME.matcher(Files.readString(file));
            StringBuilder out = new StringBuilder();
            while (m.find()) {
                m.appendReplacement(out, Matcher.quoteReplacement(rename(m.group(), m.group(1), m.group(2), table, unknown)));
            }
            m.appendTail(out);
            Files.writeString(target, out);
        }
        if (!unknown.isEmpty()) {
            throw new IllegalStateException("No Mojang name in " + args[0] + " for " + unknown);
        }
    }

    private static String rename(String name, String prefix, String separator, Map<String, String> table,
                                 TreeSet<String> unknown) {
        if (!name.contains("class_")) {
            String mapped = table.get(name);
            if (mapped == null) unknown.add(name);
            return mapped == null ? name : mapped;
        }
        // The innermost class carries the whole binary name, e.g. a$b for class_8710.class_9154.
        Matcher classes = CLASS.matcher(name);
        String binary = null;
        StringBuilder simple = new StringBuilder();
        while (classes.find()) {
            binary = table.get(classes.group());
            if (binary == null) {
                unknown.add(classes.group());
                return name;
            }
            if (simple.length() > 0) simple.append('.');
            simple.append(binary.substring(Math.max(binary.lastIndexOf('.'), binary.lastIndexOf('$')) + 1));
        }
        if (prefix == null) return simple.toString();
        return "/".equals(separator) ? binary.replace('.', '/') : binary.replace('$', '.');
    }
}
