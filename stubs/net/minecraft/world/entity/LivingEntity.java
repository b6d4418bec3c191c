// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/** Health and attributes, equipment, hurt and death (with their Forge events), last-hurt stamps. */
public abstract class LivingEntity extends Entity {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private LivingEntity lastHurtMob;
    private int lastHurtByMobTimestamp;
    private int lastHurtMobTimestamp;
    private Player lastHurtByPlayer;
    /** dead: die has run; deathTime: ticks spent at 0 health. */
    private boolean dead;
    private int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        supplier = AttributeSupplier.BY_TYPE.get(type);
        health = m_21233_();
    }

    @Override
    protected void m_8097_() {}

    /** getAttribute: made on first use from the type's supplier, else the attribute's default. */
    public AttributeInstance m_21051_(Attribute a) {
        return attributes.computeIfAbsent(a, k -> new AttributeInstance(k, supplier != null ? supplier.base(k) : k.defaultValue()));
    }

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) m_21051_(Attributes.f_22276_).m_22135_(); }
    public void m_21153_(float value) { health = Math.max(0, Math.min(m_21233_(), value)); }
    /**
     * No LivingHealEvent is posted here, whereas Forge posts one before healing and lets listeners
     * change or cancel the amount.
     */
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0; }

    /**
     * hurt: LivingAttackEvent first (canceled: no damage). In the invulnerable ticks after a hit only
     * what exceeds that hit lands, unless the source bypasses invulnerability. Armour takes 4% a point
     * (up to 80%). At 0 health it dies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().m_5776_() || !m_6084_()) return false;
        // This is the only event posted; Forge also posts LivingHurtEvent and LivingDamageEvent,
        // and the game also blocks with shields, knocks back and plays sounds, none of which
        // happen here.
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        boolean bypass = source.m_269533_(DamageTypeTags.f_268738_);
        float dealt = amount;
        if (f_19802_ > 10 && !bypass) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            f_19802_ = 20;
        }
        lastHurt = amount;
        // Armour here ignores toughness and the size of the hit, so 10 armour cuts a 6 hit to 6 ×
        // (1 − 10/25) = 3.6; the game's formula weighs armour against the damage and the
        // toughness.
        if (!bypass) dealt *= 1 - (float) Math.min(20, m_21051_(Attributes.f_22284_).m_22135_()) / 25;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
            attacker.lastHurtMob = this;
            attacker.lastHurtMobTimestamp = attacker.f_19797_;
            if (attacker instanceof Player p) lastHurtByPlayer = p;
        }
        health = Math.max(0, health - dealt);
        if (health <= 0) m_6667_(source);
        return true;
    }

    /**
     * die: LivingDeathEvent (canceled: nothing happens), then, once, marks it dead and drops its
     * equipment and experience. It stays in the level: only at 0 health does its own tick remove it, 20 ticks on.
     */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source)) || m_213877_() || dead) return;
        dead = true;
        dropEquipment();
        // A mob's experience drops only for a kill a player is credited with, who picks it up here at once.
        if (lastHurtByPlayer != null && this instanceof Mob mob) lastHurtByPlayer.experience += mob.f_21364_;
    }

    protected void dropEquipment() {}

    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }
    public LivingEntity m_21214_() { return lastHurtMob; }
    public int m_21215_() { return lastHurtMobTimestamp; }
    /** setLastHurtByPlayer: the player credited with this entity's death. */
    public void m_6598_(Player player) { lastHurtByPlayer = player; }

    /** canAttack */
    public boolean m_6779_(LivingEntity target) { return target.m_142066_(); }
    /** canBeSeenAsEnemy */
    public boolean m_142066_() { return m_6084_(); }
    /** swing: only an animation. */
    public void m_6674_(InteractionHand hand) {}
    /**
     * Always the right arm here, whereas the game's mobs can be left-handed.
     */
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    // ---- equipment ----
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }

    /** getEquipmentSlotForItem: armour to its slot, a shield to the off hand, the rest to the main hand. */
    public static EquipmentSlot m_147233_(ItemStack stack) {
        if (stack.m_41720_() instanceof ArmorItem armor) return armor.slot();
        // Only armour and the shield are matched here; the game also sends elytra to the chest
        // slot and carved pumpkins and skulls to the head slot.
        return stack.m_150930_(Items.f_42740_) ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
    }

    // ---- ticking ----
    /** tick: a live one steps; one at 0 health is removed after 20 ticks (a player stays, dead). */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_6084_()) m_8107_();
        else if (health <= 0 && !(this instanceof Player) && ++deathTime >= 20) m_142687_(RemovalReason.KILLED);
    }

    /** aiStep */
    public void m_8107_() {}

    // ---- save and load ----
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.put("Health", health);
        CompoundTag attrs = new CompoundTag();
        attributes.forEach((a, i) -> attrs.put(a.name(), i.m_22115_()));
        tag.m_128365_("Attributes", attrs);
        CompoundTag items = new CompoundTag();
        equipment.forEach((slot, stack) -> { if (!stack.m_41619_()) items.m_128365_(slot.name(), stack.save(new CompoundTag())); });
        tag.m_128365_("Equipment", items);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        CompoundTag attrs = tag.getCompound("Attributes");
        for (Attribute a : Attributes.ALL) if (attrs.m_128441_(a.name())) m_21051_(a).m_22100_(attrs.getDouble(a.name()));
        CompoundTag items = tag.getCompound("Equipment");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (items.m_128441_(slot.name())) m_8061_(slot, ItemStack.of(items.getCompound(slot.name())));
        }
        if (tag.m_128441_("Health")) m_21153_((float) tag.getDouble("Health"));
    }
}
