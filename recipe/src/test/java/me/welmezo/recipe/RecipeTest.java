package me.welmezo.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in in the stand-in server, loaded by its plugin.yml, and feeds it input lines. */
class RecipeTest {
	/**
	 * One recipe entry, indented to sit under Recipes:, so tests can join it with other entries; A
	 * maps to STONE and B to COAL.
	 */
	private static final String GEM = "  Gem:\n    Output: DIAMOND\n    Output-Amount: 2\n    ShapeChars: [A, B]\n"
			+ "    CharMats: [STONE, COAL]\n    Shape-1: ABA\n    Shape-2: BAB\n    Shape-3: ABA\n";
	/**
	 * The stub ShapedRecipe prints the result, then the rows joined by '/', then each char with
	 * material:data.
	 */
	private static final String GEM_REGISTERED = "Recipe registered: DIAMOND x2 data 0, shape ABA/BAB/ABA, A=STONE:0 B=COAL:0";

	/**
	 * A fresh root for each test, so a config.yml written by one test never reaches another.
	 */
	@TempDir
	File root;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Kept so restoreOutput can put the real stream back once each test has run.
	 */
	private final PrintStream stdout = System.out;
	private Server server;

	@BeforeEach
	void captureOutput() {
		// Auto-flush makes each println land in the buffer before toString reads it.
		System.setOut(new PrintStream(out, true));
	}

	@AfterEach
	void restoreOutput() {
		System.setOut(stdout);
	}

	private File configFile() {
		return new File(root, "plugins/Recipe/config.yml");
	}

	private void writeConfig(String yaml) throws Exception {
		// plugins/Recipe does not exist in a fresh root, and Files.writeString fails without its
		// parent folder.
		configFile().getParentFile().mkdirs();
		Files.writeString(configFile().toPath(), yaml);
	}

	/** Starts a server with the plug-in and returns what enabling printed. */
	private String start() throws Exception {
		out.reset();
		server = new Server(root);
		// The test class path serves both plugin.yml and the main class.
		server.loadPlugin(Main.class.getClassLoader());
		return out.toString();
	}

	private String run(String... lines) {
		out.reset();
		for (String line : lines) {
			// The server runs pending scheduler tasks after each line, so their output is
			// included.
			server.handle(line);
		}
		return out.toString();
	}

	@Test
	void enableRegistersEachRecipeOfConfig() throws Exception {
		// A one-char shape shared by the two entries that must be skipped.
		String rows = "    Shape-1: A\n    Shape-2: A\n    Shape-3: A\n";
		// Wool names items by id and by id:data (280 gives STICK, '35:14' gives WOOL data 14);
		// Framed uses id 264 with an AIR ingredient.
		writeConfig("Recipes:\n  Lower:\n    Output: diamond\n    ShapeChars: [A]\n    CharMats: [STONE]\n" + rows
				+ "  Unknown:\n    Output: DIAMOND\n    ShapeChars: [A]\n    CharMats: [coal]\n" + rows + GEM
				+ "  Wool:\n    Output: WOOL:14\n    Output-Amount: 3\n    ShapeChars: [A, B]\n"
				+ "    CharMats: [280, '35:14']\n    Shape-1: AB\n    Shape-2: BA\n    Shape-3: AB\n"
				+ "  Framed:\n    Output: 264\n    Output-Amount: 1\n    ShapeChars: [A, B, C]\n"
				+ "    CharMats: [STONE, AIR, COAL]\n    Shape-1: ABA\n    Shape-2: BCB\n    Shape-3: ABA\n");
		// AIR comes out as B=empty, so no ingredient was set for B.
		String framed = "Recipe registered: DIAMOND x1 data 0, shape ABA/BCB/ABA, A=STONE:0 B=empty C=COAL:0";
		String printed = start();
		assertTrue(printed.contains("[WARNING] Recipe Lower skipped: diamond is not an item."), printed);
		assertTrue(printed.contains("[WARNING] Recipe Unknown skipped: coal is not an item."), printed);
		assertTrue(printed.contains(GEM_REGISTERED), printed);
		assertTrue(printed.contains("Recipe registered: WOOL x3 data 14, shape AB/BA/AB, A=STICK:0 B=WOOL:14"), printed);
		assertTrue(printed.contains(framed), printed);
		// A second server on the same root reads config.yml again and registers Framed the same
		// way.
		assertTrue(start().contains(framed), "the next load registers the same recipe");
	}

