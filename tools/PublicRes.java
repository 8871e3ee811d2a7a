/*
 * Reads the int constants from an R.java source, scans the given res folders for the resources
 * they define, and writes a public.xml that pins each resource found in both to its R.java id. It
 * also writes an ids.xml that declares the matched ids created with @+id. Data flows in three
 * passes: R.java fills rIds, the res scan fills defined and newIds, and a sorted walk over rIds
 * writes both files.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: writes public.xml and ids.xml so that aapt gives every resource that both the res folders define and
 * R.java names the id that R.java gives it.
 * Usage: java PublicRes.java R.java outDir resDir...
 */
public class PublicRes {
    public static void main(String[] args) throws Exception {
        Map<String, String> rIds = new TreeMap<>();
        String type = null;
        // type holds the most recent nested class header, so each constant is keyed as type/name;
        // constants seen before any class header are skipped.
        for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
            Matcher c = Pattern.compile("static final class (\\w+)").matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher f = Pattern.compile("public static final int (\\w+) = (-?\\d+);").matcher(line);
            if (type != null && f.find()) {
                // Values are stored as eight hex digits, e.g. 2130837504 becomes 0x7f020000 and -1
                // becomes 0xffffffff.
                rIds.put(type + "/" + f.group(1), String.format("0x%08x", Integer.parseInt(f.group(2))));
            }
        }
        Set<String> defined = new TreeSet<>();
        Set<String> newIds = new TreeSet<>();
        Pattern valueRes = Pattern.compile("<(string|color|dimen|style|attr|string-array|integer-array|array|item)\\s[^>]*?name=\"([\\w.]+)\"([^>]*)>");
        Pattern plusId = Pattern.compile("@\\+id/(\\w+)");
        for (int i = 2; i < args.length; i++) {
            File[] dirs = new File(args[i]).listFiles();
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                // Qualifiers are dropped, so drawable-hdpi and drawable both count as drawable.
                String dirType = dir.getName().split("-")[0];
                File[] files = dir.listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    // Non-xml files get empty text, so only their file name counts.
                    String text = file.getName().endsWith(".xml") ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
                    if (!dirType.equals("values")) {
                        // Everything from the first dot is removed, so icon.9.png gives
                        // drawable/icon.
                        defined.add(dirType + "/" + file.getName().replaceFirst("\\..*$", ""));
                    } else {
                        Matcher m = valueRes.matcher(text);
                        while (m.find()) {
                            // string-array and integer-array fold into array; a bare item counts
                            // only when it has a type attribute.
                            String t = m.group(1).endsWith("array") ? "array" : m.group(1);
                            Matcher it = Pattern.compile("type=\"(\\w+)\"").matcher(m.group(0));
                            if (t.equals("item")) {
                                if (!it.find()) {
                                    continue;
                                }
                                t = it.group(1);
                            }
                            // Dots become underscores to match R.java field names, e.g. Theme.App
                            // gives style/Theme_App.
                            defined.add(t + "/" + m.group(2).replace('.', '_'));
                        }
                    }
                    // @+id is scanned in every xml file, values folders included.
                    Matcher m = plusId.matcher(text);
                    while (m.find()) {
                        defined.add("id/" + m.group(1));
                        newIds.add(m.group(1));
                    }
                }
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // TreeMap order sorts both outputs by type, then name, so reruns give the same files.
        for (Map.Entry<String, String> e : rIds.entrySet()) {
            if (!defined.contains(e.getKey())) {
                continue;
            }
            String[] tn = e.getKey().split("/");
            pub.append("    <public type=\"").append(tn[0]).append("\" name=\"").append(tn[1]).append("\" id=\"").append(e.getValue()).append("\"/>\n");
            // Only ids introduced with @+id are declared, not every id in R.java.
            if (tn[0].equals("id") && newIds.contains(tn[1])) {
                ids.append("    <item type=\"id\" name=\"").append(tn[1]).append("\"/>\n");
            }
        }
        // Both files go to outDir/values and replace any existing copies.
        File out = new File(args[1], "values");
        out.mkdirs();
        Files.write(new File(out, "public.xml").toPath(), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(out, "ids.xml").toPath(), (ids + "</resources>\n").getBytes(StandardCharsets.UTF_8));
    }
}
