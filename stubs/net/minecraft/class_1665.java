package net.minecraft;

/** Stand-in for the game's arrow: an owner and a velocity; the game's collision calls onEntityHit. */
public class class_1665 extends class_1297 {
    private static final class_1299<class_1665> TYPE = new class_1299<>(0.5, 0.5);
    private final class_1297 owner;
    private final class_243 velocity;

    public class_1665(class_1937 world, class_1297 owner, class_243 velocity) {
        super(TYPE, world);
        this.owner = owner;
        this.velocity = velocity;
    }

    public class_1297 method_24921() { return owner; }

    public class_243 method_18798() { return velocity; }

    /** The hit entity loses health by the arrow's speed. */
    public void onEntityHit(class_3966 hitResult) {
        if (hitResult.method_17782() instanceof class_1309 living) {
            living.health -= (float) Math.ceil(Math.sqrt(velocity.method_1027()) * 2);
        }
    }
}
