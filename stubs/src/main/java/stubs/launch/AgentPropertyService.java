// Stand-in piece: Mixin's global property store, which the Minecraft mod loaders would otherwise
// provide (their "blackboard"); here a plain map.
package stubs.launch;

import java.util.HashMap;
import java.util.Map;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public final class AgentPropertyService implements IGlobalPropertyService {
    private record Key(String name) implements IPropertyKey {}

    private final Map<IPropertyKey, Object> values = new HashMap<>();

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @Override public synchronized void setProperty(IPropertyKey key, Object value) { values.put(key, value); }
    @SuppressWarnings("unchecked")
    @Override public synchronized <T> T getProperty(IPropertyKey key) { return (T) values.get(key); }
    @Override public <T> T getProperty(IPropertyKey key, T otherwise) {
        T value = getProperty(key);
        return value != null ? value : otherwise;
    }
    @Override public String getPropertyString(IPropertyKey key, String otherwise) {
        Object value = getProperty(key);
        return value != null ? value.toString() : otherwise;
    }
}
