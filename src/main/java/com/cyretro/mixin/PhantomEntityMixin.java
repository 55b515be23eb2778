/*
 * Replaces the result of canTarget at its start with the shared aggression state in
 * PhantomAggressionTracker, keyed by the phantom's method_5667 value.
 */
package com.cyretro.mixin;

import com.cyretro.PhantomAggressionTracker;

import net.minecraft.class_1299;
import net.minecraft.class_1593;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1593.class)
public class PhantomEntityMixin {
    @Inject(at = @At("HEAD"), method = "canTarget", cancellable = true)
    private void canTarget(class_1299<?> type, CallbackInfoReturnable<Boolean> cir) {
        class_1593 phantom = (class_1593)(Object)this;
        // With a null world or any other world key, the original method decides; in the
        // class_1937.field_25181 world, the tracker decides for every entity type.
        if (phantom.method_37908() != null && phantom.method_37908().method_27983().equals(class_1937.field_25181)) {
            cir.setReturnValue(PhantomAggressionTracker.isPhantomAggressive(phantom.method_5667()));
        }
    }
}
