// Stand-in for Minecraft's Items: air, and the vanilla chest armour, registered at start.
package net.minecraft.world.item;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.Equippable;

/**
 * Registers only air and six chestplates, each carrying just an equippable component, unlike
 * Minecraft's full item registry.
 */
public final class Items {
    public static final Item AIR = register("air", Map.of());

    static {
        for (String material : new String[]{"leather", "chainmail", "iron", "golden", "diamond", "netherite"}) {
            Identifier asset = Identifier.fromNamespaceAndPath("minecraft", material.equals("golden") ? "gold" : material);
            register(material + "_chestplate", Map.of(DataComponents.EQUIPPABLE,
                    new Equippable(EquipmentSlot.CHEST, Optional.of(new ResourceKey<>(asset)))));
        }
    }

    private Items() {
    }

    private static Item register(String path, Map<net.minecraft.core.component.DataComponentType<?>, Object> components) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("minecraft", path), new Item(components));
    }
}
