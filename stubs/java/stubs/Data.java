/*
 * Stand-in for the portal's database (not the real server): plain-text tables in the stand-in
 * server's working copy of stubs/data.
 *
 * A table is <name>.txt, UTF-8, tab-separated, first row = column names. Rows are read as maps by
 * column name, so a column added later does not break older readers. Cells hold no tabs or line
 * breaks (writes turn them into spaces).
 */
package stubs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

final class Data {

	private static Path dir;

	private Data() {
	}

	/** Copies the data folder {@code source} to a new temporary folder and works on the copy from now on. */
	static synchronized void init(Path source) throws IOException {
		if (!Files.isDirectory(source)) {
			throw new IOException("stubs data folder not found: " + source.toAbsolutePath());
		}
		Path work = Files.createTempDirectory("stubs-work");
		try (Stream<Path> all = Files.walk(source)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				Path to = work.resolve(source.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		dir = work;
	}

	/** The working copy's folder. */
	static synchronized Path dir() {
		return dir;
	}

	/** Every row of a table, in file order; a short line gives "" for its missing cells. */
	static synchronized List<Map<String, String>> rows(String table) {
		List<String> lines = read(table);
		List<String> columns = Arrays.asList(lines.get(0).split("\t", -1));
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.isBlank()) {
				continue;
			}
			String[] cells = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < columns.size(); i++) {
				row.put(columns.get(i), i < cells.length ? cells[i] : "");
			}
			rows.add(row);
		}
		return rows;
	}

	/** The rows whose {@code column} equals {@code value}. */
	static List<Map<String, String>> find(String table, String column, String value) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : rows(table)) {
			if (value.equals(row.get(column))) {
				found.add(row);
			}
		}
		return found;
	}

	/** Adds a row at the end of a table; columns missing from {@code row} are left empty. */
	static synchronized void append(String table, Map<String, String> row) {
		List<String> lines = read(table);
		lines.add(line(lines.get(0), row));
		write(table, lines);
	}

	/** Replaces all rows of a table (header kept). */
	static synchronized void rewrite(String table, List<Map<String, String>> rows) {
		List<String> lines = new ArrayList<>();
		lines.add(read(table).get(0));
		for (Map<String, String> row : rows) {
			lines.add(line(lines.get(0), row));
		}
		write(table, lines);
	}

	private static String line(String header, Map<String, String> row) {
		List<String> cells = new ArrayList<>();
		for (String column : header.split("\t", -1)) {
			cells.add(row.getOrDefault(column, "").replaceAll("[\t\r\n]", " "));
		}
		return String.join("\t", cells);
	}

	private static Path file(String table) {
		return dir.resolve(table + ".txt");
	}

	private static List<String> read(String table) {
		try {
			return new ArrayList<>(Files.readAllLines(file(table), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void write(String table, List<String> lines) {
		try {
			Files.write(file(table), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
