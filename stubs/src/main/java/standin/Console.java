// Stand-in server: the console that starts the stand-in server, loads plug-ins and does the server's part
// for each line it reads (see README.md). Tests start it in-process and feed it the same lines.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Furnace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_6_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
	private final Server server;
	private final File folder;

	public Console(File folder) {
		this.folder = folder;
		server = new Server(folder);
	}

	public Server getServer() { return server; }

	public static void main(String[] args) throws Exception {
		Console c = new Console(new File("."));
		List<String> jars = new ArrayList<String>(Arrays.asList(args));
		if (jars.size() >= 2 && jars.get(0).equals("--with")) {
			c.with(jars.get(1));
			jars = jars.subList(2, jars.size());
		}
		for (String jar : jars) c.load(new File(jar));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) c.execute(line);
		c.stop();
		System.exit(0);
	}

	/** Enables the named stand-in plug-ins: Vault and Essentials. */
	public void with(String names) throws Exception {
		for (String name : names.split(",")) {
			JavaPlugin p;
			if (name.equals("Vault")) p = new net.milkbowl.vault.Vault();
			else if (name.equals("Essentials")) p = new com.earth2me.essentials.Essentials();
			else throw new IllegalArgumentException("No stand-in plug-in " + name);
			Map<String, Object> yml = new java.util.HashMap<String, Object>();
			yml.put("name", name);
			yml.put("version", "stand-in");
			yml.put("main", p.getClass().getName());
			enable(p, new PluginDescriptionFile(yml), null);
		}
	}

	/** Loads a plug-in jar or classes folder (with its plugin.yml), in a class loader of its own, and enables it. */
	public JavaPlugin load(File jar) throws Exception {
		// Plug-ins load in the order given, without a real server's depend and softdepend
		// ordering. Each class loader's parent is this class's loader, so a plug-in cannot see the
		// classes of another loaded jar, which a real server shares between plug-in loaders.
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Console.class.getClassLoader());
		URL yml = loader.findResource("plugin.yml");
		if (yml == null) throw new IllegalArgumentException(jar + " has no plugin.yml");
		PluginDescriptionFile desc;
		try (InputStream in = yml.openStream()) {
			desc = new PluginDescriptionFile(in);
		}
		JavaPlugin p = (JavaPlugin) Class.forName(desc.getMain(), true, loader).getDeclaredConstructor().newInstance();
		enable(p, desc, loader);
		return p;
	}

	private void enable(final JavaPlugin p, PluginDescriptionFile desc, URLClassLoader loader) throws Exception {
		p.init(desc, new File(folder, "plugins" + File.separator + desc.getName()), loader);
		for (Map.Entry<String, Map<String, Object>> e : desc.getPermissions().entrySet()) {
			server.declaredPermissions.put(e.getKey(), "true".equals(String.valueOf(e.getValue().get("default"))));
		}
		server.getPluginManager().addPlugin(p);
		server.getScheduler().runAndWait(() -> {
			server.print("[" + desc.getName() + "] Enabling " + desc.getName() + " v" + desc.getVersion());
			try {
				p.setEnabled(true);
			} catch (Throwable t) {
				System.out.println("Error occurred while enabling " + desc.getName());
				t.printStackTrace(System.out);
			}
		});
	}

	/** Disables the plug-ins, last loaded first, and stops the main thread. */
	public void stop() throws InterruptedException {
		server.getScheduler().runAndWait(() -> {
			List<JavaPlugin> plugins = new ArrayList<JavaPlugin>(Arrays.asList(server.getPluginManager().getPlugins()));
			java.util.Collections.reverse(plugins);
			for (JavaPlugin p : plugins) {
				server.print("[" + p.getName() + "] Disabling " + p.getName());
				try {
					p.setEnabled(false);
				} catch (Throwable t) {
					t.printStackTrace(System.out);
				}
				server.getScheduler().cancelTasks(p);
			}
			server.savePlayers();
		});
		server.getScheduler().stop();
	}

	/** Runs the lines in order and returns everything printed meanwhile. */
	public String run(String... lines) throws Exception {
		final PrintStream old = System.out;
		final ByteArrayOutputStream copy = new ByteArrayOutputStream();
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				old.write(b);
				synchronized (copy) { copy.write(b); }
			}

			@Override
			public void write(byte[] b, int off, int len) {
				old.write(b, off, len);
				synchronized (copy) { copy.write(b, off, len); }
			}
		}, true));
		try {
			for (String line : lines) execute(line);
		} finally {
			System.setOut(old);
		}
		synchronized (copy) { return copy.toString(); }
	}

	/** Runs one console line: a wait on the caller's thread, anything else on the main thread. */
	public void execute(final String line) throws Exception {
		final String[] w = line.trim().split("\\s+");
		if (w[0].equals("wait")) {
			Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
			return;
		}
		server.getScheduler().runAndWait(() -> {
			try {
				if (line.trim().length() > 0) perform(line.trim(), w);
			} catch (Exception e) {
				server.print("[console] Error: " + e);
			}
		});
	}

	private CraftPlayer player(String name) {
		CraftPlayer p = (CraftPlayer) server.getPlayerExact(name);
		if (p == null) throw new IllegalArgumentException(name + " is not online");
		return p;
	}

	private Block block(String[] w, int at, int worldAt) {
		World world = w.length > worldAt ? server.getWorld(w[worldAt]) : server.getWorlds().get(0);
		return world.getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
	}

	private Block blockOf(CraftPlayer p, String[] w, int at) {
		return p.getWorld().getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
	}

	private static Material material(String s) {
		Material m = Material.getMaterial(s.toUpperCase());
		if (m == null) m = Material.getMaterial(Integer.parseInt(s));
		if (m == null) throw new IllegalArgumentException("No material " + s);
		return m;
	}

	private void perform(String line, String[] w) throws Exception {
		int colon = line.indexOf(": ");
		if (line.startsWith("/")) {
			dispatch(server.getConsoleSender(), line.substring(1));
		} else if (colon > 0 && !line.substring(0, colon).contains(" ")) {
			CraftPlayer p = player(line.substring(0, colon));
			String text = line.substring(colon + 2);
			if (text.startsWith("/")) {
				PlayerCommandPreprocessEvent e = server.getPluginManager().callEvent(new PlayerCommandPreprocessEvent(p, text));
				if (!e.isCancelled()) dispatch(p, e.getMessage().substring(1));
			} else {
				chat(p, text);
			}
		} else if (w[0].equals("load")) {
			load(new File(w[1]));
		} else if (w[0].equals("join")) {
			CraftPlayer p = server.join(w[1]);
			server.getPluginManager().callEvent(new PlayerJoinEvent(p));
		} else if (w[0].equals("quit")) {
			CraftPlayer p = player(w[1]);
			server.getPluginManager().callEvent(new PlayerQuitEvent(p));
			server.quit(p);
		} else if (w[0].equals("op")) {
			server.ops.add(w[1]);
		} else if (w[0].equals("perm")) {
			server.granted.computeIfAbsent(w[1], k -> new HashSet<String>()).add(w[2]);
		} else if (w[0].equals("move")) {
			CraftPlayer p = player(w[1]);
			World world = w.length > 5 ? server.getWorld(w[5]) : p.getWorld();
			Location to = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
			Location at = p.location;
			PlayerMoveEvent e = server.getPluginManager().callEvent(new PlayerMoveEvent(p, p.getLocation(), to));
			// As on a real server, a teleport during the event wins over the move.
			if (!e.isCancelled() && p.location == at) {
				if (e.getTo().getWorld() != p.getWorld()) p.teleport(e.getTo());
				else p.setLocation(e.getTo());
			}
		} else if (w[0].equals("gamemode")) {
			player(w[1]).setGameMode(GameMode.valueOf(w[2].toUpperCase()));
		} else if (w[0].equals("give")) {
			player(w[1]).getInventory().addItem(new ItemStack(material(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1,
					w.length > 4 ? Short.parseShort(w[4]) : 0));
		} else if (w[0].equals("hold")) {
			CraftPlayer p = player(w[1]);
			int slot = Integer.parseInt(w[2]);
			if (!server.getPluginManager().callEvent(new PlayerItemHeldEvent(p, p.getInventory().getHeldItemSlot(), slot)).isCancelled()) {
				p.getInventory().setHeldItemSlot(slot);
			}
		} else if (w[0].equals("place")) {
			CraftPlayer p = player(w[1]);
			place(p, blockOf(p, w, 3), material(w[2]), (byte) 0);
		} else if (w[0].equals("sign")) {
			CraftPlayer p = player(w[1]);
			Block b = blockOf(p, w, 2);
			if (!place(p, b, Material.WALL_SIGN, signData(b))) return;
			String[] parts = line.split("\\s+", 6);
			String text = parts.length > 5 ? parts[5] : "";
			String[] lines = (text + "|||").split("\\|", -1);
			SignChangeEvent e = server.getPluginManager().callEvent(new SignChangeEvent(b, p, Arrays.copyOf(lines, 4)));
			if (!e.isCancelled()) {
				org.bukkit.block.Sign s = (org.bukkit.block.Sign) b.getState();
				for (int i = 0; i < 4; i++) s.setLine(i, e.getLine(i));
				s.update();
			}
		} else if (w[0].equals("break")) {
			CraftPlayer p = player(w[1]);
			Block b = blockOf(p, w, 2);
			// A real server drops the block's items in survival mode; here the block only becomes
			// air, with no drops and no experience.
			if (!server.getPluginManager().callEvent(new BlockBreakEvent(b, p)).isCancelled()) b.setType(Material.AIR);
		} else if (w[0].equals("click")) {
			CraftPlayer p = player(w[1]);
			Block b = blockOf(p, w, 3);
			Action a = w[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
			PlayerInteractEvent e = server.getPluginManager().callEvent(new PlayerInteractEvent(p, a, b));
			BlockState st = b.getState();
			if (!e.isCancelled() && a == Action.RIGHT_CLICK_BLOCK && st instanceof InventoryHolder && p.getOpenInventory() == null) {
				p.openInventory(((InventoryHolder) st).getInventory());
			}
		} else if (w[0].equals("clickplayer")) {
			server.getPluginManager().callEvent(new PlayerInteractEntityEvent(player(w[1]), player(w[2])));
		} else if (w[0].equals("put")) {
			Block b = block(w, 1, 99);
			Map<Integer, ItemStack> left = ((InventoryHolder) b.getState()).getInventory().addItem(
					new ItemStack(material(w[4]), w.length > 5 ? Integer.parseInt(w[5]) : 1));
			if (!left.isEmpty()) server.print("[console] Did not fit: " + left.get(0));
		} else if (w[0].equals("throw")) {
			World world = server.getWorlds().get(0);
			Location l = new Location(world, Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]));
			ItemEntity item = new ItemEntity(l, new ItemStack(material(w[1]), Integer.parseInt(w[2])));
			if (!server.getPluginManager().callEvent(new ItemSpawnEvent(item)).isCancelled()) world.entities.add(item);
		} else if (w[0].equals("smelt")) {
			smelt(block(w, 1, 99));
		} else if (w[0].equals("damage")) {
			CraftPlayer p = player(w[1]);
			int amount = Integer.parseInt(w[2]);
			EntityDamageEvent e = w.length > 4 ? new EntityDamageByEntityEvent(player(w[4]), p, amount) : new EntityDamageEvent(p, amount);
			if (!server.getPluginManager().callEvent(e).isCancelled()) {
				p.setHealth(Math.max(0, p.getHealth() - e.getDamage()));
				if (p.getHealth() == 0) die(p, w.length > 4 ? player(w[4]) : null);
			}
		} else if (w[0].equals("die")) {
			die(player(w[1]), w.length > 3 ? player(w[3]) : null);
		} else if (w[0].equals("respawn")) {
			CraftPlayer p = player(w[1]);
			PlayerRespawnEvent e = server.getPluginManager().callEvent(new PlayerRespawnEvent(p, server.getWorlds().get(0).getSpawnLocation()));
			p.setHealth(20);
			p.setFoodLevel(20);
			p.teleport(e.getRespawnLocation());
		} else if (w[0].equals("killmob")) {
			CraftPlayer p = player(w[1]);
			server.getPluginManager().callEvent(new EntityDeathEvent(new MonsterEntity(p.getLocation(), p)));
		} else if (w[0].equals("close")) {
			player(w[1]).closeInventory();
		} else if (w[0].equals("time")) {
			server.getWorld(w[1]).setTime(Long.parseLong(w[2]));
		} else if (w[0].equals("show")) {
			show(w);
		} else {
			server.print("[console] Unknown line: " + line);
		}
	}

	/** Runs a command line (without its slash) for a sender; an unknown command is said to be unknown. */
	private void dispatch(CommandSender sender, String commandLine) {
		String[] parts = commandLine.trim().split(" +");
		String label = parts[0];
		for (JavaPlugin p : server.getPluginManager().getPlugins()) {
			for (PluginCommand c : p.getCommands()) {
				if (p.isEnabled() && (c.getName().equalsIgnoreCase(label) || c.getAliases().contains(label.toLowerCase()))) {
					try {
						c.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
					} catch (Throwable t) {
						System.out.println("Unhandled exception executing command '" + label + "' in plugin " + p.getName());
						t.printStackTrace(System.out);
					}
					return;
				}
			}
		}
		sender.sendMessage("Unknown command. Type \"help\" for help.");
	}

	private void chat(CraftPlayer p, String text) {
		Set<Player> recipients = new HashSet<Player>(Arrays.asList(server.getOnlinePlayers()));
		AsyncPlayerChatEvent a = server.getPluginManager().callEvent(new AsyncPlayerChatEvent(p, text, recipients));
		if (a.isCancelled()) return;
		PlayerChatEvent e = server.getPluginManager().callEvent(new PlayerChatEvent(p, a.getMessage(), a.getRecipients()));
		if (e.isCancelled()) return;
		// A real server runs AsyncPlayerChatEvent off the main thread and formats the line with
		// the event's format through String.format. Here both events run on the main thread, and
		// the line is always "<display name> message", whatever format a listener set.
		for (Player r : e.getRecipients()) r.sendMessage("<" + p.getDisplayName() + "> " + e.getMessage());
	}

	/** Places the block with the player's block place event; a cancelled event takes it back. */
	private boolean place(CraftPlayer p, Block b, Material m, byte data) {
		int oldType = b.getTypeId();
		byte oldData = b.getData();
		Block against = b.getRelative(BlockFace.DOWN);
		for (BlockFace f : new BlockFace[] { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN }) {
			if (b.getRelative(f).getTypeId() != 0) {
				against = b.getRelative(f);
				break;
			}
		}
		// Unlike a real server, the block goes in whatever the player holds, and no item is taken
		// from the hand.
		b.setTypeIdAndData(m.getId(), data, true);
		if (server.getPluginManager().callEvent(new BlockPlaceEvent(b, against, p)).isCancelled()) {
			b.setTypeIdAndData(oldType, oldData, true);
			return false;
		}
		return true;
	}

	/** A wall sign hangs on the first solid block north, south, west or east of it. */
	private static byte signData(Block b) {
		BlockFace[] faces = { BlockFace.NORTH, BlockFace.SOUTH, BlockFace.WEST, BlockFace.EAST };
		byte[] data = { 3, 2, 5, 4 };
		for (int i = 0; i < faces.length; i++) {
			if (b.getRelative(faces[i]).getTypeId() != 0) return data[i];
		}
		return 2;
	}

	/** Smelts one source item by the registered recipes, or plain ore to ingot. */
	private void smelt(Block b) {
		// Unlike a real furnace, no fuel or cooking time is needed: each smelt line turns one
		// source item at once.
		Inventory inv = ((Furnace) b.getState()).getInventory();
		ItemStack source = inv.getItem(0);
		if (source == null) {
			server.print("[console] The furnace has nothing to smelt");
			return;
		}
		ItemStack result = null;
		for (FurnaceRecipe r : server.getRecipes()) {
			if (r.getInput() == source.getType()) result = r.getResult();
		}
		if (result == null && source.getType() == Material.IRON_ORE) result = new ItemStack(Material.IRON_INGOT);
		if (result == null && source.getType() == Material.GOLD_ORE) result = new ItemStack(Material.GOLD_INGOT);
		if (result == null) {
			server.print("[console] " + source.getType() + " does not smelt");
			return;
		}
		// As on a real server, the event's source is the furnace's own source stack.
		FurnaceSmeltEvent e = server.getPluginManager().callEvent(new FurnaceSmeltEvent(b, source, result));
		if (e.isCancelled()) return;
		ItemStack out = inv.getItem(2);
		if (out != null && !out.isSimilar(e.getResult())) return;
		source.setAmount(source.getAmount() - 1);
		if (source.getAmount() == 0) inv.setItem(0, null);
		if (out == null) inv.setItem(2, e.getResult().clone());
		else out.setAmount(out.getAmount() + e.getResult().getAmount());
	}

	private void die(CraftPlayer p, Player killer) {
		p.setKiller(killer);
		p.setHealth(0);
		PlayerDeathEvent e = server.getPluginManager().callEvent(new PlayerDeathEvent(p,
				killer == null ? p.getName() + " died" : p.getName() + " was slain by " + killer.getName()));
		// A real server drops the event's drop list into the world; here the inventory and armour
		// are only cleared, and the player stays where it is until a respawn line.
		p.getInventory().clear();
		p.getInventory().setArmorContents(null);
		if (e.getDeathMessage() != null && e.getDeathMessage().length() > 0) server.broadcastMessage(e.getDeathMessage());
	}

	private void show(String[] w) {
		String what = w[1];
		if (what.equals("player")) {
			server.print("[console] " + player(w[2]).describe());
		} else if (what.equals("inv")) {
			CraftPlayer p = player(w[2]);
			server.print("[console] " + p.getName() + " inventory: " + items(p.getInventory()) + " armor: " + Arrays.toString(p.getInventory().getArmorContents()));
		} else if (what.equals("block")) {
			Block b = block(w, 2, 5);
			server.print("[console] " + b.getType() + ":" + b.getData() + " at " + b.getX() + "," + b.getY() + "," + b.getZ());
		} else if (what.equals("chest")) {
			BlockState st = block(w, 2, 5).getState();
			server.print("[console] " + (st instanceof InventoryHolder ? st.getType() + ": " + items(((InventoryHolder) st).getInventory()) : "not a container: " + st.getType()));
		} else if (what.equals("sign")) {
			BlockState st = block(w, 2, 5).getState();
			server.print("[console] " + (st instanceof org.bukkit.block.Sign ? String.join("|", ((org.bukkit.block.Sign) st).getLines()) : "not a sign: " + st.getType()));
		} else if (what.equals("top")) {
			World world = w.length > 4 ? server.getWorld(w[4]) : server.getWorlds().get(0);
			int x = Integer.parseInt(w[2]), z = Integer.parseInt(w[3]);
			int y = world.getHighestBlockYAt(x, z);
			server.print("[console] top at " + x + "," + z + ": y=" + (y - 1) + " " + world.getBlockAt(x, y - 1, z).getType());
		} else if (what.equals("worlds")) {
			List<String> names = new ArrayList<String>();
			for (World world : server.getWorlds()) names.add(world.getName());
			server.print("[console] worlds: " + String.join(", ", names));
		} else if (what.equals("balance")) {
			org.bukkit.plugin.RegisteredServiceProvider<Economy> r = server.getServicesManager().getRegistration(Economy.class);
			server.print("[console] balance of " + w[2] + ": " + (r == null ? "no economy" : r.getProvider().getBalance(w[2])));
		}
	}

	private static String items(Inventory inv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < inv.getSize(); i++) {
			ItemStack it = inv.getItem(i);
			if (it != null) sb.append(sb.length() == 0 ? "" : ", ").append(i).append("=").append(it.getType()).append(" x").append(it.getAmount())
					.append(it.getDurability() != 0 ? ":" + it.getDurability() : "");
		}
		return sb.length() == 0 ? "empty" : sb.toString();
	}
}
