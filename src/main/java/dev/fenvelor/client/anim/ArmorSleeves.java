package dev.fenvelor.client.anim;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.fenvelor.client.ClientPlatform;
import dev.fenvelor.client.mixin.HumanoidArmorLayerAccessor;
import dev.fenvelor.client.mixin.RenderLayersAccessor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

import org.jspecify.annotations.Nullable;

/**
 * Draws the chest armour's sleeve over the first-person arms of {@link FirstPersonHands}, when PunchyFM is
 * loaded and its {@code renderArmorArmsFP} setting is on.
 */
final class ArmorSleeves {

    private static final boolean PUNCHY = ClientPlatform.isModLoaded("punchy");

    /** Vertical offset applied before drawing the sleeve layer, 3/16 of a block. */
    private static final float SLEEVE_SHIFT = 3 / 16F;

    /**
     * PunchyFM's {@code renderArmorArmsFP}, cached so the config file isn't parsed every frame. True until
     * the file says otherwise.
     */
    private static boolean punchySleeves = true;
    /**
     * Starts at 0, so the first call to wanted() always reads the config.
     */
    private static long checkedAt;
    /**
     * The config file's last-modified time when it was last read, so it is reparsed only when it changes.
     * {@link Long#MIN_VALUE} stands for "never read".
     */
    private static long fileStamp = Long.MIN_VALUE;

    private ArmorSleeves() {
    }

    /**
     * Whether to draw: PunchyFM loaded and its setting on. The config is checked at most once a second.
     */
    private static boolean wanted() {
        if (!PUNCHY) {
            return false;
        }
        long now = System.currentTimeMillis();
        // At most one read a second: a check at 5000 ms means the next read comes at 6001 ms or
        // later. Each read costs only a timestamp unless the file changed.
        if (now - checkedAt > 1000) {
            checkedAt = now;
            readPunchySetting();
        }
        return punchySleeves;
    }

    /**
     * Reparses the config only when {@link #fileStamp} says it changed. A missing or unreadable file, or a
     * missing or non-boolean setting, counts as true.
     */
    private static void readPunchySetting() {
        Path file = ClientPlatform.configDir().resolve("punchy").resolve("punchy_config.json");
        try {
            // A missing file gives stamp 0. It is handled once, then skipped until the file
            // appears.
            long stamp = Files.exists(file) ? Files.getLastModifiedTime(file).toMillis() : 0;
            if (stamp == fileStamp) {
                return;
            }
            // Stored before parsing, so a file that fails to parse is not retried until its
            // timestamp changes; the catch leaves the default in place. If the timestamp itself
            // can't be read, nothing is stored and the next check tries again.
            fileStamp = stamp;
            punchySleeves = true; // default unless the file says otherwise
            if (stamp != 0) {
                JsonElement json = JsonParser.parseString(Files.readString(file));
                JsonElement setting = json.isJsonObject() ? json.getAsJsonObject().get("renderArmorArmsFP") : null;
                if (setting != null && setting.isJsonPrimitive() && setting.getAsJsonPrimitive().isBoolean()) {
                    punchySleeves = setting.getAsBoolean();
                }
            }
        } catch (IOException | RuntimeException e) {
            // Unreadable, possibly mid-write: fall back to the default without logging every check.
            punchySleeves = true;
        }
    }

    /** The armour layer found on {@link #layersOf}, or {@code null}. */
    private static @Nullable HumanoidArmorLayerAccessor armorLayer;

    /** The renderer {@link #armorLayer} was looked up from. */
    private static @Nullable Object layersOf;

    /** Finds the first armour layer among the renderer's layers, cached per renderer. */
    private static @Nullable HumanoidArmorLayerAccessor armorLayer(Object renderer) {
        // Compared by identity, and only one renderer is cached: a different renderer rescans its
        // layers and replaces the cache.
        if (renderer != layersOf) {
            layersOf = renderer;
            // Cleared before the scan, so a renderer with no armour layer caches null until the
            // renderer changes.
            armorLayer = null;
            for (Object layer : ((RenderLayersAccessor) renderer).fenvelor$layers()) {
                if (layer instanceof HumanoidArmorLayerAccessor accessor) {
                    armorLayer = accessor;
                    break;
                }
            }
        }
        return armorLayer;
    }

