// Stand-in for Minecraft's ItemStack: one item held or worn.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;

import org.jspecify.annotations.Nullable;

/**
 * No stack count or own components, unlike Minecraft's ItemStack.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return item == Items.AIR;
    }

    public Item getItem() {
        return item;
    }

    public <T> @Nullable T get(DataComponentType<T> type) {
        return item.get(type);
    }
}
