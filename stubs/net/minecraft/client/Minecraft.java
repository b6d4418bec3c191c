// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.ResourceManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The one client. The console drives it with the plain methods below: keyPressed, mouseClicked,
 * mouseScrolled, clientTick, drawScreen, drawHud and drawWorld (the last three return GuiGraphics.drawn()).
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The logged-in player (the ServerPlayer itself in this one-process host), or null. */
    public Player f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    /** The entity under the crosshair, or null. */
    public Entity f_91076_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    private final SoundManager sounds = new SoundManager();
    private final ResourceManager resources = new ResourceManager();
    /** GUI size in scaled pixels: the default 854x480 window at GUI scale 2. */
    public int width = 427;
    public int height = 240;
    /** What drawHud() draws, by id; for example, filled from RegisterGuiOverlaysEvent.overlays. */
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    /** The renderer of each entity type; the host builds them from EntityRenderersEvent.RegisterRenderers. */
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    /** Where the last frame was drawn with the mouse. */
    private int mouseX;
    private int mouseY;

    public static Minecraft m_91087_() { return INSTANCE; }

    public void m_91152_(Screen screen) {
        // This only sets the field and calls init, whereas the game's setScreen also calls the old
        // screen's removed() and opens the title screen when given null with no world loaded.
        f_91080_ = screen;
        if (screen != null) screen.init(this);
    }

    public SoundManager m_91106_() { return sounds; }

    public ResourceManager m_91098_() { return resources; }

    /**
     * A key press and release. With a screen open it gets m_7933_ and then the screen open after
     * that gets m_7920_; with none, every KeyMapping on that key queues a click for the next tick.
     */
    public void keyPressed(int key) {
        if (f_91080_ == null) {
            KeyMapping.ALL.stream().filter(k -> k.m_90832_(key, 0)).forEach(KeyMapping::click);
            return;
        }
        f_91080_.m_7933_(key, 0, 0);
        if (f_91080_ != null) f_91080_.m_7920_(key, 0, 0);
    }

    public boolean mouseClicked(double x, double y, int button) {
        return f_91080_ != null && f_91080_.m_6375_(x, y, button);
    }

    public boolean mouseScrolled(double x, double y, double delta) {
        return f_91080_ != null && f_91080_.m_6050_(x, y, delta);
    }

    /**
     * ClientTickEvent START, the open screen's tick, then END (where the mod reads its keys); then
     * a frame at the last mouse position, as the game draws between ticks, so a click or key that
     * follows acts on what is on screen.
     */
    public void clientTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        if (f_91080_ != null) drawScreen(mouseX, mouseY);
    }

    /** What the open screen draws with the mouse at x, y; empty with no screen. */
    public List<String> drawScreen(int mouseX, int mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        GuiGraphics g = new GuiGraphics(width, height);
        if (f_91080_ != null) f_91080_.m_88315_(g, mouseX, mouseY, 0f);
        return g.drawn();
    }

    /** What a frame draws of the world: each entity the player would see, through its type's renderer. */
    public List<String> drawWorld() {
        GuiGraphics g = new GuiGraphics(width, height);
        for (Entity e : f_91073_.m_104735_()) {
            if (e == f_91074_ || !e.m_6783_(e.m_20280_(f_91074_))) continue;
            GuiGraphics.record(String.format(Locale.ROOT, "entity #%d %s at %.1f %.1f %.1f", e.m_19879_(),
                    e.m_6095_().m_20676_().getString(), e.m_20185_(), e.m_20186_(), e.m_20189_()));
            render(e);
        }
        return g.drawn();
    }

    /** Draws the entity through its type's renderer, as the game's entity render dispatcher does. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> void render(T entity) {
        EntityRenderer<T> renderer = (EntityRenderer<T>) renderers.get(entity.m_6095_());
        if (renderer != null) renderer.render(entity);
    }

    /** What the HUD overlays draw. */
    public List<String> drawHud() {
        GuiGraphics g = new GuiGraphics(width, height);
        ForgeGui gui = new ForgeGui();
        overlays.values().forEach(o -> o.render(gui, g, 0f, width, height));
        return g.drawn();
    }
}
