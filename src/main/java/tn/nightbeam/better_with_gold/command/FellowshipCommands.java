/*
 * Builds the "fellowship" command tree for Brigadier and attaches a handler to each branch.
 * Handlers pass the calling player to Warbands, Fellowship, Sellswords or ClassCatalog, turn the
 * result into chat text and return an integer result. The order, formation, roster, recall,
 * summon, stow, dismiss, chronicle, remembrance and banner lift branches carry no requirement
 * here. The recruit, sellsword, setlevel and reload branches are gated by Compat.hasPermission(s,
 * 2). Two suggestion providers fill tab completion, one with class ids and one with the caller's
 * ally names. The class keeps no mutable state, and nothing is reachable until register hands the
 * root to a dispatcher.
 */
package tn.nightbeam.better_with_gold.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Fellowship;
import tn.nightbeam.better_with_gold.ally.Sellswords;
import tn.nightbeam.better_with_gold.ally.WarbandState;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.AllyClass;
import tn.nightbeam.better_with_gold.core.AllyRecord;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.ClassCatalog;
import tn.nightbeam.better_with_gold.core.Formation;
import tn.nightbeam.better_with_gold.core.Order;
import tn.nightbeam.better_with_gold.core.Progression;

/**
 * <code>/fellowship</code> and its subcommands. Players manage their warband;
 * recruit, sellsword, setlevel and reload need permission level 2.
 */
public final class FellowshipCommands {
    /**
     * Private so the class is never instantiated; every member is static.
     */
    private FellowshipCommands() {
    }

    /**
     * Completion for the class word of recruit and sellsword, rebuilt on each request from
     * whatever ClassCatalog.enabled() returns at that moment.
     */
    private static final SuggestionProvider<CommandSourceStack> CLASSES = (c, b) -> {
        List<String> ids = new ArrayList<>();
        for (AllyClass cls : ClassCatalog.enabled()) ids.add(cls.id);
        return SharedSuggestionProvider.m_82970_(ids, b);
    };

    /**
     * Completion for the greedy name argument of summon, stow, dismiss and chronicle. "all" is
     * always offered first, then the names found in the caller's warband state.
     */
    private static final SuggestionProvider<CommandSourceStack> NAMES = (c, b) -> {
        List<String> names = new ArrayList<>();
        names.add("all");
        // This lookup can yield null, which is checked next; in that case only "all" is offered.
        ServerPlayer player = c.getSource().m_230896_();
        if (player != null) {
            WarbandState s = Warbands.state(player.m_20148_());
            s.seen.values().forEach(r -> names.add(r.name));
            // Stowed entries keep their record as JSON, so each completion request parses every
            // stowed record again just to read its name.
            s.stowed.forEach(st -> names.add(AllyRecord.fromJson(st.record).name));
        }
        return SharedSuggestionProvider.m_82970_(names, b);
    };

