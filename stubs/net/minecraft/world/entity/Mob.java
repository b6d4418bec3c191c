// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A living entity with goals: each server tick runs the target and goal selectors, navigation and look control. */
public abstract class Mob extends LivingEntity {
    /** goalSelector, targetSelector */
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    /** xpReward */
    protected int f_21364_ = 5;
    private final PathNavigation navigation;
    private final LookControl lookControl = new LookControl(this);
    private final Sensing sensing = new Sensing(this);
    private final Brain brain = new Brain();
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean aggressive;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        navigation = new GroundPathNavigation(this, level);
        m_8099_();
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20).m_22268_(Attributes.f_22277_, 16);
    }

    /** registerGoals */
    protected void m_8099_() {}

    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }
    public Sensing m_21574_() { return sensing; }
    public Brain m_6274_() { return brain; }
    public void m_21561_(boolean v) { aggressive = v; }
    public boolean m_5912_() { return aggressive; }
    /** setPersistenceRequired: nothing despawns here. */
    public void m_21530_() {}
    /** setCanPickUpLoot: nothing is picked up here. */
    public void m_21553_(boolean v) {}

    /** setDropChance: above 1 always drops (0.085 by default). */
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    @Override
    protected void dropEquipment() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            // Only the drop chance is checked; the game also requires a recent player hit unless
            // the chance is above 1, adds looting, skips curse of vanishing items and damages a
            // drop whose chance is not above 1.
            if (stack.m_41619_() || dropChances.getOrDefault(slot, 0.085f) <= f_19796_.m_188501_()) continue;
            m_9236_().m_7967_(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
            m_8061_(slot, ItemStack.f_41583_);
        }
    }

    /** doHurtTarget: a mob hit for the attack damage value. */
    public boolean m_7327_(Entity target) {
        // Only the hurt call is made; the game's attack also adds enchantment damage, knockback
        // and fire aspect.
        return target.m_6469_(m_269291_().m_269333_(this), (float) m_21051_(Attributes.f_22281_).m_22135_());
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) { return m_6071_(player, hand); }

    /** mobInteract */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_9236_().m_5776_()) return;
        // Sensing is not ticked and there are no move or jump control steps, all of which the
        // game's server AI step runs.
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        lookControl.tick();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        CompoundTag chances = new CompoundTag();
        dropChances.forEach((slot, c) -> chances.put(slot.name(), c));
        tag.m_128365_("DropChances", chances);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        CompoundTag chances = tag.getCompound("DropChances");
        for (String k : chances.keys()) dropChances.put(EquipmentSlot.valueOf(k), (float) chances.getDouble(k));
    }
}
