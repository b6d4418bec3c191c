/*
 * Drives the mod from typed text lines. load() posts the mod's registration events once per
 * process. start() builds a MinecraftServer on the world folder, marks BELL as a point of interest
 * and logs in Steve. exec() turns each line into a command, a player action or client input, then
 * appends every queued player message through drain(). The player field is the actor for every
 * verb; player(), login() and logoutAll() swap it. Only Steve is also wired into the client object
 * from Minecraft.m_91087_(). start() must run before exec(), because exec reads server and player.
 */
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

import ras.api.RasLevels;
import tn.nightbeam.better_with_gold.BetterWithGoldMod;
import tn.nightbeam.better_with_gold.compat.Compat;

/**
 * The example console: it does the host's part on the stand-in in stubs/ — loads the mod the way
 * Forge does, runs a server with a village bell and a player, Steve, whose client this is (server
 * and client in one process, like single-player), and turns each line typed into what the player
 * does; "player Alex" logs another in and lines act as Alex until "player Steve". Tests drive it too.
 */
public final class Console {
    /**
     * Process-wide guard, so load() posts the registration events at most once even when several
     * consoles are built in one process.
     */
    private static boolean loaded;
    /**
     * The only kinds "spawn" accepts; the keys are the words typed, and Map.of gives an immutable
     * map.
     */
    private static final Map<String, EntityType<?>> MOBS = Map.of("zombie", EntityType.ZOMBIE,
            "villager", EntityType.VILLAGER, "golem", EntityType.IRON_GOLEM);
    /** Where the start puts the village bell; sellswords appear within 96 blocks of it. */
    public static final BlockPos BELL = new BlockPos(20, 64, 0);

    /**
     * Folder given to every new MinecraftServer, including the one "restart" builds.
     */
    private final Path world;
    /**
     * Put into FMLPaths.CONFIGDIR by start() before the server is built, so the config the server
     * reads at start comes from here.
     */
    private final Path config;
    public MinecraftServer server;
    /** The player the lines act as. */
    public ServerPlayer player;
    /** Every player logged in here, whose messages are shown. */
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Permission level sent with each slash command; it starts at 4, and "op off" drops it to 0.
     */
    private int permission = 4;
    /**
     * Last position given by "mouse"; click, scroll and screen reuse it, so a click before any
     * move lands at 0, 0.
     */
    private int mouseX;
    private int mouseY;

    public Console(Path world, Path config) {
        this.world = world;
        this.config = config;
    }

