/*
 * Checks SIniReader against a GBK file written to a temporary path; no Android runtime is needed.
 */
package com.pelredor.lib;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

public class SUtilityTest {
	@Test
	public void iniReaderReadsKeysBySectionAndThrowsOnAMissingFile() throws Exception {
		File ini = File.createTempFile("settings", ".ini");
		ini.deleteOnExit();
		FileOutputStream out = new FileOutputStream(ini);
		// Spaces around the key and the value are trimmed, and the same key in two sections gives
		// each section's own value.
		out.write("k=top\n[text]\n k = v \n[other]\nk=w\n".getBytes("GBK"));
		out.close();
		SUtility.SIniReader reader = new SUtility.SIniReader(ini.getPath(), "GBK");
		assertEquals("v", reader.getValue("text", "k"));
		assertEquals("w", reader.getValue("other", "k"));
		assertNull(reader.getValue("text", "missing"));
		try {
			new SUtility.SIniReader(ini.getPath() + ".missing", "GBK");
			fail();
		} catch (IOException expected) {
		}
	}
}
