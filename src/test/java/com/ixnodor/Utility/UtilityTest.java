/*
 * Checks small text and file helpers: pulling the digits out of a phone string, joining with a
 * separator, and reading a file through both FileLoader entry points.
 */
package com.ixnodor.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Test;

public class UtilityTest {

	@Test
	public void phoneDigitsJoinedTextAndLoadedFiles() throws Exception {
		assertEquals("8005550100", Util.getOnlyNumerics("(800) 555-0100"));
		// The two digit helpers differ on null: getOnlyNumerics returns null, while getDigits
		// returns the empty string.
		assertNull(Util.getOnlyNumerics(null));
		assertEquals("", Util.getDigits(null));
		assertEquals("a,b,c", StringTools.join(Arrays.asList("a", "b", "c"), ","));
		assertNull(StringTools.join((Object[]) null, ","));

		File f = File.createTempFile("loader", ".txt");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write("first line\nsecond line");
		w.close();
		FileLoader loader = new FileLoader(f.getPath());
		// The loaded text keeps the newline between the two lines and adds none at the end.
		assertEquals("first line\nsecond line", loader.loadFile().toString());
		// The path constructor with loadFile() and the no-argument constructor with loadFile(path)
		// give the same text, and getBuffer returns what loadFile filled.
		assertEquals(loader.getBuffer().toString(), new FileLoader().loadFile(f.getPath()).toString());
	}
}
