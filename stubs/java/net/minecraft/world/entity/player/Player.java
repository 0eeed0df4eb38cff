// Stand-in for Minecraft 1.20.1, which no reachable registry serves: only what the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player; {@link #messages} keeps what was shown to them. */
public class Player extends LivingEntity {

    public final InventoryMenu f_36095_ = new InventoryMenu();
    public final List<Component> messages = new ArrayList<>();
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);

    public Player(Level level, GameProfile profile) {
        super(level, profile.id());
        this.profile = profile;
    }

    public Inventory m_150109_() { return inventory; }
    public GameProfile m_36316_() { return profile; }

    @Override
    public ItemStack m_21205_() {
        return inventory.items.get(inventory.selected);
    }

    /** Shows a message, in chat or above the hotbar. */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }
}
