/*
 * These tests load the plug-in through the org.bukkit.Server class in stubs into a fresh temporary
 * folder and collect every line that server prints in out. They then let players join, type
 * commands as players or the console, and run ticks, and compare the printed lines with messages
 * built from the shipped config.yml. start() must run before any join or dispatch, because it
 * creates the server. The tests call out.clear() between steps, so each later assertion sees only
 * the lines printed since then.
 */
package com.galvolin.emotions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.FieldSource;
import org.yaml.snakeyaml.Yaml;

/** Drives the plug-in as the stand-in server loads it from plugin.yml. */
class RabEmotionsTest
{
	/**
	 * Each name is both a command and a key of the shipped config.yml, since said(emote) reads its
	 * message line from there.
	 */
	static final String[] EMOTES = {"hug", "kiss", "lick", "slap", "swear", "tag", "amazed", "spit", "dance",
			"tickle", "greet", "poke", "makeout", "puke"};

	/**
	 * JUnit gives each test its own empty directory, so the data folder starts with no config.yml.
	 */
	@TempDir
	Path folder;
	/**
	 * Each printed line lands here in order, for example "[to Bob] text", "[broadcast] text" or
	 * "[INFO] text".
	 */
	final List<String> out = new ArrayList<String>();
	/**
	 * The expected texts come from this copy of the class-path config.yml, so the tests keep
	 * passing if that wording changes.
	 */
	final Map<String, Object> shipped = new Yaml().load(getClass().getClassLoader().getResourceAsStream("config.yml"));
	Server server;

	void start() throws Exception
	{
		// A new Server registers itself with Bukkit.setServer, so a second start() replaces the
		// first server, and players who joined before are gone.
		server = new Server(folder.toFile(), out::add);
		server.load();
	}

	Path dataConfig()
	{
		return folder.resolve("plugins/RabEmotions/config.yml");
	}

	String coloured(String key)
	{
		// For example, "&cHi" becomes "§cHi", the colour form the plug-in sends.
		return ((String) shipped.get(key)).replace('&', '\u00A7');
	}

	/** A line of the shipped config.yml as the plug-in sends it, after the prefix. */
	String said(String key)
	{
		return coloured("prefix") + coloured(key);
	}

	/** The messages that the named player got. */
	List<String> messagesTo(String name)
	{
		List<String> messages = new ArrayList<String>();
		for (String line : linesStartingWith("[to " + name + "] "))
		{
			// This drops the "[to NAME] " prefix, which is name.length() plus 6 characters ("[to "
			// is 4 and "] " is 2); for Bob that is 9.
			messages.add(line.substring(name.length() + 6));
		}
		return messages;
	}

	List<String> linesStartingWith(String start)
	{
		List<String> lines = new ArrayList<String>();
		for (String line : out)
		{
			if (line.startsWith(start))
			{
				lines.add(line);
			}
		}
		return lines;
	}

	@Test
	void enableWritesTheShippedConfigOnceAndSetsEachCommandsExecutor() throws Exception
	{
		start();
		Path resource = Paths.get(getClass().getClassLoader().getResource("config.yml").toURI());
		// The shipped file must be copied byte for byte into plugins/RabEmotions.
		assertArrayEquals(Files.readAllBytes(resource), Files.readAllBytes(dataConfig()));
		assertTrue(out.contains("[INFO] Config.yml not found, creating!"));
		assertTrue(out.contains("[INFO] [Enabling Rab Emotions]"));
		Player alice = server.join("Alice", "world", 0, 64, 0);
		alice.setOp(true);
		server.dispatchCommand(alice, "emotions");
		// An operator holds every permission, so the bare command answers with the five banner
		// lines.
		assertEquals(5, messagesTo("Alice").size());
		out.clear();
		for (String emote : EMOTES)
		{
			// Each emote's executor answers only the command of its own name.
			server.dispatchCommand(alice, emote);
		}
		// Fourteen emotes typed with no target give fourteen "specify" lines and no usage line.
		assertEquals(Collections.nCopies(EMOTES.length, said("specify")), messagesTo("Alice"));

		// The data file is replaced by a one-key file, and the second start must read it and leave
		// it unchanged rather than copy the shipped file over it.
		Files.write(dataConfig(), "prefix: edited\n".getBytes(StandardCharsets.UTF_8));
		out.clear();
		start();
		assertTrue(out.contains("[INFO] Config.yml found, loading!"));
		assertEquals("prefix: edited\n", new String(Files.readAllBytes(dataConfig()), StandardCharsets.UTF_8));
	}

