// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items the mod and the host use, with their ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item.Properties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    /**
     * A plain block item here; Minecraft's air item has its own class.
     */
    public static final Item f_41852_ = register("air", new BlockItem(Blocks.f_50016_, new Properties()));

    // ---- block items ----
    public static final Item BEDROCK = block(Blocks.BEDROCK);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    /**
     * Places only the standing torch here; Minecraft's torch item also places the wall torch.
     */
    public static final Item f_42000_ = block(Blocks.TORCH);
    public static final Item COBWEB = block(Blocks.f_50033_);
    public static final Item GOLD_BLOCK = block(Blocks.f_50074_);
    public static final Item CHEST = block(Blocks.f_50087_);
    public static final Item SOUL_SAND = block(Blocks.f_50135_);
    public static final Item SOUL_SOIL = block(Blocks.f_50136_);
    public static final Item GLOWSTONE = block(Blocks.f_50141_);
    public static final Item PURPLE_STAINED_GLASS = block(Blocks.f_50210_);
    public static final Item CHISELED_QUARTZ_BLOCK = block(Blocks.f_50282_);
    public static final Item QUARTZ_PILLAR = block(Blocks.f_50283_);
    public static final Item QUARTZ_BLOCK = block(Blocks.f_50333_);
    public static final Item PURPLE_CARPET = block(Blocks.f_50346_);
    public static final Item RED_CARPET = block(Blocks.f_50350_);
    public static final Item SLIME_BLOCK = block(Blocks.f_50374_);
    public static final Item SEA_LANTERN = block(Blocks.f_50386_);
    public static final Item END_ROD = block(Blocks.f_50489_);
    public static final Item SHROOMLIGHT = block(Blocks.f_50701_);
    public static final Item GILDED_BLACKSTONE = block(Blocks.f_50706_);
    public static final Item HONEY_BLOCK = block(Blocks.f_50719_);
    public static final Item CRYING_OBSIDIAN = block(Blocks.f_50723_);
    public static final Item POLISHED_BLACKSTONE_BRICKS = block(Blocks.f_50735_);
    public static final Item POLISHED_BLACKSTONE_BRICK_WALL = block(Blocks.f_50740_);
    /**
     * Minecraft's skulls and heads also place a wall variant; here they are plain block items.
     */
    public static final Item f_42678_ = block(Blocks.SKELETON_SKULL, new Properties().m_41497_(Rarity.UNCOMMON));
    public static final Item f_42679_ = block(Blocks.WITHER_SKELETON_SKULL, new Properties().m_41497_(Rarity.UNCOMMON));
    public static final Item f_42681_ = block(Blocks.ZOMBIE_HEAD, new Properties().m_41497_(Rarity.UNCOMMON));
    public static final Item f_42682_ = block(Blocks.CREEPER_HEAD, new Properties().m_41497_(Rarity.UNCOMMON));
    public static final Item f_42404_ = register("wheat_seeds", new ItemNameBlockItem(Blocks.WHEAT, new Properties()));

    // ---- plain items ----
    public static final Item WHEAT = register("wheat", new Item(new Properties()));
    /**
     * Plain items that plant nothing here; Minecraft's pumpkin, melon and beetroot seeds place
     * their crop blocks.
     */
    public static final Item f_42577_ = register("pumpkin_seeds", new Item(new Properties()));
    public static final Item f_42578_ = register("melon_seeds", new Item(new Properties()));
    public static final Item f_42733_ = register("beetroot_seeds", new Item(new Properties()));
    public static final Item f_42500_ = register("bone", new Item(new Properties()));
    /**
     * Plain items here; Minecraft gives arrows and spectral arrows their own arrow classes.
     */
    public static final Item f_42412_ = register("arrow", new Item(new Properties()));
    public static final Item f_42737_ = register("spectral_arrow", new Item(new Properties()));
    public static final Item f_42612_ = register("experience_bottle", new Item(new Properties().m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42616_ = register("emerald", new Item(new Properties()));
    public static final Item f_42517_ = register("book", new BookItem(new Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book",
            new EnchantedBookItem(new Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42615_ = register("written_book", new Item(new Properties().m_41487_(16)));
    /**
     * Not a block item here; Minecraft's purple banner places the standing or wall banner.
     */
    public static final Item f_42670_ = register("purple_banner", new Item(new Properties().m_41487_(16)));
    public static final Item POTION = register("potion", new PotionItem(new Properties().m_41487_(1)));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new FireworkRocketItem(new Properties()));

    // ---- materials and loot the mod's data and config name ----
    public static final Item DIAMOND = register("diamond", new Item(new Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Properties()));
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Properties().m_41486_()));
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item(new Properties().m_41486_()));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Properties()));
    /**
     * A plain item here; Minecraft's emerald block is a block item.
     */
    public static final Item EMERALD_BLOCK = register("emerald_block", new Item(new Properties()));
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item(new Properties()));
    /**
     * Plain items here; Minecraft's ender pearl, nether star, name tag and saddle each use their
     * own item class.
     */
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Properties().m_41487_(16)));
    public static final Item NETHER_STAR = register("nether_star", new Item(new Properties().m_41497_(Rarity.UNCOMMON)));
    public static final Item NAME_TAG = register("name_tag", new Item(new Properties()));
    public static final Item SADDLE = register("saddle", new Item(new Properties().m_41487_(1)));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    /**
     * No effects here; Minecraft's enchanted golden apple food grants several and its item glints.
     */
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item(new Properties().m_41497_(Rarity.EPIC)
            .food(new FoodProperties.Builder().nutrition(4).saturationMod(1.2F).alwaysEat().build())));

    // ---- food ----
    public static final Item f_42406_ = register("bread",
            new Item(new Properties().food(new FoodProperties.Builder().nutrition(5).saturationMod(0.6F).build())));
    public static final Item f_42580_ = register("cooked_beef",
            new Item(new Properties().food(new FoodProperties.Builder().nutrition(8).saturationMod(0.8F).meat().build())));
    /**
     * No potion effects here; Minecraft's golden apple food grants regeneration and absorption.
     */
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Properties().m_41497_(Rarity.RARE)
            .food(new FoodProperties.Builder().nutrition(4).saturationMod(1.2F).alwaysEat().build())));

    // ---- weapons, tools, armour ----
    public static final Item IRON_SWORD = register("iron_sword",
            new SwordItem(5.0F, -2.4F, 14, new Properties().durability(250)));
    public static final Item f_42393_ = register("netherite_sword",
            new SwordItem(7.0F, -2.4F, 15, new Properties().durability(2031).m_41486_()));
    public static final Item f_42396_ = register("netherite_axe",
            new AxeItem(9.0F, -3.0F, 15, new Properties().durability(2031).m_41486_()));
    public static final Item f_42411_ = register("bow", new BowItem(new Properties().durability(384)));
    public static final Item f_42717_ = register("crossbow", new CrossbowItem(new Properties().durability(465)));
    public static final Item f_42713_ = register("trident",
            new TridentItem(8.0F, -2.9F, 1, new Properties().durability(250)));
    public static final Item f_42740_ = register("shield", new ShieldItem(new Properties().durability(336)));
    public static final Item GOLDEN_SWORD = register("golden_sword",
            new SwordItem(3.0F, -2.4F, 22, new Properties().durability(32)));
    public static final Item IRON_AXE = register("iron_axe",
            new AxeItem(9.0F, -3.1F, 14, new Properties().durability(250)));
    public static final Item IRON_HELMET = register("iron_helmet",
            new ArmorItem(ArmorItem.Type.HELMET, 2, 0.0F, 9, new Properties().durability(165)));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate",
            new ArmorItem(ArmorItem.Type.CHESTPLATE, 6, 0.0F, 9, new Properties().durability(240)));
    public static final Item IRON_LEGGINGS = register("iron_leggings",
            new ArmorItem(ArmorItem.Type.LEGGINGS, 5, 0.0F, 9, new Properties().durability(225)));
    public static final Item IRON_BOOTS = register("iron_boots",
            new ArmorItem(ArmorItem.Type.BOOTS, 2, 0.0F, 9, new Properties().durability(195)));
    /**
     * A plain armor item here, while Minecraft's leather chestplate is dyeable.
     */
    public static final Item LEATHER_CHESTPLATE = register("leather_chestplate",
            new ArmorItem(ArmorItem.Type.CHESTPLATE, 3, 0.0F, 15, new Properties().durability(80)));
    public static final Item f_42476_ = register("golden_helmet",
            new ArmorItem(ArmorItem.Type.HELMET, 2, 0.0F, 25, new Properties().durability(77)));
    public static final Item f_42477_ = register("golden_chestplate",
            new ArmorItem(ArmorItem.Type.CHESTPLATE, 5, 0.0F, 25, new Properties().durability(112)));
    public static final Item f_42478_ = register("golden_leggings",
            new ArmorItem(ArmorItem.Type.LEGGINGS, 3, 0.0F, 25, new Properties().durability(105)));
    public static final Item f_42479_ = register("golden_boots",
            new ArmorItem(ArmorItem.Type.BOOTS, 1, 0.0F, 25, new Properties().durability(91)));

    private static Item block(Block block) {
        return block(block, new Properties());
    }

    private static Item block(Block block, Properties properties) {
        return register(ForgeRegistries.BLOCKS.getKey(block).m_135815_(), new BlockItem(block, properties));
    }

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
        return item;
    }

    private Items() {
    }
}
