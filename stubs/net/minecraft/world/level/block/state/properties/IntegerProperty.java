// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    private final int min;
    private final int max;

    public IntegerProperty(String name, int min, int max) {
        // The range goes unchecked; the game rejects a negative min or a max not above min.
        super(name);
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean allows(Integer value) { return value >= min && value <= max; }
}
