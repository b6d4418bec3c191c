/*
 * Implements a hireable companion mob that keeps its lasting identity, level, traits, morale and
 * chronicle in an AllyRecord, and mirrors class, owner, variant, downed countdown and revive
 * percentage into synched entity data for clients. On the server each tick reaches serverTick.
 * That either advances the downed countdown and revive handling, or runs a staggered
 * once-per-second pass that tracks the ally, rebuilds attributes and drifts morale. Lethal damage
 * to a hired ally becomes a downed state that ends in revival, retreat or death. Replacing the
 * record should go through setRecord so the synched values, stats and nameplate cache follow it.
 */
package tn.nightbeam.better_with_gold.ally;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import tn.nightbeam.better_with_gold.ally.goal.AllyDownedGoal;
import tn.nightbeam.better_with_gold.ally.goal.AllyFallBackGoal;
import tn.nightbeam.better_with_gold.ally.goal.AllyFormationGoal;
import tn.nightbeam.better_with_gold.ally.goal.AllyMeleeGoal;
import tn.nightbeam.better_with_gold.ally.goal.AllyRangedGoal;
import tn.nightbeam.better_with_gold.ally.goal.AllyReviveGoal;
import tn.nightbeam.better_with_gold.ally.goal.AllyTargetGoal;
import tn.nightbeam.better_with_gold.ally.goal.AllyWanderGoal;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.AllyClass;
import tn.nightbeam.better_with_gold.core.AllyRecord;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.ClassCatalog;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Progression;
import tn.nightbeam.better_with_gold.core.Role;
import tn.nightbeam.better_with_gold.core.Trait;