	@Test
	void stoppingLogsTheDisable() throws Exception
	{
		start();
		server.stop();
		assertEquals("[INFO] [Disabling Rab Emotions]", out.get(out.size() - 1));
	}

	@Test
	void emotionsShowsTheBannerAndHelpNeedsRabHelp() throws Exception
	{
		start();
		server.join("Alice", "world", 0, 64, 0);
		// Bob holds only rab.reload, so his help request must be refused.
		server.join("Bob", "world", 0, 64, 0).grantPermission("rab.reload");
		server.join("Dave", "world", 0, 64, 0).grantPermission("rab.help");

		server.dispatchCommand(server.getPlayer("Alice"), "emotions");
		List<String> banner = messagesTo("Alice");
		assertEquals(5, banner.size());
		assertTrue(banner.contains("\u00A7f Author: \u00A7cTovin"));
		assertTrue(banner.contains("\u00A7f Version: \u00A7c1.0"));

		out.clear();
		server.dispatchCommand(server.getPlayer("Bob"), "emotions help");
		server.dispatchCommand(server.getPlayer("Dave"), "emotions help");
		// After noperm the usage line from plugin.yml follows, because the executor returned
		// false.
		assertEquals(Arrays.asList(said("noperm"), "/emotions [help|reload]"), messagesTo("Bob"));
		List<String> help = messagesTo("Dave");
		assertEquals(16, help.size());
		assertTrue(help.contains("\u00A7c/Hug\u00A7f - \u00A72Give a warm embrace"));
		assertTrue(help.contains("\u00A7c/Puke\u00A7f - \u00A79Ew, I'm disgusted!"));
	}

	@Test
	void reloadRereadsTheDataFoldersConfigOnlyWithRabReload() throws Exception
	{
		start();
		Player alice = server.join("Alice", "world", 0, 64, 0);
		Player bob = server.join("Bob", "world", 1, 64, 1);
		alice.grantPermission("rab.reload");
		alice.grantPermission("rab.hug");
		bob.grantPermission("rab.hug");
		// This first hug runs before the edit, and Bob's hug after his refused reload still shows
		// the shipped line, so the edit takes effect only through a reload.
		server.dispatchCommand(alice, "hug Bob");
		// (?m) makes ^ and $ match at each line, so only the hug line is replaced.
		String edited = new String(Files.readAllBytes(dataConfig()), StandardCharsets.UTF_8)
				.replaceAll("(?m)^hug: .*$", "hug: '{player} squeezes {target}'");
		Files.write(dataConfig(), edited.getBytes(StandardCharsets.UTF_8));

		out.clear();
		server.dispatchCommand(bob, "emotions reload");
		server.dispatchCommand(bob, "hug Alice");
		assertEquals(Arrays.asList(said("noperm"), "/emotions [help|reload]", said("hug").replace("{player}", "Bob").replace("{target}", "Alice")),
				messagesTo("Bob"));

		out.clear();
		server.dispatchCommand(alice, "emotions reload");
		server.dispatchCommand(alice, "hug Bob");
		// The edited hug line has no colour codes, so only the prefix is coloured.
		assertEquals(Arrays.asList(coloured("prefix") + "Config was successfully reloaded!", coloured("prefix") + "Alice squeezes Bob"),
				messagesTo("Alice"));
	}

