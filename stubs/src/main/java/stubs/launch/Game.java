// Stand-in for the launch the mod loaders do (Fabric Loader or NeoForge's FML), and for the game it
// starts: one client with its local player, an integrated server, and a second player on request.
package stubs.launch;

import com.github.exopandora.shouldersurfing.client.ShoulderSurfingImpl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.terraformersmc.modmenu.ModMenu;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.tr7zw.firstperson.api.FirstPersonAPI;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforgespi.language.IModInfo;

import org.jspecify.annotations.Nullable;

import traben.entity_model_features.EMFAnimationApi;

/**
 * Each start clears the static state shared between games (Connection tables, Fabric events, the
 * NeoForge bus, the mod APIs' state) and sets a new ModList and game folder, so a second Game
 * replaces what an earlier one relied on; after start, placePlayer, fill, joinOther and tick drive
 * the world.
 */
public final class Game {
    public static final String PLAYER = "player";
    public static final String OTHER = "other";
    /** The version the stand-ins report. */
    private static final String STAND_IN = "stand-in";

    public final String loader;
    public final String modId;
    public final Minecraft minecraft;
    public final IntegratedServer server;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final ServerPlayer serverPlayer;
    private @Nullable ModContainer container;
    private @Nullable ServerPlayer otherServer;
    private @Nullable ClientPacketListener otherConnection;
    private @Nullable RemotePlayer otherRemote;
    private int ticks;

    private record Mod(String getModId, String getVersion) implements IModInfo {
    }

    /**
     * Loads the mod on {@code loader} ("fabric" or "neoforge") with the optional mods reported as
     * loaded, then joins a new world. The mixins are already in place: the agent applied the configs
     * that the same loader's metadata names.
     */
    public static Game start(String loader, Path gameDir, List<String> optionalMods) throws ReflectiveOperationException {
        return new Game(loader, gameDir, optionalMods);
    }

    private Game(String loader, Path gameDir, List<String> optionalMods) throws ReflectiveOperationException {
        this.loader = loader;
        Connection.reset();
        ClientTickEvents.END_CLIENT_TICK.clear();
        EntityTrackingEvents.START_TRACKING.clear();
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        FirstPersonAPI.reset();
        EMFAnimationApi.reset();
        // Vanilla registers its items at bootstrap.
        Items.AIR.getClass();

        Map<String, String> mod = loader.equals("fabric") ? fabricMod() : ModMetadata.tomlTables("mods").get(0);
        this.modId = mod.get("modId");
        List<IModInfo> mods = new ArrayList<>();
        mods.add(new Mod("minecraft", STAND_IN));
        mods.addAll(loader.equals("fabric")
                ? List.of(new Mod("fabricloader", STAND_IN), new Mod("fabric-api", STAND_IN), new Mod("modmenu", STAND_IN))
                : List.of(new Mod("neoforge", STAND_IN)));
        mods.add(new Mod(modId, mod.get("version")));
        for (String optional : optionalMods) mods.add(new Mod(optional, STAND_IN));
        ModList.of(mods);
        FMLPaths.loadAbsolutePaths(gameDir);
        Language.load(mods.stream().map(IModInfo::getModId).toList());
        if (optionalMods.contains("shouldersurfing")) ShoulderSurfingImpl.init();

        this.minecraft = new Minecraft(gameDir.toFile());
        this.server = new IntegratedServer(blocks);
        if (loader.equals("fabric")) {
            startFabric();
        } else {
            startNeoForge(new Mod(modId, mod.get("version")));
        }
        for (KeyMapping mapping : minecraft.options.keyMappings) {
            mapping.setDown(false);
            while (mapping.consumeClick()) {
                // a click left over from an earlier game
            }
        }

        this.serverPlayer = new ServerPlayer(server.overworld(), PLAYER);
        ClientLevel level = new ClientLevel(minecraft, blocks);
        Connection connection = new Connection(true, server::execute, payload -> {
            minecraft.show("sync " + PLAYER + " " + payload);
            Connection.receive(payload);
        });
        serverPlayer.connection = new ServerGamePacketListenerImpl(connection);
        ClientPacketListener listener = new ClientPacketListener(connection, serverPlayer, server::execute);
        LocalPlayer player = new LocalPlayer(minecraft, level, listener, PLAYER);
        // The client copy takes the server player's id, which Minecraft would send in the login
        // packet, so an id found in either level names the same player.
        player.setId(serverPlayer.getId());
        minecraft.setLevel(level, listener, player);
        server.placeNewPlayer(serverPlayer);
    }

    private static Map<String, String> fabricMod() {
        JsonObject meta = ModMetadata.fabric();
        return Map.of("modId", meta.get("id").getAsString(), "version", meta.get("version").getAsString());
    }

