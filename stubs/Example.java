import java.util.Comparator;
import java.util.List;

import com.cyretro.PhantomAggressionTracker;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1593;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3966;
import net.minecraft.server.MinecraftServer;

/** The example: does the host's part on the stand-ins (server, players, loader, ticks, a hit, an arrow) and prints what the mod did. */
public class Example {
    public static void main(String[] args) {
        MinecraftServer server = new MinecraftServer();
        server.addWorld(class_1937.field_25179, 1);
        class_3218 end = server.addWorld(class_1937.field_25181, 2);
        class_3222 alex = new class_3222(end, "Alex");
        class_3222 sam = new class_3222(end, "Sam");
        alex.method_5808(0, 64, 0, 0, 0);
        sam.method_5808(60, 64, 0, 0, 0);
        end.method_30771(alex);
        end.method_30771(sam);
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);

        List<? extends class_1593> phantoms = List.of();
        while (phantoms.size() < 2 && server.method_3780() < 20 * 600) {
            server.tick();
            phantoms = end.method_18198(class_1299.field_6078, phantom -> true);
        }
        System.out.println("After " + server.method_3780() + " ticks, " + phantoms.size() + " phantoms spawned in the End:");
        print(phantoms);
        class_1593 hit = phantoms.stream().min(Comparator.comparingDouble(alex::method_5858)).orElseThrow();
        class_1593 shot = phantoms.stream().max(Comparator.comparingDouble(hit::method_5858)).orElseThrow();
        System.out.println("Alex hits a phantom; the callback answers "
                + AttackEntityCallback.EVENT.invoker().interact(alex, end, class_1268.MAIN_HAND, hit, new class_3966(hit)));
        print(phantoms);
        System.out.println("Sam's arrow hits another phantom:");
        new class_1665(end, sam, new class_243(0, 3, 0)).onEntityHit(new class_3966(shot));
        print(phantoms);

        class_1593 calm = new class_1593(class_1299.field_6078, end);
        calm.method_5808(500, 80, 500, 0, 0);
        end.method_30771(calm);
        System.out.println("canTarget: marked phantom " + hit.canTarget(class_1299.field_6078)
                + ", unmarked phantom " + calm.canTarget(class_1299.field_6078));
    }

    private static void print(List<? extends class_1593> phantoms) {
        for (class_1593 phantom : phantoms) {
            System.out.printf("  phantom at (%.1f, %.1f, %.1f): marked %s, target %s%n", phantom.x, phantom.y, phantom.z,
                    PhantomAggressionTracker.isPhantomAggressive(phantom.method_5667()),
                    phantom.method_5968() instanceof class_1657 player ? player.method_5477().getString() : "none");
        }
    }
}
