// Host part of the stand-in: finds the mod's classes by annotation, as FML's scan does.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

public final class ModScanner {
    private static List<String> classNames;

    private ModScanner() {
    }

    /** Classes of the mod (the classpath root holding META-INF/mods.toml) that carry the annotation. */
    public static List<Class<?>> annotated(Class<? extends Annotation> annotation) {
        List<Class<?>> found = new ArrayList<>();
        for (String name : modClasses()) {
            try {
                // Loading each class without initializing it sees only annotations kept at run
                // time, unlike FML's scan, which reads class files with ASM and loads nothing.
                Class<?> type = Class.forName(name, false, ModScanner.class.getClassLoader());
                if (type.isAnnotationPresent(annotation)) found.add(type);
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that cannot load carries no annotation we can use
            }
        }
        return found;
    }

    private static synchronized List<String> modClasses() {
        if (classNames != null) return classNames;
        List<String> names = new ArrayList<>();
        try {
            // Only the classpath root holding the first META-INF/mods.toml the loader returns is
            // scanned.
            URL toml = ModScanner.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) return classNames = Collections.emptyList();
            if ("file".equals(toml.getProtocol())) {
                Path root = Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                        String rel = root.relativize(p).toString().replace('\\', '/');
                        names.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
                    });
                }
            } else if ("jar".equals(toml.getProtocol())) {
                for (JarEntry e : (Iterable<JarEntry>) ((JarURLConnection) toml.openConnection()).getJarFile().stream()::iterator) {
                    if (e.getName().endsWith(".class")) names.add(e.getName().substring(0, e.getName().length() - 6).replace('/', '.'));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return classNames = names;
    }
}