    /** One-arm models, indexed by slim or wide skin and right or left arm. */
    private static final @Nullable ArmModel[] MODELS = new ArmModel[4];

    /** The model set {@link #MODELS} were baked from; a reload clears them. */
    private static @Nullable EntityModelSet bakedFrom;

    /**
     * Draws the chest armour's sleeve over one first-person arm, if the chest item is equippable armour
     * and the renderer has an armour layer.
     */
    static void submit(PoseStack poseStack, SubmitNodeCollector collector, Object renderer, ItemStack chest,
            boolean slim, int light, boolean right) {
        if (!wanted() || !HumanoidArmorLayer.shouldRender(chest, EquipmentSlot.CHEST)) {
            return;
        }
        HumanoidArmorLayerAccessor layer = armorLayer(renderer);
        Equippable equippable = chest.get(DataComponents.EQUIPPABLE);
        // With no asset id there is no equipment asset to draw.
        if (layer == null || equippable == null || equippable.assetId().isEmpty()) {
            return;
        }
        EquipmentLayerRenderer equipment = layer.fenvelor$equipmentRenderer();
        // The push/pop pair keeps the shift local to this sleeve; the arm's own pose below it is
        // unchanged afterwards.
        poseStack.pushPose();
        poseStack.translate(0.0F, SLEEVE_SHIFT, 0.0F);
        equipment.renderLayers(
                EquipmentClientInfo.LayerType.HUMANOID,
                equippable.assetId().get(),
                model(slim, right),
                chest,
                chest,
                poseStack,
                collector,
                light,
                0);
        poseStack.popPose();
    }

    /**
     * The cached one-arm model for this skin type and side, baked from the chest armour layer and rebaked
     * when the entity models reload.
     */
    private static ArmModel model(boolean slim, boolean right) {
        EntityModelSet models = Minecraft.getInstance().getEntityModels();
        // Compared by identity: a reload yields a new set, and any model baked from the old one
        // must not be reused.
        if (models != bakedFrom) {
            // The models were reloaded: drop everything baked from the old set.
            bakedFrom = models;
            Arrays.fill(MODELS, null);
        }
        // Index layout: wide right 0, wide left 1, slim right 2, slim left 3.
        int i = (slim ? 2 : 0) + (right ? 0 : 1);
        ArmModel model = MODELS[i];
        if (model == null) {
            // Baked lazily, once per slot after each reload.
            ModelPart root = models.bakeLayer((slim ? ModelLayers.PLAYER_SLIM_ARMOR : ModelLayers.PLAYER_ARMOR).chest());
            model = new ArmModel(new HumanoidModel<>(root), right);
            MODELS[i] = model;
        }
        return model;
    }

    /** The chest armour model reduced to a single arm. */
    private static final class ArmModel extends Model<Object> {

        private final ModelPart arm;
        private final boolean right;

        ArmModel(HumanoidModel<?> armour, boolean right) {
            this(right ? armour.rightArm : armour.leftArm, right, armour);
        }

        /**
         * A separate constructor, so the arm part can be picked before the super call, which has
         * to come first.
         */
        private ArmModel(ModelPart arm, boolean right, HumanoidModel<?> armour) {
            // A root holding only the arm, under its side's part name; render types come from the armour model.
            super(new ModelPart(List.of(), Map.of(right ? "right_arm" : "left_arm", arm)), armour::renderType);
            this.arm = arm;
            this.right = right;
        }

        @Override
        public void setupAnim(Object state) {
            // Starts from the baked pose every time, so nothing from earlier setup carries over.
            resetPose();
            // 0.1 rad (about 5.7°) about Z, with opposite signs on the two sides.
            this.arm.zRot = this.right ? 0.1F : -0.1F;
        }
    }
}
