// The ./play console: starts the game on a loader stand-in (Game) and runs commands from standard
// input, one a line. It also acts as another mod using the mod's API (takeover, api) and as the
// second player's game (other-state), reaching the mod by reflection as such callers would.
package stubs.launch;

import com.github.exopandora.shouldersurfing.client.ShoulderSurfingImpl;
import com.terraformersmc.modmenu.ModMenu;

import dev.tr7zw.firstperson.api.FirstPersonAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import traben.entity_model_features.EMFAnimationApi;

public final class Play {
    private static final String API = "dev.fenvelor.api.FenvelorApi";
    private static final String CLIENT_API = "dev.fenvelor.api.client.FenvelorClientApi";
    private static boolean takeover;
    private static boolean takeoverRegistered;

    private final Game game;
    private final PrintStream out;

    public Play(Game game, PrintStream out) {
        this.game = game;
        this.out = out;
    }

    /** Arguments: the loader, then the optional mods to report as loaded. */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) throw new IllegalArgumentException("usage: play fabric|neoforge [MOD_ID...]");
        Game game = Game.start(args[0], Path.of("run"), Arrays.asList(args).subList(1, args.length));
        Play play = new Play(game, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) play.run(line);
    }

    /** Runs one command line; a bad one prints {@code error: ...} and the run goes on. */
    public void run(String line) {
        int comment = line.indexOf('#');
        String[] words = (comment < 0 ? line : line.substring(0, comment)).trim().split("\\s+");
        if (words[0].isEmpty()) return;
        try {
            command(words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Exception | LinkageError e) {
            out.println("error: " + (e.getMessage() == null ? e : e.getMessage()));
        }
        for (String shown : game.minecraft.takeShown()) out.println(shown);
        out.flush();
    }

    private void command(String name, String[] args) throws ReflectiveOperationException {
        Minecraft minecraft = game.minecraft;
        LocalPlayer player = minecraft.player;
        switch (name) {
            case "fill" -> game.fill(i(args, 0), i(args, 1), i(args, 2), i(args, 3), i(args, 4), i(args, 5), Blocks.STONE.defaultBlockState());
            case "player" -> game.placePlayer(d(args, 0), d(args, 1), d(args, 2), (float) d(args, 3));
            case "hold" -> hold(minecraft.options, args);
            case "press" -> key(minecraft.options, word(args, 0)).click();
            case "tick" -> {
                int count = args.length == 0 ? 1 : i(args, 0);
                for (int t = 0; t < count; t++) {
                    game.tick();
                    out.println(status());
                    for (String shown : minecraft.takeShown()) out.println(shown);
                }
            }
            case "other" -> game.joinOther(d(args, 0), d(args, 1), d(args, 2));
            case "other-state" -> otherState(args);
            case "equip" -> equip(player, word(args, 0), word(args, 1));
            case "render" -> render();
            case "modmenu" -> {
                if (!game.loader.equals("fabric")) throw new IllegalStateException("Mod Menu runs on fabric");
                if (!ModMenu.openConfigScreen(game.modId)) throw new IllegalStateException("no settings screen for " + game.modId);
            }
            case "mods" -> {
                if (game.container() == null) throw new IllegalStateException("NeoForge's mod list runs on neoforge");
                IConfigScreenFactory factory = game.container().getCustomExtension(IConfigScreenFactory.class)
                        .orElseThrow(() -> new IllegalStateException("no settings screen for " + game.container().getModId()));
                minecraft.gui.setScreen(factory.createScreen(game.container(), minecraft.gui.screen()));
            }
            case "screen" -> {
                Screen screen = minecraft.gui.screen();
                out.println(screen == null ? "screen none" : "screen " + screen.getTitle().getString());
                if (screen != null) for (AbstractWidget widget : screen.widgets()) out.println("  " + widget.getMessage().getString());
            }
            case "set" -> set(String.join(" ", Arrays.copyOf(args, args.length - 1)), word(args, args.length - 1));
            case "click" -> widget(String.join(" ", args)).onClick();
            case "close" -> screen().keyPressedEscape();
            case "takeover" -> takeover(word(args, 0));
            case "api" -> {
                out.println(apiLine(player));
                if (game.otherRemote() != null) out.println(apiLine(game.otherRemote()));
                out.printf(Locale.ROOT, "api momentum %.3f speed %.3f%n", (float) call(CLIENT_API, "momentum"), (float) call(CLIENT_API, "speedMultiplier"));
            }
            default -> throw new IllegalArgumentException("unknown command " + name);
        }
    }

    private String status() throws ReflectiveOperationException {
        LocalPlayer p = game.minecraft.player;
        return String.format(Locale.ROOT, "tick %d pos %.3f %.3f %.3f vel %.3f %.3f %.3f ground %s state %s wall %s variant %d momentum %.3f speed %.3f health %.1f pose %s",
                game.ticks(), p.getX(), p.getY(), p.getZ(), p.getDeltaMovement().x, p.getDeltaMovement().y, p.getDeltaMovement().z,
                p.onGround(), call(API, "state", p), call(API, "wall", p), (int) call(API, "variant", p),
                (float) call(CLIENT_API, "momentum"), (float) call(CLIENT_API, "speedMultiplier"),
                game.serverPlayer().getHealth(), game.serverPlayer().getPose());
    }

    private String apiLine(Player player) throws ReflectiveOperationException {
        return "api " + player.getName() + " state " + call(API, "state", player) + " wall " + call(API, "wall", player)
                + " variant " + call(API, "variant", player) + " start " + call(API, "stateStartTick", player);
    }

    /** A static method of the mod's API; the player argument is passed as a Player. */
    private static Object call(String type, String method, Object... args) throws ReflectiveOperationException {
        Class<?>[] types = args.length == 0 ? new Class<?>[0] : new Class<?>[]{Player.class};
        return Class.forName(type).getMethod(method, types).invoke(null, args);
    }

    private static void hold(Options options, String[] keys) {
        Map<String, KeyMapping> byName = Map.of("forward", options.keyUp, "backward", options.keyDown, "left", options.keyLeft,
                "right", options.keyRight, "jump", options.keyJump, "shift", options.keyShift, "sprint", options.keySprint);
        for (String key : keys) {
            if (!byName.containsKey(key)) throw new IllegalArgumentException("unknown key " + key + ": " + byName.keySet());
        }
        byName.forEach((key, mapping) -> mapping.setDown(Arrays.asList(keys).contains(key)));
    }

    /** attack and use, or a key mapping a mod registered, by the last part of its name. */
    private static KeyMapping key(Options options, String name) {
        if (name.equals("attack")) return options.keyAttack;
        if (name.equals("use")) return options.keyUse;
        return options.keyMappings.stream().filter(k -> k.getName().endsWith("." + name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no key mapping " + name));
    }

    /** The second player's game sends the state, as the mod there would. */
    private void otherState(String[] args) throws ReflectiveOperationException {
        if (game.otherConnection() == null) throw new IllegalStateException("no other player: use other X Y Z");
        Class<?> states = Class.forName("dev.fenvelor.ParkourState");
        Object state = states.getMethod("valueOf", String.class).invoke(null, word(args, 0).toUpperCase(Locale.ROOT));
        Direction wall = args.length > 1 && !args[1].equals("none") ? Direction.byName(args[1]) : null;
        int variant = args.length > 2 ? i(args, 2) : 0;
        Object payload = Class.forName("dev.fenvelor.network.ParkourStatePayload").getConstructor(states, Direction.class, int.class)
                .newInstance(state, wall, variant);
        game.otherConnection().send((CustomPacketPayload) payload);
    }

    private static void equip(LocalPlayer player, String slot, String id) {
        Identifier itemId = Identifier.parse(id);
        Item item = BuiltInRegistries.ITEM.getValue(itemId);
        if (item == null && itemId.getNamespace().equals("minecraft")) throw new IllegalArgumentException("unknown item " + id);
        // An item of another mod, registered as that mod would.
        if (item == null) item = Registry.register(BuiltInRegistries.ITEM, itemId, new Item(Map.of()));
        EquipmentSlot equipmentSlot = switch (slot) {
            case "chest" -> EquipmentSlot.CHEST;
            case "hand" -> EquipmentSlot.MAINHAND;
            default -> throw new IllegalArgumentException("unknown slot " + slot + ": chest or hand");
        };
        player.setItemSlot(equipmentSlot, new ItemStack(item));
    }

    /** One frame, then what the optional mods were told during it. */
    private void render() {
        game.minecraft.gameRenderer.render(1.0F);
        ModList mods = ModList.get();
        if (mods.isLoaded("shouldersurfing")) {
            ShoulderSurfingImpl ss = ShoulderSurfingImpl.getInstance();
            game.minecraft.show(String.format(Locale.ROOT, "shouldersurfing yaw %.1f decoupled %s lastMovedYRot %.1f",
                    ss.getCamera().getYRot(), ss.isCameraDecoupled(), ss.getCamera().lastMovedYRot()));
        }
        if (mods.isLoaded("firstperson")) {
            game.minecraft.show("firstperson body " + (FirstPersonAPI.isRenderingPlayer() ? "shown" : "hidden"));
        }
        if (mods.isLoaded("entity_model_features")) {
            for (Entity entity : game.minecraft.level.entitiesForRendering()) {
                game.minecraft.show("emf " + entity.getName() + " vanilla model " + EMFAnimationApi.usesVanillaModel(entity));
            }
        }
    }

    private Screen screen() {
        Screen screen = game.minecraft.gui.screen();
        if (screen == null) throw new IllegalStateException("no screen is open");
        return screen;
    }

    private AbstractWidget widget(String caption) {
        for (AbstractWidget widget : screen().widgets()) {
            String message = widget.getMessage().getString();
            if (message.equalsIgnoreCase(caption) || message.toLowerCase(Locale.ROOT).startsWith(caption.toLowerCase(Locale.ROOT) + ": ")) {
                return widget;
            }
        }
        throw new IllegalArgumentException("no widget " + caption);
    }

    private void set(String caption, String value) {
        if (!(widget(caption) instanceof OptionsList.OptionWidget<?> option)) throw new IllegalArgumentException(caption + " is not a setting");
        set(option.option(), value);
    }

    /** The value whose label reads as given: ON/OFF, or the number shown (2.5 for "2.5 blocks"). */
    private static <T> void set(OptionInstance<T> option, String value) {
        String prefix = option.caption().getString() + ": ";
        for (T candidate : option.values()) {
            String label = option.message(candidate).getString();
            label = label.startsWith(prefix) ? label.substring(prefix.length()) : label;
            String number = label.split("[ %]")[0];
            if (label.equalsIgnoreCase(value) || candidate.toString().equalsIgnoreCase(value) || sameNumber(number, value)) {
                option.set(candidate);
                return;
            }
        }
        throw new IllegalArgumentException("no value " + value + " for " + option.caption().getString());
    }

    private static boolean sameNumber(String a, String b) {
        try {
            return Math.abs(Double.parseDouble(a) - Double.parseDouble(b)) < 1.0E-9;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Another mod's takeover check: on, it takes the local player from the mod. */
    private static void takeover(String onOff) throws ReflectiveOperationException {
        if (!onOff.equals("on") && !onOff.equals("off")) throw new IllegalArgumentException("takeover on or off");
        takeover = onOff.equals("on");
        if (!takeoverRegistered) {
            Predicate<Player> check = p -> takeover && p == Minecraft.getInstance().player;
            Class.forName(API).getMethod("addTakeover", Predicate.class).invoke(null, check);
            takeoverRegistered = true;
        }
    }

    private static String word(String[] args, int index) {
        if (index < 0 || index >= args.length) throw new IllegalArgumentException("missing argument " + (index + 1));
        return args[index];
    }

    private static int i(String[] args, int index) {
        return Integer.parseInt(word(args, index));
    }

    private static double d(String[] args, int index) {
        return Double.parseDouble(word(args, index));
    }
}
