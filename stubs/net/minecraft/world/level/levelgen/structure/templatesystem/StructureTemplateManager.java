// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

/**
 * Structure templates by id (each read once and kept): the file
 * &lt;generated&gt;/&lt;ns&gt;/structures/&lt;path&gt;.nbt, else data/&lt;ns&gt;/structures/&lt;path&gt;.nbt
 * on the classpath; none of these gives an empty Optional.
 */
public class StructureTemplateManager {
    private static final Logger LOGGER = LogManager.getLogger();

    @Nullable
    private final Path generatedDir;
    private final Map<ResourceLocation, Optional<StructureTemplate>> templates = new HashMap<>();

    public StructureTemplateManager() {
        this(null);
    }

    /** {@code generatedDir}: the world's "generated" folder (null = none). */
    public StructureTemplateManager(@Nullable Path generatedDir) {
        this.generatedDir = generatedDir;
    }

    /** get: the template with this id, empty when there is none. */
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        return templates.computeIfAbsent(id, this::read);
    }

    private Optional<StructureTemplate> read(ResourceLocation id) {
        String relative = id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        try {
            if (generatedDir != null) {
                Path file = generatedDir.resolve(relative);
                if (Files.isRegularFile(file)) {
                    try (InputStream in = Files.newInputStream(file)) {
                        return Optional.of(load(NbtIo.readCompressed(in)));
                    }
                }
            }
            // Reads from the classpath; Minecraft reads through the server's resource manager, so
            // templates in data packs are found there but not here.
            try (InputStream in = StructureTemplateManager.class.getClassLoader().getResourceAsStream("data/" + relative)) {
                if (in != null) return Optional.of(load(NbtIo.readCompressed(in)));
            }
        } catch (Exception e) {
            LOGGER.error("Couldn't load structure {}", id, e);
        }
        return Optional.empty();
    }

    private static StructureTemplate load(CompoundTag tag) {
        StructureTemplate template = new StructureTemplate();
        template.load(tag);
        return template;
    }
}
