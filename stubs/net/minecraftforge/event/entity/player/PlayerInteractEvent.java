// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    /**
     * Nothing in this stub reads this back, unlike Forge, where getCancellationResult gives the
     * answer that the canceled use returns.
     */
    private InteractionResult result = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public BlockPos getPos() { return pos; }

    /** The stack in the hand used. */
    public ItemStack getItemStack() { return getEntity().m_21120_(hand); }

    /** What the use answers when a listener cancels it. */
    public void setCancellationResult(InteractionResult result) { this.result = result; }

    /** A player uses a hand on a block; canceling it stops the block's and the item's own use. */
    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) { super(player, hand, pos); }
    }
}
