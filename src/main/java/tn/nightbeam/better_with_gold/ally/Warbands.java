/*
 * Keeps each player's warband across server runs: per-owner WarbandState objects are loaded lazily
 * from JSON, changed by hiring, orders, banners, falls and camp moves, marked dirty, and written
 * back on leave, on stop, right after a fall, or by a five-minute sweep. Live allies register
 * through track and untrack, and track also refreshes the last-seen table that recall uses to
 * force-load the chunk where an unloaded ally stands. Allies leave the world by being serialised
 * into the camp list and return beside their owner through unstow, on summon, after a rejoin
 * delay, or when a regroup crosses dimensions. The server tick drives pending rejoins, recall
 * jobs, formation slots and the party feed every 10 ticks, owner upkeep every 20 ticks, and the
 * save sweep. Until start has supplied the server, state hands out fresh states and save writes
 * nothing, because file paths come from the held server.
 */
package tn.nightbeam.better_with_gold.ally;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.Constants;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.AllyClass;
import tn.nightbeam.better_with_gold.core.AllyRecord;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.ClassCatalog;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Formation;
import tn.nightbeam.better_with_gold.core.Order;
import tn.nightbeam.better_with_gold.core.Progression;
import tn.nightbeam.better_with_gold.core.Recruits;
import tn.nightbeam.better_with_gold.core.Role;
import tn.nightbeam.better_with_gold.core.Trait;
import tn.nightbeam.better_with_gold.net.Net;
import tn.nightbeam.better_with_gold.platform.Services;
import tn.nightbeam.better_with_gold.registry.ModEntities;
import tn.nightbeam.better_with_gold.registry.ModItems;

/**
 * The ledger of every fellowship in the world, saved per player under
 * {@code better_with_gold/fellowship/<uuid>.json} in the world directory.
 *
 * <p>Three worlds coexist here and must not be confused:
 *
 * <ul>
 *   <li>the <b>live band</b> — {@link #liveAllies} — allies actually standing
 *       in loaded worlds, fed by {@link #track}/{@link #untrack};
 *   <li>the <b>eyewitness table</b> — {@link WarbandState#seen} — where each
 *       ally was last observed, which is what makes recall possible when they
 *       are somewhere unloaded;
 *   <li>the <b>camp</b> — {@link WarbandState#stowed} — allies taken out of
 *       the world, recovering from a retreat or travelling with their owner.
 * </ul>
 */
public final class Warbands {
    /**
     * Loaded warband states by owner. An entry exists from the first call to state until leave or
     * stop removes it, and the save sweep in tick only looks at owners held here; orderFor,
     * fallingBack and focusFor read this map without loading anything.
     */
    private static final Map<UUID, WarbandState> STATES = new HashMap<>();
    /** Allies actually standing in loaded worlds, per owner. */
    private static final Map<UUID, Map<UUID, AllyEntity>> LIVE = new HashMap<>();
    /** Computed formation slots per owner, keyed by ally uuid, refreshed with the party push. */
    private static final Map<UUID, Map<UUID, Vec3>> SLOTS = new HashMap<>();
    /** Last seen formation anchor per owner — position plus facing. */
    private static final Map<UUID, double[]> ANCHORS = new HashMap<>();
    /** When an ally last recorded a save, by ally uuid. */
    private static final Map<UUID, Long> SAVE_THROTTLE = new HashMap<>();
    /** Rosters currently on someone's screen, by owner — value is game time of last viewing. */
    private static final Map<UUID, Long> ROSTER_WATCH = new HashMap<>();
    /** Forced-chunk recalls in progress. */
    private static final List<RecallJob> RECALLS = new ArrayList<>();
    /** Players re-joining whose travellers wait until their dimension is ready. */
    private static final List<Pending> PENDING = new ArrayList<>();
    /**
     * Shared source for spawn yaw, class and level picks, name shuffles, safe-spot columns and the
     * seeds handed to Recruits.roll.
     */
    private static final Random RANDOM = new Random();

    /**
     * Non-null only between start and stop; save, removeBanner, startRecall and tick check it
     * before touching files or levels.
     */
    private static MinecraftServer server;

    /**
     * until is a game time in the job's own level; after it passes, tickRecalls stops waiting for
     * the ally to load.
     */
    private record RecallJob(UUID owner, UUID ally, ServerLevel level, int chunkX, int chunkZ, long until) {}

    /**
     * at is the owner's game time from which restoreTravellers may run.
     */
    private record Pending(UUID owner, long at) {}

    private Warbands() {}

    /**
     * Empties loaded states, live bands and slots so nothing from an earlier server run leaks into
     * this one.
     */
    public static void start(MinecraftServer s) {
        server = s;
        STATES.clear();
        LIVE.clear();
        SLOTS.clear();
    }

    public static void stop() {
        // Saves every loaded owner, dirty or not, and iterates a copy of the keys; this has to
        // happen before server is cleared below, because file needs the server to find the world
        // directory.
        for (UUID owner : new ArrayList<>(STATES.keySet())) save(owner);
        // Releases the forced chunk of each recall still waiting, so none stays loaded once the
        // server stops.
        for (RecallJob job : RECALLS) Compat.forceChunk(job.level(), job.chunkX(), job.chunkZ(), false);
        RECALLS.clear();
        PENDING.clear();
        STATES.clear();
        LIVE.clear();
        SLOTS.clear();
        server = null;
    }

    private static Path file(UUID owner) {
        // For example an owner uuid u maps to <world>/better_with_gold/fellowship/u.json.
        return Compat.worldDirectory(server).resolve("better_with_gold")
                .resolve("fellowship").resolve(owner + ".json");
    }

