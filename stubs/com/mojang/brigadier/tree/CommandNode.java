// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/** One node of the tree: a literal (type null) or a named argument of a type. */
public final class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private Command<S> command;
    private final SuggestionProvider<S> suggestions;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command,
                       SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
        this.suggestions = suggestions;
    }

    /** A child with a name already present merges into it (its command and children). */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) old.command = node.command;
        node.children.values().forEach(old::addChild);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /**
     * Reads this node at the cursor. A literal must be the whole word ("recall" does not match
     * "recallx") and gives false when it is not; an argument stores its value or throws.
     */
    public boolean parse(StringReader reader, Map<String, Object> args) throws CommandSyntaxException {
        if (type != null) {
            args.put(name, type.parse(reader));
            return true;
        }
        String in = reader.getString();
        int end = reader.getCursor() + name.length();
        if (!in.startsWith(name, reader.getCursor()) || end < in.length() && in.charAt(end) != ' ') return false;
        reader.setCursor(end);
        return true;
    }

    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException {
        // With no provider this gives no suggestions, whereas Brigadier asks the argument type,
        // and BoolArgumentType offers true and false.
        if (type != null) return suggestions == null ? builder.buildFuture() : suggestions.getSuggestions(context, builder);
        if (name.toLowerCase(Locale.ROOT).startsWith(builder.getRemaining().toLowerCase(Locale.ROOT))) builder.suggest(name);
        return builder.buildFuture();
    }
}