    /** Fabric Loader: the entry points in order, and Fabric API's hooks into the game. */
    private void startFabric() throws ReflectiveOperationException {
        JsonObject entrypoints = ModMetadata.fabric().getAsJsonObject("entrypoints");
        for (Object main : instances(entrypoints, "main")) ((ModInitializer) main).onInitialize();
        for (Object client : instances(entrypoints, "client")) ((ClientModInitializer) client).onInitializeClient();
        Map<String, ModMenuApi> modMenu = new HashMap<>();
        for (Object api : instances(entrypoints, "modmenu")) modMenu.put(modId, (ModMenuApi) api);
        ModMenu.onInitializeClient(modMenu);
        minecraft.endTickHooks.add(() -> ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft));
        server.startTrackingHooks.add((tracked, watcher) -> EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(tracked, watcher));
    }

    private static List<Object> instances(JsonObject entrypoints, String key) throws ReflectiveOperationException {
        List<Object> instances = new ArrayList<>();
        if (entrypoints.has(key)) {
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                instances.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
            }
        }
        return instances;
    }

    /** FML: the @Mod class built with its mod bus, the registration events, and NeoForge's hooks. */
    private void startNeoForge(IModInfo info) throws ReflectiveOperationException {
        IEventBus modBus = BusBuilder.builder().build();
        container = new ModContainer(info);
        // Only this (IEventBus, ModContainer, Dist) constructor is tried; FML also builds @Mod
        // classes whose constructors take fewer or other of its allowed arguments.
        Class.forName(ModMetadata.modClass(modId)).getDeclaredConstructor(IEventBus.class, ModContainer.class, Dist.class)
                .newInstance(modBus, container, Dist.CLIENT);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
        minecraft.endTickHooks.add(() -> NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()));
        server.startTrackingHooks.add((tracked, watcher) -> NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(watcher, tracked)));
    }

    public @Nullable ModContainer container() {
        return container;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public @Nullable RemotePlayer otherRemote() {
        return otherRemote;
    }

    public @Nullable ClientPacketListener otherConnection() {
        return otherConnection;
    }

    public int ticks() {
        return ticks;
    }

    public void fill(int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                    server.overworld().setBlock(new BlockPos(x, y, z), state);
                }
            }
        }
    }

    /** Puts the local player's feet there, at rest, on both sides. */
    public void placePlayer(double x, double y, double z, float yaw) {
        LocalPlayer player = minecraft.player;
        player.setPos(x, y, z);
        player.setYRot(yaw);
        player.yBodyRot = yaw;
        player.setOldPos();
        player.resetFallDistance();
        boolean grounded = !player.level().noCollision(player, player.getBoundingBox().move(0.0, -1.0E-3, 0.0));
        // Grounded when the box lowered by 0.001 would hit a block; the resting speed below is
        // vanilla's 0.08 gravity after its 0.98 drag, 0.08 × 0.98 = 0.0784.
        player.setOnGround(grounded);
        // Standing still, gravity still pulls into the ground each tick, as in vanilla.
        player.setDeltaMovement(0.0, grounded ? -0.0784 : 0.0, 0.0);
        serverPlayer.setPos(x, y, z);
        serverPlayer.setYRot(yaw);
        serverPlayer.setOldPos();
        serverPlayer.resetFallDistance();
        serverPlayer.setOnGround(grounded);
    }

    /** A second player with the mod joins there; it and the local player track each other. */
    public void joinOther(double x, double y, double z) {
        if (otherServer != null) throw new IllegalStateException("the other player is already here");
        otherServer = new ServerPlayer(server.overworld(), OTHER);
        otherServer.setPos(x, y, z);
        // No client runs for this player: payloads sent to it are only shown and never received,
        // unlike the local player's connection.
        Connection connection = new Connection(true, server::execute, payload -> minecraft.show("sync " + OTHER + " " + payload));
        otherServer.connection = new ServerGamePacketListenerImpl(connection);
        otherConnection = new ClientPacketListener(connection, otherServer, server::execute);
        otherRemote = new RemotePlayer(minecraft.level, OTHER);
        otherRemote.setId(otherServer.getId());
        otherRemote.setPos(x, y, z);
        otherRemote.setOldPos();
        minecraft.level.addEntity(otherRemote);
        server.placeNewPlayer(otherServer);
    }

    /** A client tick, then a server tick; then the client sees the other player where the server has it. */
    public void tick() {
        minecraft.tick();
        server.tickServer();
        if (otherRemote != null) {
            // Copied straight from the server each tick, without the movement packets and
            // interpolation a real client uses.
            otherRemote.setPos(otherServer.position());
            otherRemote.setYRot(otherServer.getYRot());
        }
        ticks++;
    }
}
