// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Something in a level: id, UUID, position and facing, synced data, custom name, riding, removal, save/load. */
public abstract class Entity {
    private static int nextId;

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK;

        /** shouldDestroy: gone for good, not just out of memory. */
        public boolean m_146965_() { return this == KILLED || this == DISCARDED; }
    }

    /**
     * Ids start at 0 and come from a plain static counter; Minecraft's atomic counter gives 1
     * first.
     */
    private final int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    protected final RandomSource f_19796_ = new RandomSource();
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime */
    public int f_19802_;
    /** noPhysics */
    public boolean f_19794_;
    protected boolean onGround = true;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Component customName;
    private boolean customNameVisible;
    private Pose pose = Pose.STANDING;
    private RemovalReason removed;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
    }

    /** defineSynchedData */
    protected abstract void m_8097_();
    /** readAdditionalSaveData */
    protected abstract void m_7378_(CompoundTag tag);
    /** addAdditionalSaveData */
    protected abstract void m_7380_(CompoundTag tag);

    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID id) { uuid = id; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    /** The host's teleport into another level. */
    public void setLevel(Level level) { this.level = level; }
    public RandomSource m_217043_() { return f_19796_; }
    public DamageSources m_269291_() { return new DamageSources(); }

    // ---- position and facing ----
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    /**
     * Height comes from the type alone, whatever the pose; Minecraft takes it from the current
     * dimensions, which change with pose.
     */
    public float m_20206_() { return type.height; }
    /** getY(scale): 0.5 is mid-body. */
    public double m_20227_(double scale) { return y + type.height * scale; }
    public Vec3 m_146892_() { return new Vec3(x, y + type.height * 0.85, z); }
    public AABB m_20191_() {
        double w = type.width / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }
    public float m_146908_() { return yRot; }
    /** getLookAngle: yaw 0 faces +z, 90 faces -x; positive pitch looks down. */
    public Vec3 m_20154_() {
        double p = Math.toRadians(xRot);
        double w = Math.toRadians(-yRot);
        return new Vec3(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }
    public void setRot(float yaw, float pitch) { yRot = yaw % 360; xRot = Math.max(-90, Math.min(90, pitch)); }
    /** setPos */
    public void m_6027_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /** moveTo */
    public void m_7678_(double x, double y, double z, float yaw, float pitch) { m_6027_(x, y, z); setRot(yaw, pitch); }
    /** teleportTo */
    public void m_6021_(double x, double y, double z) { m_6027_(x, y, z); }
    public double m_20280_(Entity o) { return m_20182_().m_82557_(o.m_20182_()); }
    public float m_20270_(Entity o) { return (float) Math.sqrt(m_20280_(o)); }
    public boolean m_20096_() { return onGround; }

    // ---- state ----
    public boolean m_6084_() { return removed == null; }
    public boolean m_213877_() { return removed != null; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    /** remove: the level drops it on its next tick; riders and mount are let go. */
    public void m_142687_(RemovalReason reason) {
        // A later call overwrites the reason and the entity always dismounts; Minecraft keeps the
        // first reason and dismounts only when it destroys the entity.
        removed = reason;
        m_20153_();
        m_8127_();
    }
    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) { this.pose = pose; }
    /** clearFire: nothing burns in the stand-in. */
    public void m_20095_() {}
    /** setInvisible, setNoGravity, setSilent: nothing is drawn, falls or is heard on the server here. */
    public void m_6842_(boolean v) {}
    public void m_20242_(boolean v) {}
    public void m_20225_(boolean v) {}
    /** isAlliedTo: no teams here. */
    public boolean m_7307_(Entity other) { return false; }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /** shouldRenderAtSqrDistance */
    public boolean m_6783_(double distance) { return distance < 64 * 64; }
    /** isPickable */
    public boolean m_6087_() { return false; }
    /** isAttackable */
    public boolean m_6097_() { return true; }
    /** shouldBeSaved */
    public boolean m_142391_() { return !m_213877_() && type.save; }
    /** A player right-clicks this entity. */
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- name ----
    public void m_6593_(Component name) { customName = name; }
    public Component m_7770_() { return customName; }
    public void m_20340_(boolean v) { customNameVisible = v; }
    public boolean m_20151_() { return customNameVisible; }
    public Component m_7755_() { return customName != null ? customName : type.m_20676_(); }

    // ---- riding ----
    /** startRiding: the rider sits on top and follows the vehicle each tick. */
    public boolean m_7998_(Entity vehicle, boolean force) {
        // force is ignored and nothing else is checked; Minecraft returns false when already on
        // that vehicle, when this entity is somewhere below it in the riding chain, or, unless
        // forced, when either side refuses.
        if (vehicle == this || vehicle.m_213877_()) return false;
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        followVehicle();
        return true;
    }
    public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    /** ejectPassengers */
    public void m_20153_() { for (Entity p : new ArrayList<>(passengers)) p.m_8127_(); }
    /** stopRiding */
    public void m_8127_() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }
    /**
     * Seats the rider at the vehicle's full height; Minecraft's default riding offset is three
     * quarters of it.
     */
    private void followVehicle() { m_6027_(vehicle.x, vehicle.y + vehicle.m_20206_(), vehicle.z); }

    /** tick */
    public void m_8119_() {
        f_19797_++;
        if (f_19802_ > 0) f_19802_--;
        if (vehicle != null) {
            if (vehicle.m_213877_()) m_8127_();
            else followVehicle();
        }
    }

    // ---- save and load ----
    /** save: "id" (the type key) and what load reads; false when it is not to be saved. */
    public boolean m_20223_(CompoundTag tag) {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
        // A passenger saves as its own entry with no rider link, so riding ends on reload;
        // Minecraft saves riders inside their vehicle's Passengers list.
        if (key == null || !m_142391_()) return false;
        tag.m_128359_("id", key.toString());
        tag.put("X", x);
        tag.put("Y", y);
        tag.put("Z", z);
        tag.put("Yaw", yRot);
        tag.put("Pitch", xRot);
        tag.m_128359_("UUID", uuid.toString());
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (customNameVisible) tag.put("CustomNameVisible", (byte) 1);
        m_7380_(tag);
        return true;
    }

    public void load(CompoundTag tag) {
        m_6027_(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        setRot((float) tag.getDouble("Yaw"), (float) tag.getDouble("Pitch"));
        if (tag.m_128441_("UUID")) uuid = UUID.fromString(tag.m_128461_("UUID"));
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128451_("CustomNameVisible") != 0;
        m_7378_(tag);
    }
}
