// Stand-in for Minecraft's EquipmentAsset: what an equipment asset id points at.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