public class AllyEntity extends PathfinderMob implements OwnableEntity {
    /**
     * The five accessors below are defaulted in m_8097_ and are the only state clients read.
     * DATA_DOWNED holds the remaining downed ticks, with zero meaning standing. DATA_REVIVE holds
     * revive progress as a whole percentage from 0 to 100.
     */
    private static final EntityDataAccessor<String> DATA_CLASS = SynchedEntityData.m_135353_(AllyEntity.class,
            EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> DATA_OWNER = SynchedEntityData.m_135353_(AllyEntity.class,
            EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> DATA_VARIANT = SynchedEntityData.m_135353_(AllyEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_DOWNED = SynchedEntityData.m_135353_(AllyEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_REVIVE = SynchedEntityData.m_135353_(AllyEntity.class,
            EntityDataSerializers.f_135028_);

    /**
     * The server-side source of truth, saved as JSON in m_7380_. On clients it stays a blank
     * record, which is why the accessors below read the synched fields instead.
     */
    private AllyRecord record = new AllyRecord();
    private BlockPos holdPos;

    /**
     * Starts at 40 and is left public.
     */
    public int abilityCooldown = 40;
    public int attackCooldown;
    /**
     * Fraction from 0 upward, where 1.0 completes a revive. It is mirrored into DATA_REVIVE as a
     * capped percentage.
     */
    private float reviveProgress;
    /**
     * Ticks since the last revive contribution. Decay of partial progress starts once this passes
     * 40.
     */
    private int reviveIdle;
    private String lastReviver = "";
    private String downedBy = "";
    /**
     * Game time of the last hit given or taken. The far-past start makes inCombat false until the
     * first markCombat.
     */
    private long lastCombat = -10000L;
    /**
     * Key of the last nameplate pushed. Clearing it to empty forces refreshNameplate to set the
     * name again on its next call.
     */
    private String plate = "";
    /**
     * When set, the next secondTick of an unhired ally rebuilds its attributes and heals it fully.
     */
    private boolean statsDirty = true;
    /**
     * Game time of the last LAST_STAND entry. The far-past start lets the first qualifying kill
     * record one.
     */
    private long lastLastStand = -100000L;

    public AllyEntity(EntityType<? extends AllyEntity> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.m_21553_(false);
        // allies drop no experience
        this.f_21364_ = 0;
        if (m_21573_() instanceof GroundPathNavigation nav) nav.m_26477_(true);
    }

    /**
     * Base values only. For hired allies applyStats overwrites health, damage, armor, speed and
     * knockback every second from class, level and traits.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 24.0D)
                .m_22268_(Attributes.f_22279_, 0.30D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22284_, 2.0D)
                .m_22268_(Attributes.f_22278_, 0.0D);
    }

    /**
     * Registers a default for each synched accessor. Every ally starts as class "bulwark" with no
     * owner, variant 0, not downed and no revive progress until setRecord overwrites them.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_CLASS, "bulwark");
        this.f_19804_.m_135372_(DATA_OWNER, "");
        this.f_19804_.m_135372_(DATA_VARIANT, 0);
        this.f_19804_.m_135372_(DATA_DOWNED, 0);
        this.f_19804_.m_135372_(DATA_REVIVE, 0);
    }

    /**
     * Registers goals with their priority numbers. The downed goal shares priority 0 with
     * floating, and ranged and melee share 3. AllyTargetGoal goes into the separate selector used
     * for targets.
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(0, new AllyDownedGoal(this));
        this.f_21345_.m_25352_(1, new AllyFallBackGoal(this));
        this.f_21345_.m_25352_(2, new AllyReviveGoal(this));
        this.f_21345_.m_25352_(3, new AllyRangedGoal(this));
        this.f_21345_.m_25352_(3, new AllyMeleeGoal(this));
        this.f_21345_.m_25352_(5, new AllyFormationGoal(this));
        this.f_21345_.m_25352_(6, new OpenDoorGoal(this, true));
        this.f_21345_.m_25352_(7, new AllyWanderGoal(this));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new AllyTargetGoal(this));
    }

    // ---- identity ----------------------------------------------------

    public AllyRecord record() {
        return record;
    }

    /**
     * The record is repaired before its fields are copied into synched data. statsDirty is set so
     * the next unhired secondTick rebuilds attributes, and the plate is cleared so the nameplate
     * is rebuilt.
     */
    public void setRecord(AllyRecord record) {
        this.record = record.repair();
        this.f_19804_.m_135381_(DATA_CLASS, this.record.classId);
        this.f_19804_.m_135381_(DATA_OWNER, this.record.owner);
        this.f_19804_.m_135381_(DATA_VARIANT, this.record.variant);
        this.statsDirty = true;
        this.plate = "";
    }

    public AllyClass allyClass() {
        // clients only know the synched class id
        String id = this.m_9236_().m_5776_() ? this.f_19804_.m_135370_(DATA_CLASS) : this.record.classId;
        return ClassCatalog.get(id);
    }

    public Role role() {
        return allyClass().role();
    }

    public String classId() {
        return this.f_19804_.m_135370_(DATA_CLASS);
    }

    public int variant() {
        return this.f_19804_.m_135370_(DATA_VARIANT);
    }

    /**
     * Only checks that the synched owner string is non-empty. It does not parse it.
     */
    public boolean isHired() {
        return !this.f_19804_.m_135370_(DATA_OWNER).isEmpty();
    }

    /**
     * Returns null both for an unhired ally and for an owner string that is not a valid UUID, so
     * callers must handle null.
     */
    public UUID ownerId() {
        String s = this.f_19804_.m_135370_(DATA_OWNER);
        if (s.isEmpty()) return null;
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public UUID m_21805_() {
        return ownerId();
    }

    public boolean isOwnedBy(Entity entity) {
        UUID o = ownerId();
        return o != null && entity != null && o.equals(entity.m_20148_());
    }

    /**
     * Looks up the owner among online players on the server. The result is null on clients, for
     * unhired allies, or when the owner is not found by the server.
     */
    public ServerPlayer owner() {
        UUID o = ownerId();
        if (o != null && this.m_9236_() instanceof ServerLevel sl)
            return sl.m_7654_().m_6846_().m_11259_(o);
        return null;
    }

    public boolean isDowned() {
        return this.f_19804_.m_135370_(DATA_DOWNED) > 0;
    }

    public int downedTicks() {
        return this.f_19804_.m_135370_(DATA_DOWNED);
    }

    /**
     * Converts the synched whole percentage back to a fraction. For example, a stored 37 becomes
     * 0.37.
     */
    public float reviveFraction() {
        return this.f_19804_.m_135370_(DATA_REVIVE) / 100f;
    }

    public BlockPos holdPos() {
        return holdPos;
    }

    public void setHoldPos(BlockPos pos) {
        this.holdPos = pos;
    }

    public long lastCombat() {
        return lastCombat;
    }

    public void markCombat() {
        lastCombat = Compat.gameTime(this.m_9236_());
    }

    public boolean inCombat() {
        // True for 100 ticks after the last markCombat. For example, a hit at time 5000 keeps the
        // ally in combat through time 5099.
        return Compat.gameTime(this.m_9236_()) - lastCombat < 100;
    }

    public void markStatsDirty() {
        statsDirty = true;
    }

    public void chronicle(Chronicle.Type type, String d, String d2, int d3) {
        Chronicle.add(record.chronicle,
                new Chronicle.Entry(Compat.day(this.m_9236_()), type, d, d2, d3));
    }

    public void equipKit() {
        AllyClass c = allyClass();
        ItemStack main = Compat.stack(c.mainHand);
        ItemStack off = Compat.stack(c.offHand);
        this.m_8061_(EquipmentSlot.MAINHAND, main);
        this.m_8061_(EquipmentSlot.OFFHAND, off);
        // the class kit never drops
        for (EquipmentSlot s : EquipmentSlot.values()) this.m_21409_(s, 0f);
    }

    /**
     * Health is class health at the record level times the trait multiplier. Damage also scales by
     * morale and by 1 plus regalia pieces times the per-piece config value, so 2 pieces at 0.1
     * give ×1.2. Knockback sums class and trait bonuses, capped at 1.0. With heal the ally is set
     * to full health; otherwise health is only clamped down to a lowered maximum.
     */
    public void applyStats(boolean heal) {
        AllyClass c = allyClass();
        List<Trait> traits = record.traitList();
        double regalia = Warbands.regaliaPieces(this);
        double hp = c.health(record.level) * Progression.healthMultiplier(traits);
        double dmg = c.damage(record.level) * Progression.damageMultiplier(traits, c.role())
                * Progression.moraleDamageMultiplier(record.morale)
                * (1.0 + regalia * FellowshipConfig.INSTANCE.regaliaDamagePerPiece);
        double kb = c.knockbackResistance;
        for (Trait t : traits) kb += t.knockbackBonus();
        Compat.setBase(this, "max_health", hp);
        Compat.setBase(this, "damage", dmg);
        Compat.setBase(this, "armor", c.armor(record.level));
        Compat.setBase(this, "speed", c.speed * Progression.speedMultiplier(traits));
        Compat.setBase(this, "knockback", Math.min(1.0, kb));
        if (heal) {
            this.m_21153_(this.m_21233_());
        } else if (this.m_21223_() > this.m_21233_()) {
            this.m_21153_(this.m_21233_());
        }
        statsDirty = false;
    }

    public float rangedDamage() {
        // Ranged attacks reuse the melee damage attribute set by applyStats, so they scale the
        // same way.
        return (float) Compat.get(this, "damage");
    }

    public double preferredRange() {
        double r = allyClass().preferredRange;
        for (Trait t : record.traitList()) r += t.rangeBonus();
        return r;
    }

    // ---- downed ------------------------------------------------------

    private void enterDowned(DamageSource source) {
        // The cause is named after the responsible entity's type when there is one, or after the
        // damage source otherwise. It is kept for the chronicle and any later bleed-out.
        Entity src = source.m_7639_();
        downedBy = src != null ? Compat.typeName(src) : source.m_19385_();
        // Health is set to 1 so the ally stays alive while downed. bleedOut relies on this value.
        this.m_21153_(1.0f);
        // The countdown is config seconds times 20 ticks times the trait multiplier, with at least
        // 20 ticks. For example, 30 seconds at ×1.5 gives 900 ticks, while a result of 10 is
        // raised to 20.
        int ticks = (int) Math.round(FellowshipConfig.INSTANCE.bleedOutSeconds * 20 * bleedOutMultiplier());
        this.f_19804_.m_135381_(DATA_DOWNED, Math.max(20, ticks));
        this.f_19804_.m_135381_(DATA_REVIVE, 0);
        reviveProgress = 0f;
        this.m_20124_(Pose.SLEEPING);
        // Clears the target, stops navigation and drops combat threat so nothing keeps pursuing a
        // helpless ally.
        this.m_6710_(null);
        this.m_21573_().m_26573_();
        this.m_20095_();
        record.stats.downs++;
        // Each downing costs 5 morale, floored at 0.
        record.morale = Math.max(0, record.morale - 5);
        chronicle(Chronicle.Type.DOWNED, downedBy, "", 0);
        Threat.forget(this);
        Warbands.allyDowned(this);
        if (this.m_9236_() instanceof ServerLevel sl) Fx.downed(sl, this);
        plate = "";
    }

    private double bleedOutMultiplier() {
        double m = 1.0;
        // Trait multipliers compound. For example, ×1.5 and ×2 give ×3.
        for (Trait t : record.traitList()) m *= t.bleedOutMultiplier();
        return m;
    }

    /**
     * Ignored unless downed. Each call resets idle decay and publishes the capped percentage. For
     * example, progress 0.995 shows as 99, and crossing 1.0 revives at once.
     */
    public void addRevive(float amount, String name, AllyEntity fromAlly) {
        if (!isDowned()) return;
        reviveProgress += amount;
        reviveIdle = 0;
        lastReviver = name;
        this.f_19804_.m_135381_(DATA_REVIVE, Math.min(100, (int) (reviveProgress * 100)));
        if (reviveProgress >= 1.0f) revive(name, fromAlly);
    }

    public void revive(String name, AllyEntity fromAlly) {
        // Both synched counters are cleared first so isDowned turns false before the chronicle,
        // effects and warband are notified.
        this.f_19804_.m_135381_(DATA_DOWNED, 0);
        this.f_19804_.m_135381_(DATA_REVIVE, 0);
        reviveProgress = 0f;
        this.m_20124_(Pose.STANDING);
        // The ally returns at 40% of max health but never below 2, so 24 max health gives 9.6. The
        // ally also gets 60 ticks of invulnerability time.
        this.m_21153_(Math.max(2f, this.m_21233_() * 0.4f));
        this.f_19802_ = 60;
        record.stats.revivesReceived++;
        record.morale = Math.min(100, record.morale + 5);
        Chronicle.markRevived(record.chronicle, name);
        if (fromAlly != null && fromAlly != this) {
            fromAlly.record.stats.revivesGiven++;
            // A reviving ally gets a chronicle entry for each of its first three revives, and
            // after that only on milestone counts.
            if (fromAlly.record.stats.revivesGiven <= 3 || Chronicle.killMilestone(fromAlly.record.stats.revivesGiven))
                fromAlly.chronicle(Chronicle.Type.REVIVED_OTHER, record.name, "", 0);
        }
        if (this.m_9236_() instanceof ServerLevel sl) Fx.revived(sl, this);
        Warbands.allyRevived(this, name);
        plate = "";
    }

    private void bleedOut() {
        this.f_19804_.m_135381_(DATA_DOWNED, 0);
        if (FellowshipConfig.INSTANCE.permadeath) {
            Warbands.allyFell(this, downedBy);
            // Under permadeath every slot's drop chance is raised to 2, unlike the 0 set by
            // equipKit, so the ally's gear can drop when it dies.
            for (EquipmentSlot s : EquipmentSlot.values()) this.m_21409_(s, 2f);
            // Calls super directly. The override would see a hired, non-downed ally and send it
            // back into the downed state, and allyFell was already reported just above. Health goes
            // from the downing's 1 to 0 first, as the game removes only an entity at 0 health.
            this.m_21153_(0f);
            super.m_6667_(this.m_269291_().m_269264_());
        } else {
            chronicle(Chronicle.Type.RETREATED, downedBy, "", 0);
            Warbands.retreat(this);
        }
    }

    private void tickDowned(ServerLevel level) {
        // The decremented value is only written back at the end, so an early return after a revive
        // leaves DATA_DOWNED at the 0 set by revive.
        int left = this.f_19804_.m_135370_(DATA_DOWNED) - 1;
        // The sleeping pose is reapplied each tick. This also restores it after a reload, since
        // m_7378_ restores the counter but not the pose.
        if (this.m_20089_() != Pose.SLEEPING) this.m_20124_(Pose.SLEEPING);
        boolean someone = false;
        for (Player p : level.m_6907_()) {
            // A non-spectator, friendly player revives by crouching within 2.6 blocks, compared as
            // a squared distance. Several such players each add their share in the same tick.
            if (!p.m_5833_() && Compat.isCrouching(p)
                    && p.m_20280_(this) <= 2.6 * 2.6 && Fellowship.isFriendly(this, p)) {
                // One share is 1 divided by the revive ticks, so 5 configured seconds give 0.01
                // per tick and 100 ticks per revive.
                float per = 1.0f / (FellowshipConfig.INSTANCE.reviveSeconds * 20f);
                addRevive(per, Compat.playerName(p), null);
                someone = true;
                if (!isDowned()) return;
            }
        }
        // With nobody reviving for over 40 ticks, partial progress decays by 0.01 per tick. For
        // example, 0.5 empties after about 50 more ticks.
        if (!someone && ++reviveIdle > 40 && reviveProgress > 0f) {
            reviveProgress = Math.max(0f, reviveProgress - 0.01f);
            this.f_19804_.m_135381_(DATA_REVIVE, (int) (reviveProgress * 100));
        }
        if (this.f_19797_ % 4 == 0) Fx.reviveRing(level, this, reviveProgress, this.f_19797_);
        // Bleed-out is checked after the revive attempts, so a revive finished on the last tick
        // still wins.
        if (left <= 0) {
            bleedOut();
            return;
        }
        this.f_19804_.m_135381_(DATA_DOWNED, left);
    }

    // ---- health & fate ------------------------------------------------

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Clients never apply damage. Sources that bypass invulnerability skip every check below,
        // including the downed check.
        if (this.m_9236_().m_5776_()) return false;
        if (!Compat.bypassesInvulnerability(source)) {
            Entity attacker = source.m_7639_();
            // Allies shielded by the fellowship and downed allies ignore ordinary damage. Downed
            // allies only leave that state through revive or bleedOut.
            if (Fellowship.protects(this, attacker) || isDowned()) return false;
            // A dodge only applies to hired allies with LUCKY. Its chance is rolled against a
            // uniform random value, and a dodge shows particles instead of taking the hit.
            if (isHired() && record.has(Trait.LUCKY) && this.f_19796_.m_188500_() < Trait.LUCKY.dodgeChance()) {
                if (this.m_9236_() instanceof ServerLevel sl)
                    sl.m_8767_(ParticleTypes.f_123796_, this.m_20185_(),
                            this.m_20186_() + 1, this.m_20189_(), 6, 0.3, 0.3, 0.3, 0.02);
                return false;
            }
            if (attacker instanceof LivingEntity) markCombat();
        }
        return super.m_6469_(source, amount);
    }

    /**
     * A hired, standing ally hit by a non-bypassing source is downed instead of dying. All other
     * hired deaths are reported to the warband before the normal handling.
     */
    @Override
    public void m_6667_(DamageSource source) {
        if (!this.m_9236_().m_5776_() && isHired() && !isDowned()
                && !Compat.bypassesInvulnerability(source)) {
            enterDowned(source);
            return;
        }
        if (!this.m_9236_().m_5776_() && isHired())
            Warbands.allyFell(this, source.m_7639_() != null ? Compat.typeName(source.m_7639_()) : source.m_19385_());
        super.m_6667_(source);
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Combat is only marked, and the main-hand action only played, when the attack actually
        // landed.
        boolean hit = super.m_7327_(target);
        if (hit) {
            markCombat();
            this.m_6674_(InteractionHand.MAIN_HAND);
        }
        return hit;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Friendly entities are never valid targets, whatever the parent class would allow.
        return !Fellowship.isFriendly(this, target) && super.m_6779_(target);
    }

    @Override
    public boolean m_7307_(Entity entity) {
        // Friendliness is enough to count as allied, even if the parent class would say no.
        return Fellowship.isFriendly(this, entity) || super.m_7307_(entity);
    }

    @Override
    public boolean m_142066_() {
        // Reports false while downed, and otherwise defers to the parent.
        return !isDowned() && super.m_142066_();
    }

    public boolean m_6785_(double fallDistance) {
        return false;
    }

    public boolean m_8023_() {
        return true;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12323_;
    }

    protected SoundEvent m_5592_() {
        return null;
    }

    // ---- ticking -----------------------------------------------------

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Runs only on the server and only while the entity is alive, after the parent's own
        // update.
        if (!(this.m_9236_() instanceof ServerLevel level) || !this.m_6084_()) return;
        serverTick(level);
    }

    private void serverTick(ServerLevel level) {
        // A blank name is filled here, on the first server tick, because loaded or spawned records
        // may lack one.
        if (record.name.isEmpty()) Warbands.fillBlank(this);
        // A downed ally skips the per-second pass and combat, but its nameplate countdown keeps
        // updating.
        if (isDowned()) {
            tickDowned(level);
            if (this.f_19797_ % 10 == 0) refreshNameplate();
            return;
        }
        if (this.m_20089_() == Pose.SLEEPING) this.m_20124_(Pose.STANDING);
        // Adding the entity id staggers the once-per-second work so allies do not all update on
        // the same tick.
        if ((this.f_19797_ + this.m_19879_()) % 20 == 0) secondTick(level);
        if (isHired()) AllyCombat.tick(this);
        if (this.f_19797_ % 10 == 0) refreshNameplate();
    }

    private void secondTick(ServerLevel level) {
        if (!isHired()) {
            // Only a positive leaveAt counts, so 0 means an unhired ally stays forever.
            if (record.leaveAt > 0 && Compat.gameTime(level) > record.leaveAt) {
                // an unhired ally leaves once its time is up
                level.m_8767_(ParticleTypes.f_123759_, this.m_20185_(),
                        this.m_20186_() + 1, this.m_20189_(), 12, 0.3, 0.5, 0.3, 0.02);
                this.m_146870_();
            }
            if (statsDirty) applyStats(true);
            return;
        }
        // Attributes are rebuilt every second while hired, so changes in morale, traits and
        // regalia take effect without marking stats dirty.
        Warbands.track(this);
        applyStats(false);
        long now = Compat.gameTime(level);
        // With calls 20 ticks apart, roughly one call in four lands in the 20-tick window of each
        // 80, which gives 1 health per 4 seconds out of combat.
        if (record.has(Trait.HARDY) && !inCombat() && (now % 80) < 20 && this.m_21223_() < this.m_21233_())
            this.m_5634_(1f); // 0.25 hp/sec
        // The 20-tick window catches exactly one of these per-second calls, so morale drifts about
        // once every 1200 ticks and is clamped by traits and the warband floor.
        if (now % 1200 < 20) {
            record.morale = Progression.clampMorale(Progression.drift(record.morale), record.traitList(),
                    Warbands.moraleFloor(this));
        }
        // The flag is kept in step with whether a current target exists and is rechecked each
        // second.
        this.m_21561_(this.m_5448_() != null);
    }

    // ---- kills & chronicles ------------------------------------------

    public void onKill(LivingEntity victim, boolean boss) {
        record.stats.kills++;
        // A kill adds 1 morale, or 10 for a boss, capped at 100.
        record.morale = Math.min(100, record.morale + (boss ? 10 : 1));
        // The first kill records its victim. Later kills are only chronicled at milestone counts.
        if (record.stats.kills == 1)
            chronicle(Chronicle.Type.FIRST_BLOOD, Compat.typeName(victim), "", 0);
        else if (Chronicle.killMilestone(record.stats.kills))
            chronicle(Chronicle.Type.KILLS, "", "", record.stats.kills);
        if (boss) {
            record.stats.bossKills++;
            chronicle(Chronicle.Type.BOSS_KILL, Compat.typeName(victim), "", 0);
        }
        long now = Compat.gameTime(this.m_9236_());
        // A kill while two or more warband members are downed is a last stand, recorded at most
        // once per 24000 ticks.
        if (Warbands.downedCount(this) >= 2 && now - lastLastStand > 24000) {
            lastLastStand = now;
            chronicle(Chronicle.Type.LAST_STAND, "", "", 0);
        }
    }

    public void gainXp(int amount) {
        int before = record.level;
        // addXp returns the number of levels gained under the warband cap, and zero means nothing
        // else changes.
        int gained = record.addXp(amount, Warbands.levelCap(this));
        if (gained <= 0) return;
        applyStats(true);
        if (this.m_9236_() instanceof ServerLevel sl) Fx.levelUp(sl, this);
        // Every level crossed is checked for a title. For example, going from level 4 to 7 checks
        // 5, 6 and 7.
        for (int l = before + 1; l <= record.level; l++)
            if (Progression.titleLevel(l)) chronicle(Chronicle.Type.TITLE, Progression.title(l), "", 0);
        Warbands.allyLevelled(this, before);
    }

    // ---- nameplate -----------------------------------------------------

    public void refreshNameplate() {
        AllyClass c = allyClass();
        String key;
        MutableComponent name;
        if (isDowned()) {
            // Ticks round up to whole seconds, so 21 ticks show as 2s and 20 ticks as 1s.
            int secs = (downedTicks() + 19) / 20;
            // Each key starts with a state letter and holds every value shown, so the name is only
            // reset when the visible text would change.
            key = "d" + secs + record.name;
            name = Component.m_237113_("✚ " + record.name + " · DOWNED " + secs + "s")
                    .m_130938_(s -> s.m_131148_(TextColor.m_131266_(0xFF5555)));
        } else if (!isHired()) {
            // The hire price in gold is part of both the key and the label, so a price change
            // refreshes the plate.
            int price = Warbands.price(this);
            key = "h" + price + record.level + record.fullName();
            name = Component.m_237113_(record.fullName())
                    .m_130938_(s -> s.m_131148_(TextColor.m_131266_(c.colorRgb())))
                    .m_7220_(Component.m_237113_(" · " + c.name + " " + record.level + " · " + price + " gold")
                            .m_130938_(s -> s.m_131148_(TextColor.m_131266_(Fx.GOLD))));
        } else {
            key = "a" + record.level + record.name + c.name;
            name = Component.m_237113_(record.name)
                    .m_130938_(s -> s.m_131148_(TextColor.m_131266_(c.colorRgb())))
                    .m_7220_(Component.m_237113_(" · " + c.name + " " + record.level)
                            .m_130938_(s -> s.m_131148_(TextColor.m_131266_(0xDDDDDD))));
        }
        if (!key.equals(plate)) {
            plate = key;
            this.m_6593_(name);
            this.m_20340_(true);
        }
    }

    // ---- interaction & equipment ----------------------------------------

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Clients report success without acting. On the server only the main hand is handled, so
        // one click is not processed twice.
        if (this.m_9236_().m_5776_()) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp && hand == InteractionHand.MAIN_HAND)
            return Warbands.interact(this, sp, player.m_21120_(hand));
        return InteractionResult.PASS;
    }

    /** Equip the given item, returning what was replaced. */
    public ItemStack equip(ItemStack stack) {
        // One particular item is always placed in the off hand. Other items go to the slot the
        // game picks for the stack.
        EquipmentSlot slot = stack.m_150930_(Items.f_42740_) ? EquipmentSlot.OFFHAND : m_147233_(stack);
        ItemStack old = this.m_6844_(slot).m_41777_();
        this.m_8061_(slot, stack.m_255036_(1));
        // Items given by a player get drop chance 2, unlike the 0 set by equipKit for the class
        // kit.
        this.m_21409_(slot, 2f);
        return old;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The whole record is stored as one JSON string, while downed state and hold position are
        // stored as separate tags.
        tag.m_128359_("Fellowship", record.toJson());
        // Remaining downed ticks and their cause are saved so a downed ally stays downed after a reload.
        tag.m_128405_("FellowshipDowned", this.f_19804_.m_135370_(DATA_DOWNED));
        tag.m_128359_("FellowshipDownedBy", downedBy);
        if (holdPos != null) tag.m_128356_("FellowshipHold", holdPos.m_121878_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // setRecord runs before the downed counter is restored, and it does not touch that
        // counter. A negative stored count is clamped to 0.
        setRecord(AllyRecord.fromJson(tag.m_128461_("Fellowship")));
        this.f_19804_.m_135381_(DATA_DOWNED, Math.max(0, tag.m_128451_("FellowshipDowned")));
        downedBy = tag.m_128461_("FellowshipDownedBy");
        // The hold position is stored as one packed long and is absent when none was set, so
        // loading leaves it null.
        holdPos = tag.m_128441_("FellowshipHold") ? BlockPos.m_122022_(tag.m_128454_("FellowshipHold")) : null;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // The warband drops the ally on every server-side removal, told by a flag taken from the
        // removal reason.
        if (!this.m_9236_().m_5776_()) Warbands.untrack(this, reason.m_146965_());
        super.m_142687_(reason);
    }
}
