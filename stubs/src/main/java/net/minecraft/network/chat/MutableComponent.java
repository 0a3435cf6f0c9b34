// Stand-in for Minecraft's MutableComponent: a component with more appended to it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

import net.minecraft.locale.Language;

import org.jspecify.annotations.Nullable;

public final class MutableComponent implements Component {
    /** The literal text, or the fallback of a translation. */
    private final String text;
    private final @Nullable String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(resolve());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    private String resolve() {
        String pattern = key == null ? null : Language.get(key);
        if (pattern == null) return text;
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        try {
            // String.format accepts every Java conversion here; the game's own parser takes only
            // %s, %1$s style and %%.
            return String.format(Locale.ROOT, pattern, resolved);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
