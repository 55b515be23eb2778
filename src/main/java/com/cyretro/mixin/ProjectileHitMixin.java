/*
 * When a moving projectile owned by a player hits a phantom in the class_1937.field_25181 world,
 * this marks that phantom and nearby phantoms aggressive at the current tick, then passes the
 * player to each one's method_5980. PhantomEntityMixin reads these marks back through
 * isPhantomAggressive.
 */
package com.cyretro.mixin;

import com.cyretro.CyreTro;
import com.cyretro.PhantomAggressionTracker;

import net.minecraft.class_1297;
import net.minecraft.class_1593;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1937;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1665.class)
public class ProjectileHitMixin {

    @Inject(method = "onEntityHit", at = @At("HEAD"))
    private void onEntityHit(class_3966 entityHitResult, CallbackInfo ci) {
        // The injection is not cancellable, so the original hit handling still runs after this
        // code.
        class_1665 projectile = (class_1665) (Object) this;
        class_1297 hitEntity = entityHitResult.method_17782();

        if (hitEntity instanceof class_1593 phantom) {
            class_1937 world = phantom.method_37908();
            if (world != null && world.method_27983().equals(class_1937.field_25181)) {
                // A null owner or a non-player owner fails the instanceof check below. The 0.1
                // limit on squared velocity means a speed above about 0.316.
                class_1297 owner = projectile.method_24921();

                // Squared velocity threshold filters out resting projectiles
                if (owner instanceof class_1657 player && projectile.method_18798().method_1027() > 0.1) {
                    CyreTro.LOGGER.info("Phantom {} hit by damaging projectile from player {}",
                            phantom.method_5667(), player.method_5477().getString());

                    // The tick is read once, so the hit phantom and every nearby phantom get the
                    // same mark time.
                    long currentTick = world.method_8510();
                    PhantomAggressionTracker.markPhantomAggressive(phantom.method_5667(), currentTick);
                    phantom.method_5980(player);
                    // Spread aggression to other phantoms within 30 blocks
                    // The filter leaves out the hit phantom, which was already marked and given
                    // the player above.
                    for (class_1593 nearbyPhantom : world.method_8390(
                            class_1593.class,
                            phantom.method_5829().method_1014(30.0D),
                            p -> p != phantom)) {
                        PhantomAggressionTracker.markPhantomAggressive(nearbyPhantom.method_5667(), currentTick);
                        nearbyPhantom.method_5980(player);
                    }

                }
            }
        }
    }
}
