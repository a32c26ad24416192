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
    public static final SoundEvent GENERIC_HURT = register("entity.generic.hurt");
    public static final SoundEvent GENERIC_DEATH = register("entity.generic.death");
    public static final SoundEvent GENERIC_EXPLODE = register("entity.generic.explode");
    public static final SoundEvent PLAYER_HURT = register("entity.player.hurt");
    public static final SoundEvent PLAYER_DEATH = register("entity.player.death");
    public static final SoundEvent PLAYER_ATTACK_STRONG = register("entity.player.attack.strong");
    public static final SoundEvent PLAYER_ATTACK_CRIT = register("entity.player.attack.crit");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");
    public static final SoundEvent ITEM_BREAK = register("entity.item.break");
    public static final SoundEvent ARROW_SHOOT = register("entity.arrow.shoot");
    public static final SoundEvent ARROW_HIT = register("entity.arrow.hit");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("entity.lightning_bolt.thunder");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = register("entity.lightning_bolt.impact");
    public static final SoundEvent CHEST_CLOSE = register("block.chest.close");
    public static final SoundEvent ARMOR_EQUIP_GENERIC = register("item.armor.equip_generic");
    public static final SoundEvent BOOK_PAGE_TURN = register("item.book.page_turn");
    public static final SoundEvent STONE_BREAK = register("block.stone.break");
    public static final SoundEvent STONE_STEP = register("block.stone.step");
    public static final SoundEvent STONE_PLACE = register("block.stone.place");
    public static final SoundEvent STONE_HIT = register("block.stone.hit");
    public static final SoundEvent STONE_FALL = register("block.stone.fall");
    public static final SoundEvent WOOD_BREAK = register("block.wood.break");
    public static final SoundEvent WOOD_STEP = register("block.wood.step");
    public static final SoundEvent WOOD_PLACE = register("block.wood.place");
    public static final SoundEvent WOOD_HIT = register("block.wood.hit");
    public static final SoundEvent WOOD_FALL = register("block.wood.fall");
    public static final SoundEvent NETHER_BRICKS_BREAK = register("block.nether_bricks.break");
    public static final SoundEvent NETHER_BRICKS_STEP = register("block.nether_bricks.step");
    public static final SoundEvent NETHER_BRICKS_PLACE = register("block.nether_bricks.place");
    public static final SoundEvent NETHER_BRICKS_HIT = register("block.nether_bricks.hit");
    public static final SoundEvent NETHER_BRICKS_FALL = register("block.nether_bricks.fall");

    private SoundEvents() {
    }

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