    /**
     * Builds every branch on one root builder and registers it at the end; /fellowship with no
     * subcommand runs summary.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("fellowship")
                .executes(c -> summary(c.getSource()));

        // Adds one literal child per Order constant, named by its id(), so a new Order constant
        // becomes a subcommand without changes here; each lambda captures its own o.
        LiteralArgumentBuilder<CommandSourceStack> order = Commands.m_82127_("order");
        for (Order o : Order.values()) {
            order.then(Commands.m_82127_(o.id()).executes(c -> {
                ServerPlayer p = c.getSource().m_81375_();
                // FOCUS targets whatever the player is looking at.
                Warbands.order(p, o, o == Order.FOCUS ? Fellowship.lookedAt(p, 48.0) : null);
                // Returns 1 whatever Warbands.order did with the request.
                return 1;
            }));
        }
        root.then(order);

        // Builds one literal child per Formation constant, in the same way as the order branch.
        LiteralArgumentBuilder<CommandSourceStack> formation = Commands.m_82127_("formation");
        for (Formation f : Formation.values()) {
            formation.then(Commands.m_82127_(f.id()).executes(c -> {
                Warbands.formation(c.getSource().m_81375_(), f);
                return 1;
            }));
        }
        root.then(formation);

        // Opens the roster through Warbands.openRoster and always reports 1.
        root.then(Commands.m_82127_("roster").executes(c -> {
            Warbands.openRoster(c.getSource().m_81375_(), null);
            return 1;
        }));
        root.then(Commands.m_82127_("recall").executes(c -> {
            // The command result is the recall count itself, and the message picks the singular
            // form only for exactly one: n = 1 gives "Recalling 1 ally.", while n = 0 gives
            // "Recalling 0 allies.".
            int n = Warbands.recall(c.getSource().m_81375_());
            c.getSource().m_288197_(() -> net.minecraft.network.chat.Component
                    .m_237113_("Recalling " + n + " " + (n == 1 ? "ally" : "allies") + "."), false);
            return n;
        }));
        // Without a name, summon uses "all".
        root.then(Commands.m_82127_("summon")
                .executes(c -> summon(c, "all"))
                .then(Commands.m_82129_("name", StringArgumentType.greedyString()).suggests(NAMES)
                        .executes(c -> summon(c, StringArgumentType.getString(c, "name")))));
        // The name is a greedy string, so names with spaces work, but it must be the last
        // argument; the reply is "<n> sent to camp." even when n is 0.
        root.then(Commands.m_82127_("stow")
                .then(Commands.m_82129_("name", StringArgumentType.greedyString()).suggests(NAMES)
                        .executes(c -> {
                            int n = Warbands.stowByName(c.getSource().m_81375_(),
                                    StringArgumentType.getString(c, "name"));
                            c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                    n + " sent to camp."), false);
                            return n;
                        })));
        // A false result from Warbands.dismiss produces the "No ally by that name." error and a
        // result of 0.
        root.then(Commands.m_82127_("dismiss")
                .then(Commands.m_82129_("name", StringArgumentType.greedyString()).suggests(NAMES)
                        .executes(c -> {
                            boolean ok = Warbands.dismiss(c.getSource().m_81375_(),
                                    StringArgumentType.getString(c, "name"));
                            if (!ok) c.getSource().m_81352_(
                                    net.minecraft.network.chat.Component.m_237113_("No ally by that name."));
                            return ok ? 1 : 0;
                        })));
        // Takes a greedy name and hands it to chronicle, which matches it against live allies
        // only.
        root.then(Commands.m_82127_("chronicle")
                .then(Commands.m_82129_("name", StringArgumentType.greedyString()).suggests(NAMES)
                        .executes(c -> chronicle(c, StringArgumentType.getString(c, "name")))));
        // The result is the number of fallen entries listed, or 0 when there are none.
        root.then(Commands.m_82127_("remembrance").executes(FellowshipCommands::remembrance));
        // The result comes straight from liftBanner's boolean, and this branch sends no chat text
        // of its own.
        root.then(Commands.m_82127_("banner")
                .then(Commands.m_82127_("lift").executes(c ->
                        Warbands.liftBanner(c.getSource().m_81375_()) ? 1 : 0)));

        // Operator tools.
        root.then(Commands.m_82127_("recruit").requires(s -> Compat.hasPermission(s, 2))
                .then(Commands.m_82129_("class", StringArgumentType.word()).suggests(CLASSES)
                        .executes(c -> recruit(c, 1))
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 100))
                                .executes(c -> recruit(c, IntegerArgumentType.getInteger(c, "level"))))));
        // Accepts three shapes. With no arguments, the class is null and the sellsword method
        // tries a village spawn. With a class only, the level is passed as 0 so that it gets
        // rolled. With a class and a level, the level is between 1 and 100.
        root.then(Commands.m_82127_("sellsword").requires(s -> Compat.hasPermission(s, 2))
                .executes(c -> sellsword(c, null, 0))
                .then(Commands.m_82129_("class", StringArgumentType.word()).suggests(CLASSES)
                        .executes(c -> sellsword(c, StringArgumentType.getString(c, "class"), 0))
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 100))
                                .executes(c -> sellsword(c, StringArgumentType.getString(c, "class"),
                                        IntegerArgumentType.getInteger(c, "level"))))));
        // Accepts a level between 1 and 100; setLevel then finds the target ally itself.
        root.then(Commands.m_82127_("setlevel").requires(s -> Compat.hasPermission(s, 2))
                .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 100))
                        .executes(c -> setLevel(c, IntegerArgumentType.getInteger(c, "level")))));
        // Reloads and then reports counts that are read after Fellowship.reload() returns. For
        // example, 12 classes and 2 problems give "Fellowship config and 12 classes reloaded; 2
        // class file problem(s), see the log.".
        root.then(Commands.m_82127_("reload").requires(s -> Compat.hasPermission(s, 2))
                .executes(c -> {
                    Fellowship.reload();
                    int problems = ClassCatalog.problems().size();
                    c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                            "Fellowship config and " + ClassCatalog.all().size() + " classes reloaded"
                                    + (problems == 0 ? "." : "; " + problems + " class file problem(s), see the log.")),
                            true);
                    return 1;
                }));

        // Brigadier builds the node tree at this call, so any then() added to root afterwards
        // would not reach the dispatcher.
        d.register(root);
    }

    /**
     * Puts Warbands.describe for the caller's UUID into one gold line that points the player to
     * the roster.
     */
    private static int summary(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        src.m_288197_(() -> net.minecraft.network.chat.Component
                .m_237113_("Your warband: " + Warbands.describe(p.m_20148_())
                        + ". Open the roster with /fellowship roster.")
                .m_130940_(net.minecraft.ChatFormatting.GOLD), false);
        return 1;
    }