	@Test
	void reloadRegistersNewRecipesFromConsoleOnly() throws Exception {
		start();
		// Written after enabling, so only a reload can register GEM.
		writeConfig("Recipes:\n" + GEM);
		String refused = run("Steve: /recipereload");
		assertTrue(refused.contains("[to Steve] You must use this command in console."), refused);
		assertFalse(refused.contains("Recipe registered"), refused);
		String reloaded = run("recipereload");
		assertTrue(reloaded.contains(GEM_REGISTERED), reloaded);
		assertTrue(reloaded.contains("Reloaded Recipes!"), reloaded);
		// server.recipes must still hold one recipe, not two.
		run("recipereload");
		assertEquals(1, server.recipes.size(), "a reload replaces the recipes it added before");
	}

	@Test
	void addRecipeTakesChatAnswersAndSavesThem() throws Exception {
		start();
		// Steve is made op first; Alex is not, and the console is told it must play in game.
		String refused = run("op Steve", "Steve: /addrecipe", "Alex: /addrecipe Gem", "addrecipe Gem");
		assertTrue(refused.contains("[to Steve] Usage: /addrecipe <name>"), refused);
		assertTrue(refused.contains("[to Alex] You don't have permission to use that command."), refused);
		assertTrue(refused.contains("This command must be used in game."), refused);

		// After the last answer the session has ended, so "hi" is shown as ordinary chat.
		String failed = run("Steve: /addrecipe Bad", "Steve: DIAMOND", "Steve: 2", "Steve: a", "Steve: STONE", "Steve: aaa,aaa",
				"Steve: hi");
		assertTrue(failed.contains("[to Steve] Recipe Bad could not be added. Please check your answers and use /addrecipe again."), failed);
		assertTrue(failed.contains("<Steve> hi"), failed);

		// DIAMONDS and "two" are rejected and asked again; 263 gives COAL, and the lowercase rows
		// come out as ABA/BCB/ABA.
		String added = run("Steve: /addrecipe Gem", "Steve: DIAMONDS", "Steve: DIAMOND", "Steve: two", "Steve: 2",
				"Steve: a,b,c", "Steve: STONE,AIR,263", "Steve: aba,bcb,aba");
		assertTrue(added.contains("[to Steve] DIAMONDS is not an item. Please try again."), added);
		assertTrue(added.contains("[to Steve] Item amount must be a number. Please try again."), added);
		String registered = "Recipe registered: DIAMOND x2 data 0, shape ABA/BCB/ABA, A=STONE:0 B=empty C=COAL:0";
		assertTrue(added.contains(registered), added);
		assertTrue(added.contains("[to Steve] Recipe Gem added!"), added);
		// Every answer during the session was kept out of chat.
		assertFalse(added.contains("<Steve>"), added);
		String saved = Files.readString(configFile().toPath());
		// Only the recipe that was added is saved, not the failed one.
		assertTrue(saved.contains("Gem:") && !saved.contains("Bad:"), saved);
		assertTrue(run("recipereload").contains(registered), "config.yml registers the same recipe again");
	}

	@Test
	void cancelEndsTheChatAnswers() throws Exception {
		start();
		assertTrue(run("op Steve", "Steve: /recipecancel").contains("[to Steve] You are not in the middle of adding a recipe."));
		String cancelled = run("Steve: /addrecipe Gem", "Steve: /recipecancel", "Steve: DIAMOND");
		assertTrue(cancelled.contains("[to Steve] Your recipe creation has been cancled."), cancelled);
		// Once cancelled, DIAMOND reaches chat again.
		assertTrue(cancelled.contains("<Steve> DIAMOND"), cancelled);
	}

	@Test
	void searchListsMatchingRecipes() throws Exception {
		writeConfig("Recipes:\n" + GEM + GEM.replace("Gem:", "Other:"));
		start();
		// "gE" matches Gem regardless of case, but not Other.
		String found = run("op Steve", "Steve: /recipesearch gE");
		assertTrue(found.contains("[to Steve] Gem - STONE, COAL | ABA, BAB, ABA"), found);
		assertFalse(found.contains("Other"), found);
		assertTrue(run("recipesearch GEM").contains("[INFO] Gem - STONE, COAL | ABA, BAB, ABA"));
	}

	@Test
	void removeDeletesTheEntryFromConfig() throws Exception {
		writeConfig("Recipes:\n" + GEM + GEM.replace("Gem:", "Other:"));
		start();
		// "gem" removes Gem, and the reply echoes the name as typed.
		String removed = run("op Steve", "Steve: /removerecipe gem", "removerecipe Other", "removerecipe Nope");
		assertTrue(removed.contains("[to Steve] gem removed!"), removed);
		assertTrue(removed.contains("[INFO] Other removed!"), removed);
		assertTrue(removed.contains("[INFO] Nope is not a recipe.. Please use /recipesearch"), removed);
		// SnakeYAML writes an empty map as {} even in block style.
		assertEquals("Recipes: {}\n", Files.readString(configFile().toPath()));
	}
}
