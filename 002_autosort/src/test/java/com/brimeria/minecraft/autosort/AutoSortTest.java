/*
 * Tests a chest-sorting plug-in by booting a Console in a temporary folder, with an optional
 * config file, and scripting players who place containers and signs, put or throw items, click
 * signs and scroll. Sign text is written with | between lines: a first line starting with * names
 * a network, one starting with # makes a withdraw chest, and the lines after it give materials and
 * options. Assertions read replies and container listings from the output, and the plug-in's
 * static maps directly.
 */
package com.brimeria.minecraft.autosort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.WorldCreator;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Console;

public class AutoSortTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Console c;
	private AutoSort plugin;

	@Before
	public void forget() {
		// The plug-in's classes come from the test class path, so its static state outlives a server.
		AutoSort.networks.clear();
		AutoSort.proximities.clear();
		AutoSort.dropChests.clear();
		AutoSort.withdrawChests.clear();
		AutoSort.playersUsingChests.clear();
	}

	@After
	public void stop() throws Exception {
		// c stays null if start failed before the Console was made.
		if (c != null) c.stop();
	}

	private String start(String config, String... lines) throws Exception {
		// The file is written before the plug-in loads, so onEnable reads it; with null, the
		// plug-in's own defaults apply.
		if (config != null) {
			File dir = tmp.newFolder("plugins", "AutoSort");
			Files.write(new File(dir, "config.yml").toPath(), config.getBytes());
		}
		c = new Console(tmp.getRoot());
		// load returns the plug-in instance, which is kept so its items list can be checked.
		plugin = (AutoSort) c.load(new File("target/classes"));
		return c.run(lines);
	}

	private static void has(String out, String... expected) {
		for (String e : expected) assertTrue("missing: " + e + "\n" + out, out.contains(e));
	}

	@Test
	public void signsMakeNetworksAndSortChests() throws Exception {
		// The sign lines give materials ("4" comes back as COBBLESTONE) and then options such as
		// P: for priority. The dispenser's sign stands beside it at 1,65,0 with D:N. Each later
		// sign fails one check, stands over no chest, or comes from bob, who is not a member.
		String out = start(null, "join alice", "join bob",
				"place alice CHEST 0 65 0", "sign alice 0 66 0 *net|STONE|4|P:1",
				"place alice DISPENSER 2 65 0", "sign alice 1 65 0 *net|35:14|MISC|P:3 D:N",
				"place alice CHEST 4 65 0", "sign alice 4 66 0 *net|NOPE||", "sign alice 4 66 0 *net|STONE||P:1.5",
				"sign alice 4 66 0 *net|STONE||D:Q", "sign alice 6 66 0 *net|STONE||", "sign bob 4 66 0 *net|STONE||");
		has(out, "[to alice] Network net created.",
				"[to alice] Sort chest with material(s) STONE, COBBLESTONE and priority 1 added to network net.",
				"[to alice] Sort chest with material(s) WOOL:14, Misc and priority 3 added to network net.",
				"[to alice] Invalid Material: NOPE", "[to alice] Invalid Priority: 1.5", "[to alice] Invalid Direction: Q",
				"[to alice] That's not a chest!", "[to bob] You don't have permission to use that network!");
		assertEquals(2, AutoSort.networks.get("net").chests.size());
		assertEquals(Material.DISPENSER, AutoSort.networks.get("net").chests.get(1).chest.getType());
	}

	@Test
	public void dropChestSortsIntoNetwork() throws Exception {
		// A sign with no material makes a drop chest, or a furnace entry when placed on a furnace.
		// net has a STONE chest and a MISC chest, while other has only GLASS.
		String out = start(null, "join alice",
				"place alice CHEST 0 65 0", "sign alice 0 66 0 *net|STONE||",
				"place alice CHEST 2 65 0", "sign alice 2 66 0 *net|MISC||",
				"place alice CHEST 4 65 0", "sign alice 4 66 0 *net|||",
				"place alice FURNACE 6 65 0", "sign alice 6 66 0 *net|||",
				"place alice CHEST 8 65 0", "sign alice 8 66 0 *other|GLASS||",
				"place alice CHEST 10 65 0", "sign alice 10 66 0 *other|||",
				"put 4 65 0 STONE 10", "put 4 65 0 IRON_ORE 2", "put 4 65 0 DIRT 3", "throw GLASS 4 4 66 0",
				"put 10 65 0 DIRT 5", "wait 0.5",
				"show chest 0 65 0", "show chest 2 65 0", "show chest 4 65 0", "show chest 6 65 0", "show chest 10 65 0");
		// Stone goes to its own chest, dirt and the thrown glass go to MISC, and iron ore goes
		// into the furnace. other has no MISC chest, so its dirt stays in the drop chest.
		has(out, "[to alice] Drop chest added to network net.", "[to alice] Furnace added to network net.",
				"[console] CHEST: 0=STONE x10\n", "[console] CHEST: 0=DIRT x3, 1=GLASS x4\n", "[console] CHEST: empty\n",
				"[console] FURNACE: 0=IRON_ORE x2\n", "[console] CHEST: 0=DIRT x5\n");
		// The thrown glass entity is removed once all of it has been sorted.
		assertTrue(plugin.items.isEmpty());
	}

	@Test
	public void furnaceSendsSmeltedResult() throws Exception {
		String out = start(null, "join alice",
				"place alice CHEST 0 65 0", "sign alice 0 66 0 *net|IRON_INGOT||",
				"place alice FURNACE 2 65 0", "sign alice 2 66 0 *net|||",
				"put 2 65 0 IRON_ORE 2", "smelt 2 65 0", "show chest 2 65 0", "smelt 2 65 0",
				"show chest 2 65 0", "show chest 0 65 0");
		// Each smelt sends its ingot on at once: one ore is left after the first smelt, and the
		// IRON_INGOT chest holds two ingots after the second.
		has(out, "[console] FURNACE: 0=IRON_ORE x1\n", "[console] FURNACE: empty\n", "[console] CHEST: 0=IRON_INGOT x2\n");
	}

	@Test
	public void withdrawChest() throws Exception {
		// One full cycle: bob is refused, and alice's right click shows STONE. Scrolling to slot 8
		// moves on to DIRT, a right click picks it, two scroll steps raise the amount to 3, and a
		// right click withdraws. Later sessions end with a left click and with walking 20 blocks
		// away, and a block placed at 2,66,1 is not kept.
		String out = start(null, "join alice", "join bob", "sign alice 9 66 0 #none|||",
				"place alice CHEST 0 65 0", "sign alice 0 66 0 *net|STONE|DIRT|", "put 0 65 0 STONE 70", "put 0 65 0 DIRT 5",
				"place alice CHEST 2 65 0", "sign alice 2 66 0 #net|||", "show sign 2 66 0",
				"click bob right 2 66 0", "click alice right 2 66 0", "show sign 2 66 0",
				"hold alice 8", "wait 0.2", "show sign 2 66 0", "click alice right 2 66 0",
				"hold alice 7", "wait 0.2", "hold alice 6", "wait 0.2", "show sign 2 66 0",
				"click alice right 2 66 0", "show sign 2 66 0", "show chest 2 65 0",
				"click alice right 2 66 0", "click alice left 2 66 0", "show sign 2 66 0",
				"click alice right 2 66 0", "move alice 20 65 0", "show sign 2 66 0",
				"place alice STONE 2 66 1", "show block 2 66 1");
		has(out, "[to alice] The network 'none' does not exist!", "[to alice] Withdraw chest added to network net.",
				"[to bob] You don't have permission to use that withdraw chest!",
				"[console] #net|Material:|STONE|70 stored\n", "[console] #net|Material:|DIRT|5 stored\n",
				"[console] #net|DIRT|Amount:|3 of 5\n", "[console] CHEST: 0=DIRT x3\n",
				"[to alice] Your withdraw chest session has ended because you moved too far.", "[console] AIR:0 at 2,66,1");
		// The ready text appears four times: after creation, after the withdraw, after the left
		// click and after walking away.
		assertEquals(4, out.split("#net\\|Click to\\|withdraw\\|\n", -1).length - 1);
		assertTrue(AutoSort.playersUsingChests.isEmpty());
	}

	@Test
	public void protectionAndRemoval() throws Exception {
		String out = start(null, "join alice", "join bob",
				"place alice CHEST 0 65 0", "sign alice 0 66 0 *net|STONE||",
				"place alice CHEST 2 65 0", "sign alice 2 66 0 *net|||",
				"place alice CHEST 4 65 0", "sign alice 4 66 0 #net|||",
				"place alice CHEST 6 65 0", "place alice CHEST 6 65 1", "sign alice 6 66 0 *net|DIRT||",
				"place alice STONE 13 66 0", "place alice CHEST 12 65 0", "sign alice 12 66 0 *net|GLASS||",
				"place alice FURNACE 16 65 0", "sign alice 16 66 0 *net|||",
				"click bob right 0 65 0", "click bob right 2 65 0", "click bob right 4 65 0",
				"break bob 0 66 0", "break bob 6 65 1", "show block 6 65 1",
				"break alice 0 66 0", "break alice 2 65 0", "break alice 4 66 0", "break alice 6 65 1",
				"break alice 13 66 0", "break alice 16 65 0");
		// bob, who is not a member, fails three times to open a container and twice to break a
		// sign or a chest half.
		assertEquals(5, out.split("\\[to bob\\] You are not a member of that network!", -1).length - 1);
		has(out, "[console] CHEST:0 at 6,65,1", "[to alice] Drop chest removed.", "[to alice] Withdraw chest removed.");
		// The three sort-chest removals are the sign at 0,66,0, the chest half at 6,65,1, and the
		// stone at 13,66,0 beside the sign at 12,66,0.
		assertEquals(3, out.split("\\[to alice\\] Sort chest removed.", -1).length - 1);
		// The furnace was a sort chest too; its registration must not outlive it.
		assertTrue(AutoSort.networks.get("net").chests.isEmpty());
		assertTrue(AutoSort.dropChests.isEmpty() && AutoSort.withdrawChests.isEmpty());
	}

	@Test
	public void priorityFirstThenMisc() throws Exception {
		start(null, "join alice",
				"place alice CHEST 0 65 0", "sign alice 0 66 0 *net|STONE||P:2",
				"place alice CHEST 2 65 0", "sign alice 2 66 0 *net|MISC||P:1",
				"place alice CHEST 4 65 0", "sign alice 4 66 0 *net|STONE||P:1");
		SortNetwork net = AutoSort.networks.get("net");
		// For 1733 stone, the priority 1 STONE chest takes 27 stacks (1728) and the priority 2
		// STONE chest takes the other 5. MISC, though it has priority 1, is only tried after every
		// matching chest.
		assertTrue(net.sortItem(new ItemStack(Material.STONE, 27 * 64 + 5)));
		String out = c.run("show chest 4 65 0", "show chest 0 65 0", "show chest 2 65 0");
		has(out, "26=STONE x64\n", "[console] CHEST: 0=STONE x5\n", "[console] CHEST: empty\n");
		// For 1733 again, 1723 fill the rest of the priority 2 chest and the last 10 reach MISC.
		assertTrue(net.sortItem(new ItemStack(Material.STONE, 27 * 64 - 5 + 10)));
		assertTrue(c.run("show chest 2 65 0").contains("[console] CHEST: 0=STONE x10\n"));
		ItemStack dirt = new ItemStack(Material.DIRT, 26 * 64 + 7);
		// There is no DIRT chest, so MISC takes 26 stacks in its free slots and 7 of the 1671 stay
		// in the stack, so the call returns false.
		assertFalse(net.sortItem(dirt));
		assertEquals(7, dirt.getAmount());
	}

	@Test
	public void materialParsing() throws Exception {
		// On these signs 35:14 is wool with damage 14, ORES expands to COAL_ORE and IRON_ORE, and
		// 4 is an id. 999, 35:X and 1:2:3 are refused.
		String out = start(null, "join alice",
				"place alice CHEST 0 65 0", "sign alice 0 66 0 *net|35:14|ORES|",
				"place alice CHEST 2 65 0", "sign alice 2 66 0 *net|4|IRON_SWORD|",
				"place alice CHEST 4 65 0", "sign alice 4 66 0 *net|MISC||",
				"sign alice 6 66 0 *net|999||", "sign alice 6 66 0 *net|35:X||", "sign alice 6 66 0 *net|1:2:3||");
		has(out, "material(s) WOOL:14, COAL_ORE, IRON_ORE", "Invalid Material: 999", "Invalid Material: 35:X",
				"Invalid Material: 1:2:3");
		SortNetwork net = AutoSort.networks.get("net");
		// Wool with damage 14 matches 35:14, but plain wool does not and falls to MISC. The sword
		// with damage 40 still matches IRON_SWORD, which names no damage.
		net.sortItem(new ItemStack(Material.WOOL, 1, (short) 14));
		net.sortItem(new ItemStack(Material.WOOL, 1));
		net.sortItem(new ItemStack(Material.IRON_ORE, 2));
		net.sortItem(new ItemStack(Material.COBBLESTONE, 3));
		net.sortItem(new ItemStack(Material.IRON_SWORD, 1, (short) 40));
		has(c.run("show chest 0 65 0", "show chest 2 65 0", "show chest 4 65 0"),
				"[console] CHEST: 0=WOOL x1:14, 1=IRON_ORE x2\n", "[console] CHEST: 0=COBBLESTONE x3, 1=IRON_SWORD x1:40\n",
				"[console] CHEST: 0=WOOL x1\n");
	}

	@Test
	public void proximityAndWorldRefusal() throws Exception {
		// A defaultProximity of 5 keeps net's chests within 5 blocks of its first chest, so 5,65,0
		// is accepted and both signs at 6,65,0 are refused. far's value of 0 lets in a chest 50
		// blocks from its first. A sign without P: gets priority 2.
		String out = start("defaultProximity: 5\nproximities: {far: 0}\nworldRestrict: true\n", "join alice",
				"place alice CHEST 0 65 0", "sign alice 0 66 0 *net|STONE||",
				"place alice CHEST 5 65 0", "sign alice 5 66 0 *net|DIRT||",
				"place alice CHEST 6 65 0", "sign alice 6 66 0 *net|DIRT||", "sign alice 6 66 0 *net|||",
				"place alice CHEST 40 65 0", "sign alice 40 66 0 *far|STONE||",
				"place alice CHEST 90 65 0", "sign alice 90 66 0 *far|DIRT||");
		has(out, "[to alice] Sort chest with material(s) DIRT and priority 2 added to network net.",
				"[to alice] Sort chest with material(s) DIRT and priority 2 added to network far.");
		assertEquals(2, out.split("You can only place chests within 5 blocks of the original chest!", -1).length - 1);
		// With worldRestrict on, a chest in another world is refused and net keeps its two chests.
		Bukkit.createWorld(new WorldCreator("other"));
		out = c.run("move alice 0 65 0 other", "place alice CHEST 1 65 0", "sign alice 1 66 0 *net|GLASS||");
		has(out, "[to alice] You can't add to a network unless you are in the same world as it!");
		assertEquals(2, AutoSort.networks.get("net").chests.size());
	}
}
