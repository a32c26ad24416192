// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One registered config of a mod: its type, spec and TOML file "<modid>-<type>.toml". load(dir)
 * writes the file from the spec when it is missing, reads it, corrects it against the spec (saving
 * it back when anything was corrected) and hands the values to the spec.
 */
public class ModConfig {

    private static final Logger LOGGER = LogManager.getLogger();

    public enum Type {
        /**
         * Forge also has CLIENT and SERVER.
         */
        COMMON;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final IConfigSpec<?> spec;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec<?> spec, String modId, String fileName) {
        // Type and mod id are dropped; Forge returns them from getType and getModId.
        this.spec = spec;
        this.fileName = fileName;
    }

    public static String defaultConfigName(Type type, String modId) {
        return String.format(Locale.ROOT, "%s-%s.toml", modId, type.extension());
    }

    @SuppressWarnings("unchecked")
    public <T extends IConfigSpec<T>> IConfigSpec<T> getSpec() {
        return (IConfigSpec<T>) spec;
    }

    /**
     * Loads (or reloads) the file from the folder: creates it from the spec when missing, keeps a
     * copy "<file>.bak" and recreates it when it is not valid TOML, corrects it and saves the
     * corrections, then the spec serves its values.
     */
    public void load(Path configDir) {
        Path file = configDir.resolve(fileName);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            CommentedConfig data = newConfig();
            if (!Files.isRegularFile(file)) {
                spec.correct(data);
                write(file, data);
                LOGGER.info("Created config file {} from its defaults", file);
            } else {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    new TomlParser().parse(reader, data, ParsingMode.REPLACE);
                } catch (ParsingException e) {
                    Path backup = file.resolveSibling(file.getFileName() + ".bak");
                    LOGGER.warn("Config file {} is not valid TOML ({}); kept as {} and recreated",
                            file, e.getMessage(), backup);
                    Files.copy(file, backup, StandardCopyOption.REPLACE_EXISTING);
                    data = newConfig();
                }
                int corrections = spec.correct(data);
                if (corrections > 0) {
                    LOGGER.warn("Config file {}: {} entries corrected, saving", file, corrections);
                    write(file, data);
                }
            }
            spec.acceptConfig(data);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed loading config file " + file, e);
        }
    }

    private static CommentedConfig newConfig() {
        return CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
    }

    private static void write(Path file, CommentedConfig data) throws IOException {
        StringWriter out = new StringWriter();
        new TomlWriter().write(data, out);
        Files.writeString(file, out.toString(), StandardCharsets.UTF_8);
    }
}
