// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 the hotbar), then armour 36-39 (feet to head) and the off hand at 40. */
public class Inventory {
    private final Player player;
    private final ItemStack[] slots = new ItemStack[41];
    /** The selected hotbar slot. */
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    /** getContainerSize */
    public int m_6643_() { return slots.length; }
    /** getItem */
    public ItemStack m_8020_(int i) { return slots[i]; }
    public void setItem(int i, ItemStack stack) { slots[i] = stack; }

    public static int slotOf(EquipmentSlot slot, int selected) {
        return switch (slot) {
            case MAINHAND -> selected;
            case OFFHAND -> 40;
            default -> 34 + slot.ordinal();
        };
    }

    /** add: tops up stacks of the same (unnamed) item, the rest goes to the first empty main slot; false if some is left. */
    public boolean add(ItemStack stack) {
        int free = -1;
        // Only main slots 0 to 35 are scanned, in order. The game tops up the selected and
        // off-hand stacks first and compares whole item tags.
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            ItemStack s = slots[i];
            if (s.m_41619_()) {
                if (free < 0) free = i;
            } else if (s.m_41720_() == stack.m_41720_() && !s.m_41788_() && !stack.m_41788_()) {
                int n = Math.min(stack.m_41613_(), s.maxCount() - s.m_41613_());
                s.setCount(s.m_41613_() + n);
                stack.m_41774_(n);
            }
        }
        if (free >= 0 && !stack.m_41619_()) {
            slots[free] = stack.m_41777_();
            stack.setCount(0);
        }
        return stack.m_41619_();
    }

    /** placeItemBackInInventory: what does not fit drops at the player's feet. */
    public void m_150079_(ItemStack stack) {
        if (!add(stack)) player.m_9236_().m_7967_(new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), stack.m_41777_()));
    }
}
