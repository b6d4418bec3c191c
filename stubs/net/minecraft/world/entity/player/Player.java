// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.player;

import java.util.Locale;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player: profile (its id is the entity UUID), inventory, abilities, game mode and crouching. */
public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private boolean creative;
    private boolean spectator;
    private boolean crouching;
    /** Experience picked up from the kills this player is credited with. */
    public int experience;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        setUUID(profile.getId());
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public boolean m_7500_() { return creative; }
    public boolean m_5833_() { return spectator; }
    /** isShiftKeyDown */
    public boolean m_6144_() { return crouching; }
    public void setCrouching(boolean v) { crouching = v; }

    /** survival, creative, adventure or spectator; creative also gives instabuild. */
    public void setGameMode(String mode) {
        // This takes a mode name rather than a game type, and it sets only the creative and
        // spectator flags and instabuild. An unknown name acts as survival. The game's mode change
        // also sets flying, invulnerability and building rights.
        mode = mode.toLowerCase(Locale.ROOT);
        creative = mode.equals("creative");
        spectator = mode.equals("spectator");
        abilities.f_35937_ = creative;
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(profile.getName()); }

    @Override
    public boolean m_142066_() { return !spectator && super.m_142066_(); }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { return inventory.m_8020_(Inventory.slotOf(slot, inventory.selected)); }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { inventory.setItem(Inventory.slotOf(slot, inventory.selected), stack); }
}
