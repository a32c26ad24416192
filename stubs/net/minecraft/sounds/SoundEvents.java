// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod and the stand-in name, with their vanilla ids (in the sound_event registry). */
public final class SoundEvents {
    /** BEACON_AMBIENT */
    public static final SoundEvent f_11737_ = register("block.beacon.ambient");
    /** CHEST_OPEN */
    public static final SoundEvent f_11749_ = register("block.chest.open");
    /** ENDERMAN_TELEPORT */
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    /** END_PORTAL_SPAWN */
    public static final SoundEvent f_11860_ = register("block.end_portal.spawn");
    /** EVOKER_PREPARE_SUMMON */
    public static final SoundEvent f_11868_ = register("entity.evoker.prepare_summon");
    /** ENCHANTMENT_TABLE_USE */
    public static final SoundEvent f_11887_ = register("block.enchantment_table.use");
    /** ENDER_DRAGON_DEATH */
    public static final SoundEvent f_11891_ = register("entity.ender_dragon.death");
    /** ENDER_DRAGON_GROWL */
    public static final SoundEvent f_11894_ = register("entity.ender_dragon.growl");
    /** ENDER_EYE_DEATH */
    public static final SoundEvent f_11897_ = register("entity.ender_eye.death");
    /** GENERIC_DRINK */
    public static final SoundEvent f_11911_ = register("entity.generic.drink");
    /** ITEM_PICKUP */
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    /** NOTE_BLOCK_BASEDRUM */
    public static final Holder.Reference<SoundEvent> f_12208_ = registerForHolder("block.note_block.basedrum");
    /** PLAYER_LEVELUP */
    public static final SoundEvent f_12275_ = register("entity.player.levelup");
    /** PLAYER_ATTACK_SWEEP */
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
    /** PLAYER_BURP */
    public static final SoundEvent f_12321_ = register("entity.player.burp");
    /** SHIELD_BLOCK */
    public static final SoundEvent f_12346_ = register("item.shield.block");
    /** RAID_HORN */
    public static final Holder.Reference<SoundEvent> f_12355_ = registerForHolder("event.raid.horn");
    /** RAVAGER_ROAR */
    public static final SoundEvent f_12363_ = register("entity.ravager.roar");
    /** RESPAWN_ANCHOR_CHARGE */
    public static final SoundEvent f_12376_ = register("block.respawn_anchor.charge");
    /** UI_TOAST_CHALLENGE_COMPLETE */
    public static final SoundEvent f_12496_ = register("ui.toast.challenge_complete");
    /** TOTEM_USE */
    public static final SoundEvent f_12513_ = register("item.totem.use");
    /** TRIDENT_RIPTIDE_3 */
    public static final SoundEvent f_12519_ = register("item.trident.riptide_3");
    /** WITHER_AMBIENT */
    public static final SoundEvent f_12554_ = register("entity.wither.ambient");
    /** WITHER_SPAWN */
    public static final SoundEvent f_12563_ = register("entity.wither.spawn");
    /** WOLF_GROWL */
    public static final SoundEvent f_12619_ = register("entity.wolf.growl");

    private static Registry<SoundEvent> registry() {
        return BuiltInRegistries.registry(Registries.SOUND_EVENT);
    }

    private static SoundEvent register(String id) {
        ResourceLocation location = new ResourceLocation("minecraft", id);
        return registry().register(location, SoundEvent.createVariableRangeEvent(location));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String id) {
        ResourceLocation location = new ResourceLocation("minecraft", id);
        return Registry.registerForHolder(registry(), location, SoundEvent.createVariableRangeEvent(location));
    }
}
