// Stand-in for CraftBukkit's CraftPlayer: every player of the stand-in server is one.
package org.bukkit.craftbukkit.v1_6_R2.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.PlayerInventory;
import net.minecraft.server.v1_6_R2.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Note;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.inventory.CraftInventoryPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachmentInfo;

import standin.StandInEntity;

public class CraftPlayer extends StandInEntity implements Player {
	private final EntityPlayer handle;
	private final PlayerInventory handleInventory;
	private final CraftInventoryPlayer inventory;
	private String displayName;
	private volatile GameMode gameMode = GameMode.SURVIVAL;
	private volatile int health = 20, food = 20, totalExperience;
	private volatile float exp, exhaustion, saturation = 5;
	private volatile boolean allowFlight, flying;
	private volatile Inventory openInventory;
	private volatile Player killer;
	private final Set<Player> hidden = new HashSet<Player>();

	public CraftPlayer(String name, Location spawn) {
		super(spawn);
		handle = new EntityPlayer(name);
		handleInventory = new PlayerInventory(this);
		inventory = new CraftInventoryPlayer(handleInventory);
		displayName = name;
	}

	public EntityPlayer getHandle() { return handle; }
	public PlayerInventory getHandleInventory() { return handleInventory; }
	private Server server() { return Bukkit.getServer(); }

	@Override
	public String getName() { return handle.getName(); }

	@Override
	public Player getPlayer() { return this; }

	@Override
	public boolean isOnline() { return Bukkit.getPlayerExact(getName()) == this; }

	@Override
	public void sendMessage(String message) {
		if (isOnline()) server().print("[to " + getName() + "] " + message);
	}

	@Override
	public void sendMessage(String[] messages) {
		for (String m : messages) sendMessage(m);
	}

	@Override
	public boolean isOp() { return server().ops.contains(getName()); }

	@Override
	public void setOp(boolean op) {
		if (op) server().ops.add(getName());
		else server().ops.remove(getName());
	}

	/** An op has every permission; another player the ones plugin.yml gives by default, and those granted. */
	@Override
	public boolean hasPermission(String permission) {
		// An op passes every check here, even for a permission that plugin.yml declares with
		// default false, which Bukkit denies to ops unless it is granted.
		if (isOp() || Boolean.TRUE.equals(server().declaredPermissions.get(permission))) return true;
		Set<String> g = server().granted.get(getName());
		return g != null && g.contains(permission);
	}

	@Override
	public Set<PermissionAttachmentInfo> getEffectivePermissions() {
		Set<PermissionAttachmentInfo> set = new HashSet<PermissionAttachmentInfo>();
		Set<String> names = new HashSet<String>(server().declaredPermissions.keySet());
		Set<String> g = server().granted.get(getName());
		if (g != null) names.addAll(g);
		for (String p : names) {
			if (hasPermission(p)) set.add(new PermissionAttachmentInfo(p));
		}
		return set;
	}

	@Override
	public boolean teleport(Location to) {
		// No PlayerTeleportEvent is fired and the move cannot be cancelled here, unlike Bukkit;
		// only PlayerChangedWorldEvent follows a change of world.
		World from = getWorld();
		super.teleport(to);
		if (from != to.getWorld()) server().getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
		return true;
	}

	/** Moves the player without events, as the console's move does after its own event. */
	public void setLocation(Location to) { super.teleport(to); }

	@Override
	public EntityType getType() { return EntityType.PLAYER; }

	@Override
	public String getDisplayName() { return displayName; }

	@Override
	public void setDisplayName(String name) { displayName = name == null ? getName() : name; }

	@Override
	public void setPlayerListName(String name) { handle.listName = name == null ? getName() : name; }

	@Override
	public GameMode getGameMode() { return gameMode; }

	@Override
	public void setGameMode(GameMode mode) {
		// A null mode is not rejected here, unlike Bukkit, which throws IllegalArgumentException.
		if (mode == gameMode) return;
		if (!server().getPluginManager().callEvent(new PlayerGameModeChangeEvent(this)).isCancelled()) gameMode = mode;
	}

	@Override
	public int getHealth() { return health; }

	@Override
	public void setHealth(int health) {
		if (health < 0 || health > 20) throw new IllegalArgumentException("Health must be between 0 and 20");
		this.health = health;
	}

	@Override
	public void setFoodLevel(int food) { this.food = food; }

	@Override
	public void setExhaustion(float exhaustion) { this.exhaustion = exhaustion; }

	@Override
	public void setSaturation(float saturation) { this.saturation = saturation; }

	@Override
	public float getExp() { return exp; }

	@Override
	public void setExp(float exp) { this.exp = exp; }

	@Override
	public int getTotalExperience() { return totalExperience; }

	@Override
	public boolean getAllowFlight() { return allowFlight; }

	@Override
	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		if (!flight) flying = false;
	}

	@Override
	public void setFlying(boolean flying) {
		if (flying && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		this.flying = flying;
	}

	@Override
	public CraftInventoryPlayer getInventory() { return inventory; }

	@Override
	public ItemStack getItemInHand() { return inventory.getItemInHand(); }

	@Override
	public Inventory getOpenInventory() { return openInventory; }

	@Override
	public void openInventory(Inventory inv) {
		closeInventory();
		openInventory = inv;
		inv.getViewers().add(this);
	}

	@Override
	public void closeInventory() {
		Inventory inv = openInventory;
		openInventory = null;
		if (inv != null) inv.getViewers().remove(this);
	}

	@Override
	public void hidePlayer(Player player) {
		synchronized (hidden) { hidden.add(player); }
	}

	@Override
	public void showPlayer(Player player) {
		synchronized (hidden) { hidden.remove(player); }
	}

	@Override
	public boolean canSee(Player player) {
		synchronized (hidden) { return !hidden.contains(player); }
	}

	@Override
	public void playNote(Location loc, Instrument instrument, Note note) {
		server().print("[to " + getName() + "] (note " + instrument + " " + note + ")");
	}

	@Override
	public Player getKiller() { return killer; }

	public void setKiller(Player killer) { this.killer = killer; }

	@Override
	public boolean isDead() { return health <= 0; }

	/** Describes the player, for the console's show player. */
	public String describe() {
		Location l = getLocation();
		StringBuilder hiddenFrom = new StringBuilder();
		for (Player p : server().getOnlinePlayers()) {
			if (!p.canSee(this)) hiddenFrom.append(hiddenFrom.length() == 0 ? "" : ",").append(p.getName());
		}
		return getName() + " world=" + l.getWorld().getName() + " x=" + l.getX() + " y=" + l.getY() + " z=" + l.getZ()
				+ " mode=" + gameMode + " health=" + health + " food=" + food + " exp=" + exp + " op=" + isOp()
				+ " allowFlight=" + allowFlight + " flying=" + flying + " display=" + displayName + " list=" + handle.listName
				+ " held=" + inventory.getHeldItemSlot() + " open=" + (openInventory == null ? "none" : openInventory.getTitle())
				+ " hiddenFrom=" + (hiddenFrom.length() == 0 ? "none" : hiddenFrom) + (isDead() ? " dead" : "");
	}
}