    /**
     * Takes the world folder from args[0] and the config folder from args[1], defaulting to
     * run/world and run/config. It reads stdin as UTF-8 until end of input or "quit", then always
     * runs "stop", so players log out and the server stops.
     */
    public static void main(String[] args) throws Exception {
        Console c = new Console(Path.of(args.length > 0 ? args[0] : "run/world"),
                Path.of(args.length > 1 ? args[1] : "run/config"));
        System.out.print(c.start());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.equals("quit"); ) {
            System.out.print(c.exec(line));
        }
        System.out.print(c.exec("stop"));
    }

    /**
     * Once per process, as Forge does: the @Mod class on the mod bus, the @EventBusSubscriber
     * classes, then the registry, attribute, setup and client registration events.
     */
    static void load() throws Exception {
        // The flag is set before any work, so a failure part way through still leaves it set and a
        // later call does not retry.
        if (loaded) return;
        loaded = true;
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Built first, as Forge builds the @Mod class before posting events to the mod bus.
        new BetterWithGoldMod();
        // root is the location the mod classes were loaded from; the walk below expects a
        // directory tree with tn/ under it.
        Path root = Path.of(BetterWithGoldMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(root.resolve("tn"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                // Path to binary name, for example root/tn/x/Y.class becomes tn.x.Y.
                String name = root.relativize(f).toString().replace('/', '.').replace(".class", "");
                // Loaded with initialize false, so loading alone runs no static initialiser.
                Class<?> cls = Class.forName(name, false, Console.class.getClassLoader());
                Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
                // Only annotated classes are registered, on whichever bus the annotation names.
                if (sub != null) sub.bus().bus().register(cls);
            }
        }
        // One RegisterEvent per built-in registry, each carrying that registry's key.
        BuiltInRegistries.all().forEach(r -> modBus.post(new RegisterEvent(r.key())));
        // Posted after the registry events, since attribute creation refers to the registered
        // entity types.
        modBus.post(new EntityAttributeCreationEvent(AttributeSupplier.BY_TYPE));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        // The client builds each renderer once its models are baked and draws each entity through it.
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        // Each provider collected on the event is built into a renderer now and stored by entity
        // type in the client's renderers map.
        renderers.renderers.forEach((type, p) -> Minecraft.m_91087_().renderers.put(type, p.m_174009_(context)));
        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
        modBus.post(overlays);
        // Overlays the mod registered are copied into the client's overlays map.
        Minecraft.m_91087_().overlays.putAll(overlays.overlays);
    }

    /** Loads the mod if needed, starts the server on the folders and logs the player in. */
    public String start() throws Exception {
        load();
        // Must come before new MinecraftServer, because config loads when the server starts.
        FMLPaths.CONFIGDIR.set(config);
        server = new MinecraftServer(world);
        // Registers BELL in the overworld as a point of interest of type PoiTypes.f_218061_;
        // "restart" repeats this step for its new server.
        server.overworld().m_8904_().add(BELL, PoiTypes.f_218061_);
        login("Steve");
        // Only Steve gets the 64 gold; players logged in later start with empty inventories.
        player.m_150109_().add(new ItemStack(Compat.item("gold_ingot"), 64));
        return "Started " + world + " with " + Compat.playerName(player) + " at 0 64 0 and 64 gold; bell at "
                + BELL.x() + " " + BELL.y() + " " + BELL.z() + ".\n" + drain();
    }

    /** Logs the player in at the start point; Steve's login is the client's too. */
    private void login(String name) {
        ServerLevel level = server.overworld();
        // The uuid is derived from the name's bytes, so the same name always gets the same uuid,
        // and data saved by uuid finds the player again after a restart.
        player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        Compat.moveTo(player, 0, 64, 0, 0f);
        server.m_6846_().add(player);
        players.add(player);
        // Other players exist only on the server; only Steve's login points the client at the
        // player and at a ClientLevel over the same level.
        if (!name.equals("Steve")) return;
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91074_ = player;
        mc.f_91073_ = new ClientLevel(level);
    }

    private void logout() {
        server.m_6846_().remove(player);
        // A player who is not the client's leaves the server only. For the client player,
        // LoggingOut is posted before the client fields are cleared, so its handlers still see
        // them.
        if (player != Minecraft.m_91087_().f_91074_) return;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(null);
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        mc.f_91076_ = null;
    }

    /** Runs one typed line and returns what the player is shown. */
    public String exec(String line) {
        // Trimmed, then split on runs of whitespace, so a blank line gives w = [""] and hits the
        // empty case.
        String[] w = line.trim().split("\\s+");
        StringBuilder out = new StringBuilder();
        Minecraft mc = Minecraft.m_91087_();
        try {
            // Tested on the untrimmed line: " /tp" becomes the verb "/tp" and gets "Unknown verb
            // /tp".
            if (line.startsWith("/")) {
                // Runs as the current player at the current permission level; the command's output
                // arrives as player messages, so only drain() is returned.
                Commands.run(server.commands, new CommandSourceStack(player, permission), line.trim());
                return drain();
            }
            switch (w[0]) {
                case "" -> { }
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "tp" -> teleport(w);
                case "spawn" -> {
                    String kind = w.length > 1 ? w[1] : "zombie";
                    if (!MOBS.containsKey(kind)) throw new IllegalArgumentException("spawn zombie, villager or golem");
                    Entity mob = Compat.create(MOBS.get(kind), Compat.level(player));
                    // Placed 6 blocks along +x from the player, at the same height and z, facing
                    // yaw 0.
                    Compat.moveTo(mob, player.m_20185_() + 6, player.m_20186_(), player.m_20189_(), 0f);
                    Compat.level(player).m_7967_(mob);
                    // The number printed is the id that use, look and attack take.
                    out.append("Spawned a ").append(kind).append(" #").append(mob.m_19879_()).append('\n');
                }
                case "give", "hold", "wear" -> {
                    // The count defaults to 1; "give" with no item throws
                    // ArrayIndexOutOfBoundsException, which the catch below reports.
                    ItemStack stack = new ItemStack(Compat.item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1);
                    // The limit of 4 keeps everything after the count in one piece, so "give
                    // gold_ingot 3 Old Coin" names the stack "Old Coin".
                    if (w.length > 3) stack.setHoverName(Component.m_237113_(line.split("\\s+", 4)[3]));
                    if (w[0].equals("give")) player.m_150109_().add(stack);
                    // Worn: armour in its own slot (as the game equips it), a shield in the off hand.
                    else player.m_8061_(w[0].equals("hold") ? EquipmentSlot.MAINHAND : LivingEntity.m_147233_(stack), stack);
                }
                // Appends whatever interact returns, in its string form.
                case "use" -> out.append(entity(w[1]).interact(player, InteractionHand.MAIN_HAND)).append('\n');
                case "useblock" -> {
                    BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                    MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos));
                }
                case "crouch" -> player.setCrouching(w[1].equals("on"));
                // Only "on" counts; any other word, for example "yes", sets permission to 0.
                case "op" -> permission = w[1].equals("on") ? 4 : 0;
                case "creative" -> player.setGameMode(w[1].equals("on") ? "creative" : "survival");
                case "look" -> {
                    Entity e = entity(w[1]);
                    Vec3 d = e.m_20182_().m_82546_(player.m_20182_());
                    // Yaw from the horizontal offset as atan2(-dx, dz) in degrees: a target along
                    // +z gives 0, one along +x gives -90. Pitch is always level.
                    player.setRot((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)), 0f);
                    // Only the client player's look sets mc.f_91076_, which logout() clears.
                    if (player == mc.f_91074_) mc.f_91076_ = e;
                }
                // The cast throws ClassCastException for an entity that is not living, reported
                // like any other failure; damage defaults to 4.
                case "attack" -> Compat.hurt((LivingEntity) entity(w[1]), Compat.melee(player),
                        w.length > 2 ? Float.parseFloat(w[2]) : 4f);
                case "list" -> list(out);
                case "player" -> player(w[1]);
                case "logout" -> logout();
                // Logs in again under the current player's name, which "logout" leaves in the
                // field.
                case "login" -> login(Compat.playerName(player));
                case "restart" -> {
                    // Builds a fresh server on the same world folder and adds the bell again. Only
                    // Steve is logged back in; players keeps its earlier entries.
                    logoutAll();
                    server.stop();
                    server = new MinecraftServer(world);
                    server.overworld().m_8904_().add(BELL, PoiTypes.f_218061_);
                    login("Steve");
                }
                case "stop" -> {
                    logoutAll();
                    server.stop();
                }
                case "key" -> {
                    // Only the first character of the word, upper-cased, is pressed; one client
                    // tick then reads it.
                    mc.keyPressed(w[1].toUpperCase(Locale.ROOT).charAt(0));
                    mc.clientTick();
                }
                case "mouse" -> {
                    mouseX = Integer.parseInt(w[1]);
                    mouseY = Integer.parseInt(w[2]);
                    // The game draws frames while the mouse moves, so screens see where it is.
                    mc.drawScreen(mouseX, mouseY);
                }
                // Button 0, the default, is the only one RosterView acts on.
                case "click" -> mc.mouseClicked(mouseX, mouseY, w.length > 1 ? Integer.parseInt(w[1]) : 0);
                case "scroll" -> mc.mouseScrolled(mouseX, mouseY, Double.parseDouble(w[1]));
                case "screen" -> draw(out, mc.drawScreen(mouseX, mouseY));
                case "hud" -> draw(out, mc.drawHud());
                case "view" -> draw(out, mc.drawWorld());
                case "rpg" -> {
                    // The optional RPG-levels mod: "rpg off" runs without it, a level loads it.
                    if (w[1].equals("off")) ModList.get().remove("ras");
                    else {
                        ModList.get().add("ras");
                        // Stored under the current player's uuid, which RasBridge.level reads back
                        // while "ras" is listed as loaded.
                        RasLevels.set(player.m_20148_(), Integer.parseInt(w[1]));
                    }
                }
                default -> out.append("Unknown verb ").append(w[0]).append('\n');
            }
        } catch (RuntimeException ex) {
            out.append("Could not do that: ").append(ex).append('\n');
        }
        // Messages are drained even after a failure, so none carry over into the next line's
        // output.
        return out + drain();
    }

    /** Lines act as the named player from now on, logged in first if not yet in. */
    private void player(String name) {
        // Searches only the players now online, so a name that logged out earlier is logged in
        // anew.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (Compat.playerName(p).equals(name)) {
                player = p;
                return;
            }
        }
        login(name);
    }

    /** Every player leaves, as they do when the server stops. */
    private void logoutAll() {
        // Iterates over a copy because logout() removes from the server's list. player is set to
        // each in turn, so afterwards it holds the last one.
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) {
            player = p;
            logout();
        }
    }

    /** The server and the client each tick; the client reads its keys at the end of its tick. */
    private void tick(int n) {
        // In each round the server ticks before the client; an n of 0 or less runs nothing.
        for (int i = 0; i < n; i++) {
            server.tick();
            Minecraft.m_91087_().clientTick();
        }
    }

    /** "tp x y z" within the level, or "tp nether" / "tp overworld" across dimensions. */
    private void teleport(String[] w) {
        // Three numbers mean coordinates; "tp 1 2" passes this test and then throws on the missing
        // w[3].
        if (w.length > 2) {
            Compat.teleport(player, Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            return;
        }
        // Any other single word is taken as a dimension path under the minecraft namespace.
        ServerLevel to = Compat.levelById(server, "minecraft:" + w[1]);
        // Removed from the old level before it is added to the new one; the client level follows
        // only when this is the client player.
        Compat.level(player).remove(player);
        player.setLevel(to);
        to.m_7967_(player);
        if (player == Minecraft.m_91087_().f_91074_) Minecraft.m_91087_().f_91073_ = new ClientLevel(to);
    }

    private Entity entity(String id) {
        // Looks only in the current player's level; an id that is not a number throws
        // NumberFormatException.
        Entity e = Compat.level(player).m_6815_(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity #" + id);
        return e;
    }

    private void list(StringBuilder out) {
        // One line per entity, for example #3 <type> "" at 6.0 64.0 0.0, plus " hp 20.0/20.0" for
        // living ones. Locale.ROOT keeps the decimal point a dot.
        for (Entity e : Compat.level(player).entities()) {
            out.append(String.format(Locale.ROOT, "#%d %s \"%s\" at %.1f %.1f %.1f", e.m_19879_(),
                    Compat.typeName(e), e.m_7770_() == null ? "" : e.m_7770_().getString(),
                    e.m_20185_(), e.m_20186_(), e.m_20189_()));
            if (e instanceof LivingEntity l) out.append(String.format(Locale.ROOT, " hp %.1f/%.1f", l.m_21223_(), l.m_21233_()));
            out.append('\n');
        }
    }

    private static void draw(StringBuilder out, List<String> lines) {
        // Each drawn line is indented two spaces, setting it apart from message lines.
        lines.forEach(l -> out.append("  ").append(l).append('\n'));
    }

    /** Every message the players got since the last line, one per line; another player's start with its name. */
    private String drain() {
        StringBuilder out = new StringBuilder();
        // players holds everyone ever logged in here, online or not. Each queue is cleared after
        // reading, so a message prints once.
        for (ServerPlayer p : players) {
            // Steve's lines start with "> ", others with their name, for example "Alex> ".
            String from = Compat.playerName(p).equals("Steve") ? "> " : Compat.playerName(p) + "> ";
            p.messages.forEach(m -> out.append(from).append(m).append('\n'));
            p.messages.clear();
        }
        return out.toString();
    }
}
