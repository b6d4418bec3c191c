package tn.nightbeam.better_with_gold.compat;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;

import org.joml.Vector3f;

/**
 * Thin wrappers around the Minecraft calls the mod relies on, kept in one place.
 */
public final class Compat {

    private Compat() {}


    // ---------------------------------------------------------------------
    // Resources, items, sounds
    // ---------------------------------------------------------------------

    /** A resource location from a namespace and a path. */
    public static ResourceLocation id(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /** Parses an id string; minecraft:air when it is malformed. */
    public static ResourceLocation parse(String id) {
        ResourceLocation parsed = ResourceLocation.m_135820_(id);
        // A null parse result falls back to air, so callers never get null.
        return parsed == null ? new ResourceLocation("minecraft", "air") : parsed;
    }

    /** The registered item for an id ("minecraft:" is implied); AIR when unknown. */
    public static Item item(String id) {
        // Unknown or malformed ids both end up as AIR, never null.
        return BuiltInRegistries.f_257033_.m_6612_(parse(id)).orElse(Items.f_41852_);
    }

    public static ItemStack stack(String id) {
        // Null or blank ids return the empty stack without any lookup.
        if (id == null || id.isBlank()) {
            return ItemStack.f_41583_;
        }
        Item item = item(id);
        // An air result becomes the empty stack, so callers never get a stack of air.
        return item == Items.f_41852_ ? ItemStack.f_41583_ : new ItemStack(item);
    }

    public static String itemId(Item item) {
        return BuiltInRegistries.f_257033_.m_7981_(item).toString();
    }

    public static SoundEvent sound(String id) {
        return BuiltInRegistries.f_256894_.m_7745_(parse(id));
    }

    /** Plays a sound at a spot; a missing event is silence, never a crash. */
    public static void playSound(Level level, double x, double y, double z, String id,
                                 float volume, float pitch) {
        SoundEvent event = sound(id);
        // A null event, whether from an unknown id or anything else, plays nothing.
        if (event != null) {
            level.m_6263_(null, x, y, z, event, SoundSource.NEUTRAL, volume, pitch);
        }
    }

    /** Dust particles of the given RGB colour. */
    public static ParticleOptions dust(int rgb, float scale) {
        // Each channel is masked to 0..255 and scaled to 0..1, so bits above the low 24 are
        // ignored; 0xFFAA00 gives red 1.0, green 170/255 ≈ 0.667 and blue 0.
        return new DustParticleOptions(new Vector3f(((rgb >> 16) & 0xff) / 255f, ((rgb >> 8) & 0xff) / 255f,
                (rgb & 0xff) / 255f), scale);
    }


    // ---------------------------------------------------------------------
    // Players and servers
    // ---------------------------------------------------------------------

    /** The entity's home level on the server, or null on the client. */
    public static ServerLevel serverLevel(Entity entity) {
        // Null whenever the entity's level is not a server level.
        return entity.m_9236_() instanceof ServerLevel server ? server : null;
    }

    /** The server a player belongs to. */
    public static MinecraftServer server(ServerPlayer player) {
        return player.f_8924_;
    }

    /** A player's server level. */
    public static ServerLevel level(ServerPlayer player) {
        return player.m_284548_();
    }

    /** Where a save lives on disk. */
    public static Path worldDirectory(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_);
    }

    public static boolean hasPermission(CommandSourceStack source, int level) {
        return source.m_6761_(level);
    }


    // ---------------------------------------------------------------------
    // Damage
    // ---------------------------------------------------------------------

    public static boolean bypassesInvulnerability(DamageSource source) {
        return source.m_269533_(DamageTypeTags.f_268738_);
    }

    /** A magic hit attributed to its caster. */
    public static DamageSource magic(LivingEntity attacker) {
        return attacker.m_269291_().m_269104_(attacker, attacker);
    }

    /** A melee hit attributed to its wielder. */
    public static DamageSource melee(LivingEntity attacker) {
        return attacker.m_269291_().m_269333_(attacker);
    }

    public static boolean hurt(LivingEntity target, DamageSource source, float amount) {
        return target.m_6469_(source, amount);
    }

    public static void credit(LivingEntity victim, Player leader) {
        victim.m_6598_(leader);
    }


    // ---------------------------------------------------------------------
    // Entity state
    // ---------------------------------------------------------------------

    public static void setBase(LivingEntity entity, String which, double value) {
        AttributeInstance instance = attribute(entity, which);
        // A value within 1.0e-6 of the current base is left alone, so repeated calls with the same
        // value never rewrite the attribute.
        if (instance != null && Math.abs(instance.m_22115_() - value) > 1.0e-6) {
            instance.m_22100_(value);
        }
    }

