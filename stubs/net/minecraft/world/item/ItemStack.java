// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A count of one item, maybe with a custom name. A count of 0 (or air) is empty. */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    /**
     * Holds no NBT or damage beyond count and custom name, unlike the game's stack.
     */
    private final Item item;
    private int count;
    private String customName;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    /** getItem: air when empty. */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    /** is(item) */
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void setCount(int n) { if (this != f_41583_) count = n; }
    /** shrink */
    public void m_41774_(int n) { setCount(count - n); }
    public int maxCount() { return m_41619_() ? 64 : item.maxCount; }
    public ItemStack m_41777_() { return m_255036_(count); }

    /** copyWithCount */
    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, n);
        copy.customName = customName;
        return copy;
    }

    /** hasCustomHoverName */
    public boolean m_41788_() { return customName != null; }
    /** getHoverName: the custom name, else the item's. */
    public Component m_41786_() { return customName != null ? Component.m_237113_(customName) : m_41720_().name(); }
    /** setHoverName; null clears it (an anvil rename, here plain text). */
    public void setHoverName(Component name) { customName = name == null ? null : name.getString(); }

    public CompoundTag save(CompoundTag tag) {
        tag.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m_41720_())));
        tag.put("Count", (byte) m_41613_());
        // The game keeps a custom name as JSON text under tag.display.Name; this stub writes plain
        // text at the top level.
        if (customName != null) tag.m_128359_("Name", customName);
        return tag;
    }

    /** of: the stack a save wrote; empty for an unknown item. */
    public static ItemStack of(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        Item item = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) return f_41583_;
        ItemStack s = new ItemStack(item, tag.m_128451_("Count"));
        if (tag.m_128441_("Name")) s.customName = tag.m_128461_("Name");
        return s;
    }
}
