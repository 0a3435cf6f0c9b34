/*
 * Drives one or two Scripted games through ./play commands to check how parkour states pass
 * between players and what the server does with them. Sync lines are picked out of the printed
 * output by their "sync" prefix and compared exactly, so their order and payload text matter. The
 * later tests set a server player's state directly through ParkourStateHolder, then tick the
 * server to check fall distance, health, pose and edge handling without any client input.
 */
package dev.fenvelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenvelor.api.FenvelorApi;
import dev.fenvelor.client.FenvelorClient;
import dev.fenvelor.network.ParkourSyncPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class MultiplayerTest {
    /**
     * Builds a floor and a wall along x=2, puts the player beside it, sprints for ten ticks and
     * then jumps while sprinting. Each test using it expects a WALL_RUN against the east wall.
     */
    private static final String[] WALL_RUN = {"fill -10 0 -10 10 0 30", "fill 2 1 0 2 6 30", "player 1.6 1 2 -5",
        "hold forward sprint", "tick 10", "hold forward sprint jump", "tick 3"};

    private static List<String> starting(List<String> lines, String prefix) {
        return lines.stream().filter(line -> line.startsWith(prefix)).toList();
    }

    @Test
    void aRunnersStatesReachTheServerAndEveryWatcherButTheRunner() {
        Scripted game = Scripted.start("fabric");
        // The watcher "other" is placed first so that the runner's state changes have somebody to
        // be sent to.
        game.run("other -3 1 5", "tick");
        List<String> lines = new ArrayList<>(game.run(WALL_RUN));
        assertEquals(ParkourState.WALL_RUN, FenvelorApi.state(game.game.serverPlayer()));
        // With all keys released, 60 ticks let the wall run end, which produces the second sync
        // with state NONE.
        lines.addAll(game.run("hold", "tick 60"));
        int id = game.player().getId();
        // Exactly two syncs reach "other", one for the start of the run and one for its end. The
        // runner itself is never sent its own state.
        assertEquals(List.of("sync other ParkourSyncPayload[entityId=" + id + ", state=WALL_RUN, wall=east, variant=0]",
                "sync other ParkourSyncPayload[entityId=" + id + ", state=NONE, wall=null, variant=0]"), starting(lines, "sync"));
    }

    @Test
    void aWatcherSeesTheOthersStateAndOnlyAMoveInProgressIsSentToANewWatcher() {
        Scripted game = Scripted.start("neoforge");
        // The other player arrives while idle, which produces no sync line.
        assertTrue(starting(game.run("other -3 1 5", "tick"), "sync").isEmpty());
        game.run("other-state LEDGE_HANG north 1", "tick");
        assertEquals(ParkourState.LEDGE_HANG, FenvelorApi.state(game.game.otherRemote()));
        assertEquals(Direction.NORTH, FenvelorApi.wall(game.game.otherRemote()));
        assertEquals(1, FenvelorApi.variant(game.game.otherRemote()));

        // The second game finishes the wall run before "other" joins, so the one sync that watcher
        // receives is the move already in progress.
        Scripted joining = Scripted.start("neoforge");
        joining.run(WALL_RUN);
        assertEquals(List.of("sync other ParkourSyncPayload[entityId=" + joining.player().getId() + ", state=WALL_RUN, wall=east, variant=0]"),
                starting(joining.run("other -3 1 5"), "sync"));
    }

    @Test
    void noChannelNoPayloadAndSyncsNeverOverwriteTheLocalPlayer() {
        Scripted game = Scripted.start("neoforge");
        ServerPlayer vanilla = new ServerPlayer(game.game.server.overworld(), "vanilla");
        List<Object> received = new ArrayList<>();
        // Outgoing packets on this plain Connection are collected in received. No Fenvelor channel
        // is registered on it, so the list stays empty through the whole wall run.
        vanilla.connection = new ServerGamePacketListenerImpl(new Connection(false, game.game.server::execute, received::add));
        game.game.server.placeNewPlayer(vanilla);
        game.run("other -3 1 5");
        game.run(WALL_RUN);
        assertTrue(received.isEmpty());

        // The first sync names the local player's own id and the second names an id with no
        // entity. Neither may change the local state away from WALL_RUN.
        FenvelorClient.onSync(new ParkourSyncPayload(game.player().getId(), ParkourState.ROLL, null, 0));
        FenvelorClient.onSync(new ParkourSyncPayload(12345, ParkourState.ROLL, null, 0));
        assertEquals(ParkourState.WALL_RUN, game.state());

        // After Connection.reset the client's run ends in NONE while the server still holds
        // WALL_RUN, so the end of the run never reaches the server.
        Connection.reset();
        game.run("hold", "tick 60");
        assertEquals(ParkourState.NONE, game.state());
        assertEquals(ParkourState.WALL_RUN, FenvelorApi.state(game.game.serverPlayer()));
    }

    private static ServerPlayer serverPlayerIn(Scripted game, ParkourState state) {
        // Builds a wall at x=2 that reaches y 60, puts the player at height 20 beside it facing
        // yaw 90, and forces the server-side state against the east wall.
        game.run("fill -10 0 -10 10 0 30", "fill 2 1 -10 2 60 30", "player 1.7 20 0 90");
        ServerPlayer player = game.game.serverPlayer();
        ((ParkourStateHolder) player).fenvelor$setState(state, Direction.EAST);
        return player;
    }

    @Test
    void grippingAWallResetsTheFallAndAWallSlideBleedsItAndScrapes() {
        Scripted game = Scripted.start("neoforge");
        ServerPlayer player = serverPlayerIn(game, ParkourState.WALL_CLIMB);
        player.fallDistance = 5;
        game.game.server.tickServer();
        // One server tick in WALL_CLIMB clears the fall distance that was set to 5.
        assertEquals(0.0, player.fallDistance);

        ((ParkourStateHolder) player).fenvelor$setState(ParkourState.WALL_SLIDE, Direction.EAST);
        // Sixty calls each lower y by 0.3, 18 blocks in all, with a server tick after every call.
        for (int tick = 1; tick <= 60; tick++) {
            player.doCheckFallDamage(1.7, 20 - 0.3 * tick, 0, 90, false);
            game.game.server.tickServer();
        }
        // The slide bleeds the fall to 0.6 of 18, which is 10.8 blocks, and the scraping costs
        // exactly 2 health from the full 20.
        assertEquals(18.0F, player.getHealth());
        assertEquals(18 * 0.6, player.fallDistance, 1.0E-6);
    }

    @Test
    void slidesAndRollsLieLowAndSlidesLeaveEdges() {
        Scripted game = Scripted.start("neoforge");
        ServerPlayer player = serverPlayerIn(game, ParkourState.SLIDE);
        // In SLIDE on the ground with shift held, the pose is SWIMMING. A move of 23 along z, from
        // 9.5 to 32.5, is not held back at the floor's end.
        player.setPos(0, 1, 9.5);
        player.setOnGround(true);
        player.setShiftKeyDown(true);
        game.game.server.tickServer();
        assertEquals(Pose.SWIMMING, player.getPose());
        player.move(MoverType.SELF, new Vec3(0, -0.1, 23));
        assertTrue(player.getZ() > 32);

        ((ParkourStateHolder) player).fenvelor$setState(ParkourState.NONE, null);
        player.setPos(0, 1, 9.5);
        player.setOnGround(true);
        game.game.server.tickServer();
        // Without a state the same shift only crouches, and sneaking stops the player short of z
        // 31.4 at the edge of the floor.
        assertEquals(Pose.CROUCHING, player.getPose());
        player.move(MoverType.SELF, new Vec3(0, -0.1, 23));
        assertTrue(player.getZ() < 31.4);
    }

    @Test
    void aRollTakesNineBlocksOffTheFall() {
        Scripted game = Scripted.start("neoforge");
        // A plain 12-block drop from y 13 onto the floor costs 9 health, leaving 11, and produces
        // a HARD_LANDING.
        List<String> plain = game.run("fill -10 0 -10 10 0 30", "player 0 13 0 0", "tick 25");
        assertEquals(11.0F, game.game.serverPlayer().getHealth());
        assertTrue(plain.stream().anyMatch(line -> line.contains("state HARD_LANDING")));

        Scripted rolled = Scripted.start("neoforge");
        // Holding shift after 16 ticks of the same fall readies a roll, which takes the whole 9
        // off and leaves full health.
        rolled.run("fill -10 0 -10 10 0 30", "player 0 13 0 0", "tick 16", "hold shift", "tick 9");
        assertEquals(20.0F, rolled.game.serverPlayer().getHealth());
    }
}