    public static double get(LivingEntity entity, String which) {
        AttributeInstance instance = attribute(entity, which);
        return instance == null ? 0.0 : instance.m_22135_();
    }

    private static AttributeInstance attribute(LivingEntity entity,
                                               String which) {
        // Names must match exactly; any other name gives null, which makes setBase do nothing and
        // get return 0.0.
        var a = switch (which) {
            case "max_health" -> Attributes.f_22276_;
            case "speed" -> Attributes.f_22279_;
            case "damage" -> Attributes.f_22281_;
            case "armor" -> Attributes.f_22284_;
            case "knockback" -> Attributes.f_22278_;
            case "follow" -> Attributes.f_22277_;
            default -> null;
        };
        return a == null ? null : entity.m_21051_(a);
    }

    /** Aims a mob at a target, also writing the brain's attack-target memory when it has one. */
    public static void forceTarget(Mob mob, LivingEntity target) {
        mob.m_6710_(target);
        // The memory is written only when the brain has it registered, so mobs without it keep
        // just the plain target.
        if (mob.m_6274_().m_21876_(MemoryModuleType.f_26372_, net.minecraft.world.entity.ai.memory.MemoryStatus.REGISTERED)) {
            mob.m_6274_().m_21879_(MemoryModuleType.f_26372_, target);
        }
    }

    public static LivingEntity currentTarget(Mob mob) {
        LivingEntity target = mob.m_5448_();
        // Falls back to the brain's attack-target memory when the plain target is empty; null when
        // neither holds one.
        if (target == null
                && mob.m_6274_().m_21876_(MemoryModuleType.f_26372_,
                net.minecraft.world.entity.ai.memory.MemoryStatus.VALUE_PRESENT)) {
            target = mob.m_6274_().m_21952_(MemoryModuleType.f_26372_).orElse(null);
        }
        return target;
    }

    /** A tagged boss, one of the vanilla bosses, or anything with at least 150 max health. */
    public static boolean isBoss(LivingEntity entity) {
        // Entity types in the "c:bosses" tag count whatever their health; otherwise exactly 150
        // max health is enough.
        return entity.m_6095_().m_204039_(BOSSES)
                || entity instanceof EnderDragon || entity instanceof WitherBoss
                || entity instanceof Warden || entity instanceof ElderGuardian
                || entity.m_21233_() >= 150f;
    }

