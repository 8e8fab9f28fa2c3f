package com.syvalio.tps;

import com.syvalio.util.intpack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Writes template library files in the format StaticTemplateLibrary reads: a 20-byte id, a
 * 4-byte capability count, name/value C strings, then each template as a 4-byte length and
 * its name and attribute names as C strings.
 */
class Libraries {

	static byte[] bytes(String[] caps, String[]... templates) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[20]);
		out.write(intpack.bepack(caps.length / 2, 4));
		for (String s : caps) cstring(out, s);
		for (String[] t : templates) {
			ByteArrayOutputStream tpl = new ByteArrayOutputStream();
			for (String s : t) cstring(tpl, s);
			out.write(intpack.bepack(tpl.size(), 4));
			tpl.writeTo(out);
		}
		return out.toByteArray();
	}

	static TemplateLibrary load(File dir, String[] caps, String[]... templates) throws IOException {
		File f = File.createTempFile("lib", ".tpl", dir);
		Files.write(f.toPath(), bytes(caps, templates));
		return StaticTemplateLibrary.loadResource(f.getPath());
	}

	private static void cstring(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
		out.write(0);
	}
}
