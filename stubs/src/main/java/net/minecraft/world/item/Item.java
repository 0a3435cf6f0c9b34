// Stand-in for Minecraft's Item: an item type with its default components.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;

import org.jspecify.annotations.Nullable;

public class Item {
    private final Map<DataComponentType<?>, Object> components;

    public Item(Map<DataComponentType<?>, Object> components) {
        this.components = components;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }
}