	@ParameterizedTest
	@CsvSource({"hug, HEAL, HEART", "kiss, HEAL, COLOURED_DUST", "lick, HEAL, LAVADRIP", "slap, BLINDNESS, SMALL_SMOKE",
			"swear, HEAL, GHAST_SHOOT", "tag, LEVITATION, HAPPY_VILLAGER", "amazed, LUCK, CLOUD",
			"spit, GLOWING, SNOWBALL_BREAK", "dance, CONFUSION, WATERDRIP", "tickle, SPEED, FOOTSTEP",
			"greet, HEALTH_BOOST, INSTANT_SPELL", "poke, LUCK, CLOUD", "makeout, LUCK, HEART", "puke, LUCK, LAVADRIP"})
	void emoteBroadcastsItsLineThenRingsBothPlayersAndAffectsNearbyPlayers(String emote, PotionEffectType potion,
			String particle) throws Exception
	{
		start();
		Player alice = server.join("Alice", "world", 0, 64, 0);
		Player bob = server.join("Bob", "world", 1, 64, 1);
		alice.setOp(true);
		// The target is typed in lower case; getPlayer ignores case, so the line still names
		// "Bob".
		server.dispatchCommand(alice, emote + " bob");
		String line = said(emote).replace("{player}", "Alice").replace("{target}", "Bob");
		assertEquals(Collections.singletonList(line), messagesTo("Alice"));
		assertEquals(Collections.singletonList(line), messagesTo("Bob"));
		// broadcastMessage delivers to every player, so each having exactly one line means the
		// plug-in sent neither player anything else.
		assertEquals(Collections.singletonList("[broadcast] " + line), linesStartingWith("[broadcast]"));

		for (int run = 1; run <= 72; run++)
		{
			out.clear();
			server.tick();
			assertTrue(bob.hasPotionEffect(potion));
			// Health reads 20.0 on run 1 and 0.1 less on each later run, so after run 72 it is 20
			// - 0.1 × 71 = 12.9.
			assertEquals(20.0 - 0.1 * (run - 1), bob.getHealth(), 1e-9);
			List<String> expected = new ArrayList<String>();
			// The particles circle both players, Alice at x 0, z 0 and Bob at x 1, z 1.
			for (double[] centre : new double[][] {{0, 0}, {1, 1}})
			{
				for (int offset = 0; offset < 360; offset += 120)
				{
					// Three particles lie 120° apart at radius 2 and turn 5° per run, one block
					// above the feet (65); on run 1 at offset 0 the angle is 5°, giving 1.992 and
					// 0.174 around Alice.
					double angle = Math.toRadians(run * 5 + offset);
					expected.add(String.format(Locale.ROOT, "[effect] %s at %.3f 65.000 %.3f", particle,
							centre[0] + Math.cos(angle) * 2, centre[1] + Math.sin(angle) * 2));
				}
			}
			assertEquals(expected, linesStartingWith("[effect]"));
		}
		assertEquals(12.9, bob.getHealth(), 1e-9);
		// Only the target is affected; the sender keeps full health and no effect.
		assertFalse(alice.hasPotionEffect(potion));
		assertEquals(20.0, alice.getHealth());

		out.clear();
		server.tick();
		// On tick 73 the repeating task, the first one scheduled and so id 1, cancels itself.
		assertEquals(Collections.singletonList("[scheduler] task 1 cancelled"), out);
		out.clear();
		server.tick();
		// After the cancel, ticks print nothing further.
		assertEquals(Collections.emptyList(), out);
	}

	@ParameterizedTest
	@FieldSource("EMOTES")
	void emoteRefusesTheConsoleAndWithoutPermissionNameOnlinePlayerOrNearness(String emote) throws Exception
	{
		start();
		Player alice = server.join("Alice", "world", 0, 64, 0);
		server.join("Bob", "world", 1, 64, 1);
		// Carol is 11 blocks away and Dave is in another world, so both count as too far; Erin
		// never joins and so is offline.
		server.join("Carol", "world", 11, 64, 0);
		server.join("Dave", "nether", 0, 64, 0);
		// The console holds every permission, yet it gets only the usage line, so emotes turn away
		// non-players by returning false.
		server.dispatchCommand(server.getConsoleSender(), emote + " Bob");
		server.dispatchCommand(alice, emote + " Bob");
		alice.grantPermission("rab." + emote);
		// With no target the reply is "specify" alone, with no usage line after it.
		server.dispatchCommand(alice, emote);
		server.dispatchCommand(alice, emote + " Erin");
		server.dispatchCommand(alice, emote + " Carol");
		server.dispatchCommand(alice, emote + " Dave");
		// Two ticks show that no refused attempt left a task scheduled.
		server.tick();
		server.tick();
		String usage = "/" + emote + " <player>";
		assertEquals(Collections.singletonList(usage), messagesTo("CONSOLE"));
		assertEquals(Arrays.asList(said("noperm"), usage, said("specify"), said("offline"), usage, said("far"), usage,
				said("far"), usage), messagesTo("Alice"));
		assertEquals(Collections.emptyList(), messagesTo("Bob"));
		assertEquals(Collections.emptyList(), linesStartingWith("[broadcast]"));
		assertEquals(Collections.emptyList(), linesStartingWith("[effect]"));
		assertEquals(Collections.emptyList(), linesStartingWith("[potion]"));
	}
}
