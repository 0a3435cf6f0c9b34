// Stand-in for Minecraft's SoundManager: starts sounds and ticks the tickable ones. There are no
// speakers here: what it plays is shown as lines.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public final class SoundManager {
    private final Consumer<String> show;
    private final List<TickableSoundInstance> ticking = new ArrayList<>();

    public SoundManager(Consumer<String> show) {
        this.show = show;
    }

    public void play(SoundInstance sound) {
        // Only the sound's own volume is checked here, while the game checks it after scaling by
        // the player's volume setting for its source.
        if (sound.getVolume() <= 0.0F && !sound.canStartSilent()) return;
        show.accept(describe("sound", sound));
        if (sound instanceof TickableSoundInstance tickable) ticking.add(tickable);
    }

    public void tick() {
        for (Iterator<TickableSoundInstance> it = ticking.iterator(); it.hasNext(); ) {
            TickableSoundInstance sound = it.next();
            if (!sound.isStopped()) sound.tick();
            if (sound.isStopped()) {
                it.remove();
                show.accept("stopped " + sound.getLocation());
            } else {
                show.accept(describe("playing", sound));
            }
        }
    }

    private static String describe(String what, SoundInstance sound) {
        return String.format(Locale.ROOT, "%s %s volume %.3f pitch %.3f", what, sound.getLocation(), sound.getVolume(), sound.getPitch());
    }
}
