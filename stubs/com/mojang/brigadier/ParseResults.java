// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;
import java.util.Map;

/**
 * How far a line parsed: the matched nodes from the root (nodes.get(0)) with the cursor each
 * started at, where the children of the last one were tried (next), the parsed arguments, and
 * the error when the line did not parse to its end (null otherwise).
 */
public record ParseResults<S>(String input, S source, List<CommandNode<S>> nodes, List<Integer> starts, int next,
                              Map<String, Object> args, CommandSyntaxException error) {
    /**
     * At most one error is kept here; Brigadier's results map each failed node to its own error.
     */
    CommandNode<S> last() {
        return nodes.get(nodes.size() - 1);
    }
}
