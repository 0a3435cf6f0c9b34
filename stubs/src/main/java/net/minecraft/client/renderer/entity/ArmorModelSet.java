// Stand-in for Minecraft's ArmorModelSet: one thing per armour piece.
package net.minecraft.client.renderer.entity;

public record ArmorModelSet<T>(T head, T chest, T legs, T feet) {
}
