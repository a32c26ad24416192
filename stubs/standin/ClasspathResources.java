// Host part of the stand-in: reads the mod's resource files (assets/ and data/) from the classpath.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class ClasspathResources {
    private ClasspathResources() {
    }

    /**
     * Every file {@code <kind>/<namespace>/<folder>/**}{@code <ext>} on the classpath, as text, keyed by
     * {@code namespace:path} where path is relative to the folder and without the extension.
     */
    public static Map<ResourceLocation, String> find(String kind, String folder, String ext) {
        Map<ResourceLocation, String> found = new TreeMap<>(java.util.Comparator.comparing(ResourceLocation::toString));
        try {
            Enumeration<URL> roots = ClasspathResources.class.getClassLoader().getResources(kind);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    scanDirectory(Path.of(root.toURI()), folder, ext, found);
                } else if ("jar".equals(root.getProtocol())) {
                    scanJar(((JarURLConnection) root.openConnection()).getJarFile(), kind, folder, ext, found);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static void scanDirectory(Path root, String folder, String ext, Map<ResourceLocation, String> found)
            throws IOException {
        try (Stream<Path> namespaces = Files.list(root)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path dir = ns.resolve(folder);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String rel = dir.relativize(file).toString().replace('\\', '/');
                        if (!Files.isRegularFile(file) || !rel.endsWith(ext)) continue;
                        String path = rel.substring(0, rel.length() - ext.length());
                        found.put(new ResourceLocation(ns.getFileName().toString(), path), Files.readString(file));
                    }
                }
            }
        }
    }

    private static void scanJar(JarFile jar, String kind, String folder, String ext, Map<ResourceLocation, String> found)
            throws IOException {
        for (JarEntry entry : (Iterable<JarEntry>) jar.stream()::iterator) {
            String[] parts = entry.getName().split("/", 3);
            if (parts.length < 3 || !parts[0].equals(kind) || !parts[2].startsWith(folder + "/")) continue;
            String rel = parts[2].substring(folder.length() + 1);
            if (entry.isDirectory() || !rel.endsWith(ext)) continue;
            try (InputStream in = jar.getInputStream(entry)) {
                String path = rel.substring(0, rel.length() - ext.length());
                found.put(new ResourceLocation(parts[1], path), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }
}
