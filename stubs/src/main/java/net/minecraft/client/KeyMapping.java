// Stand-in for Minecraft's KeyMapping: a named key in a category, held down or clicked.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key defaultKey;
    private final Category category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
        this.defaultKey = new InputConstants.Key(keyCode);
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    /** One press and release of the key. */
    public void click() {
        clickCount++;
    }

    /** Takes one queued click, if there is one. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** A heading on the controls screen that key mappings are grouped under. */
    public record Category(Identifier id) {
        private static final List<Category> CATEGORIES = new ArrayList<>();
        public static final Category MOVEMENT = register(Identifier.fromNamespaceAndPath("minecraft", "movement"));
        public static final Category GAMEPLAY = register(Identifier.fromNamespaceAndPath("minecraft", "gameplay"));

        public static Category register(Identifier id) {
            Category category = new Category(id);
            if (CATEGORIES.contains(category)) throw new IllegalArgumentException("Category '" + id + "' is already registered.");
            CATEGORIES.add(category);
            return category;
        }
    }
}
