// Stand-in for Minecraft's DataComponentType: the key of a component an item carries.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
