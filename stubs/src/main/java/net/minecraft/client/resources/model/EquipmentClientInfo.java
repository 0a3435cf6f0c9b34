// Stand-in for Minecraft's EquipmentClientInfo: the kinds of equipment layers.
package net.minecraft.client.resources.model;

public final class EquipmentClientInfo {
    private EquipmentClientInfo() {
    }

    public enum LayerType {
        HUMANOID, HUMANOID_LEGGINGS
    }
}
