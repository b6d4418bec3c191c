// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** The command tree: registers literal trees, parses and runs lines, completes the last argument. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    /** A second tree under the same literal merges into the first. */
    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    /** Runs a line without the leading slash; for example, "fellowship recruit bulwark 5". */
    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        if (parse.error() != null) throw parse.error();
        // Only the last matched node's command runs; this execute follows no redirect or fork,
        // which Brigadier does.
        Command<S> command = parse.last().getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        return command.run(new CommandContext<>(source, parse.args()));
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(new StringReader(input), source, List.of(root), List.of(0), Map.of());
    }

    /**
     * Tries every child the source may use at the cursor; a child that parses is followed down.
     * The first parse that reaches the end of the line wins; otherwise the error that got
     * furthest is kept, so "recruit bulwark 500" reports the level's range, not the literal.
     */
    private ParseResults<S> parseNodes(StringReader r, S source, List<CommandNode<S>> nodes, List<Integer> starts,
                                       Map<String, Object> args) {
        int start = r.getCursor();
        ParseResults<S> best = null;
        // Every usable child is tried, even when a literal matches the word; Brigadier tries only
        // that literal then, and tries the arguments only when no literal matches.
        for (CommandNode<S> child : nodes.get(nodes.size() - 1).getChildren()) {
            if (!child.canUse(source)) continue;
            r.setCursor(start);
            Map<String, Object> a = new HashMap<>(args);
            ParseResults<S> res;
            try {
                if (!child.parse(r, a)) continue;
                if (r.canRead() && r.peek() != ' ') throw new CommandSyntaxException(
                        "Expected whitespace to end one argument, but found trailing data", r.getString(), r.getCursor());
                List<CommandNode<S>> n = new ArrayList<>(nodes);
                n.add(child);
                List<Integer> s = new ArrayList<>(starts);
                s.add(start);
                if (!r.canRead()) return new ParseResults<>(r.getString(), source, n, s, r.getCursor(), a, null);
                r.skip();
                res = parseNodes(r, source, n, s, a);
                if (res.error() == null) return res;
            } catch (CommandSyntaxException e) {
                res = new ParseResults<>(r.getString(), source, nodes, starts, start, args, e);
            }
            if (best == null || res.error().getCursor() > best.error().getCursor()) best = res;
        }
        return best != null ? best : new ParseResults<>(r.getString(), source, nodes, starts, start, args,
                new CommandSyntaxException(nodes.size() == 1 ? "Unknown or incomplete command"
                        : "Incorrect argument for command", r.getString(), start));
    }

    /**
     * Completions for the last word: "fellowship rec" offers the children of fellowship that
     * start with "rec"; a line that parsed to its end, "fellowship summon Al", offers the
     * siblings of its last node from that node's start ("all", "Alys" ...).
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        int size = parse.nodes().size();
        boolean whole = parse.error() == null && size > 1;
        CommandNode<S> parent = whole ? parse.nodes().get(size - 2) : parse.last();
        int start = whole ? parse.starts().get(size - 1) : parse.next();
        CommandContext<S> context = new CommandContext<>(parse.source(), parse.args());
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.source())) continue;
            try {
                all.addAll(child.listSuggestions(context, new SuggestionsBuilder(parse.input(), start)).join().getList());
            } catch (CommandSyntaxException ignored) {
                // A provider that cannot answer offers nothing.
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }
}