    /**
     * which is either "all" (the bare summon) or the typed name; the result is the count summoned,
     * so a name that matches nothing returns 0.
     */
    private static int summon(CommandContext<CommandSourceStack> c, String which) throws CommandSyntaxException {
        int n = Warbands.summon(c.getSource().m_81375_(), which);
        c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(n + " summoned from camp."), false);
        return n;
    }

    /**
     * Searches only the allies that Warbands.liveAllies returns and compares names ignoring case;
     * the first match wins, so duplicate names show only the earlier one.
     */
    private static int chronicle(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        for (AllyEntity a : Warbands.liveAllies(p.m_20148_())) {
            if (a.record().name.equalsIgnoreCase(name)) {
                // A gold header shows full name, class name, level, the level's Progression title
                // and the Chronicle headline, e.g. "<full name>, <class> 7 (<title>): <headline>".
                c.getSource().m_288197_(() -> net.minecraft.network.chat.Component
                        .m_237113_(a.record().fullName() + ", " + a.allyClass().name + " "
                                + a.record().level + " (" + Progression.title(a.record().level) + "): "
                                + Chronicle.headline(a.record()))
                        .m_130940_(net.minecraft.ChatFormatting.GOLD), false);
                // Then sends one gray line per chronicle entry, each indented by a leading space.
                for (String line : Chronicle.lines(a.record().chronicle)) {
                    c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(" " + line)
                            .m_130940_(net.minecraft.ChatFormatting.GRAY), false);
                }
                return 1;
            }
        }
        c.getSource().m_81352_(net.minecraft.network.chat.Component
                .m_237113_("No ally by that name nearby. The roster (/fellowship roster) shows everyone."));
        return 0;
    }

    /**
     * Reads the fallen list directly from the caller's warband state and does not change it.
     */
    private static int remembrance(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        List<WarbandState.Fallen> fallen = Warbands.state(p.m_20148_()).fallen;
        // With no fallen, a gray note is sent and 0 is returned, so the result counts the entries
        // listed.
        if (fallen.isEmpty()) {
            c.getSource().m_288197_(() -> net.minecraft.network.chat.Component
                    .m_237113_("No one has fallen under your banner.")
                    .m_130940_(net.minecraft.ChatFormatting.GRAY), false);
            return 0;
        }
        c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_("Remembrance")
                .m_130940_(net.minecraft.ChatFormatting.GOLD), false);
        // Each entry shows name, class name from ClassCatalog by its stored id, level, day, cause
        // and headline on one gray line.
        for (WarbandState.Fallen f : fallen) {
            c.getSource().m_288197_(() -> net.minecraft.network.chat.Component
                    .m_237113_(" " + f.name + ", " + ClassCatalog.get(f.classId).name + " "
                            + f.level + ". Fell on day " + f.day + " to " + f.cause + ". " + f.headline + ".")
                    .m_130940_(net.minecraft.ChatFormatting.GRAY), false);
        }
        return fallen.size();
    }

    /**
     * level is 1 when the command omits it. The id is lowercased with Locale.ROOT, so "Knight" and
     * "KNIGHT" both look up "knight" whatever the default locale.
     */
    private static int recruit(CommandContext<CommandSourceStack> c, int level) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        String id = StringArgumentType.getString(c, "class").toLowerCase(java.util.Locale.ROOT);
        if (!ClassCatalog.has(id)) {
            c.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_("Unknown class " + id + "."));
            return 0;
        }
        // Spawns two blocks ahead of the player (see spot) and passes the player as the last
        // argument; a null spawn returns 0 without a message.
        AllyEntity a = Warbands.spawn(Compat.level(p), ClassCatalog.get(id), level, spot(p), p);
        if (a == null) return 0;
        c.getSource().m_288197_(() -> net.minecraft.network.chat.Component
                .m_237113_(a.record().fullName() + " joins your warband."), true);
        return 1;
    }

    private static int sellsword(CommandContext<CommandSourceStack> c, String id, int level)
            throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        // A null id means the bare sellsword command, which leaves the placement to
        // Sellswords.trySpawn and reports a null result with the village-bell error.
        if (id == null) {
            AllyEntity a = Sellswords.trySpawn(Compat.level(p), p);
            if (a == null) {
                c.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_(
                        "No village bell within 96 blocks, or enough sellswords already wait there."));
                return 0;
            }
            c.getSource().m_288197_(() -> net.minecraft.network.chat.Component
                    .m_237113_(a.record().fullName() + " is waiting near the village bell."), true);
            return 1;
        }
        // Lowercased as recruit does it.
        id = id.toLowerCase(java.util.Locale.ROOT);
        if (!ClassCatalog.has(id)) {
            c.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_("Unknown class " + id + "."));
            return 0;
        }
        // The argument range is 1 to 100, so 0 can only mean the level was omitted; in that case
        // Sellswords.rollLevel picks one.
        int lvl = level > 0 ? level : Sellswords.rollLevel(Compat.level(p), p);
        // Passes null as the last argument where recruit passes the player, and on success returns
        // 1 without sending any chat text.
        AllyEntity a = Warbands.spawn(Compat.level(p), ClassCatalog.get(id), lvl, spot(p), null);
        return a == null ? 0 : 1;
    }

    /**
     * Prefers the entity the player is looking at and otherwise takes the first own live ally
     * nearby. It overwrites the level, resets xp to 0, and only then runs applyStats and
     * refreshNameplate.
     */
    private static int setLevel(CommandContext<CommandSourceStack> c, int level) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        // Tries the entity within 16 blocks of the player's view first, one's own allies included.
        net.minecraft.world.entity.LivingEntity looked = Fellowship.lookedAt(p, 16.0, true);
        if (!(looked instanceof AllyEntity)) {
            // Fall back to anyone of yours within 16 blocks in your level.
            for (AllyEntity a : Warbands.liveAllies(p.m_20148_())) {
                // Requires the same level object and a squared distance strictly under 256, that
                // is, within 16 blocks; an ally at exactly 16 blocks is skipped.
                if (a.m_9236_() == p.m_9236_() && p.m_20280_(a) < 16 * 16) {
                    looked = a;
                    break;
                }
            }
        }
        // Reached by either path. When neither finds an AllyEntity, the reply tells the player to
        // look at an ally and returns 0.
        if (looked instanceof AllyEntity ally) {
            ally.record().level = level;
            ally.record().xp = 0;
            ally.applyStats(true);
            ally.refreshNameplate();
            c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                    ally.record().name + " is now level " + level + "."), true);
            return 1;
        }
        c.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_("Look at an ally."));
        return 0;
    }

    /**
     * Gives the spawn point for recruit and sellsword: the player's position plus twice the first
     * and third components of the look vector, with the second offset fixed at 0. For example, a
     * look vector of (0.6, -0.8, 0) gives an offset of (1.2, 0, 0).
     */
    private static net.minecraft.world.phys.Vec3 spot(ServerPlayer p) {
        net.minecraft.world.phys.Vec3 look = p.m_20154_();
        return p.m_20182_().m_82520_(look.f_82479_ * 2.0, 0.0, look.f_82481_ * 2.0);
    }
}
