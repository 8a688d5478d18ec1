/*
 * Tests selector.exc, which takes a mugen.exe path, scans the game folder's chars and stages
 * folders and writes data/select.def. Each test builds throwaway game folders of empty files, then
 * checks the file's contents or the boolean result.
 */
package selectTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class selectorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Makes a game folder holding the given files and returns its mugen.exe path. */
	private String game(String name, String... files) throws Exception {
		File dir = tmp.newFolder(name);
		for (String f : files) {
			File file = new File(dir, f);
			// mkdirs creates nested folders such as chars/kfm before the file is made.
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		return new File(dir, "mugen.exe").getAbsolutePath();
	}

	@Test
	public void refreshWritesSelectDefOfTheScannedFolder() throws Exception {
		// duo holds two .def files but is expected once, and kfm.DEF counts despite its case.
		// loose.def sits directly in chars and is not listed. Stages are found recursively, only
		// as .def files.
		String exe = game("G", "mugen.exe", "data/select.def", "chars/kfm/kfm.DEF", "chars/duo/a.def",
				"chars/duo/b.def", "chars/loose.def", "stages/a.def", "stages/sub/b.def", "stages/readme.txt");
		File def = new File(new File(exe).getParentFile(), "data/select.def");
		assertTrue(selector.exc(exe));
		List<String> lines = Files.readAllLines(def.toPath(), StandardCharsets.UTF_8);
		// Expected layout: header, two characters, blank line, header, two stages, blank line,
		// then Options.
		assertEquals(Arrays.asList("[Characters]", "", "[ExtraStages]"),
				Arrays.asList(lines.get(0), lines.get(3), lines.get(4)));
		// Sets are compared because the order of scanned entries is not asserted.
		assertEquals(new HashSet<String>(Arrays.asList("kfm", "duo")), new HashSet<String>(lines.subList(1, 3)));
		assertEquals(new HashSet<String>(Arrays.asList("stages/a.def", "stages/sub/b.def")),
				new HashSet<String>(lines.subList(5, 7)));
		assertEquals(Arrays.asList("", "[Options]"), lines.subList(7, 9));
		assertTrue(lines.size() > 9);

		// A second run must yield an identical file, not an appended one.
		assertTrue(selector.exc(exe));
		assertEquals(lines, Files.readAllLines(def.toPath(), StandardCharsets.UTF_8));
	}

	@Test
	public void refreshFailsWithoutAPathOrAGameFolder() throws Exception {
		assertFalse(selector.exc(""));
		assertFalse(selector.exc("  "));
		// Each of these folders lacks exactly one of chars, stages or data.
		assertFalse(selector.exc(game("noChars", "data/select.def", "stages/a.def")));
		assertFalse(selector.exc(game("noStages", "data/select.def", "chars/kfm/kfm.def")));
		assertFalse(selector.exc(game("noData", "chars/kfm/kfm.def", "stages/a.def")));
	}
}
