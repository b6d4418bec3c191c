// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An item stack lying in the world (mob drops). */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    /**
     * The item gets no motion here, while the game's constructor gives it a small random push.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        m_6027_(x, y, z);
        this.item = item;
    }

    @Override
    protected void m_8097_() {}
    @Override
    protected void m_7378_(CompoundTag tag) { item = ItemStack.of(tag.getCompound("Item")); }
    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128365_("Item", item.save(new CompoundTag())); }
}