    private static final TagKey<EntityType<?>> BOSSES =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("c", "bosses"));

    /** The translated name of an entity ("Wither Skeleton"), never an id. */
    public static String typeName(Entity entity) {
        return entity.m_6095_().m_20676_().getString();
    }

    public static String biomeName(Level level, BlockPos pos) {
        // Only the path is shown, so "minecraft:dark_forest" becomes "Dark Forest"; a biome
        // without a key reads "wilds".
        return level.m_204166_(pos).m_203543_()
                .map(key -> humanize(key.m_135782_().m_135815_()))
                .orElse("wilds");
    }

    /** A level's dimension, as an id. */
    public static String dimensionId(Level level) {
        return level.m_46472_().m_135782_().toString();
    }

    /** A level's dimension as a readable name ("the Nether"). */
    public static String dimensionName(Level level) {
        ResourceLocation id = level.m_46472_().m_135782_();
        return switch (id.toString()) {
            case "minecraft:overworld" -> "the Overworld";
            case "minecraft:the_nether" -> "the Nether";
            case "minecraft:the_end" -> "the End";
            // Other dimensions use their path alone, so "example:sunken_reach" becomes "the Sunken
            // Reach".
            default -> "the " + humanize(id.m_135815_());
        };
    }

    /**
     * A server's level by id; null when the id is malformed or not a level the server carries.
     */
    public static ServerLevel levelById(MinecraftServer server, String id) {
        // A null id is never handed to the parser; a malformed id returns null before any lookup.
        ResourceLocation key = ResourceLocation.m_135820_(id == null ? "" : id);
        if (key == null) {
            return null;
        }
        return server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, key));
    }

    /** "sunken_reach" becomes "Sunken Reach". */
    public static String humanize(String path) {
        StringBuilder out = new StringBuilder();
        // Splits on both underscores and slashes, and skips empty pieces so doubled or leading
        // separators add no extra spaces: "a__b/c" becomes "A B C". Only the first letter of each
        // word changes case, and a null path throws.
        for (String word : path.split("[_/]")) {
            if (!word.isEmpty()) {
                if (out.length() > 0) {
                    out.append(' ');
                }
                out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return out.toString();
    }

    /**
     * An entity's NBT as a string snapshot. Empty when the entity refuses to be saved.
     */
    public static String saveEntity(Entity entity) {
        CompoundTag tag = new CompoundTag();
        // The tag is only turned into text when the save call reports success.
        return entity.m_20223_(tag) ? tag.toString() : "";
    }

    /** Rebuilds an entity from a snapshot, into the level the caller names; null when it cannot be read. */
    public static Entity loadEntity(String text, ServerLevel level) {
        // Any failure to parse or build the entity is swallowed and reported as null.
        try {
            CompoundTag tag = net.minecraft.nbt.TagParser.m_129359_(text);
            return EntityType.m_20645_(tag, level, spawned -> spawned);
        } catch (Exception ex) {
            return null;
        }
    }

    /** The nearest village meeting point within radius, if one is recorded. */
    public static java.util.Optional<BlockPos> villageCentre(ServerLevel level, BlockPos near, int radius) {
        return level.m_8904_()
                .m_27192_(holder -> holder.m_203565_(net.minecraft.world.entity.ai.village.poi.PoiTypes.f_218061_),
                        near, radius, net.minecraft.world.entity.ai.village.poi.PoiManager.Occupancy.ANY);
    }

    /** The ground line at a horizontal spot. */
    public static BlockPos surface(ServerLevel level, int x, int z) {
        // The Y given here plays no part in the result; the returned position is the top of the
        // heightmap at that column.
        return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
    }


    // ---------------------------------------------------------------------
    // World
    // ---------------------------------------------------------------------

    /** A visual-only lightning bolt. */
    public static void visualLightning(ServerLevel level, double x, double y, double z) {
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        // When the type gives no bolt, nothing is spawned.
        if (bolt != null) {
            bolt.m_6027_(x, y, z);
            bolt.m_20874_(true);
            level.m_7967_(bolt);
        }
    }

    /**
     * An arrow as the shooter would make it. Its base damage is set from the given value and it
     * can only be picked up in creative mode.
     */
    public static AbstractArrow arrow(LivingEntity shooter, ItemStack bow, float baseDamage) {
        AbstractArrow arrow = ProjectileUtil.m_37300_(shooter,
                new ItemStack(Items.f_42412_), 1f);
        // The stored base damage is the given value divided by 1.6, so 8 becomes 5.0.
        arrow.m_36781_(baseDamage / 1.6);
        arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
        return arrow;
    }

    /** Builds an entity of the given type at the level, when the type will make one. */
    public static <T extends Entity> T create(EntityType<T> type, ServerLevel level) {
        // The result can be null, and callers must check it.
        return type.m_20615_(level);
    }

    public static void swing(Mob mob, InteractionHand hand) {
        mob.m_6674_(hand);
    }

    public static void giveBack(Player player, ItemStack stack) {
        player.m_150109_().m_150079_(stack);
    }

    public static void moveTo(Entity entity, double x, double y, double z, float facing) {
        // Pitch is always reset to 0; only the facing is kept.
        entity.m_7678_(x, y, z, facing, 0f);
    }

    public static void message(ServerPlayer player, Component text, boolean overlay) {
        player.m_5661_(text, overlay);
    }

    /**
     * Writes the warbanner's pattern layers into the banner's block entity as raw NBT.
     */
    public static void decorateWarbanner(ServerLevel level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        if (be == null) {
            return;
        }
        try {
            // The steps are: read the current tag, replace its pattern list, load it back, mark
            // the block entity changed, then send a block update so clients redraw. Any earlier
            // "Patterns" list is overwritten, not merged.
            CompoundTag tag = be.m_187480_();
            ListTag patterns = new ListTag();
            patterns.add(pattern("mr", 4));  // rhombus
            patterns.add(pattern("mc", 15)); // roundel
            patterns.add(pattern("bo", 4));  // border
            patterns.add(pattern("bs", 4));  // base stripe
            tag.m_128365_("Patterns", patterns);
            be.m_142466_(tag);
            be.m_6596_();
            // Flag 3 both notifies neighbours and sends the change to clients; old and new state
            // are the same because only the block entity data changed.
            level.m_7260_(pos, be.m_58900_(), be.m_58900_(), 3);
        } catch (RuntimeException ignored) {
            // a banner without its patterns still stands
        }
    }

    /**
     * Each layer holds a pattern code and a colour number, written as raw NBT keys.
     */
    private static CompoundTag pattern(String code, int color) {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Pattern", code);
        t.m_128405_("Color", color);
        return t;
    }

    /** A stack's custom display name, or null when it has none. */
    public static String customName(ItemStack stack) {
        // Null, not an empty string, when the stack has no custom name.
        return stack.m_41788_() ? stack.m_41786_().getString() : null;
    }

    /** True for armour items. */
    public static boolean isArmor(ItemStack stack) {
        return stack.m_41720_() instanceof net.minecraft.world.item.ArmorItem;
    }

    /** True for tiered tools, projectile weapons, tridents and a few listed items. */
    public static boolean isWeapon(ItemStack stack) {
        Item item = stack.m_41720_();
        return item instanceof net.minecraft.world.item.TieredItem
                || item instanceof net.minecraft.world.item.ProjectileWeaponItem
                || item instanceof net.minecraft.world.item.TridentItem
                || stack.m_150930_(Items.f_42585_) || stack.m_150930_(Items.f_42517_)
                || stack.m_150930_(Items.f_42398_);
    }

    /**
     * Places a standing banner turned away from the given yaw, when the spot is replaceable
     * and the block below is sturdy, then decorates it.
     */
    public static boolean placeWarbanner(ServerLevel level, BlockPos pos, float yaw) {
        // Both checks come before any change; when either fails, no block is touched and false is
        // returned.
        if (level.m_8055_(pos).m_247087_()
                && level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(),
                net.minecraft.core.Direction.UP)) {
            // Adding 180 to the yaw turns the banner to face away: a yaw of 0 becomes a rotation
            // for 180.
            level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50429_.m_49966_()
                    .m_61124_(net.minecraft.world.level.block.BannerBlock.f_49007_,
                            net.minecraft.world.level.block.state.properties.RotationSegment
                                    .m_246374_(yaw + 180f)), 3);
            // Decoration runs only after the block is in place, since it needs the new block
            // entity; a failure there still leaves the banner standing.
            decorateWarbanner(level, pos);
            return true;
        }
        return false;
    }

    /** True when the block at the position is still the warbanner's banner block. */
    public static boolean isWarbanner(ServerLevel level, BlockPos pos) {
        // Only the block type is checked, so any banner of this block counts, with or without
        // patterns.
        return level.m_8055_(pos).m_60713_(net.minecraft.world.level.block.Blocks.f_50429_);
    }

    /** Clears one block to air. */
    public static void removeBlock(ServerLevel level, BlockPos pos) {
        level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
    }

    /** Sets or clears a forced chunk. */
    public static void forceChunk(ServerLevel level, int chunkX, int chunkZ, boolean on) {
        level.m_8602_(chunkX, chunkZ, on);
    }

    /** An exact-position teleport within the entity's level. */
    public static void teleport(Entity entity, double x, double y, double z) {
        entity.m_6021_(x, y, z);
    }

    /** A player's plain profile name. */
    public static String playerName(Player player) {
        return player.m_36316_().getName();
    }

    /** The owner of an ownable entity, when it has one. */
    public static java.util.UUID ownerOf(Entity entity) {
        return entity instanceof net.minecraft.world.entity.OwnableEntity ownable
                ? ownable.m_21805_() : null;
    }

    /** True for villager-like NPCs and golems. */
    public static boolean isVillagerOrGolem(Entity entity) {
        return entity instanceof net.minecraft.world.entity.npc.Npc
                || entity instanceof net.minecraft.world.entity.animal.AbstractGolem;
    }

    /** Seats a passenger on a vehicle, forcing the mount. */
    public static void ride(Entity passenger, Entity vehicle) {
        // The true flag forces the mount where a plain ride could refuse.
        passenger.m_7998_(vehicle, true);
    }

    public static boolean isCrouching(Player player) {
        return player.m_6144_();
    }

    public static boolean recentlyHurtBy(LivingEntity entity) {
        // A difference below 100 counts as recent: 1000 against 950 gives 50, true; exactly 100 is
        // false.
        return entity.f_19797_ - entity.m_21213_() < 100;
    }

    public static boolean recentlyHurt(LivingEntity entity) {
        // Same 100 window as recentlyHurtBy, measured from the other stamp.
        return entity.f_19797_ - entity.m_21215_() < 100;
    }

    public static long gameTime(Level level) {
        return level.m_46467_();
    }

    /** In-game day, counting the first as one. */
    public static long day(Level level) {
        // The first day is one: times 0 to 23999 give 1, and 24000 gives 2.
        return level.m_46468_() / 24000L + 1L;
    }
}
