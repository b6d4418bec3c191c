// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

/** A kind of entity: its factory and size; vanilla kinds register into the entity type registry. */
public class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", Builder.m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0, 0).m_20698_());
    public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6f, 1.8f).m_20698_());
    public static final EntityType<Zombie> ZOMBIE = vanilla("zombie", Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
    public static final EntityType<Villager> VILLAGER = vanilla("villager", Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6f, 1.95f));
    public static final EntityType<IronGolem> IRON_GOLEM = vanilla("iron_golem", Builder.<IronGolem>m_20704_(IronGolem::new, MobCategory.MISC).m_20699_(1.4f, 2.7f));
    public static final EntityType<Arrow> ARROW = vanilla("arrow", Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5f, 0.5f));
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f));

    static {
        AttributeSupplier.BY_TYPE.put(ZOMBIE, Zombie.createAttributes().m_22265_());
        AttributeSupplier.BY_TYPE.put(IRON_GOLEM, IronGolem.createAttributes().m_22265_());
    }

    /** EntityFactory */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    public final float width;
    public final float height;
    final boolean save;

    private EntityType(Builder<T> b) {
        factory = b.factory;
        width = b.width;
        height = b.height;
        save = b.save;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, Builder<T> b) {
        EntityType<T> type = b.m_20712_(id);
        BuiltInRegistries.f_256780_.register(new ResourceLocation("minecraft", id), type);
        return type;
    }

    /** create: a new entity of this type in the level (null for types that are not made this way). */
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }

    /** getDescription */
    public Component m_20676_() { return name("entity", BuiltInRegistries.f_256780_.m_7981_(this)); }

    /** The en_us name of "kind.ns.path", else the path in words ("cave_spider" gives "Cave Spider"). */
    public static Component name(String kind, ResourceLocation id) {
        if (id == null) return Component.m_237113_(kind);
        String key = kind + "." + id.m_135827_() + "." + id.m_135815_();
        Component named = Component.m_237115_(key);
        if (!named.getString().equals(key)) return named;
        StringBuilder out = new StringBuilder();
        for (String w : id.m_135815_().split("_")) out.append(out.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.m_237113_(out.toString());
    }

    /** is(tag): no entity type tags are loaded here. */
    public boolean m_204039_(TagKey<EntityType<?>> tag) { return false; }

    /** loadEntityRecursive: makes the entity named by "id" and loads it; null when the id is unknown. */
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> after) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        EntityType<?> type = id == null ? null : BuiltInRegistries.f_256780_.m_7745_(id);
        Entity e = type == null ? null : type.m_20615_(level);
        if (e == null) return null;
        // Only this one entity is loaded; the game's loader also reads each tag under
        // "Passengers", loads it the same way and mounts it on this entity.
        e.load(tag);
        return after.apply(e);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f;
        private float height = 1.8f;
        private boolean save = true;

        /**
         * The category given to the builder is dropped and only the factory is kept, whereas the
         * game's builder stores the category as the type's mob category.
         */
        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** noSave */
        public Builder<T> m_20698_() {
            save = false;
            return this;
        }

        /** fireImmune: nothing burns here. */
        public Builder<T> m_20716_() { return this; }

        /** clientTrackingRange, updateInterval: one process, nothing to track. */
        public Builder<T> m_20702_(int chunks) { return this; }
        public Builder<T> m_20717_(int ticks) { return this; }

        /** build */
        public EntityType<T> m_20712_(String id) { return new EntityType<>(this); }
    }
}