    public static WarbandState state(UUID owner) {
        // Loads each owner at most once until leave or stop drops the entry. A missing file, or
        // one that fails to read or parse, yields a fresh state, and the next save overwrites that
        // file; an unreadable one is first copied beside it, so its allies and history are kept.
        return STATES.computeIfAbsent(owner, id -> {
            WarbandState s = null;
            if (server != null) {
                Path f = file(id);
                // Only a regular file is read; a missing path skips straight to the fresh state
                // below.
                if (Files.isRegularFile(f)) {
                    try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                        // Gson returns null for an empty file, which then ends up as a fresh state
                        // just like a missing one.
                        s = Net.GSON.fromJson(r, WarbandState.class);
                    } catch (IOException | RuntimeException ex) {
                        Constants.LOG.warn("Could not read warband file {}", f, ex);
                        // For example 1234….json is kept as 1234….json.1765790000000.bad; the
                        // time keeps an earlier copy from being replaced.
                        try {
                            Files.copy(f, f.resolveSibling(
                                    f.getFileName() + "." + System.currentTimeMillis() + ".bad"));
                        } catch (IOException copy) {
                            Constants.LOG.warn("Could not keep a copy of warband file {}", f, copy);
                        }
                    }
                }
            }
            if (s == null) {
                s = new WarbandState();
                // The owner is stored as the uuid's string form, the same form the file name uses.
                s.owner = id.toString();
            }
            // Loaded and fresh states both pass through repair before being cached.
            return s.repair();
        });
    }

    public static void save(UUID owner) {
        // Owners never loaded, or already dropped by leave, are not written.
        WarbandState s = STATES.get(owner);
        if (s == null || server == null) return;
        Path f = file(owner);
        try {
            Files.createDirectories(f.getParent());
            // Writing to a .tmp sibling and moving it over the real file means an interrupted
            // write leaves the previous file whole.
            Path tmp = f.resolveSibling(f.getFileName() + ".tmp");
            try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
                Net.GSON.toJson(s, w);
            }
            Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING);
            // dirty is cleared only after the move succeeds, so an owner whose save failed stays
            // dirty and is tried again by the next sweep.
            s.dirty = false;
        } catch (IOException ex) {
            Constants.LOG.warn("Could not save warband file {}", f, ex);
        }
    }

    // -- the live band -------------------------------------------------------

    public static void track(AllyEntity ally) {
        UUID owner = ally.ownerId();
        // Unsworn allies are neither tracked nor given a seen entry.
        if (owner == null) return;
        // put replaces any earlier entity kept under the same uuid with this one.
        LIVE.computeIfAbsent(owner, id -> new LinkedHashMap<>()).put(ally.m_20148_(), ally);
        WarbandState s = state(owner);
        // Creates the eyewitness entry on first sight; later calls overwrite it with current
        // dimension, position, name, class and level.
        WarbandState.Seen seen = s.seen.computeIfAbsent(ally.m_20148_().toString(), id -> new WarbandState.Seen());
        seen.dimension = Compat.dimensionId(ally.m_9236_());
        seen.x = ally.m_20185_();
        seen.y = ally.m_20186_();
        seen.z = ally.m_20189_();
        seen.name = ally.record().name;
        seen.classId = ally.record().classId;
        seen.level = ally.record().level;
        String dim = Compat.dimensionName(ally.m_9236_());
        // The first dimension an ally is recorded in is added silently; each later new one also
        // writes a chronicle entry. swear adds the sworn dimension before calling track, so that
        // one never produces an entry here.
        if (!ally.record().visited.contains(seen.dimension)) {
            ally.record().visited.add(seen.dimension);
            // For example a visited list of one dimension grows to two on entering a second, and
            // size 2 passes this check.
            if (ally.record().visited.size() > 1) {
                ally.chronicle(Chronicle.Type.DIMENSION, dim, "", 0);
            }
        }
        s.dirty = true;
    }

    public static void untrack(AllyEntity ally, boolean destroyed) {
        UUID owner = ally.ownerId();
        if (owner == null) return;
        Map<UUID, AllyEntity> live = LIVE.get(owner);
        // Removes the entry only when the map still holds this very entity, so unloading an older
        // copy after a newer one with the same uuid was tracked leaves the newer one in the band.
        // The seen entry is kept, which is what lets recall find the ally later.
        if (live != null && live.get(ally.m_20148_()) == ally) live.remove(ally.m_20148_());
    }

    private static void forgetSeen(AllyEntity ally) {
        // Used when an ally falls, is stowed or is dismissed, so recall and the roster's away list
        // stop pointing at them; it also loads the owner's state if needed.
        UUID owner = ally.ownerId();
        if (owner != null) {
            state(owner).seen.remove(ally.m_20148_().toString());
            state(owner).dirty = true;
        }
    }

    /**
     * Returns a fresh list in tracking order, keeping only allies for which m_6084_ holds and
     * m_213877_ does not; an owner with no band gets an immutable empty list.
     */
    public static List<AllyEntity> liveAllies(UUID owner) {
        Map<UUID, AllyEntity> live = LIVE.get(owner);
        if (live == null) return List.of();
        List<AllyEntity> list = new ArrayList<>();
        for (AllyEntity a : live.values()) {
            if (a.m_6084_() && !a.m_213877_()) list.add(a);
        }
        return list;
    }

    public static List<AllyEntity> liveAllies(AllyEntity ally) {
        UUID owner = ally.ownerId();
        return owner == null ? List.of() : liveAllies(owner);
    }

    /**
     * Counts raw map entries across all owners without the filter liveAllies applies; hire
     * compares this total with the world-wide cap.
     */
    public static int liveCount() {
        int n = 0;
        for (Map<UUID, AllyEntity> band : LIVE.values()) n += band.size();
        return n;
    }

    /**
     * True when at least one ally passes the liveAllies filter.
     */
    public static boolean leadsLiveBand(UUID player) {
        return !liveAllies(player).isEmpty();
    }

    /**
     * Counts the ally itself too when it is downed.
     */
    public static int downedCount(AllyEntity ally) {
        int n = 0;
        for (AllyEntity a : liveAllies(ally)) {
            if (a.isDowned()) n++;
        }
        return n;
    }

    // -- pricing and levels --------------------------------------------------

    public static int price(AllyEntity ally) {
        // The price depends on the ally's class, level and traits, scaled by the configured
        // multiplier.
        return Progression.price(ally.allyClass(), ally.record().level,
                ally.record().traitList(), FellowshipConfig.INSTANCE.priceMultiplier);
    }

    /** The config level cap, lowered to the owner's RPG level (with a floor) when that option is on. */
    public static int levelCap(AllyEntity ally) {
        int cap = FellowshipConfig.INSTANCE.levelCap;
        if (FellowshipConfig.INSTANCE.rpgLevelCap && RasBridge.isLoaded()) {
            ServerPlayer owner = ally.owner();
            if (owner != null) {
                // For example a config cap of 50, a floor of 10 and an RPG level of 4 give min(50,
                // max(10, 4)) = 10.
                cap = Math.min(cap, Math.max(FellowshipConfig.INSTANCE.rpgLevelCapFloor, RasBridge.level(owner)));
            }
        }
        // Never report a cap below the level the ally has already reached.
        return Math.max(ally.record().level, cap);
    }

    // -- regalia -------------------------------------------------------------

    /**
     * Regalia pieces worn by the ally's owner, counted only when the owner is
     * in the same level and within 24 blocks.
     */
    public static int regaliaPieces(AllyEntity ally) {
        // Returns 0 whenever m_5776_ holds for the ally's level, so the count is only taken on the
        // other side.
        if (ally.m_9236_().m_5776_()) return 0;
        ServerPlayer owner = ally.owner();
        if (owner == null || owner.m_9236_() != ally.m_9236_()) return 0;
        // Compares squared distance with 24 squared, 576, to avoid a square root; an owner exactly
        // 24 blocks away still counts.
        if (owner.m_20280_(ally) > 24.0 * 24.0) return 0;
        return regaliaPieces(owner);
    }

    /** Raw count of reinforced golden armour pieces worn by the player. */
    public static int regaliaPieces(Player player) {
        int n = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            Item item = player.m_6844_(slot).m_41720_();
            // Items are compared by identity, so only these four registered pieces count, one per
            // slot, for a result from 0 to 4.
            if (item == ModItems.REINFORCED_GOLDEN_ARMOR_HELMET
                    || item == ModItems.REINFORCED_GOLDEN_ARMOR_CHESTPLATE
                    || item == ModItems.REINFORCED_GOLDEN_ARMOR_LEGGINGS
                    || item == ModItems.REINFORCED_GOLDEN_ARMOR_BOOTS) n++;
        }
        return n;
    }

    /** The morale floor granted to an ally by their owner's regalia. */
    public static int moraleFloor(AllyEntity ally) {
        // For example, with a per-piece value of 5 in the config, three pieces give a floor of 15.
        return regaliaPieces(ally) * FellowshipConfig.INSTANCE.regaliaMoraleFloorPerPiece;
    }

    /** Allows a record save at most once every two minutes per ally. */
    public static boolean mayRecordSave(AllyEntity ally) {
        long now = Compat.gameTime(ally.m_9236_());
        Long last = SAVE_THROTTLE.get(ally.m_20148_());
        // 20 * 120 = 2400 ticks. The first request for an ally always passes, and a refused
        // request does not move the timestamp, so the window runs from the last allowed save.
        if (last != null && now - last < 20 * 120) return false; // about two minutes
        SAVE_THROTTLE.put(ally.m_20148_(), now);
        return true;
    }

    /** Spawns a new ally into the world, optionally sworn to a player. */
    public static AllyEntity spawn(ServerLevel level, AllyClass allyClass, int levelValue, Vec3 at,
                                   ServerPlayer owner) {
        // Returns null without rolling anything when the entity could not be created.
        AllyEntity ally = Compat.create(ModEntities.ALLY.get(), level);
        if (ally == null) return null;
        // Each ally gets its own Random seeded from the shared one, so the record roll draws from
        // its own sequence.
        AllyRecord record = Recruits.roll(new Random(RANDOM.nextLong()), allyClass, levelValue);
        // Unsworn sellswords get a departure time: minutes times 1200 ticks, for example 10
        // minutes is 12000 ticks past now.
        if (owner == null) record.leaveAt = Compat.gameTime(level)
                + FellowshipConfig.INSTANCE.sellswordStayMinutes * 1200L;
        Compat.moveTo(ally, at.f_82479_, at.f_82480_, at.f_82481_, RANDOM.nextFloat() * 360f);
        ally.setRecord(record);
        ally.equipKit();
        ally.applyStats(true);
        // swear runs before the ally is added to the level, so it is already tracked, named and on
        // the band's order when it appears.
        if (owner != null) swear(ally, owner);
        level.m_7967_(ally);
        ally.refreshNameplate();
        return ally;
    }

    /** Gives a blank ally a random enabled class, a day-scaled level and a sellsword's stay. */
    public static void fillBlank(AllyEntity ally) {
        // The enabled class list must not be empty, since nextInt needs a positive bound.
        List<AllyClass> classes = ClassCatalog.enabled();
        AllyClass c = classes.get(RANDOM.nextInt(classes.size()));
        // One to three, plus the world day divided by 8 and capped at 8. For example day 20 adds 2
        // for a level of 3 to 5, and day 100 adds 8 for 9 to 11; the result is then clamped to the
        // config level cap.
        int level = 1 + RANDOM.nextInt(3) + (int) Math.min(8L, Compat.day(ally.m_9236_()) / 8L);
        AllyRecord record = Recruits.roll(new Random(RANDOM.nextLong()), c,
                Math.min(FellowshipConfig.INSTANCE.levelCap, level));
        // Unlike spawn, a filled blank always gets a departure time, since it is given no owner
        // here.
        record.leaveAt = Compat.gameTime(ally.m_9236_()) + FellowshipConfig.INSTANCE.sellswordStayMinutes * 1200L;
        ally.setRecord(record);
        ally.equipKit();
        ally.applyStats(true);
        ally.refreshNameplate();
    }

    private static void swear(AllyEntity ally, ServerPlayer owner) {
        // Binds the record to its owner: owner id and name, sworn day, no departure time, the
        // band's order and a name unique in the band, then a SWORN chronicle entry, fresh stats,
        // and tracking.
        AllyRecord r = ally.record();
        WarbandState s = state(owner.m_20148_());
        s.ownerName = Compat.playerName(owner);
        r.owner = owner.m_20148_().toString();
        r.ownerName = Compat.playerName(owner);
        r.swornDay = Compat.day(owner.m_9236_());
        r.leaveAt = 0L;
        // A band on Focus hands the newcomer Follow instead; any other band order is copied as it
        // stands.
        r.order = s.orderValue() == Order.FOCUS ? Order.FOLLOW.id() : s.order;
        // The ally's own uuid is passed so its own seen entry or live body does not count as a
        // clash with itself.
        r.name = uniqueName(s, owner.m_20148_(), r.name, ally.m_20148_());
        // Recording the sworn dimension here keeps track below from writing a dimension chronicle
        // entry for it.
        if (!r.visited.contains(Compat.dimensionId(ally.m_9236_()))) {
            r.visited.add(Compat.dimensionId(ally.m_9236_()));
        }
        ally.setRecord(r);
        ally.chronicle(Chronicle.Type.SWORN, r.ownerName, Compat.biomeName(ally.m_9236_(), ally.m_20183_()), 0);
        ally.applyStats(true);
        // Tracking comes last so the seen entry picks up the final, deduplicated name.
        track(ally);
    }

    /** Names are unique across the seen roster, the camp and the living. */
    private static String uniqueName(WarbandState s, UUID owner, String wanted, UUID self) {
        // Name checks ignore case using the root locale, so two names that differ only in letter
        // case clash.
        Set<String> taken = new HashSet<>();
        s.seen.forEach((id, seen) -> { if (!id.equals(self.toString())) taken.add(seen.name.toLowerCase(Locale.ROOT)); });
        // Each camp entry's record JSON is parsed just to read its name.
        s.stowed.forEach(st -> taken.add(AllyRecord.fromJson(st.record).name.toLowerCase(Locale.ROOT)));
        for (AllyEntity a : liveAllies(owner)) {
            if (!a.m_20148_().equals(self)) taken.add(a.record().name.toLowerCase(Locale.ROOT));
        }
        // The wanted name is kept whenever it is free.
        if (!taken.contains(wanted.toLowerCase(Locale.ROOT))) return wanted;
        // Otherwise a shuffled copy of the name pool is scanned and the first free name wins; if
        // every pool name is taken, the wanted name is returned even though it clashes.
        List<String> names = new ArrayList<>(Recruits.names());
        Collections.shuffle(names, RANDOM);
        for (String name : names) {
            if (!taken.contains(name.toLowerCase(Locale.ROOT))) return name;
        }
        return wanted;
    }

    /** The shared pay-and-swear path. */
    public static boolean hire(AllyEntity ally, ServerPlayer player) {
        FellowshipConfig cfg = FellowshipConfig.INSTANCE;
        WarbandState s = state(player.m_20148_());
        // Refusals come in this order: full roster, world cap, then payment. Each one messages the
        // player and returns false before anything is taken.
        if (s.rosterSize() >= cfg.partySize) {
            Compat.message(player, Component.m_237113_(
                    "Your warband is full (" + s.rosterSize() + "/" + cfg.partySize + "). Dismiss someone first.")
                    .m_130940_(ChatFormatting.RED), true);
            return false;
        }
        if (liveCount() >= cfg.worldAllyCap) {
            Compat.message(player, Component.m_237113_(
                    "This world already has " + cfg.worldAllyCap + " allies in service.")
                    .m_130940_(ChatFormatting.RED), true);
            return false;
        }
        int price = price(ally);
        Item currency = Compat.item(cfg.currency);
        // Payment is skipped when f_35937_ is set on the player's abilities.
        if (!player.m_150110_().f_35937_) {
            // The whole inventory is counted before anything is taken, so a shortfall, say 8 gold
            // against a price of 12, leaves the inventory untouched.
            int have = count(player, currency);
            if (have < price) {
                Compat.message(player, Component.m_237113_(
                        ally.record().name + " wants " + price + " " + currencyName(currency, price)
                        + ". You have " + have + ".").m_130940_(ChatFormatting.GOLD), true);
                return false;
            }
            take(player, currency, price);
        }
        swear(ally, player);
        ally.refreshNameplate();
        // The cast assumes the ally lives in a server level.
        ServerLevel level = (ServerLevel) ally.m_9236_();
        Fx.oath(level, ally);
        Compat.message(player, Component.m_237113_(
                ally.record().fullName() + " swore the oath ("
                + ally.allyClass().name + ", level " + ally.record().level + ").")
                .m_130940_(ChatFormatting.GOLD), false);
        pushRoster(player);
        return true;
    }

    private static String currencyName(Item currency, int n) {
        // Only this currency gets a hand-written singular and plural; any other item uses its
        // display name whatever the count.
        if (currency == Items.f_42417_) return n == 1 ? "gold ingot" : "gold ingots";
        return new ItemStack(currency).m_41786_().getString();
    }

    private static int count(Player player, Item item) {
        int n = 0;
        // Sums the counts of matching stacks over every slot index of m_150109_ up to m_6643_.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) n += stack.m_41613_();
        }
        return n;
    }

    private static void take(Player player, Item item, int amount) {
        // Takes from slots in index order until the amount is met; for example 12 taken from
        // stacks of 5 and 64 empties the first and leaves 57 in the second. Callers check the
        // count first, so the loop is expected to reach zero.
        for (int i = 0; i < player.m_150109_().m_6643_() && amount > 0; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                int n = Math.min(amount, stack.m_41613_());
                stack.m_41774_(n);
                amount -= n;
            }
        }
    }

    // -- interaction ---------------------------------------------------------

    public static InteractionResult interact(AllyEntity ally, ServerPlayer player, ItemStack stack) {
        AllyRecord r = ally.record();
        // The branches are tried in order and every one returns CONSUME: unhired, sworn to someone
        // else, downed, Golden Fish, nugget, rename, crouch-equip, and finally the roster screen.
        if (!ally.isHired()) {
            if (stack.m_150930_(Compat.item(FellowshipConfig.INSTANCE.currency))) {
                // hire's boolean is ignored here; hire sends its own success or refusal message.
                hire(ally, player);
            } else {
                // Each trait is prefixed with a comma, so the traits run straight on after the
                // level inside the parentheses, or add nothing when there are none.
                StringBuilder traits = new StringBuilder();
                for (Trait t : r.traitList()) {
                    traits.append(", ").append(t.label());
                }
                Compat.message(player, Component.m_237113_(
                        r.fullName() + ", " + ally.allyClass().name + " (level " + r.level
                        + traits + "). Hire for " + price(ally) + " "
                        + currencyName(Compat.item(FellowshipConfig.INSTANCE.currency), price(ally))
                        + ": use them while holding the gold.").m_130940_(ChatFormatting.GOLD), false);
            }
            return InteractionResult.CONSUME;
        }
        if (!ally.isOwnedBy(player)) {
            Compat.message(player, Component.m_237113_(
                    r.name + " is sworn to " + r.ownerName + ".").m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }
        if (ally.isDowned()) {
            Compat.message(player, Component.m_237113_(
                    "Crouch beside " + r.name + " to revive them.").m_130940_(ChatFormatting.YELLOW), true);
            return InteractionResult.CONSUME;
        }
        ServerLevel level = (ServerLevel) ally.m_9236_();
        if (stack.m_150930_(ModItems.GOLDEN_FISH)) {
            ally.m_21153_(ally.m_21233_());
            // Morale is capped at 100, so 85 plus 30 ends at 100.
            r.morale = Math.min(100, r.morale + 30);
            consume(player, stack);
            level.m_8767_(ParticleTypes.f_123750_, ally.m_20185_(), ally.m_20186_() + 2.0,
                    ally.m_20189_(), 6, 0.4, 0.3, 0.4, 0.0);
            Compat.playSound(level, ally.m_20185_(), ally.m_20186_(), ally.m_20189_(),
                    "minecraft:entity.generic.eat", 1f, 1f);
            Compat.message(player, Component.m_237113_(
                    r.name + " feasts on the Golden Fish. Fully healed, morale " + r.morale + ".")
                    .m_130940_(ChatFormatting.GOLD), true);
            // Stats are reapplied after morale changes; the nugget branch below does not do this.
            ally.applyStats(false);
            return InteractionResult.CONSUME;
        }
        if (stack.m_150930_(Items.f_42587_)) {
            // Plus 5, capped at 100: 98 becomes 100.
            r.morale = Math.min(100, r.morale + 5);
            ally.m_5634_(2f);
            consume(player, stack);
            Compat.playSound(level, ally.m_20185_(), ally.m_20186_(), ally.m_20189_(),
                    "minecraft:entity.experience_orb.pickup", 0.6f, 1.4f);
            Compat.message(player, Component.m_237113_(
                    r.name + " pockets the nugget. Morale " + r.morale + " ("
                    + Progression.moraleState(r.morale) + ").").m_130940_(ChatFormatting.GOLD), true);
            return InteractionResult.CONSUME;
        }
        // A name tag only renames when it carries a custom name.
        if (stack.m_150930_(Items.f_42656_) && Compat.customName(stack) != null) {
            String name = Compat.customName(stack).trim();
            // The trimmed name must be 1 to 24 characters; a blank or longer name falls through to
            // the checks below instead of being refused.
            if (!name.isEmpty() && name.length() <= 24) {
                r.name = name;
                // A rename drops any earned epithet.
                r.epithet = "";
                ally.chronicle(Chronicle.Type.RENAMED, name, "", 0);
                consume(player, stack);
                ally.refreshNameplate();
                return InteractionResult.CONSUME;
            }
        }
        // Requires crouching with a non-empty stack that is a weapon, armour or f_42740_.
        if (player.m_6144_() && !stack.m_41619_()
                && (Compat.isWeapon(stack) || Compat.isArmor(stack)
                    || stack.m_150930_(Items.f_42740_))) {
            // The display name is read before consume, because taking the last item empties the
            // stack.
            String given = stack.m_41786_().getString();
            ItemStack old = ally.equip(stack);
            consume(player, stack);
            // Whatever the ally held in that slot goes back to the player.
            if (!old.m_41619_()) Compat.giveBack(player, old);
            Compat.playSound(level, ally.m_20185_(), ally.m_20186_(), ally.m_20189_(),
                    "minecraft:item.armor.equip_generic", 1f, 1f);
            Compat.message(player, Component.m_237113_(
                    r.name + " takes " + given + ".").m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }
        openRoster(player, ally);
        return InteractionResult.CONSUME;
    }

    private static void consume(Player player, ItemStack stack) {
        // As in hire, items are not used up when f_35937_ is set on the player's abilities.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
    }

    // -- allies and the world ------------------------------------------------

    /** Morale shock to the rest of the band when an ally is downed. */
    public static void allyDowned(AllyEntity ally) {
        ServerPlayer owner = ally.owner();
        for (AllyEntity other : liveAllies(ally)) {
            // The downed ally and FEARLESS allies are spared; the others lose 3 morale, floored at
            // 0.
            if (other == ally || other.record().has(Trait.FEARLESS)) continue;
            other.record().morale = Math.max(0, other.record().morale - 3);
        }
        if (owner != null) {
            // The time shown is whole seconds with the remainder dropped: 610 ticks reads as 30s.
            Compat.message(owner, Component.m_237113_(
                    ally.record().name + " is down! Crouch beside them to revive ("
                    + (ally.downedTicks() / 20) + "s).").m_130940_(ChatFormatting.RED), true);
        }
    }

    public static void allyRevived(AllyEntity ally, String by) {
        ServerPlayer owner = ally.owner();
        // Only an owner reachable through owner() hears about the revive.
        if (owner != null) Compat.message(owner, Component.m_237113_(
                by + " pulled " + ally.record().name + " back up.")
                .m_130940_(ChatFormatting.GREEN), true);
    }

    public static void allyLevelled(AllyEntity ally, int before) {
        ServerPlayer owner = ally.owner();
        // Offline owners get no message, but the level itself is already on the record.
        if (owner == null) return;
        int l = ally.record().level;
        // Compares titles, not the final level, so a gain of several levels names a title it passed.
        String title = Progression.title(l).equals(Progression.title(before))
                ? "" : " and earned the title " + Progression.title(l);
        Compat.message(owner, Component.m_237113_(
                ally.record().name + " reached level " + l + title + ".")
                .m_130940_(ChatFormatting.AQUA), false);
    }

    /** A fall ends the record and adds it to the Remembrance. */
    public static void allyFell(AllyEntity ally, String cause) {
        UUID ownerId = ally.ownerId();
        if (ownerId == null) return;
        AllyRecord r = ally.record();
        ally.chronicle(Chronicle.Type.FELL, cause, "in " + Compat.dimensionName(ally.m_9236_()), 0);
        WarbandState s = state(ownerId);
        WarbandState.Fallen f = new WarbandState.Fallen();
        f.name = r.fullName();
        f.classId = r.classId;
        f.level = r.level;
        f.day = Compat.day(ally.m_9236_());
        f.cause = cause;
        f.headline = Chronicle.headline(r);
        f.chronicle = Chronicle.lines(r.chronicle);
        // Newest first; the list is trimmed from the end to 64, so the oldest entry goes once a
        // 65th is added.
        s.fallen.add(0, f);
        while (s.fallen.size() > 64) s.fallen.remove(s.fallen.size() - 1);
        // The fallen ally is dropped from the seen table and the threat table, then the rest of
        // the band, FEARLESS allies apart, loses 20 morale floored at 0.
        forgetSeen(ally);
        Threat.forget(ally);
        for (AllyEntity other : liveAllies(ally)) {
            if (other == ally || other.record().has(Trait.FEARLESS)) continue;
            other.record().morale = Math.max(0, other.record().morale - 20);
        }
        ServerPlayer owner = ally.owner();
        if (owner != null) {
            Compat.message(owner, Component.m_237113_(
                    r.fullName() + " has fallen. Their name joins the Remembrance.")
                    .m_130940_(ChatFormatting.DARK_RED), false);
        }
        s.dirty = true;
        // Saved at once rather than waiting for the sweep, so the Remembrance entry is on disk.
        save(ownerId);
    }

    // -- retreat, camp and recovery -----------------------------------------

    public static void retreat(AllyEntity ally) {
        UUID ownerId = ally.ownerId();
        // An ally with no owner has nowhere to retreat to: m_146870_ is called and nothing is
        // stowed.
        if (ownerId == null) { ally.m_146870_(); return; }
        // Health is topped up before stow serialises the entity, so the camp copy wakes at full
        // health.
        ally.m_21153_(ally.m_21233_());
        // For example a recovery of 300 seconds sets recoverAt 6000 ticks ahead.
        long recoverAt = Compat.gameTime(ally.m_9236_())
                + FellowshipConfig.INSTANCE.recoverySeconds * 20L;
        if (ally.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123759_, ally.m_20185_(), ally.m_20186_() + 0.5,
                    ally.m_20189_(), 16, 0.4, 0.3, 0.4, 0.02);
        }
        stow(ally, false, recoverAt);
        ServerPlayer owner = ally.owner();
        // When owner() yields nothing, the owner is looked up in the server's player list by uuid.
        if (owner == null) owner = server == null ? null : server.m_6846_().m_11259_(ownerId);
        // The minutes shown use integer division, so 90 seconds reads as 1 min.
        if (owner != null) Compat.message(owner, Component.m_237113_(
                ally.record().name + " bled out and was carried back to camp. Ready again in "
                + (FellowshipConfig.INSTANCE.recoverySeconds / 60) + " min.")
                .m_130940_(ChatFormatting.GOLD), false);
    }

    /**
     * Writes the ally into camp and removes them from the world. Returns false
     * if the ally could not be serialised, in which case nothing is stowed.
     */
    public static boolean stow(AllyEntity ally, boolean travelling, long recoverAt) {
        UUID ownerId = ally.ownerId();
        if (ownerId == null) return false;
        ally.m_20153_(); // detach riders and mount before saving
        ally.m_8127_();
        String saved = Compat.saveEntity(ally);
        // An empty string from saveEntity means serialisation failed; the ally stays in the world
        // and untouched.
        if (saved.isEmpty()) return false;
        WarbandState s = state(ownerId);
        WarbandState.Stowed stowed = new WarbandState.Stowed();
        stowed.id = ally.m_20148_().toString();
        stowed.entity = saved;
        stowed.record = ally.record().toJson();
        stowed.recoverAt = recoverAt;
        stowed.travelling = travelling;
        // Any older camp entry with the same id is replaced, so one ally never appears twice in
        // camp.
        s.stowed.removeIf(x -> x.id.equals(stowed.id));
        s.stowed.add(stowed);
        forgetSeen(ally);
        Threat.forget(ally);
        // The ally is removed from the world only after its camp entry is in place.
        ally.m_146870_();
        s.dirty = true;
        return true;
    }

    /** Wakes one stowed ally at the player's side. Null when they could not be restored. */
    private static AllyEntity unstow(WarbandState.Stowed stowed, ServerPlayer owner) {
        ServerLevel level = Compat.level(owner);
        Entity e = Compat.loadEntity(stowed.entity, level);
        if (e instanceof AllyEntity ally) {
            // An entity with this uuid already in the level blocks the restore; callers then put
            // the camp entry back.
            if (level.m_8791_(ally.m_20148_()) != null) return null; // already in the world
            // Placed on a safe block within three blocks of the owner and facing the owner's yaw.
            Vec3 spot = safeSpotNear(level, owner.m_20182_(), 3);
            Compat.moveTo(ally, spot.f_82479_, spot.f_82480_, spot.f_82481_, owner.m_146908_());
            // The record comes from the camp JSON, replacing whatever the loaded entity carried.
            ally.setRecord(AllyRecord.fromJson(stowed.record));
            // The living order follows the band's order, not the order the
            // ally left camp with.
            ally.record().order = state(owner.m_20148_()).order;
            level.m_7967_(ally);
            level.m_8767_(ParticleTypes.f_123759_, spot.f_82479_, spot.f_82480_ + 0.5,
                    spot.f_82481_, 10, 0.3, 0.4, 0.3, 0.02);
            track(ally);
            return ally;
        }
        Constants.LOG.warn("Could not restore an ally from camp for {}", Compat.playerName(owner));
        return null;
    }

    /** Wakes stowed allies; {@code which} is a name, a stowed uuid, or "all". */
    public static int summon(ServerPlayer owner, String which) {
        WarbandState s = state(owner.m_20148_());
        long now = Compat.gameTime(owner.m_9236_());
        int count = 0;
        // Two passes: matching entries ready to wake are taken out through the iterator first,
        // then woken, so failures can be appended again without disturbing the iteration.
        Iterator<WarbandState.Stowed> it = s.stowed.iterator();
        List<WarbandState.Stowed> toSummon = new ArrayList<>();
        while (it.hasNext()) {
            WarbandState.Stowed st = it.next();
            AllyRecord r = AllyRecord.fromJson(st.record);
            // A null which also means all; a name matches ignoring case, an id must match exactly.
            boolean match = which == null || which.equalsIgnoreCase("all")
                    || r.name.equalsIgnoreCase(which) || st.id.equals(which);
            if (!match) continue;
            // Allies still recovering stay in camp and the player is told how long is left.
            if (st.recoverAt > now) {
                // The minutes round up: 1300 ticks left is 65 seconds, and (65 + 59) / 60 = 2 min.
                Compat.message(owner, Component.m_237113_(
                        r.name + " is still recovering ("
                        + (((st.recoverAt - now) / 20) + 59) / 60 + " min).")
                        .m_130940_(ChatFormatting.GOLD), true);
                continue;
            }
            toSummon.add(st);
            it.remove();
        }
        for (WarbandState.Stowed st : toSummon) {
            if (unstow(st, owner) != null) count++;
            else s.stowed.add(st); // could not restore — put them back in camp
        }
        // Marked dirty even when nothing woke.
        s.dirty = true;
        if (count > 0) {
            Compat.playSound(owner.m_9236_(), owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                    "minecraft:item.goat_horn.sound.5", 0.6f, 1.2f);
            pushRoster(owner);
        }
        return count;
    }

    /** Sends living allies to camp ({@code which} is a name, an ally uuid, or "all"). */
    public static int stowByName(ServerPlayer owner, String which) {
        int n = 0;
        for (AllyEntity a : liveAllies(owner.m_20148_())) {
            // A match is "all", the name ignoring case, or the exact uuid string.
            if (!(which.equalsIgnoreCase("all") || a.record().name.equalsIgnoreCase(which)
                    || a.m_20148_().toString().equals(which))) continue;
            // Downed allies are not sent to camp.
            if (a.isDowned()) continue;
            // Sent with no travel flag and no recovery time, so they can be summoned again at
            // once.
            if (stow(a, false, 0L)) n++;
        }
        // The roster is pushed whether or not anyone was stowed.
        pushRoster(owner);
        return n;
    }

    /** Releases an ally from service by name or uuid, whether live, at camp or away. */
    public static boolean dismiss(ServerPlayer owner, String which) {
        WarbandState s = state(owner.m_20148_());
        for (AllyEntity a : liveAllies(owner.m_20148_())) {
            // The first live match wins and the method returns after it; a which of "all" gets no
            // special meaning here.
            if (!(a.record().name.equalsIgnoreCase(which) || a.m_20148_().toString().equals(which))) continue;
            forgetSeen(a);
            Threat.forget(a);
            if (a.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123759_, a.m_20185_(), a.m_20186_() + 0.5,
                        a.m_20189_(), 12, 0.3, 0.4, 0.3, 0.02);
            }
            Compat.message(owner, Component.m_237113_(
                    a.record().fullName() + " leaves your service.")
                    .m_130940_(ChatFormatting.GRAY), false);
            // Removed from the world without being stowed, so no copy of the ally is kept
            // anywhere.
            a.m_146870_();
            pushRoster(owner);
            return true;
        }
        // Allow dismissing from camp by the same name.
        boolean removed = s.stowed.removeIf(st ->
                st.id.equals(which) || AllyRecord.fromJson(st.record).name.equalsIgnoreCase(which));
        // Camp entries are removed first, every one that matches; the seen table is searched only
        // when no camp entry matched.
        if (!removed) {
            removed = s.seen.entrySet().removeIf(e ->
                    e.getKey().equals(which) || e.getValue().name.equalsIgnoreCase(which));
        }
        if (removed) { s.dirty = true; pushRoster(owner); }
        return removed;
    }

    // -- orders and formation -----------------------------------------------

    /** The band's current order, or the ally's own when the band's state is not loaded. */
    public static Order orderFor(AllyEntity ally) {
        UUID owner = ally.ownerId();
        // Unsworn allies hold.
        if (owner == null) return Order.HOLD;
        WarbandState s = STATES.get(owner);
        // When the owner's state is not loaded, the order copied onto the ally's record is used
        // instead.
        return s != null ? s.orderValue() : ally.record().orderValue();
    }

    public static boolean fallingBack(AllyEntity ally) {
        UUID owner = ally.ownerId();
        WarbandState s = owner == null ? null : STATES.get(owner);
        // Fall-back lasts only until fallBackUntil; after that this returns false even though the
        // band's order still reads FALL_BACK.
        return s != null && s.orderValue() == Order.FALL_BACK
                && Compat.gameTime(ally.m_9236_()) < s.fallBackUntil;
    }

    /** The focus target for a Focus order, if it is still standing. */
    public static LivingEntity focusFor(AllyEntity ally) {
        if (ally == null) return null;
        UUID owner = ally.ownerId();
        WarbandState s = owner == null ? null : STATES.get(owner);
        if (s == null || s.orderValue() != Order.FOCUS || s.focus == null) return null;
        if (!(ally.m_9236_() instanceof ServerLevel level)) return null;
        // The target is looked up by uuid in the ally's own level, so a target in another level
        // yields null.
        Entity e = level.m_8791_(s.focus);
        return e instanceof LivingEntity living && living.m_6084_() ? living : null;
    }

    public static Vec3 slot(AllyEntity ally) {
        UUID owner = ally.ownerId();
        Map<UUID, Vec3> slots = owner == null ? null : SLOTS.get(owner);
        // Null for unsworn allies and for any ally computeSlots gave no slot.
        return slots == null ? null : slots.get(ally.m_20148_());
    }

    public static void order(ServerPlayer owner, Order order, Entity focus) {
        WarbandState s = state(owner.m_20148_());
        List<AllyEntity> band = liveAllies(owner.m_20148_());
        if (order == Order.FOCUS) {
            // Because && binds tighter than ||, a focus is refused when it is not living, when
            // m_6084_ does not hold, when it is one of the owner's own allies, or when it is the
            // owner.
            if (!(focus instanceof LivingEntity living) || !living.m_6084_()
                    || focus instanceof AllyEntity a && a.isOwnedBy(owner)
                    || focus == owner) {
                Compat.message(owner, Component.m_237113_("Look at an enemy to focus it.")
                        .m_130940_(ChatFormatting.YELLOW), true);
                return;
            }
            s.focus = focus.m_20148_();
        }
        // Guard-banner needs a planted banner; refused orders change nothing on the state.
        if (order == Order.GUARD_BANNER && s.banner == null) {
            Compat.message(owner, Component.m_237113_("Plant a Warbanner first.")
                    .m_130940_(ChatFormatting.YELLOW), true);
            return;
        }
        // Fall-back lasts 160 ticks, eight seconds, from the owner's current game time.
        if (order == Order.FALL_BACK) s.fallBackUntil = Compat.gameTime(owner.m_9236_()) + 160L;
        s.order = order.id();
        s.dirty = true;
        // The order is copied onto every live ally's record. HOLD pins each ally to where it
        // stands now, FALL_BACK passes null to m_6710_, and FOCUS passes the target.
        for (AllyEntity a : band) {
            a.record().order = order.id();
            if (order == Order.HOLD) a.setHoldPos(a.m_20183_());
            if (order == Order.FALL_BACK) a.m_6710_(null);
            if (order == Order.FOCUS && focus instanceof LivingEntity living) a.m_6710_(living);
        }
        Compat.message(owner, Component.m_237113_(
                "Warband: " + order.label() + (order == Order.FOCUS ? " " + focus.m_7755_().getString() : ""))
                .m_130940_(ChatFormatting.GOLD), true);
        Compat.playSound(owner.m_9236_(), owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                "minecraft:item.goat_horn.sound.0", 0.35f, 1.4f);
        // A forced party push so the client shows the new order at once.
        pushParty(owner, true);
    }

    /**
     * Sets the band's formation. Passing null steps to the next one in
     * {@link Formation} order.
     */
    public static void formation(ServerPlayer owner, Formation formation) {
        WarbandState s = state(owner.m_20148_());
        // Null cycles to the next formation from the current one.
        Formation f = formation == null ? s.formationValue().next() : formation;
        s.formation = f.id();
        s.dirty = true;
        Compat.message(owner, Component.m_237113_("Formation: " + f.label())
                .m_130940_(ChatFormatting.GOLD), true);
        pushParty(owner, true);
    }

    // -- the banner ----------------------------------------------------------

    public static void plantBanner(ServerPlayer owner, BlockPos pos, float yaw) {
        ServerLevel level = Compat.level(owner);
        WarbandState s = state(owner.m_20148_());
        // A failed placement returns before any state changes, so the old banner and order stay.
        if (!Compat.placeWarbanner(level, pos, yaw)) {
            Compat.message(owner, Component.m_237113_("The Warbanner needs open ground.")
                    .m_130940_(ChatFormatting.YELLOW), true);
            return;
        }
        // The old banner comes down only once the new one stands, so a failed plant keeps it.
        removeBanner(s);
        // The banner records its block position, dimension and facing yaw.
        WarbandState.Banner b = new WarbandState.Banner();
        b.dimension = Compat.dimensionId(level);
        b.x = pos.m_123341_();
        b.y = pos.m_123342_();
        b.z = pos.m_123343_();
        b.yaw = yaw;
        s.banner = b;
        s.order = Order.GUARD_BANNER.id();
        s.dirty = true;
        Fx.bannerPlanted(level, Vec3.m_82539_(pos));
        // Slots are computed before the loop so slot() below already gives the banner-centred
        // positions.
        computeSlots(owner);
        for (AllyEntity a : liveAllies(owner.m_20148_())) {
            a.record().order = Order.GUARD_BANNER.id();
            a.m_6710_(null);
            // Allies more than 24 blocks from their slot are moved next to it.
            Vec3 slot = slot(a);
            // Only allies in the banner's level are moved; distance is squared, so more than 24
            // blocks means above 576.
            if (slot != null && a.m_9236_() == level && a.m_20182_().m_82557_(slot) > 24 * 24) {
                Vec3 spot = safeSpotNear(level, slot, 1);
                Compat.teleport(a, spot.f_82479_, spot.f_82480_, spot.f_82481_);
            }
        }
        Compat.message(owner, Component.m_237113_("Warbanner planted. The band holds this ground.")
                .m_130940_(ChatFormatting.GOLD), true);
        pushParty(owner, true);
    }

    public static boolean liftBanner(ServerPlayer owner) {
        WarbandState s = state(owner.m_20148_());
        if (s.banner == null) return false;
        removeBanner(s);
        s.banner = null;
        // The order reverts to Follow only when it was Guard-banner; in both cases every live ally
        // copies the band's order.
        if (s.orderValue() == Order.GUARD_BANNER) s.order = Order.FOLLOW.id();
        for (AllyEntity a : liveAllies(owner.m_20148_())) a.record().order = s.order;
        s.dirty = true;
        Compat.message(owner, Component.m_237113_("Warbanner lifted. The band follows you.")
                .m_130940_(ChatFormatting.GOLD), true);
        pushParty(owner, true);
        return true;
    }

    private static void removeBanner(WarbandState s) {
        if (s.banner == null || server == null) return;
        ServerLevel level = Compat.levelById(server, s.banner.dimension);
        BlockPos pos = new BlockPos(s.banner.x, s.banner.y, s.banner.z);
        // The block is removed only when the level resolves, m_46749_ holds for the position and a
        // warbanner still stands there; otherwise it is left as it is.
        if (level != null && level.m_46749_(pos) && Compat.isWarbanner(level, pos)) {
            Compat.removeBlock(level, pos);
        }
    }

    // -- formation slots -----------------------------------------------------

    private static void computeSlots(ServerPlayer owner) {
        WarbandState s = state(owner.m_20148_());
        Order order = s.orderValue();
        double ax;
        double ay;
        double az;
        float yaw;
        String dim;
        // Guarding bands anchor on the banner block's centre and the banner's yaw; all others
        // anchor on the owner.
        if (order == Order.GUARD_BANNER && s.banner != null) {
            ax = s.banner.x + 0.5;
            ay = s.banner.y;
            az = s.banner.z + 0.5;
            yaw = s.banner.yaw;
            dim = s.banner.dimension;
        } else {
            // The stored anchor only sets the facing; slot positions below always use the owner's
            // current position.
            double[] last = ANCHORS.get(owner.m_20148_());
            yaw = last == null ? owner.m_146908_() : (float) last[3];
            // With no stored anchor the owner's own facing is used; after more than two blocks of
            // horizontal movement the facing follows the direction of travel.
            if (last == null || Math.hypot(owner.m_20185_() - last[0], owner.m_20189_() - last[2]) > 2.0) {
                if (last != null) {
                    // For example a move of 3 blocks toward +x gives atan2(-3, 0) = -90 degrees.
                    yaw = (float) Math.toDegrees(Math.atan2(
                            -(owner.m_20185_() - last[0]), owner.m_20189_() - last[2]));
                }
                ANCHORS.put(owner.m_20148_(), new double[]{owner.m_20185_(), owner.m_20186_(),
                        owner.m_20189_(), yaw});
            }
            ax = owner.m_20185_();
            ay = owner.m_20186_();
            az = owner.m_20189_();
            dim = Compat.dimensionId(owner.m_9236_());
        }
        List<Formation.Member<UUID>> members = new ArrayList<>();
        Map<UUID, AllyEntity> byId = new HashMap<>();
        for (AllyEntity a : liveAllies(owner.m_20148_())) {
            // Downed allies and allies outside the anchor's dimension take no slot.
            if (a.isDowned() || !Compat.dimensionId(a.m_9236_()).equals(dim)) continue;
            members.add(new Formation.Member<>(a.m_20148_(), a.role()));
            byId.put(a.m_20148_(), a);
        }
        // Formation.order decides who stands where; roles are then listed in that same order so
        // offsets line up with uuids by index.
        List<UUID> ordered = Formation.order(members);
        List<Role> roles = new ArrayList<>();
        for (UUID id : ordered) roles.add(byId.get(id).role());
        // offsets is indexed by position in ordered below, so it needs at least one entry per
        // placed ally.
        List<Formation.Offset> offsets = s.formationValue().offsets(roles);
        Map<UUID, Vec3> slots = new HashMap<>();
        for (int i = 0; i < ordered.size(); i++) {
            double[] w = offsets.get(i).toWorld(yaw);
            // Each offset is turned by the yaw into world x and z; every slot keeps the anchor's
            // height.
            slots.put(ordered.get(i), new Vec3(ax + w[0], ay, az + w[1]));
        }
        SLOTS.put(owner.m_20148_(), slots);
    }

    // -- travel --------------------------------------------------------------

    public static void join(ServerPlayer player) {
        // Loads the state if needed and refreshes the stored player name.
        WarbandState s = state(player.m_20148_());
        s.ownerName = Compat.playerName(player);
        // Restore travellers 30 ticks later so their dimension exists.
        PENDING.add(new Pending(player.m_20148_(), Compat.gameTime(player.m_9236_()) + 30L));
    }

    public static void leave(ServerPlayer player) {
        // Loaded first, so the save below writes the file even when no one goes to camp.
        state(player.m_20148_());
        // Only allies in the owner's level, closer than 64 blocks, on an order that travels and
        // not downed go to camp as travellers; others stay where they are.
        for (AllyEntity a : liveAllies(player.m_20148_())) {
            if (a.m_9236_() == player.m_9236_() && a.m_20280_(player) < 64 * 64
                    && a.record().orderValue().travels() && !a.isDowned()) {
                stow(a, true, 0L);
            }
        }
        save(player.m_20148_());
        // Dropped from memory after the save; the next state call reads the file again.
        STATES.remove(player.m_20148_());
        SLOTS.remove(player.m_20148_());
        ANCHORS.remove(player.m_20148_());
    }

    private static void restoreTravellers(ServerPlayer player) {
        WarbandState s = state(player.m_20148_());
        List<WarbandState.Stowed> back = new ArrayList<>();
        for (WarbandState.Stowed st : s.stowed) {
            // Only travellers come back; allies recovering or sent to camp by hand stay.
            if (st.travelling) back.add(st);
        }
        for (WarbandState.Stowed st : back) {
            s.stowed.remove(st);
            // A failed restore keeps the entry, still flagged as travelling, so the next join
            // tries again.
            if (unstow(st, player) == null) s.stowed.add(st); // restore failed — keep them in camp
        }
        s.dirty = true;
        pushRoster(player);
    }

    // -- recall --------------------------------------------------------------

    private static void regroup(AllyEntity ally, ServerPlayer owner) {
        // In the same level a teleport beside the owner is enough; m_26573_ is then called on the
        // ally's m_21573_.
        if (ally.m_9236_() == owner.m_9236_()) {
            Vec3 spot = safeSpotNear(Compat.level(owner), owner.m_20182_(), 3);
            Compat.teleport(ally, spot.f_82479_, spot.f_82480_, spot.f_82481_);
            ally.m_21573_().m_26573_();
            return;
        }
        // Across levels the ally is stowed and woken straight away at the owner's side.
        if (stow(ally, true, 0L)) {
            WarbandState s = state(owner.m_20148_());
            // stow removes any entry with the same id and appends the new one, so the last entry
            // is the one just written.
            WarbandState.Stowed st = s.stowed.get(s.stowed.size() - 1);
            s.stowed.remove(st);
            // A failed wake leaves the ally in camp as a traveller for the next join.
            if (unstow(st, owner) == null) s.stowed.add(st);
        }
    }

    /**
     * Recalls the whole warband: scattered allies, eyewitness records and the
     * camp alike. Returns the number called.
     */
    public static int recall(ServerPlayer owner) {
        WarbandState s = state(owner.m_20148_());
        int n = 0;
        // Downed allies are skipped, and so is anyone already in the owner's level within 16
        // blocks.
        for (AllyEntity a : liveAllies(owner.m_20148_())) {
            if (a.isDowned()) continue;
            if (a.m_9236_() == owner.m_9236_() && a.m_20280_(owner) <= 16 * 16) continue;
            regroup(a, owner);
            n++;
        }
        // A copy is iterated so changes to the seen table during the loop cannot disturb it; keys
        // that are not uuids are skipped.
        for (var e : new ArrayList<>(s.seen.entrySet())) {
            UUID id;
            try {
                id = UUID.fromString(e.getKey());
            } catch (IllegalArgumentException ex) {
                continue;
            }
            // Allies already live were handled above; a cross-level regroup there re-tracks them,
            // so they are found in the band here.
            Map<UUID, AllyEntity> live = LIVE.get(owner.m_20148_());
            if (live != null && live.containsKey(id)) continue; // already handled above
            startRecall(owner, id, e.getValue());
            n++;
        }
        // Camp allies ready to wake are summoned too, and the ones still recovering are reported
        // by summon.
        n += summon(owner, "all");
        return n;
    }

    private static void startRecall(ServerPlayer owner, UUID ally, WarbandState.Seen seen) {
        if (server == null) return;
        ServerLevel level = Compat.levelById(server, seen.dimension);
        if (level == null) return;
        // At most one job per ally; a second request while one is pending does nothing.
        for (RecallJob job : RECALLS) if (job.ally().equals(ally)) return;
        // Block to chunk coordinates by flooring and shifting right by 4: x = 37.9 gives 37 >> 4 =
        // 2, and x = -1.5 gives -2 >> 4 = -1.
        int cx = (int) Math.floor(seen.x) >> 4;
        int cz = (int) Math.floor(seen.z) >> 4;
        // The chunk stays forced until the job is removed in tickRecalls or stop.
        Compat.forceChunk(level, cx, cz, true);
        // The job waits up to 100 ticks of the target level's game time.
        RECALLS.add(new RecallJob(owner.m_20148_(), ally, level,
                cx, cz, Compat.gameTime(level) + 100L)); // about five seconds to load
    }

    private static void tickRecalls() {
        Iterator<RecallJob> it = RECALLS.iterator();
        while (it.hasNext()) {
            RecallJob job = it.next();
            // The ally is found by uuid once its chunk has loaded.
            Entity e = job.level().m_8791_(job.ally());
            ServerPlayer owner = server.m_6846_().m_11259_(job.owner());
            boolean expired = Compat.gameTime(job.level()) > job.until();
            // A found ally with its owner online is regrouped, and the job ends.
            if (e instanceof AllyEntity ally && owner != null) {
                regroup(ally, owner);
            } else if (expired || owner == null) {
                // The ally stays missing past the deadline: an online owner loses the seen entry
                // and hears about it; with the owner offline the job ends and the seen entry
                // stays.
                if (owner != null) {
                    // Gone for good — forget them rather than keep retrying.
                    WarbandState s = state(job.owner());
                    WarbandState.Seen seen = s.seen.remove(job.ally().toString());
                    s.dirty = true;
                    if (seen != null) Compat.message(owner, Component.m_237113_(
                            seen.name + " could not be found where they were last seen "
                            + "and was struck from the roll.").m_130940_(ChatFormatting.GRAY), false);
                }
            } else {
                // Neither found nor expired, with the owner online: the chunk stays forced and the
                // job is checked again next tick.
                continue; // still loading
            }
            // Every job that ends releases its forced chunk.
            Compat.forceChunk(job.level(), job.chunkX(), job.chunkZ(), false);
            it.remove();
        }
    }

    private static Vec3 safeSpotNear(ServerLevel level, Vec3 centre, int spread) {
        // Tries up to 10 random columns; spread 3 gives nextInt(7) - 3, an offset from -3 to 3 on
        // each axis.
        for (int attempt = 0; attempt < 10; attempt++) {
            int x = (int) Math.floor(centre.f_82479_) + RANDOM.nextInt(spread * 2 + 1) - spread;
            int z = (int) Math.floor(centre.f_82481_) + RANDOM.nextInt(spread * 2 + 1) - spread;
            // Scans from two blocks above the centre down to three below and takes the first spot
            // that fits.
            for (int dy = 2; dy >= -3; dy--) {
                BlockPos pos = new BlockPos(x, (int) Math.floor(centre.f_82480_) + dy, z);
                // A spot needs m_60795_ to hold for the block and the one above it, and the block
                // below to pass m_60783_ for its upper face.
                if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_()
                        && level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) {
                    return new Vec3(x + 0.5, pos.m_123342_(), z + 0.5);
                }
            }
        }
        // With no spot found, the centre itself is returned unchanged.
        return centre;
    }

    // -- periodic upkeep -----------------------------------------------------

    public static void tick(MinecraftServer s) {
        if (server == null) return;
        // t is the server's tick counter; the checks below run on different phases of it.
        int t = s.m_129921_();

        // Returning players whose dimension now exists: restore their travellers.
        if (!PENDING.isEmpty()) {
            Iterator<Pending> it = PENDING.iterator();
            while (it.hasNext()) {
                Pending p = it.next();
                ServerPlayer player = s.m_6846_().m_11259_(p.owner());
                // Players who logged off before their delay ran are dropped from the queue.
                if (player == null) { it.remove(); continue; }
                // Waits until the player's game time reaches the time join set.
                if (Compat.gameTime(player.m_9236_()) >= p.at()) {
                    restoreTravellers(player);
                    it.remove();
                }
            }
        }

        if (!RECALLS.isEmpty()) tickRecalls();
        // Formation slots and the party push both refresh twice a second.
        if (t % 10 == 0) {
            for (ServerPlayer player : s.m_6846_().m_11314_()) {
                // Only players with a live band or a loaded state get slots and a party push.
                if (LIVE.containsKey(player.m_20148_()) || STATES.containsKey(player.m_20148_())) {
                    computeSlots(player);
                    pushParty(player, false);
                }
            }
        }
        // Owner upkeep runs every 20 ticks on phase 5, never on the same tick as the slot refresh
        // at phases 0 and 10.
        if (t % 20 == 5) {
            for (ServerPlayer player : s.m_6846_().m_11314_()) maintain(player);
        }
        // 6000 ticks; a copy of the entries is iterated and only dirty states are saved.
        if (t % 6000 == 0) { // every five minutes, the dirty warbands
            for (var e : new ArrayList<>(STATES.entrySet())) {
                if (e.getValue().dirty) save(e.getKey());
            }
        }
    }

    private static void maintain(ServerPlayer owner) {
        WarbandState s = STATES.get(owner.m_20148_());
        if (s == null) return;
        // Focus dies with its target.
        if (s.orderValue() == Order.FOCUS && !focusStillValid(owner, s)) {
            // An invalid focus turns the band to Follow and clears the target on every live ally.
            s.order = Order.FOLLOW.id();
            s.focus = null;
            for (AllyEntity a : liveAllies(owner.m_20148_())) a.record().order = s.order;
        }
        // Banner upkeep: notice when it was destroyed, otherwise mark it with particles.
        if (s.banner != null && server != null) {
            // The banner is judged only when its level resolves and m_46749_ holds for its block;
            // otherwise nothing changes.
            ServerLevel level = Compat.levelById(server, s.banner.dimension);
            BlockPos pos = new BlockPos(s.banner.x, s.banner.y, s.banner.z);
            // A loaded banner position that no longer holds a warbanner clears the banner, and a
            // guarding band turns to Follow.
            if (level != null && level.m_46749_(pos) && !Compat.isWarbanner(level, pos)) {
                s.banner = null;
                if (s.orderValue() == Order.GUARD_BANNER) s.order = Order.FOLLOW.id();
                for (AllyEntity a : liveAllies(owner.m_20148_())) a.record().order = s.order;
                Compat.message(owner, Component.m_237113_(
                        "Your Warbanner was taken down. The band follows you.")
                        .m_130940_(ChatFormatting.YELLOW), true);
            } else if (level != null && level.m_46749_(pos) && (owner.f_19797_ % 40) < 20) {
                // Particles show on calls where the owner's f_19797_ modulo 40 is below 20.
                level.m_8767_(Compat.dust(Fx.GOLD, 1.0f), pos.m_123341_() + 0.5,
                        pos.m_123342_() + 2.2, pos.m_123343_() + 0.5, 3, 0.15, 0.4, 0.15, 0.0);
            }
        }
        // Regroup travelling allies who drifted too far or into another dimension.
        int teleport = FellowshipConfig.INSTANCE.teleportDistance;
        for (AllyEntity a : liveAllies(owner.m_20148_())) {
            // Only bands on an order that travels are regrouped, and downed allies are left in
            // place.
            if (a.isDowned() || !s.orderValue().travels()) continue;
            // Squared distance is compared with the configured distance squared, and any ally in
            // another level counts as too far.
            if (a.m_9236_() != owner.m_9236_() || a.m_20280_(owner) > (double) teleport * teleport) {
                // The regroup waits until m_20096_ or m_20159_ holds for the owner.
                if (owner.m_20096_() || owner.m_20159_()) regroup(a, owner);
            }
        }
        // Recall allies last seen out in the world but not loaded.
        if (s.orderValue().travels() && owner.f_19797_ % 200 < 20) {
            // With upkeep every 20 ticks, the window of f_19797_ modulo 200 below 20 lets this run
            // about once in every 200 ticks.
            Map<UUID, AllyEntity> live = LIVE.getOrDefault(owner.m_20148_(), Map.of());
            for (var e : new ArrayList<>(s.seen.entrySet())) {
                try {
                    UUID id = UUID.fromString(e.getKey());
                    if (!live.containsKey(id)) startRecall(owner, id, e.getValue());
                } catch (IllegalArgumentException ex) {
                    // Keys that are not uuids are removed from the table; the copied list keeps
                    // the loop safe.
                    s.seen.remove(e.getKey()); // corrupt entry
                }
            }
        }
    }

    private static AllyEntity firstAlly(ServerPlayer owner) {
        List<AllyEntity> band = liveAllies(owner.m_20148_());
        // The first ally in tracking order.
        return band.isEmpty() ? null : band.get(0);
    }

    private static boolean focusStillValid(ServerPlayer owner, WarbandState s) {
        // With a live ally, check through them; otherwise look the target up
        // in the owner's level.
        AllyEntity first = firstAlly(owner);
        // focusFor checks the band's state and looks the target up in that ally's level.
        if (first != null) return focusFor(first) != null;
        if (s.focus == null || !(owner.m_9236_() instanceof ServerLevel level)) return false;
        Entity e = level.m_8791_(s.focus);
        return e instanceof LivingEntity living && living.m_6084_();
    }

    // -- networking ----------------------------------------------------------

    /**
     * The compact live feed that keeps the bars moving. Only sent when it
     * changed; a forced push is used when orders are issued so the UI updates
     * instantly.
     */
    public static void pushParty(ServerPlayer owner, boolean force) {
        // Loads the owner's state if needed, so a push can bring an unloaded owner back into
        // STATES.
        WarbandState s = state(owner.m_20148_());
        JsonObject msg = Net.message("party");
        msg.addProperty("order", s.orderValue().label());
        msg.addProperty("oid", s.orderValue().id());
        msg.addProperty("formation", s.formationValue().label());
        msg.addProperty("banner", s.banner != null);
        msg.addProperty("cap", FellowshipConfig.INSTANCE.partySize);
        msg.addProperty("roster", s.rosterSize());
        msg.addProperty("camp", s.stowed.size());
        JsonArray allies = new JsonArray();
        List<AllyEntity> band = new ArrayList<>(liveAllies(owner.m_20148_()));
        // Sorted by role rank and then by uuid, so the order stays the same between pushes and an
        // unchanged band gives identical text.
        band.sort((a, b) -> a.role().rank() != b.role().rank()
                ? Integer.compare(a.role().rank(), b.role().rank())
                : a.m_20148_().compareTo(b.m_20148_()));
        for (AllyEntity a : band) {
            JsonObject o = new JsonObject();
            o.addProperty("id", a.m_19879_());
            o.addProperty("n", a.record().name);
            o.addProperty("c", a.record().classId);
            o.addProperty("cn", a.allyClass().name);
            o.addProperty("ro", a.role().name());
            o.addProperty("col", a.allyClass().colorRgb());
            o.addProperty("lv", a.record().level);
            // Health is rounded to one decimal: 17.46 becomes 17.5.
            o.addProperty("hp", Math.round(a.m_21223_() * 10) / 10.0);
            o.addProperty("mhp", Math.round(a.m_21233_() * 10) / 10.0);
            // Downed time rounds up to whole seconds: 21 ticks gives 2.
            o.addProperty("d", a.isDowned() ? (a.downedTicks() + 19) / 20 : 0);
            // The revive fraction is sent as a whole percentage.
            o.addProperty("r", a.isDowned() ? Math.round(a.reviveFraction() * 100f) : 0);
            // Far means another level or more than 48 blocks away.
            o.addProperty("far", a.m_9236_() != owner.m_9236_() || a.m_20280_(owner) > 48 * 48);
            allies.add(o);
        }
        msg.add("a", allies);
        String text = Net.write(msg);
        // Unforced pushes are sent only when the text differs from the last one sent, so a quiet
        // band sends nothing.
        if (force || !text.equals(s.lastParty)) {
            s.lastParty = text;
            Services.PLATFORM.sendToPlayer(owner, text);
        }
        // Resend the full roster now and then while the player was recently
        // looking at it.
        Long watch = ROSTER_WATCH.get(owner.m_20148_());
        // The roster is resent only when it was viewed within the last 40 ticks and f_19797_
        // modulo 40 is below 10.
        if (watch != null && Compat.gameTime(owner.m_9236_()) - watch < 40L
                && (owner.f_19797_ % 40) < 10) {
            sendRoster(owner);
        }
    }

    /** Marks the player as viewing the warband roster at the current game time. */
    public static void watchRoster(ServerPlayer owner) {
        ROSTER_WATCH.put(owner.m_20148_(), Compat.gameTime(owner.m_9236_()));
    }

    private static void pushRoster(ServerPlayer owner) {
        Long watch = ROSTER_WATCH.get(owner.m_20148_());
        // The roster goes out only to players who viewed it within the last 200 ticks; the party
        // feed is always forced.
        if (watch != null && Compat.gameTime(owner.m_9236_()) - watch < 20L * 10) sendRoster(owner);
        pushParty(owner, true);
    }

    /** Opens the Fellowship screen on the full roster. */
    public static void openRoster(ServerPlayer owner, AllyEntity focus) {
        // Marked as watched before sending, so pushes in the next moments keep the roster current.
        watchRoster(owner);
        sendRoster(owner);
        JsonObject msg = Net.message("open");
        // An empty id opens the screen without singling out an ally.
        msg.addProperty("id", focus == null ? "" : focus.m_20148_().toString());
        Services.PLATFORM.sendToPlayer(owner, Net.write(msg));
    }

    public static void sendRoster(ServerPlayer owner) {
        // Lists live allies first, then seen allies not live, then camp, followed by the fallen.
        WarbandState s = state(owner.m_20148_());
        long now = Compat.gameTime(owner.m_9236_());
        JsonObject msg = Net.message("roster");
        msg.addProperty("cap", FellowshipConfig.INSTANCE.partySize);
        msg.addProperty("order", s.orderValue().label());
        msg.addProperty("oid", s.orderValue().id());
        msg.addProperty("formation", s.formationValue().label());
        msg.addProperty("permadeath", FellowshipConfig.INSTANCE.permadeath);
        msg.addProperty("regalia", regaliaPieces(owner));

        JsonArray allies = new JsonArray();
        // The raw band map is used for membership tests; it can include entries that liveAllies
        // filters out.
        Map<UUID, AllyEntity> live = LIVE.getOrDefault(owner.m_20148_(), Map.of());
        for (AllyEntity a : liveAllies(owner.m_20148_())) {
            // Allies in another level show the dimension name, others their distance truncated to
            // whole blocks.
            String where = a.m_9236_() != owner.m_9236_()
                    ? Compat.dimensionName(a.m_9236_())
                    : (int) Math.sqrt(a.m_20280_(owner)) + " blocks away";
            JsonObject entry = rosterEntry(a.m_20148_().toString(), a.record(),
                    a.isDowned() ? "downed" : "active", where, a.m_21223_(), a.m_21233_());
            entry.addProperty("eid", a.m_19879_()); // entity id, so the client can find the ally
            allies.add(entry);
        }
        for (var e : s.seen.entrySet()) {
            try {
                // Keys that are not uuids are skipped, as are allies who are live.
                if (live.containsKey(UUID.fromString(e.getKey()))) continue;
            } catch (IllegalArgumentException ex) {
                continue;
            }
            WarbandState.Seen seen = e.getValue();
            // A bare record is built from the seen entry, so only name, class and level are filled
            // in.
            AllyRecord r = new AllyRecord();
            r.name = seen.name;
            r.classId = seen.classId;
            r.level = seen.level;
            // Away allies report zero health and zero maximum.
            allies.add(rosterEntry(e.getKey(), r, "away",
                    "last seen at " + (int) Math.floor(seen.x) + " " + (int) Math.floor(seen.y) + " "
                    + (int) Math.floor(seen.z), 0.0, 0.0));
        }
        for (WarbandState.Stowed st : s.stowed) {
            AllyRecord r = AllyRecord.fromJson(st.record);
            // Recovering until recoverAt passes, then at camp; minutes round up as in summon.
            String state = st.recoverAt > now ? "recovering" : "camp";
            String where = st.recoverAt > now
                    ? "recovering, " + (((st.recoverAt - now) / 20) + 59) / 60 + " min"
                    : "at camp";
            // Camp allies report full health: the class health at their level times the trait
            // multiplier, used as both values.
            double max = r.allyClass().health(r.level) * Progression.healthMultiplier(r.traitList());
            allies.add(rosterEntry(st.id, r, state, where, max, max));
        }
        msg.add("allies", allies);

        JsonArray fallen = new JsonArray();
        for (WarbandState.Fallen f : s.fallen) {
            JsonObject o = new JsonObject();
            o.addProperty("name", f.name);
            // The class is looked up from the stored class id once for each field.
            o.addProperty("cls", ClassCatalog.get(f.classId).name);
            o.addProperty("rid", ClassCatalog.get(f.classId).role().name());
            o.addProperty("col", ClassCatalog.get(f.classId).colorRgb());
            o.addProperty("lv", f.level);
            o.addProperty("day", f.day);
            o.addProperty("cause", f.cause);
            o.addProperty("headline", f.headline);
            JsonArray lines = new JsonArray();
            f.chronicle.forEach(lines::add);
            o.add("lines", lines);
            fallen.add(o);
        }
        msg.add("fallen", fallen);
        Services.PLATFORM.sendToPlayer(owner, Net.write(msg));
    }

    private static JsonObject rosterEntry(String id, AllyRecord r, String state, String where,
                                          double hp, double maxHp) {
        // Builds one roster entry from the record and its class; hp and maxHp come from the caller
        // and are rounded to one decimal.
        AllyClass c = r.allyClass();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", r.name);
        o.addProperty("epithet", r.epithet);
        o.addProperty("cls", c.name);
        o.addProperty("role", c.role().label());
        o.addProperty("rid", c.role().name());
        o.addProperty("col", c.colorRgb());
        o.addProperty("ability", c.abilityName);
        o.addProperty("abilityText", c.abilityDescription);
        o.addProperty("lv", r.level);
        o.addProperty("xp", r.xp);
        o.addProperty("xpNext", Progression.xpToNext(r.level));
        o.addProperty("title", Progression.title(r.level));
        o.addProperty("morale", r.morale);
        o.addProperty("moraleState", Progression.moraleState(r.morale));
        o.addProperty("hp", Math.round(hp * 10) / 10.0);
        o.addProperty("mhp", Math.round(maxHp * 10) / 10.0);
        o.addProperty("state", state);
        o.addProperty("where", where);
        o.addProperty("headline", Chronicle.headline(r));
        o.addProperty("sworn", r.swornDay);
        JsonArray traits = new JsonArray();
        for (Trait t : r.traitList()) {
            JsonObject to = new JsonObject();
            to.addProperty("n", t.label());
            to.addProperty("d", t.description());
            traits.add(to);
        }
        o.add("traits", traits);
        JsonObject stats = new JsonObject();
        stats.addProperty("kills", r.stats.kills);
        stats.addProperty("bosses", r.stats.bossKills);
        stats.addProperty("bossFights", r.stats.bossFights);
        stats.addProperty("downs", r.stats.downs);
        stats.addProperty("revives", r.stats.revivesGiven);
        stats.addProperty("healing", Math.round(r.stats.healing));
        o.add("stats", stats);
        JsonArray lines = new JsonArray();
        for (String line : Chronicle.lines(r.chronicle)) lines.add(line);
        o.add("lines", lines);
        return o;
    }

    public static String describe(UUID owner) {
        WarbandState s = state(owner);
        // The world count is the seen table's size, which also includes allies who are live.
        return String.format(Locale.ROOT, "%d in the world, %d at camp, %d fallen; order %s, formation %s%s",
                s.seen.size(), s.stowed.size(), s.fallen.size(), s.orderValue().label(),
                s.formationValue().label(), s.banner == null ? "" : ", banner planted");
    }
}
